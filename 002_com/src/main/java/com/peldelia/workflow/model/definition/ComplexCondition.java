/*
 * Holds a transition's expression condition as two plain strings, the language name and the
 * expression text, with no parsing or checks.
 */
package com.peldelia.workflow.model.definition;

import java.io.Serializable;

/**
 * A transition condition given as an expression, with its language (for example java).
 */
public class ComplexCondition implements Serializable {

	private static final long serialVersionUID = 1L;

	private String complexExpressionType;
	/**
	 * Stored exactly as given; nothing here compiles it or checks it against the type.
	 */
	private String complexExpressionValue;

	public String getComplexExpressionType() {
		return complexExpressionType;
	}

	public void setComplexExpressionType(String complexExpressionType) {
		this.complexExpressionType = complexExpressionType;
	}

	public String getComplexExpressionValue() {
		return complexExpressionValue;
	}

	public void setComplexExpressionValue(String complexExpressionValue) {
		this.complexExpressionValue = complexExpressionValue;
	}
}
