/* Stand-in for the hosting application platform: facts about Java classes used by the data layer. */
package com.peldelia.ext.data.common;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

public class ClassHelper {

	/** Primitives and their wrappers, text, big numbers and dates. */
	public static boolean isBasicType(Class<?> clazz) {
		return clazz.isPrimitive() || clazz == String.class || clazz == Boolean.class || clazz == Character.class
				|| clazz == Byte.class || clazz == Short.class || clazz == Integer.class || clazz == Long.class
				|| clazz == Float.class || clazz == Double.class || clazz == BigDecimal.class || clazz == BigInteger.class
				|| Date.class.isAssignableFrom(clazz);
	}
}
