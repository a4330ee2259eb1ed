/*
 * Passes every constructor's arguments unchanged to the constructor of the same shape in the
 * parent class, which handles error numbers, messages, parameter values and causes. This class
 * adds no state and no behaviour of its own. Code in this package throws this type, and a catch of
 * the parent type still receives it.
 */
package com.peldelia.workflow.service.persistence.exception;

/**
 * Failure inside the persistence layer, by its newer name. It is the older
 * {@link com.peldelia.workflow.persistence.exception.PlException}, so a catch of either name
 * catches it.
 */
public class PlException extends com.peldelia.workflow.persistence.exception.PlException {

	/**
	 * Fixed explicitly so the serialized form does not rest on a computed default.
	 */
	private static final long serialVersionUID = 1L;

	public PlException(int errorNO) {
		super(errorNO);
	}

	public PlException(int errorNO, String extraMSG, Throwable cause) {
		super(errorNO, extraMSG, cause);
	}

	public PlException(int errorNO, String extraMSG) {
		super(errorNO, extraMSG);
	}

	public PlException(int errorNO, Throwable cause) {
		super(errorNO, cause);
	}

	public PlException(Throwable cause) {
		super(cause);
	}

	public PlException(Throwable cause, String msg) {
		super(cause, msg);
	}

	public PlException(String extraMSG) {
		super(extraMSG);
	}

	public PlException(int errorCode, Object[] paramValues, Throwable cause) {
		super(errorCode, paramValues, cause);
	}

	public PlException(int errorCode, Object[] paramValues) {
		super(errorCode, paramValues);
	}

	public PlException(int errorCode, String message, Object[] paramValues, Throwable cause) {
		super(errorCode, message, paramValues, cause);
	}

	public PlException(int errorCode, String message, Object[] paramValues) {
		super(errorCode, message, paramValues);
	}
}
