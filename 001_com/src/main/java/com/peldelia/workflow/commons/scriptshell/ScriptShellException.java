/*
 * Exception type for expression compilation errors; it adds no state or behaviour of its own.
 */
package com.peldelia.workflow.commons.scriptshell;

import com.peldelia.workflow.api.exception.WFException;

/**
 *         表达式编译异常
 */
public class ScriptShellException extends WFException {

	private static final long serialVersionUID = 1986481525138993823L;

	/**
	 * Each constructor passes its arguments unchanged to the WFException constructor with the same
	 * parameter list, so codes, extra messages, parameters and root causes are handled entirely by
	 * the parent.
	 */
	public ScriptShellException(int code, Object[] params, Throwable rootCause) {
		super(code, params, rootCause);
	}

	public ScriptShellException(int code, String extraMsg, Object[] params, Throwable rootCause) {
		super(code, extraMsg, params, rootCause);
	}

	public ScriptShellException(int code, String extraMsg, Object[] params) {
		super(code, extraMsg, params);
	}

	public ScriptShellException(int errorNO, String extraMSG, Throwable rootCause) {
		super(errorNO, extraMSG, rootCause);
	}

	public ScriptShellException(Throwable rootCause, String extraMsg) {
		super(rootCause, extraMsg);
	}

	public ScriptShellException(int errorNO, Object[] params) {
		super(errorNO, params);
	}

	public ScriptShellException(int errorNO) {
		super(errorNO);
	}

	public ScriptShellException(int errorNO, String extraMSG) {
		super(errorNO, extraMSG);
	}

	public ScriptShellException(int errorNO, Throwable rootCause) {
		super(errorNO, rootCause);
	}

	public ScriptShellException(String extraMsg) {
		super(extraMsg);
	}

	public ScriptShellException(Throwable rootCause) {
		super(rootCause);
	}
}
