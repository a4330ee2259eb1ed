/*
 * Calls a service operation located through ServiceContext for one workflow application step.
 * invoke splits the application URI into a service name and an operation name, then locates the
 * service and builds argument values from the input parameters. It then hands the service's
 * "invoke" method, with arguments (operation, argument array), to the synchronous or asynchronous
 * runner according to the invoke pattern. handleInputsResult unwraps the nested argument array
 * before delegating to the base class, matching the two-element value array that invoke builds.
 */
package com.peldelia.workflow.service.application.invoke.impl;

import com.allavan.access.client.ServiceContext;
import com.allavan.sca.host.IServiceInvoker;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.service.application.IInvokeContext;
import com.peldelia.workflow.service.application.impl.InvokeContext;
import com.peldelia.workflow.service.application.invoke.AbstractInvoker;
import com.peldelia.workflow.service.application.invoke.IRunner;

import java.util.ArrayList;
import java.util.List;

public class SCAServiceInvoker extends AbstractInvoker {

	private static class SingletonHolder {
		static SCAServiceInvoker instance = new SCAServiceInvoker();
	}

	public static SCAServiceInvoker getInstance() {
		return SingletonHolder.instance;
	}

	public void invoke(IInvokeContext invokeContext) throws Throwable {
		InvokeContext invoke = (InvokeContext) invokeContext;
		String implementationURL = invoke.getApplicationInfo().getApplication().getApplicationUri();
		// Index 0 holds the service name used for the lookup, and index 1 holds the operation
		// passed to the service.
		String[] serviceName = parseServiceName(implementationURL);
		IServiceInvoker service = getService(serviceName[0]);
		if (service == null) {
			throw new WFRuntimeException(21070008, new Object[] { implementationURL });

		}

		List parameterValues = new ArrayList();
		List parameterTypes = new ArrayList();
		buildInvokeParameter(implementationURL, invoke.getInputParameters(), parameterTypes, parameterValues);

		// The target method takes (String, Object[]), so the real arguments are nested as the
		// second element; handleInputsResult and the runner's default branch read them back from
		// index 1.
		Object[] values = new Object[] { serviceName[1], parameterValues.toArray(new Object[parameterValues.size()]) };

		if (invoke.getInvokePattern().equals("synchronous")) {
			IRunner.SYNRUNNER.run(invoke, this, service, "invoke", new Class[] { String.class, Object[].class }, values);
		} else if (invoke.getInvokePattern().equals("asynchronous") || invoke.getInvokePattern().equals("synbyasy")) {
			IRunner.ASYRUNNER.run(invoke, this, service, "invoke", new Class[] { String.class, Object[].class }, values);
		} else {
			throw new WFRuntimeException(21070009, new Object[] { invoke.getInvokePattern() });
		}
	}

	public void handleInputsResult(IInvokeContext invokeContext, String methodName, List<WFParameter> inputParams, Object[] parameterValues) throws ClassNotFoundException {
		// parameterValues[1] is the nested argument array built in invoke, not the outer
		// (operation, arguments) pair.
		super.handleInputsResult(invokeContext, methodName, inputParams, (Object[]) parameterValues[1], null);
	}

	private IServiceInvoker getService(String serviceName) throws Exception {
		return new ServiceContext().locateService(serviceName);
	}

	/**
	 * Splits at the last dot of the URI returned by parseInvokeURLForAppName; for example,
	 * "a.b.Svc.op" gives {"a.b.Svc", "op"}, and with no dot substring(0, -1) throws.
	 */
	private String[] parseServiceName(String operationUri) {
		operationUri = parseInvokeURLForAppName(operationUri);
		int suffixIndex = operationUri.lastIndexOf(".");
		String[] serviceName = new String[2];
		serviceName[0] = operationUri.substring(0, suffixIndex);
		serviceName[1] = operationUri.substring(suffixIndex + 1, operationUri.length());
		return serviceName;
	}
}
