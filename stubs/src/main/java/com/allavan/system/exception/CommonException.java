/* Stand-in for the hosting application platform: its general unchecked exception. */
package com.allavan.system.exception;

public class CommonException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CommonException(String message) {
		super(message);
	}

	public CommonException(Throwable cause) {
		super(cause);
	}
}
