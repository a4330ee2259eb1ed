/*
 * Creates the work items of an activity instance from a participant list. The caller fills the
 * instance, multi work-item info, participant list and runtime URL through setters, then calls
 * dispatch. The list, multi work-item info and activity instance are used without null checks.
 * Without valid multi work items the whole list gets one dispatch. Under "operator-number" each
 * expanded leaf person gets one, and under "participant-number" each distinct listed participant
 * does. Sequential mode dispatches only the first entry and stores the full order as a sequence
 * tied to that work item ID.
 */
package com.peldelia.workflow.engine.scheduler.event.handler.activity;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.scheduler.event.handle.task.ActivityWorkItemDispatchUtil;
import com.peldelia.workflow.engine.scheduler.task.sequence.WFTaskSequenceHelper;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.model.WFDefinitionException;
import com.peldelia.workflow.model.definition.MultiWorkItemInfo;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ActivityWorkItemDispatcher {
	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ActivityWorkItemDispatcher.class);
	/**
	 * The URL type and URL are passed unchanged to every dispatch call.
	 */
	private String runTimeUrlType;
	private String runTimeUrl;
	private  MultiWorkItemInfo multiWorkItemInfo ;
	private  List<Participant> participantList ;
	private WFActivityInstInternal activityInstance;
	
	public WFActivityInstInternal getActivityInstance() {
		return activityInstance;
	}
	public void setActivityInstance(WFActivityInstInternal activityInstance) {
		this.activityInstance = activityInstance;
	}
	public MultiWorkItemInfo getMultiWorkItemInfo() {
		return multiWorkItemInfo;
	}
	public void setMultiWorkItemInfo(MultiWorkItemInfo multiWorkItemInfo) {
		this.multiWorkItemInfo = multiWorkItemInfo;
	}
	 
	public List<Participant> getParticipantList() {
		return participantList;
	}
	public void setParticipantList(List<Participant> participantList) {
		this.participantList = participantList;
	}
	public String getRunTimeUrl() {
		return runTimeUrl;
	}
	public void setRunTimeUrl(String runTimeUrl) {
		this.runTimeUrl = runTimeUrl;
	}
	public String getRunTimeUrlType() {
		return runTimeUrlType;
	}
	public void setRunTimeUrlType(String runTimeUrlType) {
		this.runTimeUrlType = runTimeUrlType;
	}
	public void dispatch() throws WFServiceException
	{
		// An empty list gives 21040516; a null list throws NullPointerException.
		if(participantList.size()==0){
			throw new WFEventException(21040516, new Object[] {Long.valueOf(activityInstance.getActivityInstID())});
		}
		boolean isMulWIValid = multiWorkItemInfo.isMulWIValid();
		if (!isMulWIValid) { // 如果不是多任务项,直接发给当前参与者列表
			// One dispatch to the whole list, rather than one per participant.
			ActivityWorkItemDispatchUtil.dispatchWorkItemToParticipantList(participantList, activityInstance,runTimeUrl,runTimeUrlType);
		} else { //如果是多任务项
			String strategy = multiWorkItemInfo.getWorkitemNumStrategy();
			boolean isSeqexe = multiWorkItemInfo.isSequentialExecute();
			if (strategy.equals("operator-number")) {

				// Groups are expanded and duplicates dropped before the leaf persons are
				// collected.
				List<Participant> realParticipantList = ActivityExecuterHelpPartiListUtil.expandPartiList(activityInstance.getActivityInstContext().getOwnerProcessInstance(),activityInstance, participantList);
				Collection<WFParticipant> omPersonCol = WFParticipantUtil.getAllLeafsInParticipantList(realParticipantList);
				int max = WFConfigurationHelper.retrieveWFConfiguration().getMaxDirectParticipantNum();
				// The limit comes from configuration: with a maximum of 50, 51 leaf persons give
				// 21040517 and nothing is dispatched.
				if (omPersonCol.size() > max) {
					throw new WFEventException(21040517,
							new Object[] { Long.valueOf(activityInstance.getActivityInstID()),
									Integer.valueOf(max),
									Integer.valueOf(omPersonCol.size()) });
				}
				// Expansion can yield no persons even though the input list was not empty.
				if (omPersonCol.size() == 0) {
					logger.log(40000,"!!!Warnning : the participant list is empty. DEFID = " + activityInstance.getActivityDefID());
					//活动有人员不能为空
					throw new WFEventException(21040518,"partList="+realParticipantList, new Object[] { Long.valueOf(activityInstance.getActivityInstID()) });
				} 
				Iterator<WFParticipant> it = omPersonCol.iterator();
				// Parallel mode: one work item per leaf person.
				if (!isSeqexe) {
					while (it.hasNext()) {
						WFParticipant pp = it.next();
						ActivityWorkItemDispatchUtil.dispatchWorkItem(pp,activityInstance,runTimeUrl,runTimeUrlType);
					}
				} else {
					// The first person in the collection's iteration order gets the only work item
					// now. The whole collection, that person included, is recorded as the
					// sequence.
					WFParticipant fristPartor = it.next();
					long workItemID = ActivityWorkItemDispatchUtil
							.dispatchWorkItem(fristPartor, activityInstance,runTimeUrl,runTimeUrlType);
					WFTaskSequenceHelper.createParicipantsSequenceInProcessAttribute(omPersonCol, activityInstance,workItemID);
				}
			} else if (strategy.equals("participant-number")) {
				if (!isSeqexe) {
					// unit records participants already served so that repeats are skipped by
					// equals; tmpList is reused as a one-element list. For example, [A, B, A]
					// gives two dispatches, for A and B. Groups are not expanded on this path.
					Iterator it = participantList.iterator();
					List unit = new ArrayList();
					List tmpList = new ArrayList();
					while (it.hasNext()) {
						Participant part = (Participant) it.next();
						if (unit.contains(part)) {

							continue;
						}
						unit.add(part);
						tmpList.clear();
						if (!tmpList.contains(part)) {
							tmpList.add(part);
						}
						ActivityWorkItemDispatchUtil.dispatchWorkItemToParticipantList(
								tmpList, activityInstance,runTimeUrl,runTimeUrlType);
					}
				} else {
					// The first listed participant, unexpanded, gets the work item. The whole
					// list, converted to WFParticipant, is stored as the sequence.
					Participant fristPartor = participantList.get(0);
					List pList = new ArrayList();
					pList.add(fristPartor);
					long workItemID = ActivityWorkItemDispatchUtil
							.dispatchWorkItemToParticipantList(pList, activityInstance,runTimeUrl,runTimeUrlType);
					List<WFParticipant> list = WFParticipantUtil.getWFPartiList(participantList);
					WFTaskSequenceHelper.createParicipantsSequenceInProcessAttribute(list, activityInstance,workItemID);
				}
			} else {
				// Any other strategy is a definition error, code 30006.
				throw new WFDefinitionException(30006,"strategy :["+strategy+"]");
			} 
		}
	}

	/**
	 * Reads a work item count from relevant data at the given path; an empty path throws before
	 * any lookup.
	 */
	private static int getWorkItemNumberFromRelData(WFActivityInstInternal actInst, String workitemNumPath) throws WFServiceException
	{
		String snum ;
		String xpath = workitemNumPath;
		if(StringUtil.isNull(xpath))
		{
			throw new WFEventException("workitem number path null ") ;
		}
		WFRelativeDataContextEntity dataE =  actInst.getActivityInstContext().getOwnerProcessInstance().getProcessInstContext().getRelativeDataContextEntity() ;
		try {
			// A null value becomes the string "null", which is not blank, so parseInt fails and
			// gives 21040005 rather than 21040004.
			snum = String.valueOf(dataE.get(xpath)) ;
			if(StringUtil.isNullOrBlank(snum)){
				throw new WFEventException(21040004,new Object[]{xpath,Long.valueOf(actInst.getProcessInstID())});
			}
			return Integer.parseInt(snum);
		} catch (NumberFormatException e1) {
			throw new WFEventException(21040005,new Object[]{xpath,Long.valueOf(actInst.getProcessInstID())}, e1);
		}
	}
}
