package com.peldelia.workflow.service.application.exception;

/**
 * Failure while calling an application from an activity, by its newer name. It is the older
 * {@link com.peldelia.workflow.application.invoke.WFApplicationException}.
 */
public class WFApplicationException extends com.peldelia.workflow.application.invoke.WFApplicationException {

	private static final long serialVersionUID = 1L;

	/**
	 * Each constructor passes its arguments unchanged to the older class, so a catch of the older
	 * name also catches this.
	 */
	public WFApplicationException(int errorNO, Object[] params) {
		super(errorNO, params);
	}

	public WFApplicationException(int errorNO) {
		super(errorNO);
	}

	public WFApplicationException(Throwable cause) {
		super(cause);
	}
}
