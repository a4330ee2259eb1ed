/*
 * Declares only a constructor and takes all behaviour from the superclass.
 */
package com.peldelia.workflow.model.variable;

/**
 * 数组的参数类型，新包名下的名字；即 {@link com.peldelia.workflow.application.variable.WFArrayVariableType}。
 */
public class WFArrayVariableType extends com.peldelia.workflow.application.variable.WFArrayVariableType {

	/**
	 * Passes the component type straight to the older class, which builds the array type from it.
	 */
	public WFArrayVariableType(com.peldelia.workflow.application.variable.IWFVariableType componentType) {
		super(componentType);
	}
}
