/*
 * Each constructor turns its int error number into text with String.valueOf before passing it to
 * the parent, or uses the fixed code when none is given. getErrorNo reverses that step with
 * Integer.parseInt on getCode. The constructors mirror the parent's combinations of message,
 * message parameters and cause.
 */
package com.peldelia.workflow.api;

import com.allavan.system.exception.EOSRuntimeException;

/**
 * Unchecked workflow exception; like WFException, the numeric error number is carried as the
 * string code of the parent, and constructors without one use the fixed code "21000000".
 */
public class WFRuntimeException extends EOSRuntimeException {

	private static final long serialVersionUID = 1L;

	public WFRuntimeException() {
		super("21000000");
	}

	public WFRuntimeException(Throwable cause) {
		super("21000000", cause);
	}

	public WFRuntimeException(String extraMSG) {
		super("21000000", extraMSG);
	}

	public WFRuntimeException(String extraMSG, Throwable cause) {
		super("21000000", extraMSG, cause);
	}

	/**
	 * Same effect as the (String, Throwable) constructor with the arguments in the other order;
	 * both pass the parent the fixed code, the message and the cause.
	 */
	public WFRuntimeException(Throwable cause, String extraMSG) {
		super("21000000", extraMSG, cause);
	}

	/**
	 * The number is stored only as its decimal text. For example, 123 becomes the code "123".
	 */
	public WFRuntimeException(int errorNO) {
		super(String.valueOf(errorNO));
	}

	public WFRuntimeException(int errorNO, Throwable cause) {
		super(String.valueOf(errorNO), cause);
	}

	public WFRuntimeException(int errorNO, String extraMSG) {
		super(String.valueOf(errorNO), extraMSG);
	}

	public WFRuntimeException(int errorNO, Object[] params) {
		super(String.valueOf(errorNO), params);
	}

	public WFRuntimeException(int errorNO, Object[] params, Throwable cause) {
		super(String.valueOf(errorNO), params, cause);
	}

	public WFRuntimeException(int errorNO, String extraMSG, Throwable cause) {
		super(String.valueOf(errorNO), extraMSG, cause);
	}

	public WFRuntimeException(int errorNO, String extraMSG, Object[] params) {
		super(String.valueOf(errorNO), extraMSG, params);
	}

	public WFRuntimeException(int errorNO, String extraMSG, Object[] params, Throwable cause) {
		super(String.valueOf(errorNO), extraMSG, params, cause);
	}

	/**
	 * Round trip: new WFRuntimeException(123) stores "123", and this returns 123. If the code is
	 * not decimal int text, parseInt throws NumberFormatException.
	 */
	public int getErrorNo() {
		return Integer.parseInt(getCode());
	}
}
