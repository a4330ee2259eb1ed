/*
 * XML failure type in the newer package; both constructors pass straight to the older class, so
 * catching the older type catches this too.
 */
package com.peldelia.workflow.commons.utility;

/**
 * The newer name of {@link com.peldelia.workflow.util.XMLRunTimeException}.
 */
public class XMLRunTimeException extends com.peldelia.workflow.util.XMLRunTimeException {

	private static final long serialVersionUID = 1L;

	public XMLRunTimeException() {
		super();
	}

	public XMLRunTimeException(String message) {
		super(message);
	}
}
