package com.peldelia.workflow.model.engine;

/**
 * Private information of the session's user, with the remote address the user connects from.
 */
public interface WFPrivateInfo extends com.peldelia.workflow.api.engine.WFPrivateInfo {

	/**
	 * The only member this interface adds to the inherited one.
	 */
	public String getUserRemoteIP();
}
