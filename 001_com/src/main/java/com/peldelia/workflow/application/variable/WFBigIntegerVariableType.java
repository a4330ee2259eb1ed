/*
 * Describes BigInteger variables: it inherits the Long wrapper type's behaviour but reports the
 * BIGINTEGER alias and the BigInteger class, and converts values to BigInteger.
 */
package com.peldelia.workflow.application.variable;

import java.math.BigInteger;

/**
 * BigInteger的数据类型
 * 
  */
public class WFBigIntegerVariableType extends WFLongObjectVariableType {

	@Override
	public String getEOSTypeAlias() {
		return BIGINTEGER;
	}

	@Override
	public Class getJavaTypeClass() {
		return BigInteger.class;
	}

	@Override
	public String getJavaTypeName() {
		return BigInteger.class.getName();
	}

	@Override
	public Object valueOf(Object value) {
		Object obj = toPrimitiveObject(BigInteger.class, value);
		return obj;
	}

}
