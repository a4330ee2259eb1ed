/*
 * Authenticates tenants. getTenantIdentityToken looks up a tenant's stored record by ID, checks
 * the given password against the stored admin password, and returns the stored token. verifyTenant
 * validates a tenant ID and token pair, but only when multi-tenancy is enabled in the workflow
 * configuration. Both methods switch the current engine context to all-tenant mode when a tenant
 * ID is already bound, so the lookup is not limited to that tenant. Both reset the flag to false
 * in a finally block.
 */
package com.peldelia.bps.multitenancy.service.impl;

import com.peldelia.bps.identity.api.IBPSIdentityAuthentication;
import com.peldelia.bps.multitenancy.impl.MultiTenancyService;
import com.peldelia.bps.multitenancy.service.MultiTenancyHelper;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.MultiTenancyBean;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.List;

public class TenantAuthenticationImpl implements IBPSIdentityAuthentication {

	public String getTenantIdentityToken(String id, String password) {

		// getTenantIDSilence yields null when no tenant is bound; all-tenant mode is then not
		// switched on, though the finally block still sets it to false.
		String tid = EngineContextManager.current().getTenantIDSilence();
		if (tid != null)
			EngineContextManager.current().setAllTenant(true);
		try {
			MultiTenancyBean mt = getMultiTenancyBeanById(id);
			if (null == mt || null == password
					|| !MultiTenancyService.checkPassword(password, mt.getAdminPWD()))
				return null;
			
			String tokenDB = mt.getToken();
			return tokenDB;
		} finally {
			EngineContextManager.current().setAllTenant(false);
		}

	}
	
	
	public boolean verifyTenant(String tenantID, String token) {

		
		String tid = EngineContextManager.current().getTenantIDSilence();
		if (tid != null)
			EngineContextManager.current().setAllTenant(true);
		try {
			boolean isMulti = WFConfigurationHelper.retrieveWFConfiguration().isMultiTenancy();
			boolean isAuth = true;
			// isAuth is fixed at true, so this returns false exactly when multi-tenancy is
			// disabled in the configuration.
			if (! (isMulti && isAuth) )
				return false;

			Boolean ret = MultiTenancyHelper.validate(tenantID, token);
			return ret;
		} finally {
			EngineContextManager.current().setAllTenant(false);
		}
	}

	private MultiTenancyBean getMultiTenancyBeanById(String id) {
		MultiTenancyBean mt = null;

		MultiTenancyBean condition = new MultiTenancyBean();
		condition.setTenantID(id);
		DataAccessService das = WFServiceFactory
				.getService(DataAccessService.class);

		List<MultiTenancyBean> list;
		try {
			// PageCond(1) is passed as the paging condition, and only the first row of the result
			// is used below.
			list = das.findBeanList(condition, new PageCond(1));
		} catch (DataAccessException e) {
			e.printStackTrace();
			return null;
		}

		// A lookup with no match yields a fresh empty bean rather than null; null comes back only
		// when the query throws DataAccessException.
		mt = new MultiTenancyBean();
		if (null != list && list.size() > 0) {
			mt = list.get(0);
		}
		return mt;
	}

}
