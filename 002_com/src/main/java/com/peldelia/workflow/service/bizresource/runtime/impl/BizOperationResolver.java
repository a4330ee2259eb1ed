/*
 * Resolves a business operation resource ID to its implementation by loading the stored operation
 * entity through the business resource data access service and wrapping its implementation string
 * and type in an immutable holder. Nothing is cached, so each call fetches the service and queries
 * again. A missing record yields null, while a data access failure is rethrown unchecked as
 * BizResourceRuntimeException.
 */
package com.peldelia.workflow.service.bizresource.runtime.impl;

import com.peldelia.workflow.service.bizresource.das.BizResDataAccessException;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizOperationInst;
import com.peldelia.workflow.service.bizresource.runtime.BizResourceRuntimeException;
import com.peldelia.workflow.service.bizresource.runtime.IBizOperationResolver;
import com.peldelia.workflow.service.framework.WFServiceFactory;

/**
 * 业务操作的实现路由. 相关业务数据：业务扩展点、业务规则.
 */
public class BizOperationResolver implements IBizOperationResolver {

	/** 业务操作实现信息. */
	public static class BizOperateImplementation {

		/** 业务操作实现URL. */
		private String implementationURL = null;

		/** 业务操作实现类型. */
		private String implementationType = null;

		/**
		 * @param impl
		 * @param type
		 */
		private BizOperateImplementation(String impl, String type) {
			// The constructor is private, so only getImplementationURL in the outer class can
			// create holders.
			this.implementationURL = impl;
			this.implementationType = type;
		}

		/**
		 * get the implementation url.
		 * 
		 * @return the implementation url
		 */
		public String getImplementationURL() {
			return implementationURL;
		}

		/**
		 * get the implmentation type.
		 * 
		 * @return the implementation type
		 */
		public String getImplementationType() {
			return implementationType;
		}

	}

	/** Constructor. */
	public BizOperationResolver() {
	}

	/**
	 * 获得业务操作的实现.
	 * 
	 * @param resourceID
	 *            业务操作唯一标识
	 * @return 业务操作的实现，找不到时为null
	 */
	public BizOperateImplementation getImplementationURL(String resourceID) {
		IBizResourceDataAccessService bizResDAS = WFServiceFactory.getService(IBizResourceDataAccessService.class);
		WFBizOperationInst entity = null;
		try {
			entity = (WFBizOperationInst) bizResDAS.findBizResourceByResourceID(resourceID, WFBizOperationInst.class);
		} catch (BizResDataAccessException e) {
			// Wraps the checked data access exception so callers of the interface need not declare
			// it.
			throw new BizResourceRuntimeException(e);
		}
		if (entity == null) {
			return null;
		}
		return new BizOperateImplementation(entity.getBusioptImpl(), entity.getBusioptType());
	}

}
