/*
 * Declares the tenant administration operations of a multi-tenant engine and the lookup of a
 * tenant's identity token; this interface has no implementation.
 */
package com.peldelia.bps.multitenancy.service;

import com.peldelia.bps.multitenancy.model.TenantModel;
import com.peldelia.workflow.api.WFServiceException;

import java.util.List;

/**
 * Manages the tenants of a multi-tenant engine: create, update, query and delete them, and hand
 * out each tenant's identity token.
 */
public interface IMultiTenancyService {

	/**
	 * Returns a Boolean object rather than a boolean, so a caller should check for null before
	 * unboxing.
	 */
	public Boolean createtTenant(String tenant_id, String domainName, String organizationClass,
			String permissionClass, String pwd, Boolean bindDataSourceFlag, String datasource)
			throws WFServiceException;

	/**
	 * Takes both the old and the new password, and ext is an untyped extra argument.
	 */
	public String updateTenantByID(String tenant_id, String domainName, String organizationClass,
			String permissionClass, String oldPwd, String newPwd, Boolean bindDataSourceFlag,
			String datasource, Object ext) throws WFServiceException;

	public List<String> queryAllTenantIDList() throws WFServiceException;

	public List<TenantModel> queryAllTenants() throws WFServiceException;

	public TenantModel queryTenantByID(String tenant_id) throws WFServiceException;

	public Boolean deleteTenantByID(String tenant_id) throws WFServiceException;

	/**
	 * Unlike the other methods, this one declares no checked exception.
	 */
	public String getTenantIdentityToken(String tenantId);
}
