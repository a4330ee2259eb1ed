/*
 * Contract for a tenant cache: look up a tenant's model or service mapper by ID, clear all
 * entries, and be told that one tenant changed.
 */
package com.peldelia.bps.multitenancy.spi;

import com.peldelia.bps.multitenancy.impl.TenantServiceMapper;
import com.peldelia.bps.multitenancy.model.TenantModel;
import com.peldelia.workflow.api.WFServiceException;

public interface ITenancyCacheService {

	
	public TenantServiceMapper getServiceMapperByID(String tenant_id) throws WFServiceException;
	
	public TenantModel getTenantByID(String tenant_id) throws WFServiceException ;
	
	public void clear();
	
	public void tenantChanged(String tenant_id);
}
