/*
 * Calls a plain Java method named by the application URI, taking the text before the last dot as
 * the class and the rest as the method. invoke loads the class and finds the method matching the
 * parameter types that the inherited buildInvokeParameter fills from the input parameters. It then
 * picks the target object and passes target, method name, types and values to the synchronous or
 * asynchronous runner according to the invocation pattern.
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
 *  Pojo调用实现类
 */
public class PojoInvoker extends AbstractInvoker {
	
	/**
	 * 单例模式的持有类 PojoInvoker 的唯一实例. 首次调用 getInstance() 时
	 * 进行初始化。
	 */
	private static class SingletonHolder {	
		static PojoInvoker instance = new PojoInvoker();
	}
	
	/**
	 * 获得 PojoInvoker 的唯一实例。
	 */
    public static PojoInvoker getInstance() {	
    	return SingletonHolder.instance;
    }

	public void invoke(IInvokeContext invokeContext) throws Throwable {
		InvokeContext invoke = (InvokeContext)invokeContext;
		String applicationUri = (invoke.getApplicationInfo().getApplication()).getApplicationUri();
		String[] pojoNames = parsePOJOName(applicationUri);
		List parameterTypes = new ArrayList();
		List parameterValues = new ArrayList();
		buildInvokeParameter(applicationUri, invoke.getInputParameters(), parameterTypes, parameterValues);
		Class targetClass = Class.forName(pojoNames[0]);
		// Static methods are called with the Class object as target; an instance method gets
		// a new instance, via its no-arg constructor.
		Object targetObj = targetClass;
		// Lookup uses exactly the types built from the input parameters; when no method matches,
		// an application exception carries the class and method names.
		Method methodObj = ClassUtil.getMethod(targetClass, pojoNames[1], (Class[])parameterTypes.toArray(new Class[parameterTypes.size()]));
		// 如果没有找到需要调用的方法 抛出异常。
		if(methodObj == null){
			throw new WFApplicationException(21070010, new Object[] { pojoNames[0], pojoNames[1] });
		}
		boolean isStatic = Modifier.isStatic(methodObj.getModifiers());
		// 判此类是否为final类。
		boolean isFinal = Modifier.isFinal(targetClass.getModifiers());
		if( !isStatic){
			targetObj = targetClass.newInstance();
		}
		// 如果是同步执行
		if (invoke.getInvokePattern().equals("synchronous")) {
			IRunner.SYNRUNNER.run(invoke, this , targetObj, pojoNames[1], (Class[])parameterTypes.toArray(new Class[parameterTypes.size()]), 
				(Object[])parameterValues.toArray(new Object[parameterValues.size()]));
		// 如果异步执行
		} else if (invoke.getInvokePattern().equals("asynchronous") || invoke.getInvokePattern().equals("synbyasy")) {
			IRunner.ASYRUNNER.run(invoke, this , targetObj, pojoNames[1], (Class[])parameterTypes.toArray(new Class[parameterTypes.size()]), 
				(Object[])parameterValues.toArray(new Object[parameterValues.size()]));
		} else {
			throw new WFApplicationException(21070009, new Object[] {invoke.getInvokePattern()});
		}
	}
	
	/**
	 * 解析POJO路径，返回类名与方法名
	 */
	private String[] parsePOJOName(String pojoUri){
		String[] pojoNames = new String[2];
		// Splitting at the last dot keeps package dots in the class name, e.g. "com.x.Foo.bar"
		// gives class "com.x.Foo" and method "bar"; a URI without any dot cannot name both and is
		// rejected.
		int splitePoint = pojoUri.lastIndexOf(".");
		if (splitePoint < 0){
			throw new WFRuntimeException(21070011);
		}
		pojoNames[0] = pojoUri.substring(0, splitePoint);
		pojoNames[1] = pojoUri.substring(splitePoint + 1, pojoUri.length());
		return pojoNames;
	}

}
