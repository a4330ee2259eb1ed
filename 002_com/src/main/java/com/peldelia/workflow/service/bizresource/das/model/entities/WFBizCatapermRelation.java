/*
 * Links a catalog UUID to a participant (type, ID, name) under a permission type, with a numeric
 * mapping ID and an update time. All of these are held through getters and setters that check
 * nothing. Each PersistentObject override returns null, getKeyValue included, so the mapping ID is
 * not offered as the key.
 */
package com.peldelia.workflow.service.bizresource.das.model.entities;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;

public class WFBizCatapermRelation extends PersistentObject{

	/**
	 * Has no initializer, so a new object has mapping ID 0 until setMappingID is called.
	 */
	private long mappingID;
	
	private String catalogUUID;
	
	/**
	 * Free-form String; this class does not limit which permission values are stored.
	 */
	private String permissionType;
	
	private String partiType;
	private String partiName;
	private String partiID;
	
	
	private String uptTime;



	@Override
	public DataObject convert2DataObject() {

		return null;
	}
	
	@Override
	public Object getKeyValue(){
		return null;
	}

	@Override
	public WFUserObject getUserObject() {
		return null;
	}

	public String getCatalogUUID() {
		return catalogUUID;
	}

	public void setCatalogUUID(String catalogUUID) {
		this.catalogUUID = catalogUUID;
	}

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

	public String getPartiName() {
		return partiName;
	}

	public void setPartiName(String partiName) {
		this.partiName = partiName;
	}


}
