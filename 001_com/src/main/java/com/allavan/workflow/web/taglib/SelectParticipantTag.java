/*
 * A general participant-selection button whose click handler calls the page script
 * selectParticipant with the tag id, parameters and a FormElement. The root attribute, resolved
 * through TagUtil in initVariables, lists starting entries. prepareParameter turns those entries
 * into typeCode parameters separated by "$", followed by maxNum and selectTypes. doEndTag releases
 * the tag before delegating to the base class.
 */
package com.allavan.workflow.web.taglib;

import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.web.taglib.base.WFSelectParticipantButton;
import com.peldelia.workflow.web.taglib.validator.AssemblyValidator;
import com.peldelia.workflow.web.taglib.validator.DataValidateException;
import com.peldelia.workflow.web.taglib.validator.IValidator;

import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;

/**
 * Button tag that opens the participant selection.
 */
public class SelectParticipantTag extends WFSelectParticipantButton{

	public static final long serialVersionUID = 8243226057687788893L;

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(SelectParticipantTag.class);

	/**
	 * Holds the "|"-separated root entries that prepareParameter encodes.
	 */
	private String root = null;

	public SelectParticipantTag() {
	}

	public void initVariables(){
		// A resolution failure is logged and swallowed, leaving root as given.
		try {
			root = TagUtil.getStringByXpathSupport(getRootObj(),root);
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
		StringBuffer handler = new StringBuffer( "selectParticipant ('" );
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

	/**
	 * Root entries are separated by "|", each in the form "typeCode" or "typeCode{id}".
	 */
	protected String prepareParameter() {
		StringBuffer actionParameterBuffer = new StringBuffer();
		// A null or empty root adds no root parameters, only maxNum and selectTypes.
		if( root != null && !root.equals( "" )){
			// The "root=" prefix is written once, before all entries.
			actionParameterBuffer.append( "root=" );
			StringTokenizer stringTokenizer = new StringTokenizer( root, "|" );
			while( stringTokenizer.hasMoreTokens()){
				String parameter = stringTokenizer.nextToken();
				// Braces are rewritten before splitting, so "org{10}" becomes "org,10" and splits
				// into ["org", "10"].
				parameter = parameter.replace( "}", "" );
				parameter = parameter.replace( "{", "," );
				String[] temp = parameter.trim().split( "," );
				if( temp.length < 0 )
					continue;
				// A single part such as "role" becomes a typeCode parameter. Two parts become
				// typeCode=org,id with value 10. An entry that splits into more than two parts,
				// such as "a,b{c}", adds nothing.
				if( temp.length == 1 ){
					prepareActionParameter( actionParameterBuffer, "typeCode", temp[0], "$" );
				}
				if( temp.length == 2 ){
					prepareActionParameter( actionParameterBuffer, "typeCode=" + temp[0] + ",id", temp[1], "$" );
				}
			}
		}
		// maxNum and selectTypes follow the root entries whether or not a root was given.
		prepareActionParameter( actionParameterBuffer, "maxNum", getMaxNum() );
		prepareActionParameter( actionParameterBuffer, "selectTypes", getSelectTypes() );
		return actionParameterBuffer.toString();
	}

    public void validate() throws DataValidateException {
		IValidator validator = AssemblyValidator.getInstance();
		validator.validate( this, serialVersionUID );
	}

    /**
     * @return  root
     */
    public String getRoot() {
        return root;
    }

    /**
     * @param root 要设置的 root
     */
    public void setRoot(String root) {
        this.root = root;
    }

    public int doEndTag() throws JspException {
		release();
		return super.doEndTag();
	}
    
	public void release(){
		super.release();
	}
}
