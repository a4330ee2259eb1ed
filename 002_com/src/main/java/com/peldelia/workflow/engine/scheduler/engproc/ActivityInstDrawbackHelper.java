/*
 * Decides whether the activity instances reached from a given activity instance can be drawn back,
 * and performs the drawback. fetchDrawbackAbleList walks type "V" transitions forward from the
 * current instance, passing through route and toolapp instances, and stops at manual ones. It
 * fills three caller-owned accumulators and throws WFServiceException to veto the whole drawback.
 * isDrawbackEnable runs the walk only to answer yes or no. drawbackAbleActInstsInner runs it
 * again, terminates the collected manual instances, marks the followed transitions "I", can run
 * the rollback tool app, and restarts the current instance.
 */
package com.peldelia.workflow.engine.scheduler.engproc;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.scheduler.app.IToolAgentManager;
import com.peldelia.workflow.engine.scheduler.event.handle.task.IWFTaskScheduler;
import com.peldelia.workflow.event.framework.IEventService;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.event.WFEventFactory;
import com.peldelia.workflow.model.consts.ActivityState;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.engine.WFPrivateInfo;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransition;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActivityInstDrawbackHelper {
	private static WFTraceLogger logger = WFTraceLogger
	.getWFTraceLogger(ActivityInstDrawbackHelper.class);
	/**
	 * Depth-first walk: manual successors go to drawbacklist, route and toolapp successors to
	 * actList, and each followed transition ID to transList. A thrown exception leaves the lists
	 * partly filled, so callers must discard them on failure.
	 */
	private static void fetchDrawbackAbleList(WFActivityInstInternal curActInst,
			WFProcess process, List<WFActivityInstInternal> drawbacklist,
			List<WFActivityInstInternal> actList, Set<Long> transList)
			throws WFServiceException {
		DataAccessService das = WFServiceFactory
		.getService(DataAccessService.class);
		// The criteria object's set fields select transitions whose cause is the current instance
		// and whose type is "V".
		WFTransition transition = WFTransition.getCriteriaObject();
		transition.setCauseActInstID(curActInst.getActivityInstID());
		transition.setTransitionType("V");
		List<WFTransition> nextTransList = das
		.findBeanList(transition, new PageCond(Integer.MAX_VALUE));
		// A leaf instance adds nothing and ends this branch of the recursion.
		if (nextTransList.isEmpty()) {
			return;
		}
		for (WFTransition theTran : nextTransList) {
			long actInstID = theTran.getResultActInstID();
			// Transitions with a negative result instance are skipped before their ID is recorded,
			// so they are never marked "I" later.
			if (actInstID < 0){
				continue;
			}
			transList.add(theTran.getTransitionID());
			WFActivityInstInternal nextAct = WFServiceFactory.getService(
					IWFInstancePool.class).findActivityInstanceByID(actInstID);
			String activityType = nextAct.getActivityType();
			// A finish, start or subflow successor anywhere along the walk vetoes the drawback for
			// every branch.
			if ("finish".equals(activityType) || "start".equals(activityType) || "subflow".equals(activityType) ) {
				throw new WFServiceException(
						" can't drawback , because of next activity instance ["+actInstID+"] type is ["+activityType+"]");
			}
			transition = WFTransition.getCriteriaObject();
			transition.setResultActInstID(actInstID);
			transition.setTransitionType("V");
			// The successor must have exactly one incoming "V" transition, so a join fed from two
			// branches vetoes the drawback; two results are enough to tell one from several.
			List preTransList = das.findBeanList(transition, new PageCond(2));
			if(preTransList.size()!=1){
				throw new WFServiceException(
						"  can't drawback , because of pretransition's count is not equals 1 .");
			}
			// Recursion runs before the add, so actList is post-order: for current→R1→T2, T2 is
			// added before R1. Successors of any other type are only recorded in transList.
			if ("route".equals(activityType) || "toolapp".equals(activityType)) {
				fetchDrawbackAbleList(nextAct, process, drawbacklist, actList,
						transList);
				actList.add(nextAct);
			} else if ("manual".equals(activityType) ) {
				// The manual instance itself must not be in states 7, 8, 3 or 9.
				int state = nextAct.getCurrentState();
				if ((state == 7)
						|| (state == 8)
						|| (state == 3)
						|| (state == 9) ){
					throw new WFServiceException(
							" can't drawback , because of next activity instance ["+actInstID+"] state is ["+ActivityState.getStateName(state)+"]");
				}
				List<WFWorkItemInternal> wis = nextAct.getActivityInstContext().findAllWorkItems();
				if(wis!=null&&wis.size()>0){
					// Each work item is checked in turn: states 8, 12 or 13 veto, any nonzero
					// bizState vetoes, and state 10 vetoes only when the item has more than one
					// participant.
					for (WFWorkItemInternal curwi : wis) {
						if(curwi.getCurrentState() == 8
								||curwi.getCurrentState() == 12
								||curwi.getCurrentState() == 13){
							throw new WFServiceException(
									" can't drawback , because of next activity's workitem ["+curwi.getWorkItemID()+"] state is ["+curwi.getCurrentState()+"]");
						}else if(curwi.getBizState()!= 0){
							throw new WFServiceException(
									" can't drawback , because of next activity's workitem ["+curwi.getWorkItemID()+"] bizState is "+curwi.getBizState());
						}else if(curwi.getCurrentState() == 10){
							List<WFWIParticipant> wips = curwi.getWorkItemContext().findAllWIParticipant();
							if(wips!=null&&wips.size()>1){
								throw new WFServiceException(
										" can't drawback , because of next activity's workitem ["+curwi.getWorkItemID()+"] was taked by someone .");
							}
						}
					}
				}
				// The walk does not continue past a manual instance; its own successors are never
				// examined.
				drawbacklist.add(nextAct);
			}
		}
	}
	/**
	 * True only if the walk finishes without a veto and finds at least one manual instance. For
	 * example, current→route→toolapp with no manual instance gives false.
	 */
	public static boolean isDrawbackEnable(WFActivityInstInternal actInst, WFProcess process) {
		List<WFActivityInstInternal> retlist = new ArrayList<WFActivityInstInternal>();
		List<WFActivityInstInternal> autoActlist = new ArrayList<WFActivityInstInternal>();
		Set<Long> transList = new HashSet<Long>();
		try {
			fetchDrawbackAbleList(actInst, process, retlist, autoActlist, transList);
		} catch (WFServiceException e) {
			e.printStackTrace();
			logger.log(" Method : isDrawbackEnable , can't drawback . ", e);
			return false;
		}
		
		return (retlist.size()>0);
	}
	/**
	 * A veto propagates before any event is published. workItemID is used only when isRestartAllWI
	 * is false, and pi is passed into every published event.
	 */
	public static void drawbackAbleActInstsInner(WFPrivateInfo pi,long workItemID,WFActivityInstInternal curActInst, WFProcess process,boolean isRestartAllWI,boolean isCallRollbackEvent, boolean isCallRollbackEventVia) throws WFException {
		List<WFActivityInstInternal> drawbacklist = new ArrayList<WFActivityInstInternal>();
		List<WFActivityInstInternal> actlist = new ArrayList<WFActivityInstInternal>();
		Set<Long> transList = new HashSet<Long>();
		fetchDrawbackAbleList(curActInst, process, drawbacklist , actlist ,transList);
		long processInstID=curActInst.getProcessInstID();
		WFProcessInstInternal procInst=WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(processInstID);		
		long processDefID=procInst.getProcessDefID();
		// Only manual instances receive terminate events. The automatic instances gathered in
		// actlist are not acted on here.
		for (WFActivityInstInternal theActInst : drawbacklist) {
			WFEvent event = WFEventFactory.createTerminateActivityEvent(processDefID, processInstID ,
					theActInst.getActivityDefID(), theActInst.getActivityInstID(),pi,-1L,procInst);
			WFServiceFactory.getService(IEventService.class).publish(event);
		}//处理transition类型
		// Only transitions in the process instance's context whose ID was collected by the walk
		// are changed to "I".
		List<WFTransition> transitionList = procInst.getProcessInstContext().findAllTransition();
		if(transList!=null){
			for (WFTransition transition : transitionList) {
				if(transList.contains(transition.getTransitionID())){
					transition.setTransitionType("I");
				}
			}
		}
		Activity activityDef=process.findActivity(curActInst.getActivityDefID());
		if (isCallRollbackEvent){
			// The rollback tool app runs only when the activity definition's rollback application
			// URI is not blank.
			String applicationUri = activityDef.getRollbackInfo().getToolAppInfo().getApplication().getApplicationUri();			
			if (StringUtil.isNotNullAndBlank(applicationUri)){
				IToolAgentManager.INSTANCE.executeRollBack(curActInst, activityDef);
			}				
		}
		// The restart event carries isRestartAllWI. When it is false, only the given work item is
		// restarted directly afterwards.
		WFEvent event = WFEventFactory.createRestartActEvent(processDefID, processInstID ,
				curActInst.getActivityDefID(), curActInst.getActivityInstID(),pi,-1L,procInst,isRestartAllWI);
		WFServiceFactory.getService(IEventService.class).publish(event);
		if(!isRestartAllWI){
			IWFTaskScheduler.INSTANCE.restartWorkItem(workItemID, curActInst, activityDef);
		}			
	}
	
}
