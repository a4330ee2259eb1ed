/*
 * Maps one business calendar to a row. The row holds the calendarUUID, a name, the isdefault flag,
 * four pairs of period begin and end strings, a remark, an update time and a tenant ID. The
 * calendarUUID also serves as the primary key returned by getKeyValue. Setters assign values
 * without checking them or logging changes.
 */
package com.peldelia.workflow.service.bizresource.das.model.entities;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import commonj.sdo.DataObject;

/**
 * Row of the business calendar table.
 */
public class WFBizCalendarInfo extends PersistentObject {

	private String calendarUUID;
	private String calendarName;
	private String isdefault;
	private String period1Begin;
	private String period1End;
	private String period2Begin;
	private String period2End;
	private String period3Begin;
	private String period3End;
	private String period4Begin;
	private String period4End;
	private String remark;
	private String uptTime;
	/**
	 * Tenant of the calendar. WFBizCalendarDetail has no such field and links to its calendar only
	 * through calendarUUID.
	 */
	private String tenantID;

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

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}

	public String getPeriod1Begin() {
		return period1Begin;
	}

	public void setPeriod1Begin(String period1Begin) {
		this.period1Begin = period1Begin;
	}

	public String getPeriod1End() {
		return period1End;
	}

	public void setPeriod1End(String period1End) {
		this.period1End = period1End;
	}

	public String getPeriod2Begin() {
		return period2Begin;
	}

	public void setPeriod2Begin(String period2Begin) {
		this.period2Begin = period2Begin;
	}

	public String getPeriod2End() {
		return period2End;
	}

	public void setPeriod2End(String period2End) {
		this.period2End = period2End;
	}

	public String getPeriod3Begin() {
		return period3Begin;
	}

	public void setPeriod3Begin(String period3Begin) {
		this.period3Begin = period3Begin;
	}

	public String getPeriod3End() {
		return period3End;
	}

	public void setPeriod3End(String period3End) {
		this.period3End = period3End;
	}

	public String getPeriod4Begin() {
		return period4Begin;
	}

	public void setPeriod4Begin(String period4Begin) {
		this.period4Begin = period4Begin;
	}

	public String getPeriod4End() {
		return period4End;
	}

	public void setPeriod4End(String period4End) {
		this.period4End = period4End;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUptTime() {
		return uptTime;
	}

	public void setUptTime(String uptTime) {
		this.uptTime = uptTime;
	}

	public String getTenantID() {
		return tenantID;
	}

	public void setTenantID(String tenantID) {
		this.tenantID = tenantID;
	}

	/**
	 * The key is the calendarUUID string itself, not a separate numeric ID as in
	 * WFBizCalendarDetail. It is null until setCalendarUUID is called.
	 */
	public Object getKeyValue() {
		return calendarUUID;
	}

	/**
	 * Returns null, so this row supplies no user object.
	 */
	public WFUserObject getUserObject() {
		return null;
	}

	/**
	 * Returns null, so no SDO data object is built from this row.
	 */
	public DataObject convert2DataObject() {
		return null;
	}
}
