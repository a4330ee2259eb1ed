/*
 * Holds one comparison as two mirrored sides, each made of a value string, its type and a
 * business-variable resource, plus the operator between them. Setters store their input unchecked
 * and can be called in any order.
 */
package com.peldelia.workflow.model.definition;

import com.peldelia.workflow.model.definition.biz.BizResource;
import java.io.Serializable;

/**
 * A transition condition comparing two values: each a constant, a relative-data path or a business variable, as its value type says.
 */
public class SimpleCondition implements Serializable {

	private static final long serialVersionUID = 1L;

	private String leftValue;
	private String leftValueType;
	/**
	 * Compared as a BizResource, whose equality looks only at resource ID and type, not at the
	 * name.
	 */
	private BizResource leftBizVariable;
	/**
	 * Kept as text; this class does not evaluate the comparison.
	 */
	private String operator;
	private String rightValue;
	/**
	 * The right side mirrors the left: a type with its value or variable, and all three stay null
	 * until set.
	 */
	private String rightValueType;
	private BizResource rightBizVariable;

	public String getLeftValue() {
		return leftValue;
	}

	public void setLeftValue(String leftValue) {
		this.leftValue = leftValue;
	}

	public String getLeftValueType() {
		return leftValueType;
	}

	public void setLeftValueType(String leftValueType) {
		this.leftValueType = leftValueType;
	}

	public BizResource getLeftBizVariable() {
		return leftBizVariable;
	}

	public void setLeftBizVariable(BizResource leftBizVariable) {
		this.leftBizVariable = leftBizVariable;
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

	public BizResource getRightBizVariable() {
		return rightBizVariable;
	}

	public void setRightBizVariable(BizResource rightBizVariable) {
		this.rightBizVariable = rightBizVariable;
	}
}
