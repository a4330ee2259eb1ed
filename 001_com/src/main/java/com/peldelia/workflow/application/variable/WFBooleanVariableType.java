/*
 * Describes primitive boolean variables with alias "Boolean" and class boolean.class; valueOf
 * converts input through the inherited toPrimitiveObject helper.
 */
package com.peldelia.workflow.application.variable;

/**
 * Boolean类型
 * 
  */
public class WFBooleanVariableType extends WFPrimitiveVariableType {

	public String getEOSTypeAlias() {
		return BOOLEAN;
	}

	public Class getJavaTypeClass() {
		return Boolean.TYPE;
	}

	public String getJavaTypeName() {
		return Boolean.TYPE.getName();
	}
	
	@Override
	public Object valueOf(Object value) {
		Object obj = toPrimitiveObject(Boolean.TYPE, value);
		return obj;
	}
	
}
