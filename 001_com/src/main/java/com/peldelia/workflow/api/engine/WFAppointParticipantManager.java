package com.peldelia.workflow.api.engine;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFEngine.IDType;
import com.peldelia.workflow.api.engine.WFEngine.MethodType;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.Participant;

import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Element;

/**
 * All calls are keyed by workItemID, at idIndex 1. The query and appoint methods are only meant to
 * be called after isNeedAppointNextActsParticipant returns true.
 */
public interface WFAppointParticipantManager {

	/**
	 * 判断一个工作项的完成
	 * 是否可以指定下一个待启动的活动
	 * 若是，返回的值为true，则继续调用下面的2个方法
	 * 若不是，返回的值为false，则不需要继续调用下面的2个方法
	 * @param handle
	 * @param workItemID
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Is need appoint next activities participant ",
			idIndex = 1,
			idType = IDType.WORKITEM_ID,
			methodType = MethodType.QRY)
	public boolean isNeedAppointNextActsParticipant(WFSessionHandle handle, long workItemID) throws WFServiceException;
	
	/**
	 * 查询下一个待启动的活动名称列表
	 * @param handle
	 * @param workItemID
	 * @return 要指定下一个参与者的Activity列表
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Query next activites need appoint next participant ",
			idIndex = 1,
			idType = IDType.WORKITEM_ID,
			methodType = MethodType.QRY)
	public Activity[] queryNextActsNeedAppointParticipant(WFSessionHandle handle, long workItemID,Hashtable<String,List<Participant>> selfParticipantMap) throws WFServiceException;
	
	/**
	 * 为下一个待启动的活动指定参与者
	 * @param handle
	 * @param workItemID
	 * @param activityID
	 * @param participant
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Appoint next activites participant ",
			idIndex = 1,
			idType = IDType.WORKITEM_ID,
			methodType = MethodType.OPT)
	public void appointNextActParticipant(WFSessionHandle handle, long workItemID, String activityID, Element participant) throws WFServiceException;
	
	/**
	 * 查询指定下一个工作项活动参与者列表
	 * @param handle
	 * @param workItemID
	 * @param activityID
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Query appoint next activite participant ",
			idIndex = 1,
			idType = IDType.WORKITEM_ID,
			methodType = MethodType.QRY)
	public List<Participant> queryAppointedNextActParticipant(WFSessionHandle handle, long workItemID, String activityID) throws WFServiceException;
}
