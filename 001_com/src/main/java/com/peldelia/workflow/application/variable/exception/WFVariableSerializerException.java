/*
 * Exception subtype of WFRuntimeException whose four constructors hand any message and cause
 * unchanged to the matching superclass constructor, so callers can catch this type on its own.
 */
package com.peldelia.workflow.application.variable.exception;

import com.peldelia.workflow.api.WFRuntimeException;

public class WFVariableSerializerException extends WFRuntimeException {
	
	private static final long serialVersionUID = 1L;

	public WFVariableSerializerException() {
		super();
	}
	
	public WFVariableSerializerException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	public WFVariableSerializerException(String msg) {
		super(msg);
	}
	
	public WFVariableSerializerException(Throwable cause) {
		super(cause);
	}
}
