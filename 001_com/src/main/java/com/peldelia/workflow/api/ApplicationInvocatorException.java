/*
 * Message-only workflow service exception declared by ApplicationInvocator.invokeApplication.
 */
package com.peldelia.workflow.api;

public class ApplicationInvocatorException extends WFServiceException {

	public ApplicationInvocatorException(String msg) {
		super(msg);
	}
}
