/*
 * Calls a plain Java method named by the application URI as a class name and a method name joined
 * by the last dot. Arguments come from buildInvokeParameter, and the method is looked up by the
 * declared parameter classes. It is called on the Class for static methods or on a fresh instance
 * otherwise. The call goes to the synchronous or asynchronous runner depending on the invoke
 * pattern, and a single shared instance is handed out through a holder class.
 */
package com.peldelia.workflow.service.application.invoke.impl;

import com.allavan.system.utility.ClassUtil;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.service.application.IInvokeContext;
import com.peldelia.workflow.service.application.exception.WFApplicationException;
import com.peldelia.workflow.service.application.impl.InvokeContext;
import com.peldelia.workflow.service.application.invoke.AbstractInvoker;
import com.peldelia.workflow.service.application.invoke.IRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * POJO类调用器<br>
 *  <p><b>用法:</b></p>
 *  <blockquote>PojoInvoker.getInstance().invoke(invokeContext);</blockquote>
 */
public class PojoInvoker extends AbstractInvoker {

	/**
	 * @return PojoInvoker 单例
	 */
	public static PojoInvoker getInstance() {
		// The holder class is initialised on first access, so the instance is created once and
		// only when first requested.
		return SingletonHolder.instance;
	}

	/**
	 * PojoInvoker 单例句柄
	 */
	private static class SingletonHolder {

		/**
		 * 实例
		 */
		static PojoInvoker instance = new PojoInvoker();
	}

	@Override
    public void invoke(IInvokeContext invokeContext) throws Throwable {
		InvokeContext invoke = (InvokeContext) invokeContext;

		String applicationUri = invoke.getApplicationInfo().getApplication().getApplicationUri();
		String[] pojoNames = parsePOJOName(applicationUri);

		List parameterTypes = new ArrayList();
		List parameterValues = new ArrayList();
		buildInvokeParameter(applicationUri, invoke.getInputParameters(), parameterTypes, parameterValues);

		// The class part of the URI must be a fully qualified name loadable here, or
		// ClassNotFoundException propagates.
		Class targetClass = Class.forName(pojoNames[0]);
		// The Class object itself is passed as the target of a static method; an instance method
		// gets a new instance, via its no-arg constructor.
		Object targetObj = targetClass;
		// Lookup uses the declared classes from buildInvokeParameter rather than the runtime
		// classes of the values; no match raises 21070010 with class and method name.
		Method methodObj = ClassUtil.getMethod(targetClass, pojoNames[1], (Class[]) parameterTypes.toArray(new Class[parameterTypes.size()]));
		if (methodObj == null) {
			throw new WFApplicationException(21070010, new Object[] { pojoNames[0], pojoNames[1] });
		}

		if (!Modifier.isStatic(methodObj.getModifiers())) {
			// Instance methods need a no-arg constructor, and each invocation gets its own new
			// object.
			targetObj = targetClass.newInstance();
		}

		// process canonical invoke pattern first
		if (invoke.getInvokePattern().equals("synchronous")) {
			IRunner.SYNRUNNER.run(invoke, this, targetObj, pojoNames[1], (Class[]) parameterTypes.toArray(new Class[parameterTypes.size()]), (Object[]) parameterValues
					.toArray(new Object[parameterValues.size()]));
		} else if (invoke.getInvokePattern().equals("asynchronous") || invoke.getInvokePattern().equals("synbyasy")) {
			// synbyasy is handled exactly like asynchronous here.
			IRunner.ASYRUNNER.run(invoke, this, targetObj, pojoNames[1], (Class[]) parameterTypes.toArray(new Class[parameterTypes.size()]), (Object[]) parameterValues
					.toArray(new Object[parameterValues.size()]));
		} else {
			// Any other pattern raises 21070009 naming the pattern.
			throw new WFApplicationException(21070009, new Object[] { invoke.getInvokePattern() });
		}

	}


	/**
	 * 解析POJO的名称
	 * 
	 * @param pojoUri
	 *            - POJO的路径，格式如com.peldelia.po.cityHello
	 * @return String[] POJO[0]为类名，POJO[1]为方法名
	 */
	private String[] parsePOJOName(String pojoUri) {
		// Splits on the last dot, e.g. "com.peldelia.po.Greeter.hello" gives class
		// "com.peldelia.po.Greeter" and method "hello"; a URI with no dot raises 21070011.
		String[] pojoNames = new String[2];
		int splitePoint = pojoUri.lastIndexOf(".");
		if (splitePoint < 0) {
			throw new WFRuntimeException(21070011);
		}
		pojoNames[0] = pojoUri.substring(0, splitePoint);
		pojoNames[1] = pojoUri.substring(splitePoint + 1, pojoUri.length());
		return pojoNames;
	}
}
