/*
 * Describes a human task through its UUID, name, implementation, type, owning catalog UUID, mark,
 * modification state and update time. Each of these is a String reached through plain accessors.
 * The explicit no-argument constructor does nothing, so every field starts null. All three
 * PersistentObject overrides return null. Compared with WFBizHumantaskInst, it adds mdfstate, and
 * its getKeyValue yields null where that class returns the UUID.
 */
package com.peldelia.workflow.service.bizresource.das.model.entities;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;

public class WFBizHumantaskInfo extends PersistentObject {

	private String humantaskUUID;
	private String humantaskname;
	private String humantaskImpl;
	private String humantaskType;
	private String catalogUUID;
	private String mark;
	/**
	 * This is the only field that WFBizHumantaskInst does not have; nothing here checks or
	 * interprets its value.
	 */
	private String mdfstate;	
	private String uptTime;

	public WFBizHumantaskInfo(){
	}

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

	public String getMdfstate() {
		return mdfstate;
	}

	public void setMdfstate(String mdfstate) {
		this.mdfstate = mdfstate;
	}

	public String getUptTime() {
		return uptTime;
	}

	public void setUptTime(String uptTime) {
		this.uptTime = uptTime;
	}


}
