/*
 * A plain holder of five string attributes of one actual parameter, with getters and setters and
 * no checks. Each attribute is null until set, and mode and dataType are kept as raw strings.
 */
package com.peldelia.workflow.model.definition;

/**
 * 5.x 版本流程定义中的一个实际参数：方向（mode）、数据类型、取值路径、参数名和回填的目标路径。
 */
public class ActualParameter5x {

	private String mode;
	private String dataType;
	private String value;
	private String paraName;
	private String destPath;

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getParaName() {
		return paraName;
	}

	public void setParaName(String paraName) {
		this.paraName = paraName;
	}

	public String getDestPath() {
		return destPath;
	}

	public void setDestPath(String destPath) {
		this.destPath = destPath;
	}
}
