/* Stand-in for the hosting application platform: makes the conditions of data-access criteria. */
package com.allavan.das.entity;

import java.util.Collection;

public class ExpressionHelper {

	public static Expression eq(String property, Object value) {
		return value == null ? Expression.isNull(property, true) : Expression.compare(property, "=", value);
	}

	public static Expression in(String property, Collection<?> values) {
		return Expression.in(property, values);
	}
}
