/*
 * Holds one dictionary entry: type ID, entry ID, name, an int privilege and a String status. It
 * has plain accessors, a static factory for a blank criteria object, and a toString that lists
 * every field.
 */
package com.peldelia.workflow.task.api.omdas;

public class BNDictDictionary {
	String businTypeID;
	String businID;
	String businName;
	int privilege;
	String status;

	/**
	 * An int cannot hold null, so privilege gets -2147483647 (Integer.MIN_VALUE + 1) while each
	 * String is null; a plain new instance would hold 0 in privilege instead.
	 */
	public static BNDictDictionary getCriteriaObject() {
		BNDictDictionary o = new BNDictDictionary();
		o.businTypeID = null;
		o.businID = null;
		o.businName = null;
		o.privilege = -2147483647;
		o.status = null;
		return o;
	}

	public String getBusinID() {
		return this.businID;
	}

	public void setBusinID(String businID) {
		this.businID = businID;
	}

	public String getBusinName() {
		return this.businName;
	}

	public void setBusinName(String businName) {
		this.businName = businName;
	}

	public String getBusinTypeID() {
		return this.businTypeID;
	}

	public void setBusinTypeID(String businTypeID) {
		this.businTypeID = businTypeID;
	}

	public int getPrivilege() {
		return this.privilege;
	}

	public void setPrivilege(int privilege) {
		this.privilege = privilege;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String stat) {
		this.status = stat;
	}

	@Override
	public String toString() {
		// Appends the fields in the order entry ID, name, type ID, privilege, status, each led by
		// a space, so the result starts with a space; a null String prints as "null" and a
		// criteria object shows privilege=-2147483647.
		StringBuffer sb = new StringBuffer();

		sb.append(" businID =" + getBusinID());
		sb.append(" businName=" + getBusinName());
		sb.append(" businTypeID=" + getBusinTypeID());
		sb.append(" privilege=" + getPrivilege());
		sb.append(" status=" + getStatus());

		return sb.toString();
	}
}
