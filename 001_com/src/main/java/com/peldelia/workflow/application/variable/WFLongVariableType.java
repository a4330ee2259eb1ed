/*
 * Describes primitive long variables under WFNumberVariableType with alias "Long"; valueOf
 * converts input to long.
 */
package com.peldelia.workflow.application.variable;

/**
 * Long的数据类型
 * 
  */
public class WFLongVariableType  extends WFNumberVariableType{

	public String getEOSTypeAlias() {
		return LONG;
	}
	
	public Class getJavaTypeClass() {
		return Long.TYPE;
	}

	public String getJavaTypeName() {
		return Long.TYPE.getName();
	}

	@Override
	public Object valueOf(Object value) {
		Object obj = toPrimitiveObject(Long.TYPE, value);
		return obj;
	}
	
}
