/*
 * Primitive short parameter type. Its class is short.class, so valueOf(null) yields Short 0 and
 * validate accepts Short values.
 */
package com.peldelia.workflow.application.variable;

/**
 * Short 的数据类型
 */
public class WFShortVariableType extends WFNumberVariableType {

	public String getEOSTypeAlias() {
		return SHORT;
	}

	public Class getJavaTypeClass() {
		return Short.TYPE;
	}

	public String getJavaTypeName() {
		return Short.TYPE.getName();
	}

	@Override
	public Object valueOf(Object value) {
		return toPrimitiveObject(Short.TYPE, value);
	}
}
