/*
 * Describes primitive char variables with alias "Char"; WFCharacterVariableType extends it for the
 * wrapper, and valueOf converts input to char.
 */
package com.peldelia.workflow.application.variable;

/**
 * Char的数据类型
 * 
  */
public class WFCharVariableType extends WFPrimitiveVariableType {

	public String getEOSTypeAlias() {
		return CHAR;
	}

	public Class getJavaTypeClass() {
		return Character.TYPE;
	}

	/**
	 * 获取类名
	 */
	public String getJavaTypeName() {
		return Character.TYPE.getName();
	}

	@Override
	public Object valueOf(Object value) {
		Object obj = toPrimitiveObject(Character.TYPE, value);
		return obj;
	}
	
}
