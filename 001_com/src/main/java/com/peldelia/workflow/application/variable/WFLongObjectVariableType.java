/*
 * Describes Long wrapper variables; it keeps the inherited alias "Long" and serves as the base of
 * the BigInteger type.
 */
package com.peldelia.workflow.application.variable;

/**
 * Long的数据类型
 * 
  */
public class WFLongObjectVariableType extends WFLongVariableType {
	@Override
	public Class getJavaTypeClass() {
		return Long.class;
	}

	@Override
	public String getJavaTypeName() {
		return Long.class.getName();
	}

	@Override
	public Object valueOf(Object value) {
		Object obj = toPrimitiveObject(Long.class, value);
		return obj;
	}
}
