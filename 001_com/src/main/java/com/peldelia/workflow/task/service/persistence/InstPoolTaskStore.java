/*
 * Carries out task persistence by passing each call to the instance pool from ServiceFactory,
 * keeping no state of its own. Work items are found by ID in the pool and held in the context of
 * their owning activity instance, while participants are held in each work item's context.
 */
package com.peldelia.workflow.task.service.persistence;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.model.rt.das.WFActivityInstInternal;
import com.peldelia.workflow.model.rt.das.WFWIParticipant;
import com.peldelia.workflow.model.rt.das.WFWorkItemInternal;
import com.peldelia.workflow.task.service.spi.ITaskPersistenceManager;

import java.util.List;

public class InstPoolTaskStore implements ITaskPersistenceManager {

    public InstPoolTaskStore() {
		super();
	}

	/**
	 * Adds each given participant, in order, to the work item's context; an empty argument list
	 * changes nothing.
	 */
	public void addParticipant(WFWorkItemInternal wi, WFWIParticipant... wips) {
        for(WFWIParticipant wip : wips){
            wi.getWorkItemContext().addWIParticipant(wip);
        }
    }

    public void addWorkItem(long groupID, WFWorkItemInternal wi) {
        // The group ID is an activity instance ID, and the lookup result is used without a null
        // check, so it must exist in the pool.
        WFActivityInstInternal actInst = ServiceFactory.getInstancePool().findActivityInstanceByID(groupID);
        actInst.getActivityInstContext().addWorkItem(wi);
    }

    public WFWorkItemInternal findWorkItemByID(long workItemID) {
        return ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItemID);
    }

    public List<WFWorkItemInternal> getWorkItemsByGroupID(int groupID) {
        // The int group ID is widened to long for the same activity lookup that addWorkItem uses.
        WFActivityInstInternal actInst = ServiceFactory.getInstancePool().findActivityInstanceByID(groupID);
        return actInst.getActivityInstContext().findAllWorkItems();
    }

    public void removeWorkItem(long workItemID) {
        WFWorkItemInternal wii = ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItemID);
        // The owner activity is reached through the work item itself, so callers need only the
        // work item ID.
        WFActivityInstInternal actInst = wii.getWorkItemContext().getOwnerActivityInst();
        actInst.getActivityInstContext().removeWorkItem(workItemID);
    }

    @Override
    public List<WFWIParticipant> getWIParticipantsByWorkItemID(long workItemID) {
        WFWorkItemInternal wii = ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItemID);
        return wii.getWorkItemContext().findAllWIParticipant();
    }

    @Override
    public void modifyWIParticipant(long particID, WFWIParticipant targetParticipant) {
        // The work item comes from the target's work item ID, so particID must belong to that same
        // work item; removing the old entry and then adding the target together act as a
        // replacement.
        WFWorkItemInternal wii = ServiceFactory.getInstancePool().findWorkItemInstanceByID(targetParticipant.getWorkItemID());
        wii.getWorkItemContext().removeWIParticipant(particID);
        wii.getWorkItemContext().addWIParticipant(targetParticipant);
    }

    @Override
    public void removeWIParticipant(WFWIParticipant wip) {
        WFWorkItemInternal wii = ServiceFactory.getInstancePool().findWorkItemInstanceByID(wip.getWorkItemID());
        wii.getWorkItemContext().removeWIParticipant(wip);
    }
}
