/*
 * Boxed short type. It keeps the short alias but reports Short as its class, so valueOf(null)
 * gives null instead of 0.
 */
package com.peldelia.workflow.application.variable;

/**
 * Short 包装类的数据类型
 */
public class WFShortObjectVariableType extends WFShortVariableType {

	@Override
	public Class getJavaTypeClass() {
		return Short.class;
	}

	@Override
	public String getJavaTypeName() {
		return Short.class.getName();
	}

	@Override
	public Object valueOf(Object value) {
		return toPrimitiveObject(Short.class, value);
	}
}
