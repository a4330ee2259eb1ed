/*
 * Exposes the head of a startup listener chain and appends further links to it.
 */
package com.peldelia.workflow.api.listener;

public interface IWFStartUpListenerChainManager {
	public WFStartUpListenerChain getListenerChain();

	public void addListener(WFStartUpListenerChain next);
}
