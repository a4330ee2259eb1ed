package com.peldelia.workflow.application.variable;

/**
 * Char对象的数据类型
 * 
  */
public class WFCharacterVariableType extends WFCharVariableType {
	@Override
	public Class getJavaTypeClass() {
		// Keeps the parent's alias "Char" while the class is the wrapper.
		return Character.class;
	}

	@Override
	public String getJavaTypeName() {
		return Character.class.getName();
	}
	
	@Override
	public boolean validate(Object value) {
		if(value==null)return true;
        // Accepts a boxed Character, which the parent rejects.
        return Character.class.isAssignableFrom(value.getClass());
	}
}
