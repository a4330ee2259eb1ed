package com.peldelia.workflow.bizresource.utils.deploy.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * The result of one rule content: an expression, its description and its kind.
 */
@XStreamAlias("ruleResult")
public class BizResource4RuleResultMessage {

	/**
	 * All three values are kept as text from the file.
	 */
	private String contentType;
	private String desc;
	/**
	 * The expression is kept as written and is not parsed or checked here.
	 */
	private String expr;

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getExpr() {
		return expr;
	}

	public void setExpr(String expr) {
		this.expr = expr;
	}
}
