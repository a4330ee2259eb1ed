package com.allavan.workflow.api.impl;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.IWFOMServiceInner;
import com.allavan.workflow.omservice.IWFPermissionService;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.List;
import java.util.Map;

/**
 * Facade over the engine's permission service: every call goes to the organization service
 * registered in WFServiceFactory, which answers permission questions through the permission
 * provider of the engine configuration (or of the current tenant).
 */
public class WFPermissionServiceImpl implements IWFPermissionService {

	/**
	 * Fails with error 21010005 before the service factory has started, like the OM facade.
	 */
	private IWFOMServiceInner getService() {
		// The started flag is checked and the service looked up on every call, so nothing is
		// cached here.
		if (WFServiceFactory.isStarted) {
			// The inner interface is needed because it carries validate and the permission
			// queries.
			return (IWFOMServiceInner) WFServiceFactory.getService(IWFOMService.class);
		} else {
			throw new WFRuntimeException(21010005);
		}
	}

	public boolean validate(String userID, String pwd, Map context) {
		return getService().validate(userID, pwd, context);
	}

	/**
	 * Gives the same answer as hasPersimmion, since both call the service's hasPersimmion.
	 */
	public boolean hasPermission(String userID, String permission) {
		return getService().hasPersimmion(userID, permission);
	}

	public boolean hasPersimmion(String userID, String permission) {
		return getService().hasPersimmion(userID, permission);
	}

	public List<String> getPermissionList(String userID) {
		return getService().getPermissionList(userID);
	}
}
