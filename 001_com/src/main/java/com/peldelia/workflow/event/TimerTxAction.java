/*
 * Wraps one workflow event as an engine-loggable action whose execute step publishes that event
 * through the event service and returns null. The other methods report the action name and type,
 * the related IDs and a post-action message for engine logging, all read from the wrapped event.
 */
package com.peldelia.workflow.event;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.enginelog.EngineLogableAction;
import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.api.exception.WFException;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.event.ex.WFRemindInfo;

public class TimerTxAction implements EngineLogableAction {

	

	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(TimerTxAction.class);


	WFEvent currEvent = null;

	private long procInstIDtoLock;

	boolean isCreate = false;

	
	public TimerTxAction(WFEvent eventToPublish) {
		this.currEvent = eventToPublish;
		this.procInstIDtoLock = eventToPublish.getProcInstID();
	}

	public Object execute() throws Throwable {
		this.sendEvent(currEvent);
		return null;
	}

	public void sendEvent(WFEvent event) throws WFException {
		ServiceFactory.getEventService().publish(event);
	}

	public String getActionName() {
		return "TimerTxAction";
	}

	
	/**
	 * Unlike the other ID getters, this returns the process instance ID captured in the
	 * constructor instead of reading the event again.
	 */
	public Long getProcessInstID() {
		return this.procInstIDtoLock;
	}

	public Long getActivityInstID() {
		return this.currEvent.getActInstID();
	}

	public Long getWorkItemID() {
		return this.currEvent.getWorkItemID();
	}

	public String getBeforeActionMessage() {
		return null;
	}

	public String getAfterActionMessage() {
		// Requires the event's context to be a WFRemindInfo: any other type makes this cast throw
		// ClassCastException, and a null context throws NullPointerException at getTrigTime.
		WFRemindInfo rmi = (WFRemindInfo) this.currEvent.getContext();
		StringBuffer sb = new StringBuffer();
		sb.append("sender thread name (").append(this.currEvent.getSenderThreadName()).append(") remind time(").append(rmi.getTrigTime())
				.append(") remind type(").append(rmi.getType()).append(")");
		return sb.toString();
	}

	public String getActionType() {
		return "TIMER";
	}
	public Long getProcessDefID() {
		return this.currEvent.getProcessDefID();
	}
	
}
