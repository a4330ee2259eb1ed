/*
 * Describes Byte wrapper variables under WFNumberVariableType with alias "Byte"; valueOf converts
 * input to Byte through toPrimitiveObject.
 */
package com.peldelia.workflow.application.variable;

/**
 * Byte的数据类型
 * 
  */
public class WFByteObjectVariableType extends WFNumberVariableType {

	public String getEOSTypeAlias() {
		return BYTE;
	}

	public Class getJavaTypeClass() {
		return Byte.class;
	}

	public String getJavaTypeName() {
		return Byte.class.getName();
	}

	@Override
	public Object valueOf(Object value) {
		Object obj = toPrimitiveObject(Byte.class, value);
		return obj;
	}
	
}
