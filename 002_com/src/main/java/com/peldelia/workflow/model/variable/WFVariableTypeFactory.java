/*
 * Adds no members of its own; everything comes from the superclass.
 */
package com.peldelia.workflow.model.variable;

/**
 * 参数类型工厂，新包名下的名字；即 {@link com.peldelia.workflow.application.variable.WFVariableTypeFactory}，
 * 其静态方法和常量由此名字也可使用。
 */
public class WFVariableTypeFactory extends com.peldelia.workflow.application.variable.WFVariableTypeFactory {

	/**
	 * Protected, so only this package and subclasses can create one.
	 */
	protected WFVariableTypeFactory() {
	}
}
