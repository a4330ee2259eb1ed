package com.peldelia.governor.common;

/**
 * Outcome of a management call: OK unless made with false, with the failure message.
 */
public class InvokeStatus {

	private boolean ok = true;

	private String message;

	/**
	 * A status made this way is OK and has no message.
	 */
	public InvokeStatus() {
	}

	public InvokeStatus(boolean ok, String message) {
		this.ok = ok;
		this.message = message;
	}

	public boolean isOk() {
		return ok;
	}

	public String getMessage() {
		return message;
	}
}
