/*
 * Holds one business-organization record: three int IDs, an int level and six String fields, each
 * with a plain getter and setter. getCriteriaObject builds an instance whose ints hold -2147483647
 * instead of the default 0, so a field set to 0 stays distinct from one left as in the criteria
 * object.
 */
package com.peldelia.workflow.task.api.omdas;

public class OMBizOrgView {
	int bizOrgID;
	int orgID;
	int parentBizOrgID;
	int bizOrgLevel;
	String bizOrgSEQ;
	String orgRefTypeID;
	String orgCode;
	String orgName;
	String orgTypeID;
	String linkMan;

	/**
	 * The int fields use the marker -2147483647 in place of null.
	 */
	public static OMBizOrgView getCriteriaObject() {
		OMBizOrgView o = new OMBizOrgView();

		// All four ints get the same value, one above Integer.MIN_VALUE, including parentBizOrgID
		// and bizOrgLevel.
		o.bizOrgID = -2147483647;
		o.orgID = -2147483647;
		o.parentBizOrgID = -2147483647;
		o.bizOrgLevel = -2147483647;

		// The String fields stay null, the same as their Java default, so only the four ints
		// differ from a plain new OMBizOrgView().
		o.bizOrgSEQ = null;

		o.orgRefTypeID = null;

		o.orgCode = null;

		o.orgName = null;

		o.orgTypeID = null;

		o.linkMan = null;

		return o;
	}

	public int getBizOrgID() {
		return this.bizOrgID;
	}

	public void setBizOrgID(int bizOrgID) {
		this.bizOrgID = bizOrgID;
	}

	public int getBizOrgLevel() {
		return this.bizOrgLevel;
	}

	public void setBizOrgLevel(int bizOrgLevel) {
		this.bizOrgLevel = bizOrgLevel;
	}

	public String getBizOrgSEQ() {
		return this.bizOrgSEQ;
	}

	public void setBizOrgSEQ(String bizOrgSEQ) {
		this.bizOrgSEQ = bizOrgSEQ;
	}

	public String getLinkMan() {
		return this.linkMan;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public String getOrgCode() {
		return this.orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public int getOrgID() {
		return this.orgID;
	}

	public void setOrgID(int orgID) {
		this.orgID = orgID;
	}

	public String getOrgName() {
		return this.orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getOrgRefTypeID() {
		return this.orgRefTypeID;
	}

	public void setOrgRefTypeID(String orgRefTypeID) {
		this.orgRefTypeID = orgRefTypeID;
	}

	public String getOrgTypeID() {
		return this.orgTypeID;
	}

	public void setOrgTypeID(String orgTypeID) {
		this.orgTypeID = orgTypeID;
	}

	/**
	 * parentBizOrgID is an int like bizOrgID, so a parent link is always a number and never null;
	 * a criteria object holds -2147483647 here and a plain new instance holds 0.
	 */
	public int getParentBizOrgID() {
		return this.parentBizOrgID;
	}

	public void setParentBizOrgID(int parentBizOrgID) {
		this.parentBizOrgID = parentBizOrgID;
	}
}
