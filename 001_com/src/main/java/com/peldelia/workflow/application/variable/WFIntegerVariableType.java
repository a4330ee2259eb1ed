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

	/**
	 * This overloads valueOf with a String parameter, so a call with an Object argument still
	 * converts to primitive int.
	 */
	public Object valueOf(String value) {
		Object obj = toPrimitiveObject(
		Integer.class, value);
		return obj;
	}
}
