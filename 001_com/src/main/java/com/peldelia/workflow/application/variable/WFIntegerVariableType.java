/*
 * Describes Integer wrapper variables; it keeps the inherited alias "Int" and converts input to
 * Integer through toPrimitiveObject.
 */
package com.peldelia.workflow.application.variable;

public class WFIntegerVariableType extends WFIntVariable {
    public Class getJavaTypeClass() {
		return Integer.class;
	}

	/**
	 * 获取类名
	 */
	public String getJavaTypeName() {
		return Integer.class.getName();
	}

	@Override
	public Object valueOf(Object value) {
		Object obj = toPrimitiveObject(
		Integer.class, value);
		return obj;
	}
}
