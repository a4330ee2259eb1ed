/*
 * Declares the read side of next-step participant appointment, keyed like
 * IWFAppointParticipantOperate by a work item ID and, for a single activity, its activity
 * definition ID. The three queries go from coarse to fine: whether any next activity needs an
 * appointment, which next activities need one, and which participants are appointed for one of
 * them. Every method is tagged QRY with idIndex 1 on workItemID.
 */
package com.peldelia.workflow.engine.scheduler.engine;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.scheduler.engproc.appointparti.WFAppointParticipantQueryImpl;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.model.engine.WFEngine.IDType;
import com.peldelia.workflow.model.engine.WFEngine.MethodType;

import java.util.Hashtable;
import java.util.List;

public interface IWFAppointParticipantQuery {

	/**
	 * Shared implementation, created when the interface is initialized and reached by all callers
	 * through this one constant rather than by constructing the implementation class.
	 */
	public static IWFAppointParticipantQuery INSTANCE = new WFAppointParticipantQueryImpl();

	/**
	 * 查询是否需要指定下一步活动的参与者
	 * 
	 * @param sessionHandle
	 * @param workItemID
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Is need appoint next activities participant ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.QRY)
	boolean isNeedAppointNextActsParticipant(WFSessionHandle sessionHandle,
			long workItemID) throws WFServiceException;

	/**
	 * 获取下一步所有需要指定参与者的活动数组
	 * 
	 * @param sessionHandle
	 * @param workItemID
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Query next activites need appoint next participant ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.QRY)
	public Activity[] queryNextActsNeedAppointParticipant(
			WFSessionHandle sessionHandle, long workItemID,
			Hashtable<String, List<Participant>> participants)
			throws WFServiceException;

	/**
	 * 获取指定的下一步活动参与者
	 * 
	 * @param sessionHandle
	 * @param workItemID
	 * @param activityDefID
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Query appoint next activite participant ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.QRY)
	public List<Participant> queryAppointedNextActParticipant(
			WFSessionHandle sessionHandle, long workItemID,
			String activityDefID) throws WFServiceException;

}
