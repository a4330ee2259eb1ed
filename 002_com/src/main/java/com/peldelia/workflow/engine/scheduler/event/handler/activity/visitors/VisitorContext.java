/*
 * Carries the process instance, the activity instance and the activity definition that one visitor
 * call works on. The Visitor handlers read all three from here. reStartActivity may switch to a
 * newer activity instance in its local variable without storing that instance back into this
 * context.
 */
package com.peldelia.workflow.engine.scheduler.event.handler.activity.visitors;

import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;

public class VisitorContext {

	private WFProcessInstInternal procInst;
	private WFActivityInstInternal actInst;
	private Activity activity;
	
	
	public WFProcessInstInternal getProcessInstance() {
		return procInst;
	}
	
	public void setProcessInstance(WFProcessInstInternal procInst) {
		this.procInst = procInst;
	}
	
	public WFActivityInstInternal getActivityInstance() {
		return actInst;
	}
	
	public void setActivitInstance(WFActivityInstInternal actInst) {
		this.actInst = actInst;
	}
	
	public Activity getActivity() {
		return activity;
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
