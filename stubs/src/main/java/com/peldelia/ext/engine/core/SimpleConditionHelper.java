/* Stand-in for the hosting application platform: evaluates a simple condition "left OP right" as the platform's flow engines do. */
package com.peldelia.ext.engine.core;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

public class SimpleConditionHelper {

	/**
	 * Compares two values. op is one of GT, GE, EQ, LE, LT, NE (ordering comparisons: numbers by
	 * value, dates by time, anything else by its text), OBJEQ, OBJNE (equality of the objects),
	 * ISNULL, NOTNULL (the left value only), NULLOREMPTY, NOTNULLANDEMPTY (null, empty text,
	 * collection, map or array). The ordering and equality operators may also be written as
	 * ==, !=, <, <=, >, >= (as business rules write them).
	 */
	public static boolean compare(Object left, Object right, String op) {
		if (op == null) {
			throw new IllegalArgumentException("no relational operator given");
		}
		String operator = named(op.trim().toUpperCase());
		if ("ISNULL".equals(operator)) {
			return left == null;
		}
		if ("NOTNULL".equals(operator)) {
			return left != null;
		}
		if ("NULLOREMPTY".equals(operator)) {
			return isNullOrEmpty(left);
		}
		if ("NOTNULLANDEMPTY".equals(operator)) {
			return !isNullOrEmpty(left);
		}
		if ("OBJEQ".equals(operator)) {
			return left == null ? right == null : left.equals(right);
		}
		if ("OBJNE".equals(operator)) {
			return !(left == null ? right == null : left.equals(right));
		}
		if ("EQ".equals(operator) || "NE".equals(operator)) {
			boolean eq;
			if (left == null || right == null) {
				eq = left == right;
			} else {
				eq = order(left, right) == 0;
			}
			return "EQ".equals(operator) ? eq : !eq;
		}
		if (left == null || right == null) {
			return false;
		}
		int c = order(left, right);
		if ("GT".equals(operator)) {
			return c > 0;
		}
		if ("GE".equals(operator)) {
			return c >= 0;
		}
		if ("LT".equals(operator)) {
			return c < 0;
		}
		if ("LE".equals(operator)) {
			return c <= 0;
		}
		throw new IllegalArgumentException("unknown relational operator:" + op);
	}

	private static String named(String op) {
		if ("==".equals(op)) {
			return "EQ";
		}
		if ("!=".equals(op)) {
			return "NE";
		}
		if ("<".equals(op)) {
			return "LT";
		}
		if ("<=".equals(op)) {
			return "LE";
		}
		if (">".equals(op)) {
			return "GT";
		}
		if (">=".equals(op)) {
			return "GE";
		}
		return op;
	}

	private static int order(Object left, Object right) {
		BigDecimal l = toNumber(left);
		BigDecimal r = toNumber(right);
		if (l != null && r != null) {
			return l.compareTo(r);
		}
		if (left instanceof Date && right instanceof Date) {
			return ((Date) left).compareTo((Date) right);
		}
		return String.valueOf(left).compareTo(String.valueOf(right));
	}

	private static BigDecimal toNumber(Object value) {
		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		if (value instanceof Number) {
			return new BigDecimal(value.toString());
		}
		if (value instanceof String) {
			try {
				return new BigDecimal(((String) value).trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	private static boolean isNullOrEmpty(Object value) {
		if (value == null) {
			return true;
		}
		if (value instanceof String) {
			return ((String) value).length() == 0;
		}
		if (value instanceof Collection) {
			return ((Collection<?>) value).isEmpty();
		}
		if (value instanceof Map) {
			return ((Map<?, ?>) value).isEmpty();
		}
		if (value.getClass().isArray()) {
			return java.lang.reflect.Array.getLength(value) == 0;
		}
		return false;
	}
}
