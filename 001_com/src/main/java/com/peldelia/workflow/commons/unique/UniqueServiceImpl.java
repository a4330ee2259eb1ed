package com.peldelia.workflow.commons.unique;

import com.peldelia.workflow.api.IUniqueService;

/**
 * 主键生成服务，旧包名下的名字；即 {@link com.peldelia.workflow.service.unique.UniqueServiceImpl}，
 * 以本引擎的 {@link IUniqueService} 提供。
 */
public class UniqueServiceImpl extends com.peldelia.workflow.service.unique.UniqueServiceImpl implements
		IUniqueService {
}
