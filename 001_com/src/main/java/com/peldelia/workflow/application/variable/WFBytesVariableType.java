/*
 * Describes byte array variables with alias "Bytes". getCanonicalName makes the type name "byte[]"
 * rather than "[B", and validate accepts only null or a byte[].
 */
package com.peldelia.workflow.application.variable;

/**
 * Bytes数组的数据类型
 * 
  */
public class WFBytesVariableType extends WFPrimitiveVariableType {

	public String getEOSTypeAlias() {
		return BYTES;
	}

	public Class getJavaTypeClass() {
		return byte[].class;
	}

	public String getJavaTypeName() {
		return byte[].class.getCanonicalName();
	}

	public boolean validate(Object value) {
		if(value==null)return true;
        return byte[].class.isAssignableFrom(value.getClass());
	}

	@Override
	public Object valueOf(Object value) {
		Object obj = toPrimitiveObject(byte[].class, value);
		return obj;
	}
	
}
