/*
 * Base class for scalar parameter types. It fixes the category, copies the mutable date and
 * byte-array values, and validates values by the boxed Java class. toPrimitiveObject converts
 * loose input: numeric input goes through fromNumber, dates through toDate, and everything else
 * through string parsing. Concrete types such as the short, string and time types implement
 * valueOf by passing their own class to toPrimitiveObject. Storage reuses the XML serialization of
 * the POJO type.
 */
package com.peldelia.workflow.application.variable;

import com.allavan.data.datacontext.IDataContext;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 基本类型（数值、字符、布尔、字符串、日期时间、字节数组）的参数类型的父类：类别为 primitive，
 * 并能把参数值（多为字符串形式的常量）转换为该类型的值。
 */
public abstract class WFPrimitiveVariableType extends com.peldelia.workflow.model.variable.WFPrimitiveVariableType implements
		IWFVariableType {

	/** 字符串形式的日期时间可以是这些格式之一，依次尝试 */
	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd", "yyyyMMddHHmmss", "yyyyMMdd", "HH:mm:ss" };

	/** 值按 XML 序列化保存，与 POJO 类型相同 */
	private final WFPojoVariableType xmlType = new WFPojoVariableType(Object.class);

	/**
	 * 把值转换为本类型的值；null 转为本类型的缺省值（原生类型为 0 或 false，其余为 null）。
	 */
	public abstract Object valueOf(Object value);

	public String getCategoryName() {
		return TYPE_PRIMITIVE;
	}

	public boolean matchCategory(String category) {
		return TYPE_PRIMITIVE.equals(category);
	}

	public boolean isPrimitive() {
		return true;
	}

	public boolean isArray() {
		return false;
	}

	public boolean isInner() {
		return false;
	}

	public Object serialize(Object value) {
		return xmlType.serialize(value);
	}

	public Object deserialize(Object value) {
		return xmlType.deserialize(value);
	}

	/**
	 * 基本类型的值不可变，原样返回；日期和字节数组是可变的，返回副本。
	 */
	public Object deepCopy(Object value) {
		// clone keeps the runtime class, so a Timestamp or sql Time is copied as the same type.
		if (value instanceof Date) {
			return ((Date) value).clone();
		}
		if (value instanceof byte[]) {
			return ((byte[]) value).clone();
		}
		return value;
	}

	/**
	 * null 总是合法；否则值须是本类型的 Java 类（原生类型按其包装类）的实例。
	 */
	public boolean validate(Object value) {
		if (value == null) {
			return true;
		}
		// wrapperOf lets boxed values pass for primitive types; for example,
		// validate(Short.valueOf(1)) is true on the short type.
		return wrapperOf(getJavaTypeClass()).isInstance(value);
	}

	public void registerTypeMapping(IDataContext context, String paraName) {
		context.addTypeMapping(TYPE_PROTOCOL + paraName, TYPE_JAVA + TYPE_SEPARATOR + this.getJavaTypeName());
	}

	/**
	 * 把值转换为 clazz 类型：已是该类型的值原样返回；数值之间按数值转换；其余按字符串形式解析。
	 * clazz 为 null 时原样返回；值为 null 时原生类型得 0 或 false，其余得 null。
	 * 
	 * @throws NumberFormatException 字符串不是合法的数值
	 * @throws IllegalArgumentException 字符串不是合法的日期时间
	 */
	public Object toPrimitiveObject(Class clazz, Object value) {
		if (clazz == null) {
			return value;
		}
		if (value == null) {
			// Only primitive targets get a default: null converted to short gives Short 0, and
			// null converted to Short gives null.
			return clazz.isPrimitive() ? defaultOf(clazz) : null;
		}
		Class target = wrapperOf(clazz);
		// The check uses the boxed class, so an Integer requested as int is returned as it is.
		if (target.isInstance(value)) {
			return value;
		}
		if (target == String.class) {
			return value.toString();
		}
		if (target == byte[].class) {
			// String.getBytes() uses the platform default charset.
			return value.toString().getBytes();
		}
		// This covers java.util.Date and its sql subclasses; toDate builds the exact one
		// requested.
		if (Date.class.isAssignableFrom(target)) {
			return toDate(target, value);
		}
		if (target == Boolean.class) {
			// Boolean.valueOf gives true only for "true", ignoring case; any other text becomes
			// false instead of failing.
			return Boolean.valueOf(value.toString().trim());
		}
		if (target == Character.class) {
			String s = value.toString();
			// An empty string gives the default, as null does; longer text keeps only its first
			// character, so "yes" gives 'y'.
			if (s.length() == 0) {
				return clazz.isPrimitive() ? defaultOf(clazz) : null;
			}
			return Character.valueOf(s.charAt(0));
		}
		// Numbers convert by value and may narrow; for example, the Integer 70000 requested as
		// short becomes 4464.
		if (value instanceof Number) {
			return fromNumber(target, (Number) value);
		}
		// Text is trimmed before parsing, so " 12 " gives 12, while "1.5" throws
		// NumberFormatException for integer targets.
		String s = value.toString().trim();
		if (target == Long.class) {
			return Long.valueOf(s);
		}
		if (target == Integer.class) {
			return Integer.valueOf(s);
		}
		if (target == Short.class) {
			return Short.valueOf(s);
		}
		if (target == Byte.class) {
			return Byte.valueOf(s);
		}
		if (target == Double.class) {
			return Double.valueOf(s);
		}
		if (target == Float.class) {
			return Float.valueOf(s);
		}
		if (target == BigDecimal.class) {
			return new BigDecimal(s);
		}
		if (target == BigInteger.class) {
			return new BigInteger(s);
		}
		// Any other target class gets the value back unconverted.
		return value;
	}

	/**
	 * Uses the Number accessors, which truncate and wrap instead of checking range; for example,
	 * 3.9 requested as Integer gives 3.
	 */
	private static Object fromNumber(Class target, Number n) {
		if (target == Long.class) {
			return Long.valueOf(n.longValue());
		}
		if (target == Integer.class) {
			return Integer.valueOf(n.intValue());
		}
		if (target == Short.class) {
			return Short.valueOf(n.shortValue());
		}
		if (target == Byte.class) {
			return Byte.valueOf(n.byteValue());
		}
		if (target == Double.class) {
			return Double.valueOf(n.doubleValue());
		}
		if (target == Float.class) {
			return Float.valueOf(n.floatValue());
		}
		if (target == BigDecimal.class) {
			// Going through toString keeps the decimal text, so Double 0.1 becomes BigDecimal 0.1
			// and not its binary expansion.
			return new BigDecimal(n.toString());
		}
		if (target == BigInteger.class) {
			// Going through BigDecimal lets fractional values truncate, so 2.7 gives 2, where new
			// BigInteger("2.7") would throw.
			return new BigDecimal(n.toString()).toBigInteger();
		}
		return n;
	}

	private static Object toDate(Class target, Object value) {
		long time;
		if (value instanceof Date) {
			time = ((Date) value).getTime();
		} else if (value instanceof Number) {
			// Numbers are read as milliseconds since the epoch, so 0 gives the epoch instant.
			time = ((Number) value).longValue();
		} else {
			time = parseTime(value.toString().trim());
		}
		if (target == java.sql.Timestamp.class) {
			return new java.sql.Timestamp(time);
		}
		if (target == java.sql.Time.class) {
			return new java.sql.Time(time);
		}
		if (target == java.sql.Date.class) {
			return new java.sql.Date(time);
		}
		return new Date(time);
	}

	private static long parseTime(String s) {
		for (String pattern : DATE_PATTERNS) {
			// A pattern is tried only when its length equals the text's length; the millisecond
			// pattern also accepts any text longer than 19 characters. For example, an 8-character
			// text tries yyyyMMdd first and then HH:mm:ss.
			if (s.length() != pattern.length() && !(pattern.endsWith(".SSS") && s.length() > 19)) {
				continue;
			}
			// A new format is made for each attempt because SimpleDateFormat is not thread-safe
			// and this method is static.
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			// Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
			// over.
			format.setLenient(false);
			try {
				return format.parse(s).getTime();
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		// The US locale lets English day and month names parse whatever the default locale is.
		try {
			// Date.toString()'s form: a Date value reaches valueOf as its text
			return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(s).getTime();
		} catch (ParseException e) {
			// not a date
		}
		throw new IllegalArgumentException("Can't convert \"" + s + "\" to a date");
	}

	private static Class wrapperOf(Class clazz) {
		// Non-primitive classes, and void, come back unchanged.
		if (!clazz.isPrimitive()) {
			return clazz;
		}
		if (clazz == Long.TYPE) {
			return Long.class;
		}
		if (clazz == Integer.TYPE) {
			return Integer.class;
		}
		if (clazz == Short.TYPE) {
			return Short.class;
		}
		if (clazz == Byte.TYPE) {
			return Byte.class;
		}
		if (clazz == Double.TYPE) {
			return Double.class;
		}
		if (clazz == Float.TYPE) {
			return Float.class;
		}
		if (clazz == Boolean.TYPE) {
			return Boolean.class;
		}
		if (clazz == Character.TYPE) {
			return Character.class;
		}
		return clazz;
	}

	private static Object defaultOf(Class clazz) {
		if (clazz == Boolean.TYPE) {
			return Boolean.FALSE;
		}
		if (clazz == Character.TYPE) {
			return Character.valueOf('\0');
		}
		// Numeric primitives get zero through fromNumber; for example, double gives 0.0 and long
		// gives 0L.
		return fromNumber(wrapperOf(clazz), Integer.valueOf(0));
	}
}
