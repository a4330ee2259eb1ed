/*
 * Bean for a connector between two activities in a process definition, naming its source and
 * destination by ID and by name. Its condition is held in one of two shapes. The simple shape is a
 * comparison split into leftValue, operator, rightValue and rightValueType. The other is a single
 * complexExpression string, and simpleExpression marks which shape is filled. A default marker and
 * a priority are stored alongside.
 */
package com.allavan.workflow.data;

/**
 * 连线对象：流程定义中两个活动之间的连线及其条件。
 */
public class WFConnector extends WFUserObject {

	private static final long serialVersionUID = 1L;

	private String srcActID;
	private String srcActName;
	private String destActID;
	private String destActName;
	private String displayName;
	/**
	 * Because the field is named isDefault, the accessors are isDefault() and setDefault(), giving
	 * the JavaBeans property name "default".
	 */
	private boolean isDefault;
	/**
	 * Priority is a String, not a number, so comparing it as text is lexical, e.g. "10" sorts
	 * before "9" unless callers parse it.
	 */
	private String priority;
	private boolean simpleExpression;
	private String leftValue;
	private String operator;
	private String rightValue;
	/**
	 * Type tag for rightValue as a string; leftValue and rightValue themselves are both stored as
	 * text.
	 */
	private String rightValueType;
	private String complexExpression;

	public String getSrcActID() {
		return srcActID;
	}

	public void setSrcActID(String srcActID) {
		this.srcActID = srcActID;
	}

	public String getSrcActName() {
		return srcActName;
	}

	public void setSrcActName(String srcActName) {
		this.srcActName = srcActName;
	}

	public String getDestActID() {
		return destActID;
	}

	public void setDestActID(String destActID) {
		this.destActID = destActID;
	}

	public String getDestActName() {
		return destActName;
	}

	public void setDestActName(String destActName) {
		this.destActName = destActName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public boolean isSimpleExpression() {
		return simpleExpression;
	}

	public void setSimpleExpression(boolean simpleExpression) {
		this.simpleExpression = simpleExpression;
	}

	public String getLeftValue() {
		return leftValue;
	}

	public void setLeftValue(String leftValue) {
		this.leftValue = leftValue;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getRightValue() {
		return rightValue;
	}

	public void setRightValue(String rightValue) {
		this.rightValue = rightValue;
	}

	public String getRightValueType() {
		return rightValueType;
	}

	public void setRightValueType(String rightValueType) {
		this.rightValueType = rightValueType;
	}

	public String getComplexExpression() {
		return complexExpression;
	}

	public void setComplexExpression(String complexExpression) {
		this.complexExpression = complexExpression;
	}
}
