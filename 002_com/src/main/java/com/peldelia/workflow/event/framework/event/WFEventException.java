/*
 * A checked failure type for event processing that adds no state or behavior of its own. Each
 * constructor passes its arguments unchanged to the WFServiceException constructor of the same
 * shape, so the error number, message text, parameters and cause are kept however that class keeps
 * them. Code that catches WFServiceException also catches this type.
 */
package com.peldelia.workflow.event.framework.event;

import com.peldelia.workflow.api.WFServiceException;

/**
 * Failure while an event is processed.
 */
public class WFEventException extends WFServiceException {

	/**
	 * Fixed so that the serialized form keeps the same version instead of one computed from the
	 * class's shape.
	 */
	private static final long serialVersionUID = 1L;

	public WFEventException(int errorNO, Object[] params, Throwable cause) {
		super(errorNO, params, cause);
	}

	public WFEventException(int errorNO, String extraMSG, Object[] params, Throwable cause) {
		super(errorNO, extraMSG, params, cause);
	}

	public WFEventException(int errorNO, String extraMSG, Object[] params) {
		super(errorNO, extraMSG, params);
	}

	public WFEventException(int errorNO, String extraMSG, Throwable cause) {
		super(errorNO, extraMSG, cause);
	}

	public WFEventException(int errorNO, Throwable cause) {
		super(errorNO, cause);
	}

	public WFEventException(Throwable cause) {
		super(cause);
	}

	public WFEventException(int errorNO) {
		super(errorNO);
	}

	public WFEventException(int errorNO, Object[] params) {
		super(errorNO, params);
	}

	public WFEventException(int errorNO, String extraMSG) {
		super(errorNO, extraMSG);
	}

	public WFEventException(String extraMSG) {
		super(extraMSG);
	}

	public WFEventException(Throwable cause, String extraMSG) {
		super(cause, extraMSG);
	}
}
