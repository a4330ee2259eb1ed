/*
 * Describes Double wrapper variables; it keeps the inherited alias "Double" and serves as the base
 * of the BigDecimal type.
 */
package com.peldelia.workflow.application.variable;

/**
 * Double的数据类型
 * 
  */
public class WFDoubleObjectVariableType extends WFDoubleVariableType {

	public Class getJavaTypeClass() {
		return Double.class;
	}

	public String getJavaTypeName() {
		return Double.class.getName();
	}

	@Override
	public Object valueOf(Object value) {
		Object obj = toPrimitiveObject(Double.class, value);
		return obj;
	}
}
