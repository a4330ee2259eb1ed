package com.peldelia.workflow.engine.scheduler.task.sequence;

import java.util.Collection;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;

/**
 * Stores the participant sequence of an activity executed one work item after another.
 */
public class WFTaskSequenceHelper {

	private WFTaskSequenceHelper() {
	}

	/**
	 * Stores the participants in their order for the activity instance; the first one has the
	 * work item already created for it, the others get theirs in turn.
	 */
	public static void createParicipantsSequenceInProcessAttribute(Collection<WFParticipant> participants,
			WFActivityInstInternal activityInstance, long firstWorkItemID) throws WFServiceException {
		WFTaskSequenceStructure sequence = new WFTaskSequenceStructure(activityInstance.getActivityInstID());
		boolean first = true;
		for (WFParticipant participant : participants) {
			// Only the first participant gets a work item ID; the rest hold -1 until the creator
			// action fills them in turn.
			sequence.add(participant, first ? firstWorkItemID : -1);
			first = false;
		}
		// Replaces any sequence already stored for this activity instance; an empty collection
		// stores an empty list.
		sequence.save();
	}
}
