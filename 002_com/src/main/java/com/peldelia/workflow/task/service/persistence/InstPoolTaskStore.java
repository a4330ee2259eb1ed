/*
 * Stores tasks in the in-memory instance pool: work items are kept in their activity instance's
 * context, and participants in their work item's context. Every method except addParticipant
 * fetches the pool service on each call and then works on the context of the instance it finds.
 */
package com.peldelia.workflow.task.service.persistence;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.task.service.spi.ITaskPersistenceManager;

import java.util.List;

public class InstPoolTaskStore implements ITaskPersistenceManager {
	
	/**
	 * Adds each given participant, in order, to the context of the passed work item without a pool
	 * lookup; passing no participants changes nothing.
	 */
	public void addParticipant(WFWorkItemInternal wi, WFWIParticipant... wips) {
		for(WFWIParticipant wip:wips) {
			wi.getWorkItemContext().addWIParticipant(wip);
		}
	}

	public void addWorkItem(long groupID, WFWorkItemInternal wi) {
		IWFInstancePool instPool = WFServiceFactory.getService(IWFInstancePool.class);

		// The group ID is used as the activity instance ID.
		WFActivityInstInternal actInst = instPool.findActivityInstanceByID(groupID);

		actInst.getActivityInstContext().addWorkItem(wi);
	}

	public WFWorkItemInternal findWorkItemByID(long workItemID) {
		IWFInstancePool instPool = WFServiceFactory.getService(IWFInstancePool.class);

		return instPool.findWorkItemInstanceByID(workItemID);
	}

	public List<WFWorkItemInternal> getWorkItemsByGroupID(int groupID) {
		IWFInstancePool instPool = WFServiceFactory.getService(IWFInstancePool.class);

		WFActivityInstInternal actInst = instPool.findActivityInstanceByID(groupID);

		return actInst.getActivityInstContext().findAllWorkItems();
	}

	public void removeWorkItem(long workItemID) {
		IWFInstancePool instPool = WFServiceFactory.getService(IWFInstancePool.class);

		WFWorkItemInternal wii = instPool.findWorkItemInstanceByID(workItemID);

		// The owning activity is reached through the work item's context, so the work item must
		// still be in the pool.
		WFActivityInstInternal actInst = wii.getWorkItemContext().getOwnerActivityInst();

		actInst.getActivityInstContext().removeWorkItem(workItemID);
	}

	public List<WFWIParticipant> getWIParticipantsByWorkItemID(long workItemID) {
		IWFInstancePool instPool = WFServiceFactory.getService(IWFInstancePool.class);

		WFWorkItemInternal wii = instPool.findWorkItemInstanceByID(workItemID);

		return wii.getWorkItemContext().findAllWIParticipant();
	}

	public void modifyWIParticipant(long particID,
			WFWIParticipant targetParticipant) {
		IWFInstancePool instPool = WFServiceFactory.getService(IWFInstancePool.class);

		// The work item is found by the target's work item ID, not by particID. The old entry is
		// removed by ID before the target is added, so the pair of calls acts as a replace.
		WFWorkItemInternal wii = instPool
				.findWorkItemInstanceByID(targetParticipant.getWorkItemID());

		wii.getWorkItemContext().removeWIParticipant(particID);
		wii.getWorkItemContext().addWIParticipant(targetParticipant);
	}

	public void removeWIParticipant(WFWIParticipant wip) {
		IWFInstancePool instPool = WFServiceFactory.getService(IWFInstancePool.class);

		WFWorkItemInternal wii = instPool
				.findWorkItemInstanceByID(wip
						.getWorkItemID());

		// Removal here is by the participant object, unlike the ID-based removal in
		// modifyWIParticipant.
		wii.getWorkItemContext().removeWIParticipant(wip);
	}
}
