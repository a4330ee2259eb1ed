/*
 * Human-task entity under WFBizCachedResource with the same String fields as WFBizHumantaskInfo,
 * minus mdfstate, each set and read through plain accessors. Of the two human-task classes, only
 * this one has a getKeyValue that returns something other than null: the humantaskUUID.
 * convert2DataObject and getUserObject still return null.
 */
package com.peldelia.workflow.service.bizresource.das.model.entities;

import com.allavan.workflow.data.WFUserObject;

import commonj.sdo.DataObject;

public class WFBizHumantaskInst extends WFBizCachedResource{

	private String humantaskUUID;
	
	private String humantaskname;
	private String catalogUUID;
	private String humantaskImpl;
	private String humantaskType;
	private String mark;
	private String uptTime;
	
	/**
	 * Leaves every field null.
	 */
	public WFBizHumantaskInst(){
	}

	@Override
	public DataObject convert2DataObject() {		
		return null;
	}
	/**
	 * Returns the UUID field directly, so the key is null until setHumantaskUUID runs, and
	 * changing the UUID later changes the key.
	 */
	@Override
	public Object getKeyValue(){
		return humantaskUUID;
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

	public String getHumantaskImpl() {
		return humantaskImpl;
	}

	public void setHumantaskImpl(String humantaskImpl) {
		this.humantaskImpl = humantaskImpl;
	}

	public String getHumantaskname() {
		return humantaskname;
	}

	public void setHumantaskname(String humantaskname) {
		this.humantaskname = humantaskname;
	}

	public String getHumantaskType() {
		return humantaskType;
	}

	public void setHumantaskType(String humantaskType) {
		this.humantaskType = humantaskType;
	}

	public String getHumantaskUUID() {
		return humantaskUUID;
	}

	public void setHumantaskUUID(String humantaskUUID) {
		this.humantaskUUID = humantaskUUID;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getUptTime() {
		return uptTime;
	}

	public void setUptTime(String uptTime) {
		this.uptTime = uptTime;
	}

}
