/* Stand-in for the hosting application platform: its coded exception, carrying an error code and message parameters. */
package com.allavan.system.exception;

public class EOSRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String code;

	private final Object[] params;

	public EOSRuntimeException(String code) {
		this(code, null, null, null);
	}

	public EOSRuntimeException(String code, Throwable cause) {
		this(code, null, null, cause);
	}

	public EOSRuntimeException(String code, String msg) {
		this(code, msg, null, null);
	}

	public EOSRuntimeException(String code, Object[] params) {
		this(code, null, params, null);
	}

	public EOSRuntimeException(String code, Object[] params, Throwable cause) {
		this(code, null, params, cause);
	}

	public EOSRuntimeException(String code, String msg, Object[] params) {
		this(code, msg, params, null);
	}

	public EOSRuntimeException(String code, String msg, Throwable cause) {
		this(code, msg, null, cause);
	}

	public EOSRuntimeException(String code, String msg, Object[] params, Throwable cause) {
		super(buildMessage(code, msg, params, cause), cause);
		this.code = code;
		this.params = params;
	}

	private static String buildMessage(String code, String msg, Object[] params, Throwable cause) {
		StringBuilder sb = new StringBuilder();
		sb.append('[').append(code).append(']');
		if (msg != null) {
			sb.append(' ').append(msg);
		}
		if (params != null) {
			for (Object p : params) {
				sb.append(' ').append(p);
			}
		}
		if (msg == null && params == null && cause != null) {
			sb.append(' ').append(cause);
		}
		return sb.toString();
	}

	public String getCode() {
		return code;
	}

	public Object[] getParams() {
		return params;
	}
}
