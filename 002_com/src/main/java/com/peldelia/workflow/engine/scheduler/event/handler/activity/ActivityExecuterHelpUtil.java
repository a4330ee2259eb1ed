/*
 * Fetches the participant-list XML element stored for an activity definition in the process
 * instance's attribute entity.
 */
package com.peldelia.workflow.engine.scheduler.event.handler.activity;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFProcessInstAttrEntity;

import org.w3c.dom.Element;

public class ActivityExecuterHelpUtil {

	
	public static Element getElementParticipantsFromProcessAttribute(WFProcessInstInternal processInst,String activityDefID) throws WFServiceException{
		WFProcessInstAttrEntity procAttrSvc = processInst.getProcessInstContext().getProcessInstAttrEntity();
		// Looks up entity type 3 under the activity definition ID and selects its list child whose
		// listType attribute is "Participant".
		return procAttrSvc.getEntityChildNode(3, activityDefID, "list[@listType=\"Participant\"]");
	}
}
