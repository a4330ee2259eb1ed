/*
 * Renders a JSP button tag through the body-tag lifecycle. doStartTag validates and initializes
 * state, doAfterBody takes any non-blank body text as the button text, and doEndTag writes the
 * markup. That markup is either the handler string alone, when the tag is not activated, or an
 * input element built from id, name, value, event handler, disabled flag and styles.
 */
package com.peldelia.workflow.web.taglib.base;

import com.allavan.workflow.web.taglib.TagUtil;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.web.taglib.validator.DataValidateException;

import javax.servlet.jsp.JspException;

public abstract class WFBaseButtonTag extends WFHTMLBaseTag {

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFBaseButtonTag.class);
	
	protected String value = null;

	protected String text = null;

	protected boolean activate = true;

	/**
	 * Attribute name that prepareEventHandlers receives along with the handler, so by default the
	 * handler is emitted as an onclick handler.
	 */
	protected String event = "onclick";

	/**
	 * Empty by default, and this class has no setter for it; when activate is false, doEndTag
	 * writes only this string, which by default outputs nothing.
	 */
	private String handler = "";
	

	protected boolean disable = false;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isActivate() {
		return activate;
	}

	public void setActivate(boolean activate) {
		this.activate = activate;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getHandler() {
		return handler;
	}

	protected String getElementOpen() {
		return "<input type=\"button\"";
	}

	/**
	 * Clears text on each start so a tag with no body, or a whitespace-only body, does not carry
	 * over text from an earlier use of the instance.
	 */
	protected void init() {
		text = null;

	}

	/**
	 * Validation runs before scope and variable setup. A DataValidateException is logged with code
	 * 40000 and rethrown wrapped in a JspException. EVAL_BODY_BUFFERED makes the body collect in
	 * bodyContent for doAfterBody.
	 */
	public int doStartTag() throws JspException {
		try {
			validate();
			initScope();
			initVariables();
			init();
			return EVAL_BODY_BUFFERED;
		} catch (DataValidateException e) {
			if(logger.isErrorEnabled()){
				logger.log(40000, e);
			}
			throw new JspException(e);
		}
	}

	public int doAfterBody() throws JspException {
		if (bodyContent != null) {
			// This local value shadows the value field, so the button's value attribute is left
			// untouched.
			String value = bodyContent.getString().trim();
			if (value.length() > 0)
				text = value;
		}
		// SKIP_BODY means the body is evaluated once.
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		StringBuffer result = new StringBuffer();
		if (!isActivate())
			result.append(getHandler());
		else {
			result.append(getElementOpen());
			prepareAttribute(result, "id", getId());
			prepareAttribute(result, "name", getName());
			prepareAttribute(result, "value", getValue());
			result.append(prepareEventHandlers(event, getHandler()));
			// The disabled attribute is added after the event handlers and before the styles.
			if(isDisable()){
				prepareAttribute(result, "disabled", "disabled");
			}
			result.append(prepareStyles());
			result.append(getElementClose());
		}
		TagUtil.write(this.pageContext, result.toString());
		return EVAL_PAGE;
	}

	public boolean isDisable() {
		return disable;
	}

	public void setDisable(boolean disable) {
		this.disable = disable;
	}
	public void release() {
		super.release();
	}

}
