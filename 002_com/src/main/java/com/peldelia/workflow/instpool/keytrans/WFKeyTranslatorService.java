/*
 * Looks up the work item, process instance, or process and activity pair that a participant,
 * activity instance or work item belongs to.
 */
package com.peldelia.workflow.instpool.keytrans;

public interface WFKeyTranslatorService {
	
	long getWorkItemIDByParticipantID(long participantID);

	long getProcessInstIDByActInstID(long actInstID);
	
	WIIDMap findWIIDMapByWorkItemID(long workItemID);
}
