/*
 * Links a business-organization ID to an organization ID, together with a parent
 * business-organization ID, level, sequence string and type ID, all exposed through getters and
 * setters on package-access fields.
 */
package com.peldelia.workflow.task.api.omdas;

public class OMOrgRef{
	int bizOrgID;
	int orgID;
	int parentBizOrgID;
	int bizOrgLevel;
	String bizOrgSEQ;
	String orgRefTypeID;

	/**
	 * Sets the three ID ints to Integer.MIN_VALUE+1 (-2147483647) and the Strings to null.
	 * bizOrgLevel is not assigned, so it keeps the default 0, the same as on a plain new instance.
	 */
	public static OMOrgRef getCriteriaObject(){
		OMOrgRef o = new OMOrgRef();
		o.bizOrgID = Integer.MIN_VALUE+1;
		o.orgID = Integer.MIN_VALUE+1;
		o.parentBizOrgID = Integer.MIN_VALUE+1;
		o.bizOrgSEQ = null;
		o.orgRefTypeID = null;
		return o;
	}
	
	public int getBizOrgID() {
		return bizOrgID;
	}
	public void setBizOrgID(int bizOrgID) {
		this.bizOrgID = bizOrgID;
	}
	public int getBizOrgLevel() {
		return bizOrgLevel;
	}
	public void setBizOrgLevel(int bizOrgLevel) {
		this.bizOrgLevel = bizOrgLevel;
	}
	public String getBizOrgSEQ() {
		return bizOrgSEQ;
	}
	public void setBizOrgSEQ(String bizOrgSEQ) {
		this.bizOrgSEQ = bizOrgSEQ;
	}
	public int getOrgID() {
		return orgID;
	}
	public void setOrgID(int orgID) {
		this.orgID = orgID;
	}
	public String getOrgRefTypeID() {
		return orgRefTypeID;
	}
	public void setOrgRefTypeID(String orgRefTypeID) {
		this.orgRefTypeID = orgRefTypeID;
	}
	public int getParentBizOrgID() {
		return parentBizOrgID;
	}
	public void setParentBizOrgID(int parentBizOrgID) {
		this.parentBizOrgID = parentBizOrgID;
	}

}
