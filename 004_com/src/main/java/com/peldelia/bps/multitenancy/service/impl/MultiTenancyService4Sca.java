/*
 * Exposes the tenant service as a component by forwarding each IMultiTenancyService call to the
 * implementation obtained from WFServiceFactory. No method adds logic: arguments pass through
 * unchanged, and results and WFServiceException reach the caller exactly as the delegate produces
 * them.
 */
package com.peldelia.bps.multitenancy.service.impl;

import com.peldelia.bps.multitenancy.model.TenantModel;
import com.peldelia.bps.multitenancy.service.IMultiTenancyService;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 将MultiTenancyService 统一进行sca组件化
 * 
 *
 */
public class MultiTenancyService4Sca implements IMultiTenancyService {

	private IMultiTenancyService service = null;

	public MultiTenancyService4Sca() {
		// The delegate is looked up once, when the wrapper is constructed, and kept in this field.
		// Later calls never ask the factory again.
		service = WFServiceFactory.getService(IMultiTenancyService.class);
	}

	public Boolean createtTenant(java.lang.String tenant_id,
			java.lang.String domainName, java.lang.String organizationClass,
			java.lang.String permissionClass, java.lang.String pwd,
			Boolean bindDataSourceFlag,
			java.lang.String datasource) throws WFServiceException {
		Boolean result = Boolean.FALSE;
		// The FALSE default is overwritten at once, so a null from the delegate is returned as
		// null, not as FALSE.
		result = service.createtTenant(tenant_id, domainName,
				organizationClass, permissionClass, pwd,
				bindDataSourceFlag, datasource);
		return result;
	}

	public String updateTenantByID(java.lang.String tenant_id,
			java.lang.String domainName,
			java.lang.String organizationClass,
			java.lang.String permissionClass, java.lang.String oldPwd,
			java.lang.String newPwd, Boolean bindDataSourceFlag,
			java.lang.String datasource, Object ext) throws WFServiceException {
		return service.updateTenantByID(tenant_id, domainName,
				organizationClass, permissionClass, oldPwd, newPwd,
				bindDataSourceFlag, datasource, ext);
	}

	public List<String> queryAllTenantIDList() throws WFServiceException {
		List<String> result = new ArrayList<String>();
		// The empty list is discarded and replaced by the delegate's result, so callers get
		// whatever it returns, null included. queryAllTenants below behaves the same way.
		result = service.queryAllTenantIDList();
		return result;
	}

	public List<TenantModel> queryAllTenants() throws WFServiceException {
		List<TenantModel> result = new ArrayList<TenantModel>();
		result = service.queryAllTenants();
		return result;
	}

	public TenantModel queryTenantByID(java.lang.String tenant_id)
			throws WFServiceException {
		TenantModel result = null;
		result = service.queryTenantByID(tenant_id);
		return result;
	}

	public Boolean deleteTenantByID(String tenant_id)
			throws WFServiceException {
		Boolean result = Boolean.FALSE;
		result = service.deleteTenantByID(tenant_id);
		return result;
	}

	 /**
	  * Unlike the other forwarding methods, this one declares no checked exception.
	  */
	 public String getTenantIdentityToken(String id) {
	
		return service.getTenantIdentityToken(id);
	}

}
