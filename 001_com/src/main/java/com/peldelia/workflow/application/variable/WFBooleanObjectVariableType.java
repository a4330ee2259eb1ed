package com.peldelia.workflow.application.variable;

/**
 * Boolean类型
 * 
  */
public class WFBooleanObjectVariableType extends WFBooleanVariableType {
	/**
	 * Uses the wrapper class but keeps the parent's alias.
	 */
	@Override
	public Class getJavaTypeClass() {
		return Boolean.class;
	}

	@Override
	public String getJavaTypeName() {
		return Boolean.class.getName();
	}
	
	@Override
	public boolean validate(Object value) {
		if(value==null)return true;
        // Accepts a boxed Boolean, which the primitive parent's check would reject.
        return Boolean.class.isAssignableFrom(value.getClass());
	}
}
