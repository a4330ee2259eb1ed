package com.peldelia.workflow.service.bizresource.runtime;

import com.peldelia.workflow.service.bizresource.runtime.impl.BizOperationResolver;

/** 
 * 业务操作实现路由.
 * 相关业务数据：业务扩展点、业务规则.
 */
public interface IBizOperationResolver {

	/**
	 * 根据业务操作ID获取实现.
	 * @param resourceID
	 * @return
	 */
	BizOperationResolver.BizOperateImplementation getImplementationURL(String resourceID);
	
}
