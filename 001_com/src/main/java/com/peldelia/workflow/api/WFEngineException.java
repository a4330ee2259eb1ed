/*
 * Engine-level exception with no state or behaviour of its own: each of its eleven constructors
 * passes its arguments unchanged to the matching WFServiceException constructor, covering
 * combinations of error number, message, message parameters and cause.
 */
package com.peldelia.workflow.api;

public class WFEngineException extends WFServiceException {

	public WFEngineException(int code, Object[] params, Throwable cause) {
		super(code, params, cause);
	}

	public WFEngineException(int errorNO, Object[] params) {
		super(errorNO, params);
	}

	public WFEngineException(int code, String message, Object[] params, Throwable cause) {
		super(code, message, params, cause);
	}

	public WFEngineException(int code, String message, Object[] params){
		super(code, message, params);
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

	public WFEngineException(String msg) {
		super(msg);
	}
	
	/**
	 * Takes the cause first and the message second, the reverse order of the (int, String,
	 * Throwable) form.
	 */
	public WFEngineException(Throwable th, String msg) {
		super(th,msg);
	}

}
