/* Stand-in for the hosting application platform: calls a method of an object by name, with the method picked by the arguments' types. */
package com.allavan.system.method;

import com.allavan.system.utility.ClassUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MethodTemplate {

	public Object callMethod(Object target, String methodName, Object[] args) throws Throwable {
		Object[] a = args == null ? new Object[0] : args;
		Class<?>[] types = new Class<?>[a.length];
		for (int i = 0; i < a.length; i++) {
			types[i] = a[i] == null ? null : a[i].getClass();
		}
		Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
		Method m = ClassUtil.getMethod(cls, methodName, types);
		if (m == null) {
			throw new NoSuchMethodException(cls.getName() + "." + methodName);
		}
		try {
			return m.invoke(target instanceof Class ? null : target, a);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}
}
