/*
 * Holds one business human task as string properties: UUID, name, type, implementation, mark,
 * modification state and update time. getPKValue and setPKValue read and write the same field as
 * the UUID accessors, so the UUID is the key.
 */
package com.peldelia.bps.data;

/**
 * A business human task (manual task) of a catalog; its key is the task UUID.
 */
public class WFBizHumantask extends WFBizResourceObject {

	private static final long serialVersionUID = 1L;

	private String humantaskUUID;
	private String humantaskName;
	private String humantaskType;
	private String humantaskImpl;
	private String mark;
	/**
	 * Stored as given; this class gives its values no meaning.
	 */
	private String mdfState;
	private String uptTime;

	public String getHumantaskUUID() {
		return humantaskUUID;
	}

	public void setHumantaskUUID(String humantaskUUID) {
		this.humantaskUUID = humantaskUUID;
	}

	public String getHumantaskName() {
		return humantaskName;
	}

	public void setHumantaskName(String humantaskName) {
		this.humantaskName = humantaskName;
	}

	public String getHumantaskType() {
		return humantaskType;
	}

	public void setHumantaskType(String humantaskType) {
		this.humantaskType = humantaskType;
	}

	public String getHumantaskImpl() {
		return humantaskImpl;
	}

	public void setHumantaskImpl(String humantaskImpl) {
		this.humantaskImpl = humantaskImpl;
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

	public String getPKValue() {
		return humantaskUUID;
	}

	/**
	 * Overwrites humantaskUUID, so getHumantaskUUID and getPKValue both return pkValue afterwards.
	 */
	public void setPKValue(String pkValue) {
		this.humantaskUUID = pkValue;
	}
}
