/*
 * A participant-selection button for agents whose click handler calls the page script
 * selectAgentParticipant. The call passes the tag id, an encoded parameter string and a
 * FormElement of the form, output, hidden and hidden-type values. Only agentFrom is resolved
 * through TagUtil in initVariables. prepareParameter then sends agentFrom, flatToLeaf, maxNum and
 * selectTypes. doEndTag releases the tag before delegating to the base class.
 */
package com.allavan.workflow.web.taglib;

import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.web.taglib.base.WFSelectParticipantButton;
import com.peldelia.workflow.web.taglib.validator.AssemblyValidator;
import com.peldelia.workflow.web.taglib.validator.DataValidateException;
import com.peldelia.workflow.web.taglib.validator.IValidator;

import javax.servlet.jsp.JspException;

/**
 * Button tag that opens the agent participant selection.
 */
public class SelectAgentParticipantTag extends WFSelectParticipantButton{

	public static final long serialVersionUID = 1616521690974401709L;

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(SelectAgentParticipantTag.class);
    // 代理人员
    private String agentFrom = null;
	/**
	 * Sent as a literal string, "false" unless set, and not resolved through TagUtil.
	 */
	private String flatToLeaf = "false";

	public SelectAgentParticipantTag() {
	}

	/**
	 * A resolution failure is logged and swallowed, leaving agentFrom unresolved.
	 */
	public void initVariables(){
		try {
			agentFrom = TagUtil.getStringByXpathSupport(getRootObj(),agentFrom);
		} catch (JspException e) {
            if (logger.isErrorEnabled()) {
                logger.log(40000, e);
            }
			e.printStackTrace();
		}
	}

	/**
	 * @see com.peldelia.workflow.web.taglib.base.WFSelectParticipantButton#getHandler()
	 */
	public String getHandler()
	{
		// Same call layout as the other selection buttons, differing only in the script function
		// name.
		StringBuffer handler = new StringBuffer( "selectAgentParticipant ('" );
		handler.append( id );
		handler.append( "','" );
		handler.append( prepareParameter() );
		handler.append( "'," );
		handler.append( "new FormElement('" );
		handler.append( getForm() );
		handler.append( "','" );
		handler.append( getOutput() );
		handler.append( "','" );
		handler.append( getHidden() );
		handler.append( "','" );
		handler.append( getHiddenType() );
		handler.append( "'))" );
		return handler.toString();
	}

	protected String prepareParameter() {
		StringBuffer actionParameterBuffer = new StringBuffer();
		// Parameters are read through the getters and written in a fixed order: agentFrom,
		// flatToLeaf, maxNum, selectTypes.
		prepareActionParameter( actionParameterBuffer, "agentFrom", getAgentFrom() );
		prepareActionParameter( actionParameterBuffer, "flatToLeaf", getFlatToLeaf() );
		prepareActionParameter( actionParameterBuffer, "maxNum", getMaxNum() );
		prepareActionParameter( actionParameterBuffer, "selectTypes", getSelectTypes() );
		return actionParameterBuffer.toString();
	}

	public int doEndTag() throws JspException {
		release();
		return super.doEndTag();
	}

    public void validate() throws DataValidateException {
		IValidator validator = AssemblyValidator.getInstance();
		validator.validate( this, serialVersionUID );
	}

    public String getAgentFrom() {
		return agentFrom;
	}

	public void setAgentFrom(String agentFrom) {
		this.agentFrom = agentFrom;
	}

	public String getFlatToLeaf() {
		return flatToLeaf;
	}

	public void setFlatToLeaf(String flatToLeaf) {
		this.flatToLeaf = flatToLeaf;
	}

	public void release(){
		super.release();
	}
}
