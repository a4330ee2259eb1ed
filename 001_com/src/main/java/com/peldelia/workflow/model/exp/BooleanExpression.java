/*
 * This is the contract for a condition that evaluates to true or false against a data context.
 * valueOf declares Throwable, so callers must handle any failure it raises.
 */
package com.peldelia.workflow.model.exp;

import com.allavan.data.datacontext.IDataContext;
import com.allavan.workflow.data.WFProcessInst;

/**
 * 布尔表达式：连线的复杂条件编译成实现本接口的类，以流程实例的关联数据求值；
 * 求值前给出当前的流程实例（表达式中的 thisProcessInst）。
 */
public interface BooleanExpression extends Expression {

	public boolean valueOf(IDataContext context) throws Throwable;

	public void setWFProcessInst(WFProcessInst processInst);
}
