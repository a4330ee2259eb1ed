package com.peldelia.workflow.model.variable;

/**
 * 基本类型的参数类型，新包名下的名字；{@link com.peldelia.workflow.application.variable.WFPrimitiveVariableType}
 * 继承本类。
 */
public abstract class WFPrimitiveVariableType implements IWFVariableType {

	/**
	 * 把值转换为本类型的值。
	 */
	public abstract Object valueOf(Object value);

	/**
	 * 把值转换为 clazz 类型的值。
	 */
	public abstract Object toPrimitiveObject(Class clazz, Object value);
}
