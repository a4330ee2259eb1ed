/*
 * Contract for the in-memory context of one work item. It holds the item, exposes its owning
 * activity instance and manages its participants by object or by ID.
 */
package com.peldelia.workflow.service.das.model.context;

import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.List;

public interface WFWorkItemContext {

	void setWorkItem(WFWorkItemInternal workItem);

	WFWorkItemInternal getWorkItem();

	WFActivityInstInternal getOwnerActivityInst();

	void addWIParticipant(WFWIParticipant aWIParticipant);

	void removeWIParticipant(WFWIParticipant aWIParticipant);

	void removeWIParticipant(long aWIParticipantID);

	List<WFWIParticipant> findAllWIParticipant();

}
