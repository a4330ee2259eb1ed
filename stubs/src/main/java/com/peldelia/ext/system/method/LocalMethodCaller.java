/* Stand-in for the hosting application platform: calls a Java method in this virtual machine by reflection. */
package com.peldelia.ext.system.method;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class LocalMethodCaller {

	private static final LocalMethodCaller INSTANCE = new LocalMethodCaller();

	public static LocalMethodCaller getInstance() {
		return INSTANCE;
	}

	/**
	 * Calls methodName with the parameter types on target: an object, or a class (or a class name)
	 * for a static method. What the method throws is thrown as it is.
	 */
	public Object call(Object target, String methodName, Class[] parameterTypes, Object[] parameterValues) throws Throwable {
		Class<?> clazz;
		Object receiver;
		if (target instanceof Class) {
			clazz = (Class<?>) target;
			receiver = null;
		} else if (target instanceof String) {
			clazz = Class.forName((String) target, true, Thread.currentThread().getContextClassLoader());
			receiver = null;
		} else {
			clazz = target.getClass();
			receiver = target;
		}
		Method method = find(clazz, methodName, parameterTypes == null ? new Class[0] : parameterTypes);
		if (receiver == null && !Modifier.isStatic(method.getModifiers())) {
			receiver = clazz.newInstance();
		}
		try {
			return method.invoke(receiver, parameterValues == null ? new Object[0] : parameterValues);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}

	private static Method find(Class<?> clazz, String name, Class<?>[] types) throws NoSuchMethodException {
		try {
			Method m = clazz.getMethod(name, types);
			if (!Modifier.isPublic(m.getDeclaringClass().getModifiers())) {
				m.setAccessible(true); // a public method of a class not visible here, e.g. an anonymous one
			}
			return m;
		} catch (NoSuchMethodException e) {
			for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
				try {
					Method m = c.getDeclaredMethod(name, types);
					m.setAccessible(true);
					return m;
				} catch (NoSuchMethodException next) {
					// look in the superclass
				}
			}
			throw e;
		}
	}
}
