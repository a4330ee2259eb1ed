package com.peldelia.olap.ext.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * The failure of an MDX query, carried inside an OLAPResult: an error code (null when the cause
 * was not recognised) and a message for the user.
 */
@XStreamAlias("exception")
public class MDXQueryException extends OLAPElement {

	private static final long serialVersionUID = 1L;

	@XStreamAsAttribute
	private String errorCode;

	/**
	 * Not an attribute like errorCode, so XStream writes the message as a child element of the
	 * exception element.
	 */
	private String errorMessage;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
