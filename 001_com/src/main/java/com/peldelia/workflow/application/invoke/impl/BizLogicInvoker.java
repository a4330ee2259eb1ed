/*
 * Calls a business logic component named by the application URI. The URI is cut at its last dot
 * into a component name and a service name, for example "a.b.Comp.doIt" gives "a.b.Comp" and
 * "doIt". The component proxy comes from a ServiceContext, and its "invoke" method is run with
 * {service name, argument array} by the synchronous or asynchronous runner, depending on the
 * invoke pattern.
 */
package com.peldelia.workflow.application.invoke.impl;

import com.allavan.access.client.ServiceContext;
import com.allavan.engine.component.ILogicComponent;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.application.IInvokeContext;
import com.peldelia.workflow.application.invoke.AbstractInvoker;
import com.peldelia.workflow.application.invoke.IInvoker;
import com.peldelia.workflow.application.invoke.IRunner;
import com.peldelia.workflow.model.definition.WFParameter;

import java.util.ArrayList;
import java.util.List;

public class BizLogicInvoker extends AbstractInvoker implements IInvoker {

	private static class SingletonHolder{
		public static BizLogicInvoker instance = new BizLogicInvoker();
	}
		
	public static BizLogicInvoker getInstance() {
		return SingletonHolder.instance;
	}
	
	public BizLogicInvoker() {
		super();
	}
	
	
	public void invoke(IInvokeContext invoke) throws Throwable {
		
		ServiceContext context = new ServiceContext();
		
		String bizUri = invoke.getApplicationInfo().getApplication().getApplicationUri();	
		// The URI is normalized by the inherited parser before splitting, so the split works on
		// the application name it returns.
		bizUri = parseInvokeURLForAppName(bizUri);							
		int offset = bizUri.lastIndexOf('.');
		String bizLogicComponent = bizUri.substring(0,offset);  
		String bizLogicService = bizUri.substring(offset + 1,bizUri.length()); 
		
		// Proxy for the component part only; the service part travels as the first argument of the
		// proxy's invoke call.
		ILogicComponent proxy = context.locateBizLogic(bizLogicComponent);
		
		
		List parameterValues = new ArrayList();
		List parameterTypes = new ArrayList();
		buildInvokeParameter(bizUri,
						invoke.getApplicationInfo().getApplication().getInputParameters(),
						parameterTypes,
						parameterValues
						);
		
		// arguments of the component's invoke: service name and its parameter values
		Object[] values = new Object[]{
				bizLogicService,
				parameterValues.toArray(new Object[parameterValues.size()])
		};
		// "synbyasy" takes the asynchronous path; any pattern other than the three names raises a
		// WFRuntimeException.
		if(invoke.getInvokePattern().equals("synchronous")) {
			IRunner.SYNRUNNER.run(invoke, this, proxy, "invoke", new Class[]{String.class,Object[].class}, values);
		} else if(invoke.getInvokePattern().equals("asynchronous") 
				|| invoke.getInvokePattern().equals("synbyasy")) {
			IRunner.ASYRUNNER.run(invoke, this, proxy, "invoke", new Class[]{Object.class,Object[].class}, values);
		} else  {
			throw new WFRuntimeException(21070009,new Object[]{invoke.getInvokePattern()});
		}
	}
	
	
	/**
	 * Overload without a data context: it unwraps element 1, the argument array, from the
	 * {service, arguments} pair and passes a null context to the base handler.
	 */
	public void handleInputsResult(String methodName, List<WFParameter> inputParams, Object[] parameterValues) throws ClassNotFoundException {
		super.handleInputsResult(methodName, inputParams, (Object[])parameterValues[1], null);
	}
	


	
}
