/* Stand-in for the hosting application platform: loads classes by name, creates instances and finds methods by reflection. */
package com.allavan.system.utility;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ClassUtil {

	private static Class<?> loadClass(String className) throws ClassNotFoundException {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl != null) {
			try {
				return Class.forName(className, true, cl);
			} catch (ClassNotFoundException e) {
				// fall back to this class's loader
			}
		}
		return Class.forName(className);
	}

	private static Class<?> wrap(Class<?> c) {
		if (!c.isPrimitive()) {
			return c;
		}
		if (c == int.class) return Integer.class;
		if (c == long.class) return Long.class;
		if (c == boolean.class) return Boolean.class;
		if (c == double.class) return Double.class;
		if (c == float.class) return Float.class;
		if (c == short.class) return Short.class;
		if (c == byte.class) return Byte.class;
		if (c == char.class) return Character.class;
		return Void.class;
	}

	private static boolean accepts(Class<?>[] formal, Class<?>[] actual) {
		if (formal.length != actual.length) {
			return false;
		}
		for (int i = 0; i < formal.length; i++) {
			if (actual[i] != null && !wrap(formal[i]).isAssignableFrom(wrap(actual[i]))) {
				return false;
			}
		}
		return true;
	}

	private static Class<?>[] typesOf(Object[] args) {
		Class<?>[] types = new Class<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			types[i] = args[i] == null ? null : args[i].getClass();
		}
		return types;
	}

	/** Creates an instance of the named class with the constructor that takes the given arguments (none when args is null). */
	public static Object newInstance(String className, Object[] args) throws ClassNotFoundException, NoSuchMethodException,
			InstantiationException, IllegalAccessException, InvocationTargetException {
		Class<?> cls = loadClass(className);
		Object[] a = args == null ? new Object[0] : args;
		Class<?>[] types = typesOf(a);
		for (Constructor<?> c : cls.getConstructors()) {
			if (accepts(c.getParameterTypes(), types)) {
				return c.newInstance(a);
			}
		}
		if (a.length == 0) {
			Constructor<?> c = cls.getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		}
		throw new NoSuchMethodException(className + ".<init> for " + a.length + " arguments");
	}

	/** The public method of that name taking the given parameter types (or supertypes of them), or null when there is none. */
	public static Method getMethod(Class clazz, String name, Class[] parameterTypes) {
		Class<?>[] types = parameterTypes == null ? new Class<?>[0] : parameterTypes;
		try {
			return clazz.getMethod(name, types);
		} catch (NoSuchMethodException e) {
			for (Method m : clazz.getMethods()) {
				if (m.getName().equals(name) && accepts(m.getParameterTypes(), types)) {
					return m;
				}
			}
			return null;
		}
	}

	/** The public method of that name whose parameters take the given argument values (a null value fits any parameter), or null when there is none. */
	public static Method getMethod(Class clazz, String name, Object[] args) {
		Class<?>[] types = typesOf(args == null ? new Object[0] : args);
		for (Method m : clazz.getMethods()) {
			if (m.getName().equals(name) && accepts(m.getParameterTypes(), types)) {
				return m;
			}
		}
		return null;
	}
}
