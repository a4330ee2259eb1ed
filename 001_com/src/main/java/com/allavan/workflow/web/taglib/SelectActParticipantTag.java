/*
 * A participant-selection button whose click handler calls the page script
 * selectActivityParticipant. The call passes the tag id, an encoded parameter string and a
 * FormElement built from the form, output, hidden and hidden-type values. initVariables first
 * resolves the process and activity attributes through TagUtil. prepareParameter then encodes the
 * process reference, activity, maxNum and selectTypes. doEndTag releases the tag before delegating
 * to the base class.
 */
package com.allavan.workflow.web.taglib;

import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.web.taglib.base.WFSelectParticipantButton;
import com.peldelia.workflow.web.taglib.validator.AssemblyValidator;
import com.peldelia.workflow.web.taglib.validator.DataValidateException;
import com.peldelia.workflow.web.taglib.validator.IValidator;

import javax.servlet.jsp.JspException;

/**
 * Button tag that opens the activity participant selection.
 */
public class SelectActParticipantTag extends WFSelectParticipantButton{

	public static final long serialVersionUID = -2267149586652333111L;

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(SelectActParticipantTag.class);

	private String processID = null;

	private String processInstID = null;

	private String activityID = null;


	/**
	 * A JspException is logged and swallowed, leaving any unresolved attribute as given.
	 */
	public void initVariables(){
		try{
			processID = TagUtil.getStringByXpathSupport( getRootObj(), processID );
			processInstID = TagUtil.getStringByXpathSupport( getRootObj(), processInstID );
			activityID = TagUtil.getStringByXpathSupport(getRootObj(),activityID);
		}
		catch (JspException e)
		{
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
		// With id "b1", form "f", output "o", hidden "h" and type "t", this yields
		// selectActivityParticipant ('b1','<params>',new FormElement('f','o','h','t')).
		StringBuffer handler = new StringBuffer( "selectActivityParticipant ('" );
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
		// A process definition ID takes precedence; the instance ID is sent only when processID is
		// null, and an empty string still counts as set.
		if( processID != null ){
			prepareActionParameter( actionParameterBuffer, "processDefID", processID );
		}
		else if( processInstID != null ){
			prepareActionParameter( actionParameterBuffer, "processInstID", processInstID );
		}
		// The activity, maxNum and selectTypes parameters are added in this order after the
		// process reference.
		prepareActionParameter( actionParameterBuffer, "activityDefID", activityID );
		prepareActionParameter( actionParameterBuffer, "maxNum", maxNum );
		prepareActionParameter( actionParameterBuffer, "selectTypes", selectTypes );
		return actionParameterBuffer.toString();
	}

    /**
     * Unlike the graph tag, a validation failure propagates to the caller.
     */
    public void validate() throws DataValidateException {
		IValidator validator = AssemblyValidator.getInstance();
		validator.validate( this, serialVersionUID );
	}

    public String getActivityID() {
		return activityID;
	}

	public void setActivityID(String activityDefID) {
		this.activityID = activityDefID;
	}

    public String getProcessID() {
		return processID;
	}

	public void setProcessID(String processDefID) {
		this.processID = processDefID;
	}

	public String getProcessInstID() {
		return processInstID;
	}

	public void setProcessInstID(String processInstID) {
		this.processInstID = processInstID;
	}

	/**
	 * release runs before the base class finishes the end tag.
	 */
	public int doEndTag() throws JspException {
		release();
		return super.doEndTag();
	}

	public void release() {
		super.release();
	}

}
