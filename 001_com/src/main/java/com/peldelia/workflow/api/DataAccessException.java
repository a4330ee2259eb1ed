/*
 * Workflow data-access exception whose constructors each hand their arguments unchanged to the
 * matching WFServiceException constructor. An instance can carry any mix of an int error code, a
 * message, a token array and a cause.
 */
package com.peldelia.workflow.api;

/**
 * 数据服务组件异常类
 * 
 */
public class DataAccessException extends WFServiceException {
	/**
	 * Fixed value keeps the serialized form's identity stable instead of letting it be computed
	 * from the class shape.
	 */
	private static final long serialVersionUID = -6365120477887517948L;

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
	 * The cause comes first here, unlike the int-code forms where it comes last.
	 */
	public DataAccessException(Throwable cause, String message) {
		super(cause, message);
	}

	public DataAccessException(Throwable cause) {
		super(cause);
	}

}
