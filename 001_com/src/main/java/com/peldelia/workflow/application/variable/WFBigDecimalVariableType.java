/*
 * Describes BigDecimal variables: it inherits the Double wrapper type's behaviour but reports
 * alias "Decimal" and the BigDecimal class, and converts values to BigDecimal.
 */
package com.peldelia.workflow.application.variable;

import java.math.BigDecimal;

/**
 * BigDecimal的数据类型
 * 
  */
public class WFBigDecimalVariableType extends WFDoubleObjectVariableType {
	@Override
	public String getEOSTypeAlias() {
		return BIGDECIMAL;
	}

	@Override
	public Class getJavaTypeClass() {
		return BigDecimal.class;
	}

	@Override
	public String getJavaTypeName() {
		return BigDecimal.class.getName();
	}

	@Override
	public Object valueOf(Object value) {
		Object obj = toPrimitiveObject(BigDecimal.class, value);
		return obj;
	}
}
