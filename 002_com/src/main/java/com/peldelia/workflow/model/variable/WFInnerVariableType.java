package com.peldelia.workflow.model.variable;

import com.peldelia.workflow.service.application.exception.WFApplicationException;

/**
 * 内部变量的参数类型，新包名下的名字；即 {@link com.peldelia.workflow.application.variable.WFInnerVariableType}。
 */
public class WFInnerVariableType extends com.peldelia.workflow.application.variable.WFInnerVariableType {

	public WFInnerVariableType(com.peldelia.workflow.application.variable.IWFVariableType varType) {
		super(varType);
	}

	/**
	 * Same conversion; a failure is reported as the application exception of the newer package.
	 */
	public Object convertInnerVariable(Object value) throws WFApplicationException {
		try {
			return super.convertInnerVariable(value);
		} catch (WFApplicationException e) {
			throw e;
		} catch (com.peldelia.workflow.application.invoke.WFApplicationException e) {
			throw new WFApplicationException(e);
		}
	}
}
