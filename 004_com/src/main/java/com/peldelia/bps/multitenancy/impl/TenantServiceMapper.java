/*
 * Holds the organization and permission service instances for one tenant, keyed by the "OM" and
 * "PM" constants. Instances are created only through createServiceMapper, which reads the tenant
 * record and instantiates both classes named there by reflection before returning. Any failure,
 * including an unknown tenant, surfaces as a WFRuntimeException, so a returned mapper always holds
 * both entries.
 */
package com.peldelia.bps.multitenancy.impl;

import com.allavan.system.utility.ClassUtil;
import com.peldelia.bps.multitenancy.model.TenantModel;
import com.peldelia.bps.multitenancy.service.IMultiTenancyService;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.HashMap;

/**
 * 租户服务管理类
 */
public class TenantServiceMapper  {
	
	public static String TYPE_OM = "OM";
	public static String TYPE_PM = "PM";

	/**
	 * Filled once during creation; getService returns null for any name other than the two keys.
	 */
	private HashMap<String,Object> map = new HashMap<String,Object>();
	private String tenantID = null;

	public String getTenantID() {
		return tenantID;
	}

	public void setTenantID(String tenantID) {
		this.tenantID = tenantID;
	}

	private TenantServiceMapper(String tenantID) {
		this.tenantID = tenantID;
	}

	public static TenantServiceMapper createServiceMapper(String tenantID) {
		TenantServiceMapper inst = new TenantServiceMapper(tenantID);
		inst.loadAndInitService();
		return inst;
	}

	public Object getService(String serviceName) {
		return map.get(serviceName);
	}

	private synchronized void loadAndInitService() {
		String omClass = "";
		String pmClass = "";

		try {
			TenantModel mt = WFServiceFactory.getService(
					IMultiTenancyService.class).queryTenantByID(tenantID);
			if (mt != null) {
				omClass = mt.getOrganizationClass();
				pmClass = mt.getPermissionClass();
			} else {
				// Caught by the handler below and rethrown wrapped in WFRuntimeException like any
				// other failure.
				throw new WFServiceException("Tenant not exist : " + tenantID);
			}

			// Both classes are instantiated before either is stored, so a failure on either leaves
			// the map empty.
			Object omService = ClassUtil.newInstance(omClass, null);
			Object pmService = ClassUtil.newInstance(pmClass, null);

			map.put(TYPE_OM, omService);
			map.put(TYPE_PM, pmService);

		} catch (Exception e) {
			throw new WFRuntimeException(e);
		}
	}


}
