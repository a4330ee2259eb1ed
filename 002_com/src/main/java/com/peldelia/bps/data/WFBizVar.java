/*
 * Serializable bean for one business variable in a catalog. It inherits catalogUUID, and its
 * primary key is busivarUUID itself. Every field is a String that starts null, with no checks or
 * defaults.
 */
package com.peldelia.bps.data;

/**
 * A business variable of a catalog; its key is the variable UUID.
 */
public class WFBizVar extends WFBizResourceObject {

	private static final long serialVersionUID = 1L;

	private String busivarUUID;
	private String busivarName;
	private String busivarImpl;
	private String busivarScope;
	private String mark;
	private String mdfState;
	private String uptTime;

	public String getBusivarUUID() {
		return busivarUUID;
	}

	public void setBusivarUUID(String busivarUUID) {
		this.busivarUUID = busivarUUID;
	}

	public String getBusivarName() {
		return busivarName;
	}

	public void setBusivarName(String busivarName) {
		this.busivarName = busivarName;
	}

	public String getBusivarImpl() {
		return busivarImpl;
	}

	public void setBusivarImpl(String busivarImpl) {
		this.busivarImpl = busivarImpl;
	}

	public String getBusivarScope() {
		return busivarScope;
	}

	public void setBusivarScope(String busivarScope) {
		this.busivarScope = busivarScope;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getMdfState() {
		return mdfState;
	}

	public void setMdfState(String mdfState) {
		this.mdfState = mdfState;
	}

	public String getUptTime() {
		return uptTime;
	}

	public void setUptTime(String uptTime) {
		this.uptTime = uptTime;
	}

	/**
	 * Returns busivarUUID as is, so the key reads null until a UUID has been set.
	 */
	public String getPKValue() {
		return busivarUUID;
	}

	/**
	 * Writes the same field as setBusivarUUID and applies no parsing, so the last call of either
	 * one decides the key.
	 */
	public void setPKValue(String pkValue) {
		this.busivarUUID = pkValue;
	}
}
