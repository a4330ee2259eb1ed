/*
 * Describes primitive double variables under WFNumberVariableType with alias "Double"; valueOf
 * converts input to double through toPrimitiveObject.
 */
package com.peldelia.workflow.application.variable;

/**
 * Double的数据类型
 * 
  */
public class WFDoubleVariableType extends WFNumberVariableType  {

	public String getEOSTypeAlias() {
		return DOUBLE;
	}

	public String getJavaTypeName() {
		return Double.TYPE.getName();
	}

	public Class getJavaTypeClass() {
		return Double.TYPE;
	}



	@Override
	public Object valueOf(Object value) {
		Object obj = toPrimitiveObject(Double.TYPE, value);
		return obj;
	}
	
}
