package com.peldelia.workflow.governor.db;

/**
 * Outcome of running install scripts: stays OK until a statement fails, then holds the failing
 * statement's message.
 */
public class InvokeResult {

	/**
	 * Starts true, so a run that executes no statements reports OK.
	 */
	private boolean ok = true;

	private String message;

	public boolean isOK() {
		return ok;
	}

	public void setOK(boolean ok) {
		this.ok = ok;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
