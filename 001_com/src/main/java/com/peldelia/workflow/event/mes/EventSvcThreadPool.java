/*
 * Creates a thread group named HandlerGroup with each instance; nothing else is defined.
 */
package com.peldelia.workflow.event.mes;

public class EventSvcThreadPool {
	
	ThreadGroup threadGroup = new ThreadGroup("HandlerGroup");
	
	public EventSvcThreadPool(){
	
	};

}
