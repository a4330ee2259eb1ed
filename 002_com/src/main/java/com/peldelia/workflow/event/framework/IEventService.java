package com.peldelia.workflow.event.framework;

import com.peldelia.workflow.model.exception.WFException;

/**
 * Publishes workflow events: each published event is processed with all the events it raises,
 * and the first failure among them is thrown.
 */
public interface IEventService {

	/**
	 * Failures surface as WFException, unlike IEventRunner.process, which only records them.
	 */
	public void publish(WFEvent event) throws WFException;
}
