/*
 * String parameter type. valueOf returns strings unchanged, keeps null as null and turns any other
 * value into its toString text.
 */
package com.peldelia.workflow.application.variable;

/**
 * String 的数据类型
 */
public class WFStringVariableType extends WFPrimitiveVariableType {

	public String getEOSTypeAlias() {
		return STRING;
	}

	public Class getJavaTypeClass() {
		return String.class;
	}

	public String getJavaTypeName() {
		return String.class.getName();
	}

	@Override
	public Object valueOf(Object value) {
		return toPrimitiveObject(String.class, value);
	}
}
