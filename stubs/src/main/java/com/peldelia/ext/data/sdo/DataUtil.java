/* Stand-in for the hosting application platform: converts values between Java types and the types of SDO data objects. */
package com.peldelia.ext.data.sdo;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;
import commonj.sdo.helper.DataFactory;

public class DataUtil {

	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss",
			"yyyy-MM-dd", "yyyyMMddHHmmss", "yyyyMMdd", "HH:mm:ss" };

	public static String toString(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof Date) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
		}
		if (value instanceof byte[]) {
			return new String((byte[]) value);
		}
		return value.toString();
	}

	/** null gives 0. */
	public static int toInt(Object value) {
		Object v = toType(Integer.class, value);
		return v == null ? 0 : ((Integer) v).intValue();
	}

	/** null gives false. */
	public static boolean toBoolean(Object value) {
		Object v = toType(Boolean.class, value);
		return v != null && ((Boolean) v).booleanValue();
	}

	public static Date toDate(Object value) {
		return (Date) toType(Date.class, value);
	}

	/**
	 * Converts value to the class: numbers, text, booleans, characters, dates, byte arrays; a value
	 * that already is of the class is returned as it is; null stays null (0/false for primitives).
	 */
	public static Object toType(Class<?> clazz, Object value) {
		if (clazz == null || clazz == Object.class) {
			return value;
		}
		if (clazz.isPrimitive()) {
			if (value == null || (value instanceof String && ((String) value).trim().length() == 0)) {
				return primitiveDefault(clazz);
			}
			clazz = wrapper(clazz);
		}
		if (value == null || clazz.isInstance(value)) {
			return value;
		}
		if (clazz == String.class) {
			return toString(value);
		}
		if (value instanceof String && ((String) value).trim().length() == 0 && clazz != byte[].class) {
			return null;
		}
		if (Number.class.isAssignableFrom(clazz)) {
			BigDecimal d = toBigDecimal(value);
			if (clazz == Integer.class) {
				return Integer.valueOf(d.intValue());
			}
			if (clazz == Long.class) {
				return Long.valueOf(d.longValue());
			}
			if (clazz == Short.class) {
				return Short.valueOf(d.shortValue());
			}
			if (clazz == Byte.class) {
				return Byte.valueOf(d.byteValue());
			}
			if (clazz == Double.class) {
				return Double.valueOf(d.doubleValue());
			}
			if (clazz == Float.class) {
				return Float.valueOf(d.floatValue());
			}
			if (clazz == BigInteger.class) {
				return d.toBigInteger();
			}
			return d;
		}
		if (clazz == Boolean.class) {
			if (value instanceof Number) {
				return Boolean.valueOf(((Number) value).intValue() != 0);
			}
			String s = value.toString().trim();
			return Boolean.valueOf("true".equalsIgnoreCase(s) || "1".equals(s) || "y".equalsIgnoreCase(s) || "yes".equalsIgnoreCase(s));
		}
		if (clazz == Character.class) {
			String s = value.toString();
			return s.length() == 0 ? null : Character.valueOf(s.charAt(0));
		}
		if (Date.class.isAssignableFrom(clazz)) {
			Date date = toPlainDate(value);
			if (clazz == java.sql.Timestamp.class) {
				return new java.sql.Timestamp(date.getTime());
			}
			if (clazz == java.sql.Date.class) {
				return new java.sql.Date(date.getTime());
			}
			if (clazz == java.sql.Time.class) {
				return new java.sql.Time(date.getTime());
			}
			return date;
		}
		if (clazz == byte[].class) {
			return value.toString().getBytes();
		}
		if (List.class.isAssignableFrom(clazz) && value.getClass().isArray()) {
			return java.util.Arrays.asList((Object[]) value);
		}
		throw new IllegalArgumentException("cannot convert " + value.getClass().getName() + " to " + clazz.getName());
	}

	/** Converts value to the instance class of the data type. */
	public static Object toSDOValue(Type type, Object value) {
		if (type == null || !type.isDataType() || type.getInstanceClass() == null) {
			return value;
		}
		return toType(type.getInstanceClass(), value);
	}

	/**
	 * The value converted to the Java class of the SDO data type of that name (commonj.sdo names
	 * such as "String", "Int", "Long", "Decimal", "Date", or their "...Object" forms); unchanged
	 * for a name that is not a data type.
	 */
	public static Object toSDOValue(String typeName, Object value) {
		if (typeName == null) {
			return value;
		}
		String name = typeName.toLowerCase();
		if (name.endsWith("object")) {
			name = name.substring(0, name.length() - "object".length());
		}
		Class<?> clazz;
		if (name.equals("string")) {
			clazz = String.class;
		} else if (name.equals("int")) {
			clazz = Integer.class;
		} else if (name.equals("long")) {
			clazz = Long.class;
		} else if (name.equals("short")) {
			clazz = Short.class;
		} else if (name.equals("byte")) {
			clazz = Byte.class;
		} else if (name.equals("float")) {
			clazz = Float.class;
		} else if (name.equals("double")) {
			clazz = Double.class;
		} else if (name.equals("decimal")) {
			clazz = java.math.BigDecimal.class;
		} else if (name.equals("integer")) {
			clazz = java.math.BigInteger.class;
		} else if (name.equals("boolean")) {
			clazz = Boolean.class;
		} else if (name.equals("date")) {
			clazz = java.util.Date.class;
		} else if (name.equals("bytes")) {
			clazz = byte[].class;
		} else {
			return value;
		}
		return toType(clazz, value);
	}

	/**
	 * A new data object of the type, filled from the value: a data object or map by its entries, any
	 * other object by its bean properties of the same names as the type's properties.
	 */
	public static DataObject toDataObject(Object value, Type type) {
		if (value == null) {
			return null;
		}
		DataObject target = DataFactory.INSTANCE.create(type);
		for (Object o : type.getProperties()) {
			Property p = (Property) o;
			Object v;
			boolean present;
			if (value instanceof DataObject) {
				DataObject src = (DataObject) value;
				Property sp = src.getInstanceProperty(p.getName());
				present = sp != null && src.isSet(sp);
				v = present ? src.get(sp) : null;
			} else if (value instanceof Map) {
				present = ((Map<?, ?>) value).containsKey(p.getName());
				v = ((Map<?, ?>) value).get(p.getName());
			} else {
				PropertyDescriptor pd = descriptor(value.getClass(), p.getName());
				present = pd != null && pd.getReadMethod() != null;
				try {
					v = present ? pd.getReadMethod().invoke(value) : null;
				} catch (Exception e) {
					throw new IllegalStateException("cannot read " + p.getName() + " of " + value.getClass().getName(), e);
				}
			}
			if (!present) {
				continue;
			}
			if (p.isMany()) {
				if (v != null) {
					Collection<?> c = v instanceof Collection ? (Collection<?>) v
							: java.util.Arrays.asList(v instanceof Object[] ? (Object[]) v : new Object[] { v });
					List<Object> list = target.getList(p);
					for (Object item : c) {
						list.add(p.getType().isDataType() ? toSDOValue(p.getType(), item) : toChild(item, p.getType()));
					}
				}
			} else if (p.getType().isDataType()) {
				target.set(p, toSDOValue(p.getType(), v));
			} else {
				target.set(p, toChild(v, p.getType()));
			}
		}
		return target;
	}

	private static Object toChild(Object v, Type type) {
		if (v == null || v instanceof DataObject) {
			return v;
		}
		return toDataObject(v, type);
	}

	private static PropertyDescriptor descriptor(Class<?> clazz, String name) {
		try {
			BeanInfo info = Introspector.getBeanInfo(clazz);
			for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
				if (pd.getName().equals(name)) {
					return pd;
				}
			}
		} catch (java.beans.IntrospectionException e) {
			throw new IllegalStateException(e);
		}
		return null;
	}

	private static BigDecimal toBigDecimal(Object value) {
		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		if (value instanceof BigInteger) {
			return new BigDecimal((BigInteger) value);
		}
		if (value instanceof Number) {
			return new BigDecimal(value.toString());
		}
		if (value instanceof Date) {
			return BigDecimal.valueOf(((Date) value).getTime());
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
		}
		if (value instanceof Character) {
			return BigDecimal.valueOf(((Character) value).charValue());
		}
		return new BigDecimal(value.toString().trim());
	}

	private static Date toPlainDate(Object value) {
		if (value instanceof Date) {
			return new Date(((Date) value).getTime());
		}
		if (value instanceof Number) {
			return new Date(((Number) value).longValue());
		}
		if (value instanceof java.util.Calendar) {
			return ((java.util.Calendar) value).getTime();
		}
		String s = value.toString().trim();
		for (String pattern : DATE_PATTERNS) {
			if (s.length() != pattern.replace("'", "").length()) {
				continue;
			}
			SimpleDateFormat f = new SimpleDateFormat(pattern);
			f.setLenient(false);
			try {
				return f.parse(s);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		throw new IllegalArgumentException("not a date: " + s);
	}

	private static Object primitiveDefault(Class<?> clazz) {
		if (clazz == boolean.class) {
			return Boolean.FALSE;
		}
		if (clazz == char.class) {
			return Character.valueOf((char) 0);
		}
		return toType(wrapper(clazz), Integer.valueOf(0));
	}

	private static Class<?> wrapper(Class<?> clazz) {
		if (clazz == int.class) {
			return Integer.class;
		}
		if (clazz == long.class) {
			return Long.class;
		}
		if (clazz == short.class) {
			return Short.class;
		}
		if (clazz == byte.class) {
			return Byte.class;
		}
		if (clazz == double.class) {
			return Double.class;
		}
		if (clazz == float.class) {
			return Float.class;
		}
		if (clazz == boolean.class) {
			return Boolean.class;
		}
		if (clazz == char.class) {
			return Character.class;
		}
		return clazz;
	}
}
