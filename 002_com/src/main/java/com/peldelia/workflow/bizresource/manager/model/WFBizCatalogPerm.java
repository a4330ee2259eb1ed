/*
 * Plain bean for one participant's permission on a business catalog, with its update time kept as
 * text; getPKValue and setPKValue expose the long mapping ID as a decimal string key.
 */
package com.peldelia.workflow.bizresource.manager.model;

import com.peldelia.bps.data.WFBizResourceObject;

/**
 * A permission of a participant on a business catalog; its key is the mapping ID.
 */
public class WFBizCatalogPerm extends WFBizResourceObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 until set, so an object that was never given a key reports the key "0".
	 */
	private long mappingID;
	private String partiID;
	private String partiName;
	private String partiType;
	private String permissionType;
	private String uptTime;

	public long getMappingID() {
		return mappingID;
	}

	public void setMappingID(long mappingID) {
		this.mappingID = mappingID;
	}

	public String getPartiID() {
		return partiID;
	}

	public void setPartiID(String partiID) {
		this.partiID = partiID;
	}

	public String getPartiName() {
		return partiName;
	}

	public void setPartiName(String partiName) {
		this.partiName = partiName;
	}

	public String getPartiType() {
		return partiType;
	}

	public void setPartiType(String partiType) {
		this.partiType = partiType;
	}

	public String getPermissionType() {
		return permissionType;
	}

	public void setPermissionType(String permissionType) {
		this.permissionType = permissionType;
	}

	public String getUptTime() {
		return uptTime;
	}

	public void setUptTime(String uptTime) {
		this.uptTime = uptTime;
	}

	/**
	 * Decimal form, e.g. a mappingID of 42 gives "42".
	 */
	public String getPKValue() {
		return String.valueOf(mappingID);
	}

	/**
	 * Null, empty, non-numeric or out-of-range text throws NumberFormatException and leaves the
	 * key as it was.
	 */
	public void setPKValue(String pkValue) {
		this.mappingID = Long.parseLong(pkValue);
	}
}
