/*
 * Calls an SCA service operation named by the application URI. invoke resolves the URI and locates
 * the service by the part before the last dot. It then calls the service's own invoke(String,
 * Object[]) through the runner chosen by invocation pattern, passing the operation name and the
 * argument array packed as a two-element array. handleInputsResult unpacks that pair so input
 * handling sees only the real arguments.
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

/**
 * Service-Component 调用实现类
 */
public class SCAServiceInvoker extends AbstractInvoker {

	/**
	 * 单例模式的持有类 SCAServiceInvoker 的唯一实例. 首次调用 getInstance() 时
	 * 进行初始化。
	 */
	private static class SingletonHolder {
		static SCAServiceInvoker instance = new SCAServiceInvoker();
	}

	/**
	 * 获得 SCAServiceInvoker 的唯一实例。
	 */
	public static SCAServiceInvoker getInstance() {
		return SingletonHolder.instance;
	}

	public void invoke(IInvokeContext invokeContext) throws Throwable {
		InvokeContext invoke = (InvokeContext) invokeContext;
		String implementationURL = (invoke.getApplicationInfo().getApplication()).getApplicationUri();
		String[] serviceName = parseServiceName(implementationURL);
		IServiceInvoker service = getService(serviceName[0]);
		// A service that cannot be located ends the call with the full implementation URL in the
		// error.
		if (service == null) {
			throw new WFRuntimeException(21070008, new Object[] { implementationURL });
		}
		List<Class> parameterTypes = new ArrayList<Class>();	
		List parameterValues = new ArrayList();
		buildInvokeParameter(implementationURL, invoke.getInputParameters(), parameterTypes, parameterValues);
		// Element 0 is the operation name and element 1 the argument array, e.g. URI "a.b.Svc.op"
		// with two inputs gives {"op", {v1, v2}}.
		Object[] values = new Object[] { serviceName[1],
				parameterValues.toArray(new Object[parameterValues.size()]) };

		if (invoke.getInvokePattern().equals("synchronous")) {
			IRunner.SYNRUNNER.run(invoke, this, service, "invoke", 
					new Class[] { String.class, Object[].class }, values);
		} else if (invoke.getInvokePattern().equals("asynchronous")
				|| invoke.getInvokePattern().equals("synbyasy")) {
			IRunner.ASYRUNNER.run(invoke, this, service, "invoke", 
					new Class[] { String.class, Object[].class }, values);
		} else {
			throw new WFRuntimeException(21070009, new Object[] { invoke.getInvokePattern() });
		}
	}
	
	public void handleInputsResult(String methodName,
	        List<WFParameter> inputParams, Object[] parameterValues) throws ClassNotFoundException{
		// Element 1 is the argument array packed in invoke; the operation name in element 0 is not
		// passed on.
		super.handleInputsResult(methodName, inputParams, (Object[])parameterValues[1], null);
	} 

	/**
	 * 根据服务名称获得服务。
	 */
	private IServiceInvoker getService(String serviceName) throws Exception {
		// A new ServiceContext is created for each lookup; a null result is checked by invoke.
		return new ServiceContext().locateService(serviceName);	
	}

	/**
	 * 解析服务名称
	 */
	private String[] parseServiceName(String operationUri) {
		// 根据当前运行环境解析
		operationUri = parseInvokeURLForAppName(operationUri);
		// The split applies to the URI as rewritten by the inherited parseInvokeURLForAppName, not
		// to the configured text.
		int suffixIndex = operationUri.lastIndexOf(".");
		// 将最后的字符串去掉，作为服务运行标识符传入 SCA 运行时。
		String[] serviceName = new String[2];
		serviceName[0] = operationUri.substring(0, suffixIndex);
		serviceName[1] = operationUri.substring(suffixIndex + 1,
				operationUri.length());
		return serviceName;
	}
}
