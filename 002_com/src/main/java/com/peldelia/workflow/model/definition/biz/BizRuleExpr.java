package com.peldelia.workflow.model.definition.biz;

import java.io.Serializable;

/**
 * An expression of a business rule (a condition or a result): its description, its text and
 * the kind of its content.
 */
public class BizRuleExpr implements Serializable {

	private static final long serialVersionUID = 1L;

	private String desc;

	private String expr;

	private String contentType;

	/**
	 * All three fields are fixed at construction; there are no setters.
	 */
	public BizRuleExpr(String desc, String expr, String contentType) {
		this.desc = desc;
		this.expr = expr;
		this.contentType = contentType;
	}

	public String getDesc() {
		return desc;
	}

	public String getExpr() {
		return expr;
	}

	public String getContentType() {
		return contentType;
	}
}
