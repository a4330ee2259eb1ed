/*
 * Declares the write operations for next-step participant appointment: appointing a participant
 * set, given as a DOM element, for one next activity of a work item, and clearing that
 * appointment. Both are tagged OPT with idIndex 1, which points at workItemID, the argument right
 * after sessionHandle.
 */
package com.peldelia.workflow.engine.scheduler.engine;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.scheduler.engproc.appointparti.WFAppointParticipantOperatImpl;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.model.engine.WFEngine.IDType;
import com.peldelia.workflow.model.engine.WFEngine.MethodType;

import org.w3c.dom.Element;

public interface IWFAppointParticipantOperate {

	/**
	 * Shared implementation, created once when the interface is initialized; every caller that
	 * goes through this constant works on the same object.
	 */
	public static IWFAppointParticipantOperate INSTANCE = new WFAppointParticipantOperatImpl();

	/**
	 * 指定下一步参与者
	 * 
	 * @param sessionHandle
	 * @param workItemID
	 * @param activityDefID
	 * @param participantsXml
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Appoint next activites participant ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void appointNextActParticipant(WFSessionHandle sessionHandle,
			long workItemID, String activityDefID, Element participantsXml)
			throws WFServiceException;

	/**
	 * 清除指定参与者
	 * 
	 * @param sessionHandle
	 * @param workItemID
	 * @param activityDefID
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Remove appointed next activites participant ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void clearAppointedNextActParticipant(WFSessionHandle sessionHandle,
			long workItemID, String activityDefID) throws WFServiceException;
}
