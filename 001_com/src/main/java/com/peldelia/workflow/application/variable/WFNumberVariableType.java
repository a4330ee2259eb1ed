package com.peldelia.workflow.application.variable;

/**
 * 数值类型的参数类型的父类。
 */
public abstract class WFNumberVariableType extends WFPrimitiveVariableType {
}
