package com.peldelia.workflow.event.framework;

import com.peldelia.workflow.api.WFServiceException;

/**
 * Called by the event runner around every event it runs.
 */
public interface WFEventInterceptor {

	/**
	 * @return false to skip the event: neither its handler nor afterExecute runs
	 */
	public boolean beforeExecute(WFEvent aEvent);

	/**
	 * Called after the handler, also when it failed (see {@link WFEvent#getThrowable()}).
	 */
	public void afterExecute(WFEvent aEvent) throws WFServiceException;
}
