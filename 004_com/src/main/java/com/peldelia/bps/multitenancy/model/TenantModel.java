package com.peldelia.bps.multitenancy.model;

import java.io.Serializable;

/**
 * A tenant as the multi-tenancy service hands it out: its ID and name, the organization and
 * permission service classes it uses, and the data source it is bound to, if any.
 */
public class TenantModel implements Serializable {

	/**
	 * Kept at 1 so that serialized tenants stay readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private String tenantID;

	private String tenantName;

	private String organizationClass;

	private String permissionClass;

	/**
	 * datasource is a plain string and is kept whether or not bindDataSourceFlag is set.
	 */
	private String datasource;

	/**
	 * bindDataSourceFlag is false until set.
	 */
	private boolean bindDataSourceFlag;

	public String getTenantID() {
		return tenantID;
	}

	public void setTenantID(String tenantID) {
		this.tenantID = tenantID;
	}

	public String getTenantName() {
		return tenantName;
	}

	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}

	public String getOrganizationClass() {
		return organizationClass;
	}

	public void setOrganizationClass(String organizationClass) {
		this.organizationClass = organizationClass;
	}

	public String getPermissionClass() {
		return permissionClass;
	}

	public void setPermissionClass(String permissionClass) {
		this.permissionClass = permissionClass;
	}

	public String getDatasource() {
		return datasource;
	}

	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}

	public boolean getBindDataSourceFlag() {
		return bindDataSourceFlag;
	}

	public void setBindDataSourceFlag(boolean bindDataSourceFlag) {
		this.bindDataSourceFlag = bindDataSourceFlag;
	}
}
