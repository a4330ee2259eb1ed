package com.peldelia.workflow.model.definition.wsdl;

import java.io.Serializable;

/**
 * A web service call of an activity: the operation, its SOAP headers and attachments, what to do on failure and how it is called.
 */
public class WebService implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each part starts as a new empty object, so a fresh WebService has empty parameter lists at
	 * every level. No getter returns null unless a setter was given null.
	 */
	private WSDL wsdl = new WSDL();
	private SOAPHeader soapHeader = new SOAPHeader();
	private SOAPAttachment soapAttachment = new SOAPAttachment();
	/**
	 * Both stay null until set.
	 */
	private String exceptionStrategy;
	private String invokePattern;

	public WSDL getWsdl() {
		return wsdl;
	}

	public void setWsdl(WSDL wsdl) {
		this.wsdl = wsdl;
	}

	public SOAPHeader getSoapHeader() {
		return soapHeader;
	}

	public void setSoapHeader(SOAPHeader soapHeader) {
		this.soapHeader = soapHeader;
	}

	public SOAPAttachment getSoapAttachment() {
		return soapAttachment;
	}

	public void setSoapAttachment(SOAPAttachment soapAttachment) {
		this.soapAttachment = soapAttachment;
	}

	public String getExceptionStrategy() {
		return exceptionStrategy;
	}

	public void setExceptionStrategy(String exceptionStrategy) {
		this.exceptionStrategy = exceptionStrategy;
	}

	public String getInvokePattern() {
		return invokePattern;
	}

	public void setInvokePattern(String invokePattern) {
		this.invokePattern = invokePattern;
	}
}
