/*
 * Describes java.util.Date variables with alias "Date". validate accepts null or any Date
 * subclass, so a java.sql.Timestamp passes, and valueOf converts through toPrimitiveObject.
 */
package com.peldelia.workflow.application.variable;

import java.util.Date;

/**
 * Date的数据类型
 * 
  */
public class WFDateVariableType extends WFPrimitiveVariableType {

	public String getEOSTypeAlias() {
		return DATE;
	}

	public Class getJavaTypeClass() {
		return Date.class;
	}

	public String getJavaTypeName() {
		return Date.class.getName();
	}

	public boolean validate(Object value) {
		if(value==null)return true;
        return Date.class.isAssignableFrom(value.getClass());
	}

	@Override
	public Object valueOf(Object value) {
		Object obj = toPrimitiveObject(Date.class, value);
		return obj;
	}
	
}
