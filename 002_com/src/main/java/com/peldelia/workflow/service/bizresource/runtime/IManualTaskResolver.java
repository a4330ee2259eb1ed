package com.peldelia.workflow.service.bizresource.runtime;

import com.peldelia.workflow.service.bizresource.runtime.impl.ManualTaskResolver;

/** 
 * 人工任务实现路由.
 * 相关业务数据：人工任务、业务构件、服务实现.
 */
public interface IManualTaskResolver  {

	/**
	 * 根据人工任务ID获取实现.
	 * @param resourceID
	 * @return
	 */
	ManualTaskResolver.ManualTaskImplementation getImplementationURL(String resourceID);
	
}
