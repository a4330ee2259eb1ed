package com.peldelia.workflow.service.bizresource.das.model.entities;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;

/**
 * Entity linking a participant to a calendar. It has no key value, no DataObject form and no user
 * object; all three overrides return null.
 */
public class WFBizCalepartiRelation extends PersistentObject{

	/**
	 * Starts at Long.MIN_VALUE + 1 (-9223372036854775807), not Java's default 0. A check for an
	 * unset id must compare against this value.
	 */
	private long particaleUUID = -9223372036854775807L;
	
	private String partiType;
	private String partiID;
	private String partiName;
	
	private String calendarUUID;
	private String caleType;
	
	/**
	 * Kept as a String, so no date parsing or format check happens here.
	 */
	private String uptTime;
	
	/**
	 * @return Returns the calendarUUID.
	 */
	public String getCalendarUUID() {
		return calendarUUID;
	}


	/**
	 * @param calendarUUID The calendarUUID to set.
	 */
	public void setCalendarUUID(String calendarUUID) {
		this.calendarUUID = calendarUUID;
	}


	/**
	 * @return Returns the caleType.
	 */
	public String getCaleType() {
		return caleType;
	}


	/**
	 * @param caleType The caleType to set.
	 */
	public void setCaleType(String caleType) {
		this.caleType = caleType;
	}


	/**
	 * @return Returns the particaleUUID.
	 */
	public long getParticaleUUID() {
		return particaleUUID;
	}


	/**
	 * @param particaleUUID The particaleUUID to set.
	 */
	public void setParticaleUUID(long particaleUUID) {
		this.particaleUUID = particaleUUID;
	}


	
	/**
	 * @return Returns the partiID.
	 */
	public String getPartiID() {
		return partiID;
	}


	/**
	 * @param partiID The partiID to set.
	 */
	public void setPartiID(String partiID) {
		this.partiID = partiID;
	}


	/**
	 * @return Returns the partiName.
	 */
	public String getPartiName() {
		return partiName;
	}


	/**
	 * @param partiName The partiName to set.
	 */
	public void setPartiName(String partiName) {
		this.partiName = partiName;
	}


	/**
	 * @return Returns the partiType.
	 */
	public String getPartiType() {
		return partiType;
	}


	/**
	 * @param partiType The partiType to set.
	 */
	public void setPartiType(String partiType) {
		this.partiType = partiType;
	}


	/**
	 * @return Returns the uptTime.
	 */
	public String getUptTime() {
		return uptTime;
	}


	/**
	 * @param uptTime The uptTime to set.
	 */
	public void setUptTime(String uptTime) {
		this.uptTime = uptTime;
	}


	/**
	 * Always null, so callers must not expect a DataObject from this entity.
	 */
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


}
