package com.peldelia.workflow.event.framework;

import com.peldelia.workflow.model.exception.WFException;

/**
 * Handles the workflow events of the types it is registered for with the event runner.
 */
public interface WFEventHandler {

	/**
	 * Handles one event and reports a failure as a WFException.
	 */
	public void invoke(WFEvent event) throws WFException;
}
