/*
 * Describes primitive int variables with alias "Int"; WFIntegerVariableType extends it for the
 * wrapper, and valueOf converts input to int.
 */
package com.peldelia.workflow.application.variable;

/**
 * Int的数据类型
 * 
 */
public class WFIntVariable extends WFNumberVariableType{

	public String getEOSTypeAlias() {
		return INT;
	}

	public Class getJavaTypeClass() {
		return Integer.TYPE;
	}

	public String getJavaTypeName() {
		return Integer.TYPE.getName();
	}

	@Override
	public Object valueOf(Object value) {
		Object obj = toPrimitiveObject(Integer.TYPE, value);
		return obj;
	}
	
}
