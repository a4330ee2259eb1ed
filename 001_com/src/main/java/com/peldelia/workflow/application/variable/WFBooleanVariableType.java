package com.peldelia.workflow.application.variable;

/**
 * Boolean类型
 * 
  */
public class WFBooleanVariableType extends WFPrimitiveVariableType {

	public String getEOSTypeAlias() {
		return BOOLEAN;
	}

	public Class getJavaTypeClass() {
		return Boolean.TYPE;
	}

	/**
	 * The name is the wrapper class name even though the class is boolean.class.
	 */
	public String getJavaTypeName() {
		return Boolean.class.getName();
	}
	
	public boolean validate(Object value) {
		if(value==null)return true;
        // A boxed value's class is never boolean.class, so only null passes this check.
        return Boolean.TYPE.isAssignableFrom(value.getClass());
	}

	@Override
	public Object valueOf(Object value) {
		Object obj = toPrimitiveObject(Boolean.TYPE, value);
		return obj;
	}
	
}
