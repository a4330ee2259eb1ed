/*
 * Restarts or terminates the work items of an activity instance through IWFTaskScheduler, and
 * tests whether a single work item counts as alive. Restarting depends on the manual activity's
 * multi work-item settings. In sequential multi work-item mode only the first entry of the stored
 * participant sequence is restarted. Otherwise every work item of the instance is restarted.
 * terminateUnFinishedWorkItem and isAlive use the same three state codes, 10, 4 and 8, so they
 * must be changed together.
 */
package com.peldelia.workflow.engine.scheduler.event.handler.activity;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.engine.scheduler.event.handle.task.IWFTaskScheduler;
import com.peldelia.workflow.engine.scheduler.task.sequence.WFTaskSequenceStructure;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.ManualActivity;
import com.peldelia.workflow.model.definition.MultiWorkItemInfo;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityExecuterHelp {

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ActivityExecuterHelp.class);
	/**
	 * actDef must be a ManualActivity, because it is cast before the mode check; the cast is only
	 * reached when the instance has at least one work item.
	 */
	public static void restartAllCompleteWorkItems(WFActivityInstInternal actInst,Activity actDef) throws WFServiceException {
		List workItemList = actInst.getActivityInstContext().findAllWorkItems();

		if (workItemList == null || workItemList.size() == 0) {
			logger.log("restart:Get no workitems");
			return;
		}
		MultiWorkItemInfo multi = ((ManualActivity) actDef).getMultiWorkItemInfo();
		if(multi.isMulWIValid() && multi.isSequentialExecute()){
			// The sequence is looked up by activity instance ID, and get(0) expects it to hold at
			// least one entry; the restart is by work item ID, not by work item object.
			WFTaskSequenceStructure   participantSequence = WFTaskSequenceStructure.getParticipantSequenceStructure(actInst.getActivityInstID()) ;
			long wi = participantSequence.get(0).getWorkItemID() ;
			IWFTaskScheduler.INSTANCE.restartWorkItem(wi,actInst,actDef);
			logger.log("restart frist workItem : "+ wi);
		}
		else{
			logger.log("restart:Get " + workItemList.size() + " workitems");
			// Every work item is restarted whatever its state; the state is only logged.
			for (int i = 0; i < workItemList.size(); i++) {
				WFWorkItemInternal wi = (WFWorkItemInternal) workItemList.get(i);
				logger.log("restart:workitem " + i + " state=" + wi.getCurrentState());
				IWFTaskScheduler.INSTANCE.restartWorkItem(wi,actInst,actDef);
			}
		}
	}

	/**
	 * 将存活的工作项终止
	 * @param actInst
	 * @throws WFException
	 */
	public static void terminateUnFinishedWorkItem (WFActivityInstInternal actInst) throws  WFException
	{
		// These state codes must match the ones tested in isAlive.
		List sl = new ArrayList();
		sl.add(new Integer(10));
		sl.add(new Integer(4));
		sl.add(new Integer(8));
		List wiList = actInst.getActivityInstContext().findWorkItemsInStatesList(sl);
		if(wiList == null || wiList.size() == 0)
		{
			return;
		}
		// Termination goes by ID, one scheduler call per matching work item; an empty or null
		// result leaves the method without any call.
		for (Iterator iter = wiList.iterator(); iter.hasNext();)
		{
			WFWorkItemInternal object = (WFWorkItemInternal) iter.next();
			IWFTaskScheduler.INSTANCE.terminateWorkItem(object.getWorkItemID());
		}
	}

	/**
	 * True only for state codes 10, 4 and 8, the same set that terminateUnFinishedWorkItem
	 * terminates.
	 */
	public static boolean isAlive(WFWorkItemInternal wi)
	{
		int currState = wi.getCurrentState() ;
		return  (10 == currState)
				|| (4 ==currState)
				|| (8 ==currState) ;
	}
}
