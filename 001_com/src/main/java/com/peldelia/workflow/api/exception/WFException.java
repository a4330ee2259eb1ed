/*
 * Base class for workflow exceptions that stores an error number as the string code of
 * EOSException. The constructors that take an int pass it through String.valueOf. The ones that
 * take only a message or a cause use one fixed code. getErrorNo parses the stored code back to an
 * int.
 */
package com.peldelia.workflow.api.exception;

import com.allavan.system.exception.EOSException;

public abstract class WFException extends EOSException {
	public WFException(Throwable a_Ex) {
		super("21000000", a_Ex);
	}

	public WFException(final int errorNO) {
		super(String.valueOf(errorNO));
	}

	public WFException(final int errorNO, final String extraMSG) {
		super(String.valueOf(errorNO), extraMSG);
	}

	public WFException(int errorNO, Object[] params) {
		super(String.valueOf(errorNO), params);
	}

	public WFException(int errorNO, Object[] params, Throwable a_Ex) {
		super(String.valueOf(errorNO), params, a_Ex);
	}

	public WFException(int errorNO, String msg, Object[] params, Throwable a_Ex) {
		super(String.valueOf(errorNO), msg, params, a_Ex);
	}

	public WFException(int errorNO, String msg, Object[] params) {
		super(String.valueOf(errorNO), msg, params);
	}

	public WFException(int errorNO, String extraMSG, Throwable a_Ex) {
		super(String.valueOf(errorNO), extraMSG, a_Ex);
	}

	public WFException(String extraMSG) {
		super("21000000", extraMSG);
	}

	public WFException(Throwable a_Ex, String extraMSG) {
		super("21000000", extraMSG, a_Ex);
	}

	public WFException(int errorNO, Throwable a_Ex) {
		super(String.valueOf(errorNO), a_Ex);
	}

	/**
	 * Parses whatever getCode returns with Integer.parseInt, so it throws NumberFormatException if
	 * that code is not a decimal int.
	 */
	public int getErrorNo() {
		return Integer.parseInt(getCode());
	}
}
