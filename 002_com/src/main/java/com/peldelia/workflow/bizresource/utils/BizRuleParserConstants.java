/*
 * Holds string constants for rule parsing: the process rule prefix, the validation error type and
 * a separator.
 */
package com.peldelia.workflow.bizresource.utils;

/**
 * 
 * 业务规则解析使用到的变量的定义类型。
 */
public class BizRuleParserConstants {
	
	/**
	 * 流程规则UUID的前缀。
	 */
	public final static String RulePrefix_PROCESS = "PROCESS:";

	public final static String ValidateErrorType_BizRule = "process";
	
	public final static String SEMI = ";";
}
