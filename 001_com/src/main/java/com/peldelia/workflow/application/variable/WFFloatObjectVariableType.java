/*
 * Describes Float wrapper variables; it keeps the inherited alias "Float" and converts input to
 * Float through toPrimitiveObject.
 */
package com.peldelia.workflow.application.variable;

/**
 * Float对象的数据类型
 * 
  */
public class WFFloatObjectVariableType extends WFFloatVariableType {
	
	@Override
	public Class getJavaTypeClass() {
		return Float.class;
	}

	@Override
	public String getJavaTypeName() {
		return Float.class.getName();
	}

	@Override
	public Object valueOf(Object value) {
		Object obj = toPrimitiveObject(Float.class, value);
		return obj;
	}
	
}
