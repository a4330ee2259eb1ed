/*
 * Contract for the in-memory context of one activity instance. It holds the instance, exposes its
 * owning process instance and manages its work items by object or by ID. WFDASContextFactory
 * creates implementations from a registered class.
 */
package com.peldelia.workflow.service.das.model.context;

import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.List;

public interface WFActivityInstanceContext {

	void setActivityInstance(WFActivityInstInternal aActInstance);

	WFActivityInstInternal getActivityInstance();

	WFProcessInstInternal getOwnerProcessInstance();

	void addWorkItem(WFWorkItemInternal aWorkItem);

	WFWorkItemInternal findWorkItemByID(long aWorkItemID);

	void removeWorkItem(WFWorkItemInternal aWorkItem);

	void removeWorkItem(long aWorkItemID);

	List<WFWorkItemInternal> findAllWorkItems();

	/**
	 * Takes a raw List of states, so its element type is not checked at compile time.
	 */
	List<WFWorkItemInternal> findWorkItemsInStatesList(List aStatesList);
}
