/*
 * Receives each intercepted engine call with its target implementation and WFEngine metadata, and
 * returns the call's result.
 */
package com.peldelia.workflow.api.proxy;

import com.peldelia.workflow.model.engine.WFEngine;

import java.lang.reflect.Method;

public interface EngineInvocationHandler {

	public Object invoke(Object proxy, Object oldService,Method method, Object[] args,WFEngine meta) throws Throwable;
	
}
