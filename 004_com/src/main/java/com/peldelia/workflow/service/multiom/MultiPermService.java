/*
 * Forwards permission queries to the IWFPermissionService registered for the current engine
 * context's tenant. The delegate is resolved anew on each call in the same way as MultiOmService,
 * but from the TYPE_PM entry.
 */
package com.peldelia.workflow.service.multiom;

import com.allavan.workflow.omservice.IWFPermissionService;
import com.peldelia.bps.multitenancy.impl.TenantServiceMapper;
import com.peldelia.bps.multitenancy.spi.ITenancyCacheService;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.List;
import java.util.Map;

public class MultiPermService implements IWFPermissionService{

	/**
	 * Null or blank tenant IDs use BPS_DEFAULT_TENANT; a null delegate or a WFServiceException
	 * becomes WFRuntimeException, with the same message text the organization lookup uses.
	 */
	private IWFPermissionService getDomainPermServiceInner() {
		String tenant_id = null;
		tenant_id = EngineContextManager.current().getTenantID();
		if (StringUtil.isNullOrBlank(tenant_id)) {
			tenant_id = "BPS_DEFAULT_TENANT";
		}
		try {
			TenantServiceMapper serviceMapper = WFServiceFactory.getService(ITenancyCacheService.class).getServiceMapperByID(tenant_id);
			IWFPermissionService om = (IWFPermissionService) serviceMapper.getService(TenantServiceMapper.TYPE_PM);
			if (om == null) {
				throw new WFRuntimeException("[" + tenant_id + "]域的组织机构实现为NULL ");
			}
			return om;
		} catch (WFServiceException e) {
			throw new WFRuntimeException(e);
		}
	}
	public List<String> getPermissionList(String userID) {
		return this.getDomainPermServiceInner().getPermissionList(userID);
	}

	public boolean hasPermission(String userID, String permType) {
		return this.getDomainPermServiceInner().hasPermission(userID, permType);
	}

	/**
	 * The raw attributes map and the password go to the delegate unchanged; the result is whatever
	 * the tenant's implementation decides.
	 */
	public boolean validate(String userID, String pwd, Map attributes) {
		return this.getDomainPermServiceInner().validate(userID, pwd, attributes);
	}

}
