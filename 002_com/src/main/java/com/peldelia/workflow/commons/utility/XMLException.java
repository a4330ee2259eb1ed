package com.peldelia.workflow.commons.utility;

/**
 * Checked exception for XML parse and path failures. It extends the older
 * com.peldelia.workflow.util.XMLException so that callers catching that one catch this too.
 */
public class XMLException extends com.peldelia.workflow.util.XMLException {

	private static final long serialVersionUID = 1L;

	public XMLException() {
		super();
	}

	public XMLException(String message) {
		super(message);
	}

	public XMLException(String message, Throwable cause) {
		// The cause is attached with initCause after the message-only superclass constructor;
		// initCause works only once per exception.
		super(message);
		initCause(cause);
	}
}
