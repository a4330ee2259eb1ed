/*
 * Calls a named operation on a service found through a ServiceContext. The application URI, after
 * the inherited normalization, is split at its last dot into a service name and an operation name.
 * The service's "invoke" method is then run with {operation, argument array} by the synchronous or
 * asynchronous runner. The three-argument handleInputsResult unwraps that pair for the base class.
 */
package com.peldelia.workflow.application.invoke.impl;

import com.allavan.access.client.ServiceContext;
import com.peldelia.ext.sca.host.IServiceInvoker;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.application.IInvokeContext;
import com.peldelia.workflow.application.invoke.AbstractInvoker;
import com.peldelia.workflow.application.invoke.IInvoker;
import com.peldelia.workflow.application.invoke.IRunner;
import com.peldelia.workflow.model.definition.WFParameter;

import java.util.ArrayList;
import java.util.List;

public class SCAServiceInvoker extends AbstractInvoker implements IInvoker{
	
	private static class SingletonHolder {
		public static SCAServiceInvoker instance = new SCAServiceInvoker();
	}
	
	public static SCAServiceInvoker getInstance() {
		return SingletonHolder.instance;
	}

	public void invoke(IInvokeContext invoke) throws Throwable {
		String serviceName[] = parseServiceName(invoke.getApplicationInfo().getApplication().getApplicationUri());
		// The service is looked up before the parameters are built, so a missing service fails
		// fast with the original URI in the error.
		IServiceInvoker service = getService(serviceName[0]);
		if(service == null) {
			throw new WFRuntimeException(21070008,new Object[]{invoke.getApplicationInfo().getApplication().getApplicationUri()});
 		}
		List parameterTypes = new ArrayList();
		List parameterValues = new ArrayList();
		buildInvokeParameter(invoke.getApplicationInfo().getApplication().getApplicationUri(),
							invoke.getApplicationInfo().getApplication().getInputParameters(),
							parameterTypes,
							parameterValues
				);
		// Same {name, arguments} layout the runners expect for non-pojo types, where element 1 is
		// the argument array.
		Object[] values = new Object[] {
						serviceName[1],
						parameterValues.toArray(new Object[parameterValues.size()])
						};
		if(invoke.getInvokePattern().equals("synchronous")) {
			// Both runners are given the same (String, Object[]) signature for the service's
			// invoke method.
			IRunner.SYNRUNNER.run(invoke,this,service,"invoke",new Class[] { String.class,Object[].class },values);
		} else if (invoke.getInvokePattern().equals("asynchronous")
				||invoke.getInvokePattern().equals("synbyasy")) {
			IRunner.ASYRUNNER.run(invoke,this,service,"invoke",new Class[] { String.class,Object[].class },values);
		} else {
			throw new WFRuntimeException(21070009,new Object[] { invoke.getInvokePattern() });
		}
	}

	/**
	 * Unwraps element 1 of the {operation, arguments} pair and calls the base handler with a null
	 * data context.
	 */
	public void handleInputsResult(String methodName, List<WFParameter> inputParams, Object[] parameterValues) throws ClassNotFoundException {
		super.handleInputsResult(methodName, inputParams, (Object[]) parameterValues[1], null);
	}

	/**
	 * A new ServiceContext is made for each lookup, and the located object is cast to
	 * IServiceInvoker.
	 */
	private IServiceInvoker getService(String serviceName) throws Exception {
		ServiceContext context = new ServiceContext();
		IServiceInvoker service = (IServiceInvoker)context.locateService(serviceName);
		return service;
	}
	
	/**
	 * For example, "svc.op" becomes {"svc", "op"}; the cut is at the last dot of the normalized
	 * URI.
	 */
	private String[] parseServiceName(String operationUri) {
		operationUri = parseInvokeURLForAppName(operationUri);
		int suffixIndex = operationUri.lastIndexOf(".");
		String[] serviceName = new String[2];
		serviceName[0] = operationUri.substring(0,suffixIndex);
		serviceName[1] = operationUri.substring(suffixIndex + 1, operationUri.length());
		return serviceName;
	}

}
