package com.allavan.workflow.web.taglib;

import com.peldelia.workflow.web.taglib.base.WFSelectParticipantButton;
import com.peldelia.workflow.web.taglib.validator.AssemblyValidator;
import com.peldelia.workflow.web.taglib.validator.DataValidateException;
import com.peldelia.workflow.web.taglib.validator.IValidator;

import javax.servlet.jsp.JspException;

/**
 * Button tag that opens the process and activity selection; hiddenType tells whether the hidden
 * field receives the chosen process or activity.
 */
public class SelectProcessAndActivityTag extends WFSelectParticipantButton {

	public static final long serialVersionUID = 7616863783599021186L;

	/**
	 * This tag has no attribute read through the XPath support.
	 */
	public void initVariables() {
	}

	/**
	 * Builds selectProcessAndActivity('id','params',new
	 * FormElement('form','output','hidden','hiddenType')).
	 */
	public String getHandler() {
		// Each value is put between single quotes as it is, so none of them may contain a single
		// quote or the generated call breaks.
		StringBuffer handler = new StringBuffer("selectProcessAndActivity ('");
		handler.append(id);
		handler.append("','");
		handler.append(prepareParameter());
		handler.append("',");
		handler.append("new FormElement('");
		handler.append(getForm());
		handler.append("','");
		handler.append(getOutput());
		handler.append("','");
		handler.append(getHidden());
		handler.append("','");
		handler.append(getHiddenType());
		handler.append("'))");
		return handler.toString();
	}

	protected String prepareParameter() {
		StringBuffer actionParameterBuffer = new StringBuffer();
		// Only maxNum is passed on to the selection.
		prepareActionParameter(actionParameterBuffer, "maxNum", getMaxNum());
		return actionParameterBuffer.toString();
	}

	public void validate() throws DataValidateException {
		IValidator validator = AssemblyValidator.getInstance();
		validator.validate(this, serialVersionUID);
	}

	public int doEndTag() throws JspException {
		// Runs before super.doEndTag(), so whatever release resets is already reset when the
		// parent ends the tag.
		release();
		return super.doEndTag();
	}
}
