package com.peldelia.workflow.governor.db;

import java.util.Map;

/**
 * Outcome of the database initialisation: whether it succeeded, and the message of each part
 * (server, workflow, form tables) keyed by its name.
 */
public class BPSInitialResult {

	private boolean success;

	/**
	 * Null until set; keys are the part names.
	 */
	private Map<String, String> errorMessage;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Map<String, String> getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(Map<String, String> errorMessage) {
		this.errorMessage = errorMessage;
	}
}
