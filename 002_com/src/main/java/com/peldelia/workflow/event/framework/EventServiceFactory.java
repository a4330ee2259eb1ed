package com.peldelia.workflow.event.framework;

import com.peldelia.workflow.service.framework.WFServiceFactory;

/**
 * Gives the event service registered with the workflow service factory.
 */
public class EventServiceFactory {

	private EventServiceFactory() {
	}

	public static IEventService getEventService() {
		// Looked up on every call, not cached here.
		return WFServiceFactory.getService(IEventService.class);
	}
}
