/*
 * Maps one tenant to a row of WFTenant, with the tenant ID as its key. Each setter checks the
 * inCache flag it inherits. While the bean is cached, the setter saves the old value, assigns the
 * new one and then passes the field name with the old and new values to logUpdate. Otherwise it
 * only assigns. Getters just read the fields.
 */
package com.peldelia.workflow.service.das.model.entities;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;

/**
 * Row of table WFTenant. While cached, every setter logs the old and new value.
 */
public class MultiTenancyBean extends PersistentObject {

	/**
	 * These fields have package access, so code in this package can write them directly, and such
	 * writes skip the change logging of the setters.
	 */
	String tenantID;
	String tenantName;
	String token;
	String adminPWD;
	String bindDataSourceFlag;
	String datasource;
	String organizationClass;
	String permissionClass;
	String createTime;
	String updateTime;

	/**
	 * A fixed table name that does not depend on any field.
	 */
	public String getTableName() {
		return "WFTenant";
	}

	/**
	 * The tenantID string is the key, and it is null until set.
	 */
	public Object getKeyValue() {
		return tenantID;
	}

	/**
	 * Returns null, as does convert2DataObject, so this bean yields neither a user object nor an
	 * SDO data object.
	 */
	public WFUserObject getUserObject() {
		return null;
	}

	public DataObject convert2DataObject() {
		return null;
	}

	public String getTenantID() {
		return this.tenantID;
	}

	public void setTenantID(String tenantID) {
		// The old value must be read before the assignment, or logUpdate would receive the new
		// value twice. For example, on a cached bean whose tenantID is "t1", setTenantID("t2")
		// stores "t2" and logs ("tenantID", "t1", "t2").
		if (inCache) {
			String oldValue = this.tenantID;
			this.tenantID = tenantID;
			// The field name passed here is a string literal, so renaming the field means changing
			// this literal as well.
			super.logUpdate("tenantID", oldValue, tenantID);
		} else {
			// When the bean is not cached, the value is assigned and nothing is logged.
			this.tenantID = tenantID;
		}
	}

	public String getTenantName() {
		return this.tenantName;
	}

	public void setTenantName(String tenantName) {
		// Follows the same pattern as setTenantID. The setter makes no comparison, so setting an
		// equal value while the bean is cached still logs an update.
		if (inCache) {
			String oldValue = this.tenantName;
			this.tenantName = tenantName;
			super.logUpdate("tenantName", oldValue, tenantName);
		} else {
			this.tenantName = tenantName;
		}
	}

	public String getToken() {
		return this.token;
	}

	public void setToken(String token) {
		if (inCache) {
			String oldValue = this.token;
			this.token = token;
			super.logUpdate("token", oldValue, token);
		} else {
			this.token = token;
		}
	}

	public String getAdminPWD() {
		return this.adminPWD;
	}

	public void setAdminPWD(String adminPWD) {
		if (inCache) {
			String oldValue = this.adminPWD;
			this.adminPWD = adminPWD;
			super.logUpdate("adminPWD", oldValue, adminPWD);
		} else {
			this.adminPWD = adminPWD;
		}
	}

	public String getBindDataSourceFlag() {
		return this.bindDataSourceFlag;
	}

	public void setBindDataSourceFlag(String bindDataSourceFlag) {
		if (inCache) {
			String oldValue = this.bindDataSourceFlag;
			this.bindDataSourceFlag = bindDataSourceFlag;
			super.logUpdate("bindDataSourceFlag", oldValue, bindDataSourceFlag);
		} else {
			this.bindDataSourceFlag = bindDataSourceFlag;
		}
	}

	public String getDatasource() {
		return this.datasource;
	}

	public void setDatasource(String datasource) {
		if (inCache) {
			String oldValue = this.datasource;
			this.datasource = datasource;
			super.logUpdate("datasource", oldValue, datasource);
		} else {
			this.datasource = datasource;
		}
	}

	public String getOrganizationClass() {
		return this.organizationClass;
	}

	public void setOrganizationClass(String organizationClass) {
		if (inCache) {
			String oldValue = this.organizationClass;
			this.organizationClass = organizationClass;
			super.logUpdate("organizationClass", oldValue, organizationClass);
		} else {
			this.organizationClass = organizationClass;
		}
	}

	public String getPermissionClass() {
		return this.permissionClass;
	}

	public void setPermissionClass(String permissionClass) {
		if (inCache) {
			String oldValue = this.permissionClass;
			this.permissionClass = permissionClass;
			super.logUpdate("permissionClass", oldValue, permissionClass);
		} else {
			this.permissionClass = permissionClass;
		}
	}

	public String getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(String createTime) {
		if (inCache) {
			String oldValue = this.createTime;
			this.createTime = createTime;
			super.logUpdate("createTime", oldValue, createTime);
		} else {
			this.createTime = createTime;
		}
	}

	public String getUpdateTime() {
		return this.updateTime;
	}

	public void setUpdateTime(String updateTime) {
		// Same pattern: the old value is captured first, then the new one is assigned and logged
		// under "updateTime".
		if (inCache) {
			String oldValue = this.updateTime;
			this.updateTime = updateTime;
			super.logUpdate("updateTime", oldValue, updateTime);
		} else {
			this.updateTime = updateTime;
		}
	}

}
