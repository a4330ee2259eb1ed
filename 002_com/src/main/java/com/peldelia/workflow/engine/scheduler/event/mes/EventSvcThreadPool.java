/*
 * Creates a thread group named HandlerGroup for each instance; nothing more.
 */
package com.peldelia.workflow.engine.scheduler.event.mes;

public class EventSvcThreadPool {

    ThreadGroup threadGroup = new ThreadGroup("HandlerGroup");

}
