/*
 * Exception for application invocation failures, carrying a numeric error code with optional
 * message parameters, extra text or a cause. Each constructor only forwards to the matching
 * WFException constructor.
 */
package com.peldelia.workflow.application.invoke;

import com.peldelia.workflow.api.exception.WFException;

public class WFApplicationException extends WFException{

    /**
     * AbstractInvoker uses this form, passing the method name with 21070001 and the declared and
     * actual class names with 21070002.
     */
    public WFApplicationException(int errorNO, Object[] params) {
		super(errorNO, params);
	}

	public WFApplicationException(int errorNO, String extraMSG, Throwable cause) {
		super(errorNO, extraMSG, cause);
	}

	public WFApplicationException(int errorNO, String extraMSG) {
		super(errorNO, extraMSG);
	}

	public WFApplicationException(int errorNO, Throwable cause) {
		super(errorNO, cause);
	}

	public WFApplicationException(int errorNO) {
		super(errorNO);
	}

	public WFApplicationException(String extraMSG) {
		super(extraMSG);
	}

	public WFApplicationException(Throwable cause, String msg) {
		super(cause, msg);
	}

	public WFApplicationException(Throwable cause) {
		super(cause);
	}

	private static final long serialVersionUID = 6163118222161420819L;
	
}
