/* Stand-in for the hosting application platform: a call of an operation of a logic component, prepared to be run later (on another thread). */
package com.peldelia.ext.engine.component.asyn;

import com.allavan.access.client.ServiceContext;

public class AsynInvokeBiz {

	private String componentName;

	private String methodName;

	private Object[] params;

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public void setParams(Object[] params) {
		this.params = params;
	}

	/** Locates the component and calls the operation with the parameters. */
	public Object invoke() throws Throwable {
		return new ServiceContext().locateBizLogic(componentName).invoke(methodName, params);
	}
}
