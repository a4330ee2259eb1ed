/*
 * Serializable bean for a participant-calendar binding as handed to callers: the fields of
 * WFBizCalepartiRelationVO plus calendarName. The key methods convert particaleUUID to and from
 * decimal text, so an unsaved binding reports its negative starting value as its key string rather
 * than "0".
 */
package com.peldelia.workflow.bizresource.manager.model;

import com.peldelia.bps.data.WFBizResourceObject;

/**
 * A participant bound to a business calendar, with the calendar name; its key is the binding ID.
 */
public class WFBizCalepartiVO extends WFBizResourceObject {

	private static final long serialVersionUID = 1L;

	/** Unset until saved: the value the manager and the relation entity take for a new binding. */
	private long particaleUUID = -9223372036854775807L;
	private String calendarUUID;
	/**
	 * The only field not in WFBizCalepartiRelationVO; nothing here keeps it in step with
	 * calendarUUID.
	 */
	private String calendarName;
	private String caleType;
	private String partiID;
	private String partiName;
	private String partiType;
	private String uptTime;

	public long getParticaleUUID() {
		return particaleUUID;
	}

	public void setParticaleUUID(long particaleUUID) {
		this.particaleUUID = particaleUUID;
	}

	public String getCalendarUUID() {
		return calendarUUID;
	}

	public void setCalendarUUID(String calendarUUID) {
		this.calendarUUID = calendarUUID;
	}

	public String getCalendarName() {
		return calendarName;
	}

	public void setCalendarName(String calendarName) {
		this.calendarName = calendarName;
	}

	public String getCaleType() {
		return caleType;
	}

	public void setCaleType(String caleType) {
		this.caleType = caleType;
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

	/**
	 * For a new bean this returns "-9223372036854775807"; after setParticaleUUID(15) it returns
	 * "15".
	 */
	public String getPKValue() {
		return String.valueOf(particaleUUID);
	}

	/**
	 * Long.parseLong rejects null and non-numeric text with NumberFormatException. The starting
	 * value's text parses back to the same long, so the unset key round-trips.
	 */
	public void setPKValue(String pkValue) {
		this.particaleUUID = Long.parseLong(pkValue);
	}
}
