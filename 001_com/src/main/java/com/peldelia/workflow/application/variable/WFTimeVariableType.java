/*
 * java.sql.Time parameter type. valueOf goes through toDate, so a number is read as epoch
 * milliseconds and text must match one of the accepted date patterns.
 */
package com.peldelia.workflow.application.variable;

/**
 * Time 的数据类型
 */
public class WFTimeVariableType extends WFPrimitiveVariableType {

	public String getEOSTypeAlias() {
		return TIME;
	}

	public Class getJavaTypeClass() {
		return java.sql.Time.class;
	}

	public String getJavaTypeName() {
		return java.sql.Time.class.getName();
	}

	@Override
	public Object valueOf(Object value) {
		return toPrimitiveObject(java.sql.Time.class, value);
	}
}
