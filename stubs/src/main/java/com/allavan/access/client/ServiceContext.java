/*
 * Stand-in for the hosting application platform: locates service and logic components. In this
 * host a component is a Java class named by the service (or component) name, after an optional
 * "application$" prefix; its operations are its public methods, called on a new instance (or
 * statically). A context made for a remote server (host, port, web context) has no channel to it
 * in this host: its lookups fail.
 */
package com.allavan.access.client;

import com.allavan.engine.component.ILogicComponent;
import com.allavan.sca.host.IServiceInvoker;
import com.allavan.system.utility.ClassUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Properties;

public class ServiceContext {

	private final String remote;

	public ServiceContext() {
		this.remote = null;
	}

	public ServiceContext(String host, String port, String webContext, Properties user) {
		this.remote = "http://" + host + ":" + port + "/" + (webContext == null ? "" : webContext);
	}

	private Class<?> componentClass(String name) {
		if (remote != null) {
			throw new IllegalStateException("no channel to the remote server " + remote + " for " + name);
		}
		String className = name.indexOf('$') >= 0 ? name.substring(name.indexOf('$') + 1) : name;
		try {
			return Class.forName(className, true, Thread.currentThread().getContextClassLoader() != null
					? Thread.currentThread().getContextClassLoader() : ServiceContext.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("no component " + name, e);
		}
	}

	private static Object call(Class<?> cls, String operation, Object[] args) throws Throwable {
		Object[] a = args == null ? new Object[0] : args;
		Class<?>[] types = new Class<?>[a.length];
		for (int i = 0; i < a.length; i++) {
			types[i] = a[i] == null ? null : a[i].getClass();
		}
		Method m = ClassUtil.getMethod(cls, operation, types);
		if (m == null) {
			throw new NoSuchMethodException(cls.getName() + "." + operation + " for " + a.length + " arguments");
		}
		Object target = Modifier.isStatic(m.getModifiers()) ? null : cls.newInstance();
		try {
			return m.invoke(target, a);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}

	/** An operation's return value as result values: an array as it is, one value as the only element, none for null. */
	private static Object[] results(Object result) {
		if (result instanceof Object[]) {
			return (Object[]) result;
		}
		return result == null ? new Object[0] : new Object[] { result };
	}

	public ILogicComponent locateBizLogic(String componentName) {
		final Class<?> cls = componentClass(componentName);
		return new ILogicComponent() {
			public Object[] invoke(String operation, Object[] args) throws Throwable {
				return results(call(cls, operation, args));
			}
		};
	}

	public IServiceInvoker locateService(String serviceName) {
		final Class<?> cls = componentClass(serviceName);
		return new IServiceInvoker() {
			public Object[] invoke(String operation, Object[] args) throws Exception {
				Object result;
				try {
					result = call(cls, operation, args);
				} catch (Exception e) {
					throw e;
				} catch (Throwable t) {
					throw new InvocationTargetException(t);
				}
				return results(result);
			}
		};
	}

	/** The component as an implementation of the given interface. */
	public <T> T locateService(Class<T> type, String serviceName, Properties env) {
		Class<?> cls = componentClass(serviceName);
		if (!type.isAssignableFrom(cls)) {
			throw new IllegalArgumentException(serviceName + " is no " + type.getName());
		}
		try {
			return type.cast(cls.newInstance());
		} catch (Exception e) {
			throw new IllegalStateException("cannot create " + serviceName, e);
		}
	}
}
