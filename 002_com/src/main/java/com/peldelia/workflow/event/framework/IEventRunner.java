package com.peldelia.workflow.event.framework;

/**
 * Runs events synchronously: the event at once, with the handler registered for its type, then
 * the events its handlers queued in the same context. Failures are kept in the context's
 * exception list and the event's result, not thrown.
 */
public interface IEventRunner {

	/**
	 * The single shared runner; EventRunner's constructor is package-private, so other packages
	 * use this instance.
	 */
	public static final EventRunner INSTANCE = new EventRunner();

	public void process(WFEvent event);

	public void registeEventHandler(int eventType, WFEventHandler handler);

	public void registeEventInterceptor(WFEventInterceptor interceptor);
}
