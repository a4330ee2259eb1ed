package com.peldelia.workflow.model.exception;

/**
 * Base of the engine's checked workflow exceptions, by its newer name. It is the older
 * {@link com.peldelia.workflow.api.exception.WFException} (error number carried as the code),
 * so a catch of either name catches it.
 */
public abstract class WFException extends com.peldelia.workflow.api.exception.WFException {

	private static final long serialVersionUID = 1L;

	/**
	 * Every constructor passes its arguments unchanged to the parent constructor of the same
	 * shape. Being abstract, the class is only thrown through subclasses.
	 */
	public WFException(Throwable cause) {
		super(cause);
	}

	public WFException(int errorNO) {
		super(errorNO);
	}

	public WFException(int errorNO, String extraMSG) {
		super(errorNO, extraMSG);
	}

	public WFException(int errorNO, Object[] params) {
		super(errorNO, params);
	}

	public WFException(int errorNO, Object[] params, Throwable cause) {
		super(errorNO, params, cause);
	}

	public WFException(int errorNO, String msg, Object[] params, Throwable cause) {
		super(errorNO, msg, params, cause);
	}

	public WFException(int errorNO, String msg, Object[] params) {
		super(errorNO, msg, params);
	}

	public WFException(int errorNO, String extraMSG, Throwable cause) {
		super(errorNO, extraMSG, cause);
	}

	public WFException(String extraMSG) {
		super(extraMSG);
	}

	public WFException(Throwable cause, String extraMSG) {
		super(cause, extraMSG);
	}

	public WFException(int errorNO, Throwable cause) {
		super(errorNO, cause);
	}
}
