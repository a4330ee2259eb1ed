/*
 * java.sql.Timestamp parameter type. valueOf keeps a Timestamp as it is and turns any other date,
 * number or text into a new Timestamp at the same millisecond.
 */
package com.peldelia.workflow.application.variable;

/**
 * Timestamp 的数据类型
 */
public class WFTimestampVariableType extends WFPrimitiveVariableType {

	public String getEOSTypeAlias() {
		return TIMESTAMP;
	}

	public Class getJavaTypeClass() {
		return java.sql.Timestamp.class;
	}

	public String getJavaTypeName() {
		return java.sql.Timestamp.class.getName();
	}

	@Override
	public Object valueOf(Object value) {
		return toPrimitiveObject(java.sql.Timestamp.class, value);
	}
}
