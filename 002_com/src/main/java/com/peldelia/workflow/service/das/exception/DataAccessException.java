/*
 * Offers each constructor form of the older data access exception under this name. Each one passes
 * its arguments unchanged to the matching superclass constructor, and no state or behaviour is
 * added.
 */
package com.peldelia.workflow.service.das.exception;

/**
 * Failure of the engine's data access service, by its newer name. It is the older
 * {@link com.peldelia.workflow.api.DataAccessException}, so a catch of either name catches it.
 */
public class DataAccessException extends com.peldelia.workflow.api.DataAccessException {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes an error code, message tokens and a cause. The forms that start with an int take a
	 * code; the remaining forms take only a message, a cause, or both.
	 */
	public DataAccessException(int code, Object[] tokens, Throwable cause) {
		super(code, tokens, cause);
	}

	public DataAccessException(int errCode, Object[] tokens) {
		super(errCode, tokens);
	}

	public DataAccessException(int code, String message, Object[] tokens, Throwable cause) {
		super(code, message, tokens, cause);
	}

	public DataAccessException(int code, String message, Object[] tokens) {
		super(code, message, tokens);
	}

	public DataAccessException(int errCode, String message, Throwable cause) {
		super(errCode, message, cause);
	}

	public DataAccessException(int errCode, String message) {
		super(errCode, message);
	}

	public DataAccessException(int errCode, Throwable cause) {
		super(errCode, cause);
	}

	public DataAccessException(int errCode) {
		super(errCode);
	}

	public DataAccessException(String message) {
		super(message);
	}

	/**
	 * Cause first, then message, the same order the superclass constructor uses for this pair.
	 */
	public DataAccessException(Throwable cause, String message) {
		super(cause, message);
	}

	public DataAccessException(Throwable cause) {
		super(cause);
	}
}
