/*
 * Holds one row that pairs a participant (type, ID, name) with a calendar (UUID, type), together
 * with an update time and the calendar's name. All of it goes through plain getters and setters
 * with no checks. The three PersistentObject overrides return null, so callers get null for the
 * key value, the data object and the user object.
 */
package com.peldelia.workflow.service.bizresource.das.model.entities;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;

public class WFBizCalepartiView  extends PersistentObject {

	/**
	 * Has no initializer, so it reads 0 until setParticaleUUID is called.
	 */
	private long particaleUUID;
	
	private String partiType;
	private String partiID;
	private String partiName;
	
	private String calendarUUID;
	private String caleType;
	/**
	 * Kept as a String; nothing here parses or checks its format.
	 */
	private String uptTime;
	
	
	/**
	 * This is the only field that WFBizCalepartiRelation lacks; it carries the calendar's name
	 * alongside the relation columns.
	 */
	private String calendarName;	

	public String getCalendarUUID() {
		return calendarUUID;
	}


	public void setCalendarUUID(String calendarUUID) {
		this.calendarUUID = calendarUUID;
	}


	public String getCaleType() {
		return caleType;
	}


	public void setCaleType(String caleType) {
		this.caleType = caleType;
	}


	public long getParticaleUUID() {
		return particaleUUID;
	}


	public void setParticaleUUID(long particaleUUID) {
		this.particaleUUID = particaleUUID;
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


	public String getUptTime() {
		return uptTime;
	}


	public void setUptTime(String uptTime) {
		this.uptTime = uptTime;
	}


	@Override
	public DataObject convert2DataObject() {
		
		return null;
	}

	@Override
	public Object getKeyValue() {
	
		return null;
	}

	@Override
	public WFUserObject getUserObject() {

		return null;
	}

	public String getCalendarName() {
		return calendarName;
	}

	public void setCalendarName(String calendarName) {
		this.calendarName = calendarName;
	}

}
