package com.peldelia.workflow.api;

/**
 * Checked exception of the organization model (participants, roles, organizations) lookups.
 */
public class WFOMException extends WFServiceException {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a message constructor; no cause or error number can be attached.
	 */
	public WFOMException(String extraMSG) {
		super(extraMSG);
	}
}
