/*
 * Serializable bean for one business rule in a catalog. It inherits catalogUUID and implements the
 * key pair of WFBizResourceObject directly on busiruleUUID. Every field is a String that starts
 * null, and none is checked or defaulted here.
 */
package com.peldelia.bps.data;

/**
 * A business rule of a catalog; its key is the rule UUID.
 */
public class WFBizRule extends WFBizResourceObject {

	private static final long serialVersionUID = 1L;

	private String busiruleUUID;
	private String busiruleName;
	private String busiruleType;
	private String provider;
	private String mark;
	private String mdfState;
	private String uptTime;

	public String getBusiruleUUID() {
		return busiruleUUID;
	}

	public void setBusiruleUUID(String busiruleUUID) {
		this.busiruleUUID = busiruleUUID;
	}

	public String getBusiruleName() {
		return busiruleName;
	}

	public void setBusiruleName(String busiruleName) {
		this.busiruleName = busiruleName;
	}

	public String getBusiruleType() {
		return busiruleType;
	}

	public void setBusiruleType(String busiruleType) {
		this.busiruleType = busiruleType;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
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
	 * Returns the field itself, so the key stays null until a UUID is set, unlike the numeric-key
	 * resources, which always render a string.
	 */
	public String getPKValue() {
		return busiruleUUID;
	}

	/**
	 * Stores the text unchanged, with no parsing, so any string, null included, is accepted. This
	 * method and setBusiruleUUID write the same field.
	 */
	public void setPKValue(String pkValue) {
		this.busiruleUUID = pkValue;
	}
}
