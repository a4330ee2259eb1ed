/*
 * Contract for running workflow applications and events. It covers automatic activities
 * (optionally with a callback), trigger events at activity-instance, process-instance or work-item
 * level, rollbacks, and general application invocation through an invoke context. Every method
 * reports failure as WFServiceException.
 */
package com.peldelia.workflow.api.app;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.application.IApplicationCallback;
import com.peldelia.workflow.application.IInvokeContext;
import com.peldelia.workflow.application.impl.ToolAgentManager;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

public interface IToolAgentManager {

	/**
	 * Shared implementation created once, when the interface is initialized. This constant ties
	 * the interface to its ToolAgentManager class, so callers using INSTANCE always get that
	 * class.
	 */
	public static final IToolAgentManager INSTANCE = new ToolAgentManager();
	
	public void executeAutoActivity(WFActivityInstInternal activityInst, Activity activity) throws WFServiceException;
	public void executeAutoActivity(WFActivityInstInternal activityInst, Activity activity, IApplicationCallback callback) throws WFServiceException;
	
	/**
	 * The three overloads differ only in the target they fire for; each also takes the name of a
	 * data-mapping bean.
	 */
	public void executeTriggerEvent(WFActivityInstInternal activityInst, Activity activity, String dataMappingBeanName) throws WFServiceException;
	public void executeTriggerEvent(WFProcessInstInternal processInst, WFProcess process, String dataMappingBeanName) throws WFServiceException;
	public void executeTriggerEvent(WFWorkItemInternal workItem, Activity activity, String dataMappingBeanName) throws WFServiceException;
	
	public void executeRollBack(WFActivityInstInternal activityInst, Activity activity) throws WFServiceException;
	public void executeApplication(IInvokeContext invokeContext)throws WFServiceException;
	
}
