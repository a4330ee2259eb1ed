package com.peldelia.workflow.model.definition.biz;

import java.io.Serializable;

/**
 * One content of a business rule: when the condition holds, the result applies; contents are
 * tried by priority.
 */
public class BizContent implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as text and not parsed here.
	 */
	private String priority;

	private BizRuleExpr condition;

	private BizRuleExpr result;

	/**
	 * All three fields are fixed at construction; there are no setters.
	 */
	public BizContent(String priority, BizRuleExpr condition, BizRuleExpr result) {
		this.priority = priority;
		this.condition = condition;
		this.result = result;
	}

	public String getPriority() {
		return priority;
	}

	public BizRuleExpr getCondition() {
		return condition;
	}

	public BizRuleExpr getResult() {
		return result;
	}
}
