/*
 * Declares the lifecycle steps an activity visitor handles. Each step receives the triggering
 * event and a VisitorContext, through which implementations reach the activity definition, the
 * activity instance and the process instance. Subclasses override only the steps their activity
 * kind needs and call the superclass first.
 */
package com.peldelia.workflow.engine.scheduler.event.handler.activity.visitors;

import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.model.exception.WFException;

public interface IVisitor {
	
	/**
	 * 预处理
	 */
	public void preStartActivity(final WFEvent event,final VisitorContext context) throws WFException;
	
	/**
	 * Implementations set the activity instance state and may queue follow-up events on the
	 * event's owner context.
	 */
	public void startActivity(final WFEvent event,final VisitorContext context) throws WFException ;
	
	/**
	 * Implementations may reuse the activity instance and queue a new start event.
	 */
	public void reStartActivity(final WFEvent event,final VisitorContext context) throws WFException ;
	
	public void changeActivityState(final WFEvent event,final VisitorContext context) throws WFException ;
	
	/**
	 * Automatic node kinds reject this with error 60007.
	 */
	public void finishActivity(final WFEvent event,final VisitorContext context) throws WFException ;
	
	public void terminateActivity(final WFEvent event,final VisitorContext context) throws WFException ;
	
	public void suspendActivity(final WFEvent event,final VisitorContext context) throws WFException ;

	public void resumeActivity(final WFEvent event,final VisitorContext context) throws WFException ;
	
	public void taskFinished(final WFEvent event,final VisitorContext context) throws WFException ;
	

}
