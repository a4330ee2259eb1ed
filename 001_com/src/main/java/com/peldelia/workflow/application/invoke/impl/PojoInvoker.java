/*
 * Calls a plain Java method named by the application URI, where the part after the last dot is the
 * method and the rest is the class name. The class is loaded by name, and the method is looked up
 * with the parameter types built from the input parameters. It is then invoked on the class itself
 * when static, or on a new instance otherwise, through the synchronous or asynchronous runner
 * depending on the invoke pattern. Unlike the service invokers, the argument array is passed
 * directly, not wrapped with a name.
 */
package com.peldelia.workflow.application.invoke.impl;

import com.allavan.system.utility.ClassUtil;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.application.IInvokeContext;
import com.peldelia.workflow.application.invoke.AbstractInvoker;
import com.peldelia.workflow.application.invoke.IInvoker;
import com.peldelia.workflow.application.invoke.IRunner;
import com.peldelia.workflow.application.invoke.WFApplicationException;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class PojoInvoker extends AbstractInvoker implements IInvoker{
	
	
	private static class SingletonHolder{
		public static PojoInvoker instance = new PojoInvoker();
	}
		
	public static PojoInvoker getInstance() {
		return SingletonHolder.instance;
	}
	
	public PojoInvoker() {
		super();
	}
	
	
	public void invoke( IInvokeContext invoke ) throws Throwable {
						
		String[] pojoNames = parsePOJOName(invoke.getApplicationInfo().getApplication().getApplicationUri());
				
		List parameterTypes = new ArrayList();
		List parameterValues = new ArrayList();
		buildInvokeParameter(invoke.getApplicationInfo().getApplication().getApplicationUri(),
						invoke.getApplicationInfo().getApplication().getInputParameters(),
						parameterTypes,
						parameterValues		
				);
				
		
		Object targetObj = null;
		// Loaded by name with Class.forName, so a missing class raises ClassNotFoundException out
		// of invoke.
		Class targetClass = Class.forName(pojoNames[0]);
		targetObj = targetClass;
		// The lookup uses the types built from the input parameters, so the method must match them
		// exactly as ClassUtil resolves them; if no method is found, an application exception
		// names the class and method.
		Method methodObj = ClassUtil.getMethod(targetClass,
						pojoNames[1],
						(Class[])parameterTypes.toArray(new Class[parameterTypes.size()])
			);
		if(methodObj == null) {
			throw new WFApplicationException(21070010,new Object[]{pojoNames[0],pojoNames[1]});
		}
		// static methods are called on the class, others need an instance
		if(!Modifier.isStatic(methodObj.getModifiers())) {
			// Non-static methods need a fresh instance made with the no-argument constructor on
			// every invoke; static ones keep the Class object as the target.
			targetObj = targetClass.newInstance();
		}
		
		// "synbyasy" is treated as asynchronous; an unknown pattern raises an application
		// exception naming it.
		if(invoke.getInvokePattern().equals("synchronous")) {
			IRunner.SYNRUNNER.run(invoke,
					this,
					targetObj, 
					pojoNames[1], 
					(Class[])parameterTypes.toArray(new Class[parameterTypes.size()]), 
					parameterValues.toArray(new Object[parameterValues.size()])
					);
		} else if(invoke.getInvokePattern().equals("asynchronous") 
				|| invoke.getInvokePattern().equals("synbyasy")) {
			IRunner.ASYRUNNER.run(invoke,
					this,
					targetObj,
					pojoNames[1],
					(Class[])parameterTypes.toArray(new Class[parameterTypes.size()]),
					parameterValues.toArray(new Object[parameterValues.size()])
					);
		} else  {
			throw new WFApplicationException(21070009,new Object[]{invoke.getInvokePattern()});
		}		
		
	}
	
	/**
	 * Splits "com.x.Foo.bar" into {"com.x.Foo", "bar"}; a URI with no dot raises a
	 * WFRuntimeException, and a trailing dot leaves an empty method name.
	 */
	private String[] parsePOJOName(String pojoUri) {
		String[] pojoNames = new String[2];
		int splitePoint = pojoUri.lastIndexOf(".");
		if(splitePoint < 0) {
			throw new WFRuntimeException(21070011);
		}
		pojoNames[0] = pojoUri.substring(0,splitePoint);
		pojoNames[1] = pojoUri.substring(splitePoint + 1,pojoUri.length());
		return pojoNames;
	}

}
