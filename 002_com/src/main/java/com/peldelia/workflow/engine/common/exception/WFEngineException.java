/*
 * Engine failure type in the engine's exception package. Each of its eleven constructors passes
 * its arguments unchanged to the older class of the same name and adds no state of its own, so a
 * handler written for the older type also catches this one.
 */
package com.peldelia.workflow.engine.common.exception;

/**
 * Engine failure, by its newer name: it is the older
 * {@link com.peldelia.workflow.api.WFEngineException}, a WFServiceException.
 */
public class WFEngineException extends com.peldelia.workflow.api.WFEngineException {

	private static final long serialVersionUID = 1L;

	public WFEngineException(int errorNO, Object[] params, Throwable cause) {
		super(errorNO, params, cause);
	}

	public WFEngineException(int errorNO, Object[] params) {
		super(errorNO, params);
	}

	/**
	 * Carries both an extra message and params; in every numbered form the error number stays the
	 * first argument.
	 */
	public WFEngineException(int errorNO, String extraMSG, Object[] params, Throwable cause) {
		super(errorNO, extraMSG, params, cause);
	}

	public WFEngineException(int errorNO, String extraMSG, Object[] params) {
		super(errorNO, extraMSG, params);
	}

	public WFEngineException(int errorNO, String extraMSG, Throwable cause) {
		super(errorNO, extraMSG, cause);
	}

	public WFEngineException(int errorNO, String extraMSG) {
		super(errorNO, extraMSG);
	}

	public WFEngineException(int errorNO, Throwable cause) {
		super(errorNO, cause);
	}

	public WFEngineException(int errorNO) {
		super(errorNO);
	}

	public WFEngineException(Throwable cause) {
		super(cause);
	}

	public WFEngineException(String extraMSG) {
		super(extraMSG);
	}

	/**
	 * Same arguments as the message-only and cause-only forms combined, taking the cause first;
	 * the older class offers this order too.
	 */
	public WFEngineException(Throwable cause, String extraMSG) {
		super(cause, extraMSG);
	}
}
