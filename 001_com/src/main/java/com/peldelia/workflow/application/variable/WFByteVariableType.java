/*
 * Describes primitive byte variables with alias "Byte"; this is the type behind WF_Byte, and
 * valueOf converts input to byte.
 */
package com.peldelia.workflow.application.variable;

/**
 * Byte的数据类型
 * 
  */
public class WFByteVariableType extends WFPrimitiveVariableType {

	public String getEOSTypeAlias() {
		return BYTE;
	}

	public Class getJavaTypeClass() {
		return Byte.TYPE;
	}

	public String getJavaTypeName() {
		return Byte.TYPE.getName();
	}

	@Override
	public Object valueOf(Object value) {
		Object obj = toPrimitiveObject(Byte.TYPE, value);
		return obj;
	}
	
}
