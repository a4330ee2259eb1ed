/*
 * Describes primitive float variables under WFNumberVariableType with alias "Float"; valueOf
 * converts input to float through toPrimitiveObject.
 */
package com.peldelia.workflow.application.variable;

/**
 * Float的数据类型
 * 
  */
public class WFFloatVariableType extends WFNumberVariableType{

	public String getEOSTypeAlias() {
		return FLOAT;
	}

	public Class getJavaTypeClass() {
		return Float.TYPE;
	}

	public String getJavaTypeName() {
		return Float.TYPE.getName();
	}

	@Override
	public Object valueOf(Object value) {
		Object obj = toPrimitiveObject(Float.TYPE, value);
		return obj;
	}
    
}
