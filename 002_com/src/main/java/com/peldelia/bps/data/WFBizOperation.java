/*
 * Holds one business operation as string properties (UUID, name, type, implementation, scope,
 * mark, modification state and update time) plus a list of parameters. The UUID is the key:
 * getPKValue and setPKValue share the busioptUUID field with the UUID accessors.
 */
package com.peldelia.bps.data;

import java.util.List;

/**
 * A business operation of a catalog with its parameters; its key is the operation UUID.
 */
public class WFBizOperation extends WFBizResourceObject {

	private static final long serialVersionUID = 1L;

	private String busioptUUID;
	private String busioptName;
	private String busioptType;
	private String busioptImpl;
	private String busioptScope;
	private String mark;
	private String mdfState;
	private String uptTime;
	/**
	 * Null until setParams is called; the setter stores the given list itself, so later changes
	 * the caller makes to it show through getParams.
	 */
	private List<WFBizParameter> params;

	public String getBusioptUUID() {
		return busioptUUID;
	}

	public void setBusioptUUID(String busioptUUID) {
		this.busioptUUID = busioptUUID;
	}

	public String getBusioptName() {
		return busioptName;
	}

	public void setBusioptName(String busioptName) {
		this.busioptName = busioptName;
	}

	public String getBusioptType() {
		return busioptType;
	}

	public void setBusioptType(String busioptType) {
		this.busioptType = busioptType;
	}

	public String getBusioptImpl() {
		return busioptImpl;
	}

	public void setBusioptImpl(String busioptImpl) {
		this.busioptImpl = busioptImpl;
	}

	public String getBusioptScope() {
		return busioptScope;
	}

	public void setBusioptScope(String busioptScope) {
		this.busioptScope = busioptScope;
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

	public List<WFBizParameter> getParams() {
		return params;
	}

	public void setParams(List<WFBizParameter> params) {
		this.params = params;
	}

	public String getPKValue() {
		return busioptUUID;
	}

	/**
	 * Replaces busioptUUID, so the key and getBusioptUUID stay equal.
	 */
	public void setPKValue(String pkValue) {
		this.busioptUUID = pkValue;
	}
}
