/*
 * Serializable bean holding one parameter of a business operation, with plain getters and setters
 * and no checks or defaults, so every String field starts null and paramIndex starts at 0. It
 * implements Serializable directly rather than extending WFBizResourceObject, so it has no
 * catalogUUID and no primary-key accessors. Its busioptUUID is a UUID string, the same kind of
 * value the operation manager's getReferences and isExistReferences take.
 */
package com.peldelia.bps.data;

import java.io.Serializable;

/**
 * One parameter of a business operation: name, position, mode (in/out) and type.
 */
public class WFBizParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String busParamUUID;
	private String busioptUUID;
	private String paramName;
	/**
	 * Primitive int, so an index never set reads 0, the same as one explicitly set to 0.
	 */
	private int paramIndex;
	private String paramMode;
	private String typeClass;
	private String typeValue;
	private String description;

	public String getBusParamUUID() {
		return busParamUUID;
	}

	public void setBusParamUUID(String busParamUUID) {
		this.busParamUUID = busParamUUID;
	}

	public String getBusioptUUID() {
		return busioptUUID;
	}

	public void setBusioptUUID(String busioptUUID) {
		this.busioptUUID = busioptUUID;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public int getParamIndex() {
		return paramIndex;
	}

	public void setParamIndex(int paramIndex) {
		this.paramIndex = paramIndex;
	}

	public String getParamMode() {
		return paramMode;
	}

	public void setParamMode(String paramMode) {
		this.paramMode = paramMode;
	}

	public String getTypeClass() {
		return typeClass;
	}

	public void setTypeClass(String typeClass) {
		this.typeClass = typeClass;
	}

	public String getTypeValue() {
		return typeValue;
	}

	public void setTypeValue(String typeValue) {
		this.typeValue = typeValue;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
