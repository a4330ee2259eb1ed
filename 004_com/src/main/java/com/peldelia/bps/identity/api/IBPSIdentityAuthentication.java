package com.peldelia.bps.identity.api;

/**
 * Authenticates tenants: hands out a tenant's identity token for its ID and password, and checks
 * a token given with a tenant ID.
 */
public interface IBPSIdentityAuthentication {

	/**
	 * @return the tenant's token, or null when the tenant is unknown or the password does not match
	 */
	public String getTenantIdentityToken(String id, String password);

	/**
	 * @return true when the engine runs multi-tenant and the token is the tenant's token
	 */
	public boolean verifyTenant(String tenantID, String token);
}
