/*
 * Holds one organization record: codes, name, tree position (level, parent ID, sequence string),
 * contact details and a manager ID. These are package-access fields with a getter and setter each.
 * getCriteriaObject gives all four int fields Integer.MIN_VALUE+1 instead of 0, and toString lists
 * every field through its getter. No value is checked on set or get.
 */
package com.peldelia.workflow.task.api.omdas;

public class OMOrganization{
	int orgID;
	String orgCode;
	String orgName;
	/**
	 * orgLevel, parentOrgID and managerID are plain ints with no range checks. A plain new
	 * instance holds 0 in each; a criteria instance holds -2147483647.
	 */
	int orgLevel;
	int parentOrgID;
	/**
	 * orgSEQ and orgTypeID are Strings; this class neither builds nor checks the sequence against
	 * orgLevel or parentOrgID.
	 */
	String orgSEQ;
	String orgTypeID;
	String orgScope;
	String orgAddress;
	String zipCode;
	int managerID;
	String linkMan;
	String linkManTel;
	String email;
	String webURL;
	String memo;
	String addressCode;

	/**
	 * Differs from new OMOrganization() only in orgID, orgLevel, parentOrgID and managerID, each
	 * set to Integer.MIN_VALUE+1, that is -2147483647. The null String assignments repeat the
	 * default. An int field added to the class would keep 0 here unless it is assigned too.
	 */
	public static OMOrganization getCriteriaObject(){
		OMOrganization o = new OMOrganization();
		o.orgID = Integer.MIN_VALUE+1;
		o.orgCode = null;
		o.orgName = null;
		o.orgLevel = Integer.MIN_VALUE+1;
		o.parentOrgID = Integer.MIN_VALUE+1;
		o.orgSEQ = null;
		o.orgTypeID = null;
		o.orgScope = null;
		o.orgAddress = null;
		o.zipCode = null;
		o.managerID = Integer.MIN_VALUE+1;
		o.linkMan = null;
		o.linkManTel = null;
		o.email = null;
		o.webURL = null;
		o.memo = null;
		o.addressCode = null;
		return o;
	}
	
	public String getAddressCode() {
		return addressCode;
	}
	public void setAddressCode(String addressCode) {
		this.addressCode = addressCode;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getLinkMan() {
		return linkMan;
	}
	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}
	public String getLinkManTel() {
		return linkManTel;
	}
	public void setLinkManTel(String linkManTel) {
		this.linkManTel = linkManTel;
	}
	public int getManagerID() {
		return managerID;
	}
	public void setManagerID(int managerID) {
		this.managerID = managerID;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getOrgAddress() {
		return orgAddress;
	}
	public void setOrgAddress(String orgAddress) {
		this.orgAddress = orgAddress;
	}
	public String getOrgCode() {
		return orgCode;
	}
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
	public int getOrgID() {
		return orgID;
	}
	public void setOrgID(int orgID) {
		this.orgID = orgID;
	}
	public int getOrgLevel() {
		return orgLevel;
	}
	public void setOrgLevel(int orgLevel) {
		this.orgLevel = orgLevel;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getOrgScope() {
		return orgScope;
	}
	public void setOrgScope(String orgScope) {
		this.orgScope = orgScope;
	}
	public String getOrgSEQ() {
		return orgSEQ;
	}
	public void setOrgSEQ(String orgSEQ) {
		this.orgSEQ = orgSEQ;
	}
	public String getOrgTypeID() {
		return orgTypeID;
	}
	public void setOrgTypeID(String orgTypeID) {
		this.orgTypeID = orgTypeID;
	}
	public int getParentOrgID() {
		return parentOrgID;
	}
	public void setParentOrgID(int parentOrgID) {
		this.parentOrgID = parentOrgID;
	}
	public String getWebURL() {
		return webURL;
	}
	public void setWebURL(String webURL) {
		this.webURL = webURL;
	}
	public String getZipCode() {
		return zipCode;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}


	/**
	 * Emits one " Label= value" segment per field, covering all 17, in case-insensitive
	 * alphabetical order of the labels. Unlike OMEmployee's toString, the labels drop the get
	 * prefix and a space follows "=". For a criteria object every int reads -2147483647 and every
	 * String null, so the text starts " AddressCode= null Email= null".
	 */
	public java.lang.String toString(){
		// The buffer never leaves this method, so its synchronization does not affect the output.
		java.lang.StringBuffer sb = new java.lang.StringBuffer();
		sb.append(" AddressCode= "+ this.getAddressCode());
		sb.append(" Email= "+ this.getEmail());
		sb.append(" LinkMan= "+ this.getLinkMan());
		sb.append(" LinkManTel= "+ this.getLinkManTel());
		sb.append(" ManagerID= "+ this.getManagerID());
		sb.append(" Memo= "+ this.getMemo());
		sb.append(" OrgAddress= "+ this.getOrgAddress());
		sb.append(" OrgCode= "+ this.getOrgCode());
		sb.append(" OrgID= "+ this.getOrgID());
		sb.append(" OrgLevel= "+ this.getOrgLevel());
		sb.append(" OrgName= "+ this.getOrgName());
		sb.append(" OrgScope= "+ this.getOrgScope());
		sb.append(" OrgSEQ= "+ this.getOrgSEQ());
		sb.append(" OrgTypeID= "+ this.getOrgTypeID());
		sb.append(" ParentOrgID= "+ this.getParentOrgID());
		sb.append(" WebURL= "+ this.getWebURL());
		sb.append(" ZipCode= "+ this.getZipCode());
		return sb.toString();
	}

}
