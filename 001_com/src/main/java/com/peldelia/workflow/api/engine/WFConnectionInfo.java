/*
 * Adds nothing to its parent; the only constructor hands the user ID straight to it.
 */
package com.peldelia.workflow.api.engine;

/**
 * 连接信息，旧包名下的名字；即 {@link com.peldelia.workflow.model.engine.WFConnectionInfo}。
 */
public class WFConnectionInfo extends com.peldelia.workflow.model.engine.WFConnectionInfo {

	public WFConnectionInfo(String userID) {
		super(userID);
	}
}
