/*
 * Holds a business type's ID and name as a plain bean. getCriteriaObject returns an instance with
 * both fields null.
 */
package com.peldelia.workflow.task.api.omdas;

public class BNDictBusinessType {
	String businTypeID;
	String businTypeName;

	/**
	 * Both fields are Strings, so this gives the same state as a plain new instance.
	 */
	public static BNDictBusinessType getCriteriaObject() {
		BNDictBusinessType o = new BNDictBusinessType();
		o.businTypeID = null;
		o.businTypeName = null;
		return o;
	}

	public String getBusinTypeID() {
		return this.businTypeID;
	}

	public void setBusinTypeID(String businTypeID) {
		this.businTypeID = businTypeID;
	}

	public String getBusinTypeName() {
		return this.businTypeName;
	}

	public void setBusinTypeName(String businTypeName) {
		this.businTypeName = businTypeName;
	}
}
