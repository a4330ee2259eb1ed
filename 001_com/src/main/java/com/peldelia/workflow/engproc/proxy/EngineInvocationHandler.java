/*
 * Contract for handling an intercepted engine call, given the target service, method, arguments
 * and WFEngine metadata.
 */
package com.peldelia.workflow.engproc.proxy;

import com.peldelia.workflow.api.engine.WFEngine;

import java.lang.reflect.Method;

public interface EngineInvocationHandler {

	public Object invoke(Object proxy, Object oldService, Method method,
			Object[] args, WFEngine meta) throws Throwable;
}
