/*
 * Checks and performs the drawback of an activity instance whose successors have already been
 * created. fetchDrawbackAbleList walks valid ("V") transitions forward from the activity instance.
 * It throws on any successor that blocks the drawback, recurses through route and tool nodes,
 * collects manual successors and records every transition it follows. isDrawbackEnable runs that
 * walk and turns a failure into false. drawbackAbleActInstsInner runs the walk again and lets
 * failures propagate. It then terminates the collected successors, marks their transitions "I",
 * optionally runs the rollback tool application, and publishes a restart event for the current
 * activity.
 */
package com.peldelia.workflow.engtask;

import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.app.IToolAgentManager;
import com.peldelia.workflow.api.consts.ActivityState;
import com.peldelia.workflow.api.engine.WFPrivateInfo;
import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.api.exception.WFException;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.event.WFEventFactory;
import com.peldelia.workflow.event.handle.task.IWFTaskScheduler;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransition;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WorkItemDrawbackHelper {

	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(WorkItemDrawbackHelper.class);

	/**
	 * 1、后续活动不能为开始、结束、子流程节点 2、后续活动有工作项状态为终止、完成、暂停，或已被领取，不可回退
	 * 3、路由节点或自动节点的后续活动递归检查
	 * 4、下一节点的前置转移只能有一个 5、BizState必须都为zero
	 * 
	 * @param curActInst
	 * @param process
	 * @param drawbacklist
	 * @param actlist
	 * @param transList
	 */
	private static void fetchDrawbackAbleList(WFActivityInstInternal curActInst,
			WFProcess process, List<WFActivityInstInternal> drawbacklist,
			List<WFActivityInstInternal> actlist, Set<Long> transList)
			throws WFServiceException {
		DataAccessService das = ServiceFactory.getDataAccessService();
		WFTransition transition = WFTransition.getCriteriaObject();
		transition.setCauseActInstID(curActInst.getActivityInstID());
		transition.setTransitionType("V");
		// The page size of Integer.MAX_VALUE fetches every outgoing valid transition in one query.
		List<WFTransition> nextTransList = das.findBeanList(transition,
				new PageCond(Integer.MAX_VALUE));

		if (nextTransList.isEmpty()) {
			return;
		}

		for (WFTransition theTran : nextTransList) {
			long actInstID = theTran.getResultActInstID();

			// A transition with a negative result instance is skipped and is not added to
			// transList.
			if (actInstID < 0) {
				continue;
			}

			// The transition is recorded before its target is checked; if a later check throws,
			// the whole walk is abandoned anyway.
			transList.add(theTran.getTransitionID());

			WFActivityInstInternal nextAct = ServiceFactory.getInstancePool()
					.findActivityInstanceByID(actInstID);

			String activityType = nextAct.getActivityType();

			if ("finish".equals(activityType)) {
				throw new WFServiceException(
						" can't drawback , because of next activity instance ["
								+ actInstID + "] type is ["
								+ "finish" + "]");
			}

			if ("start".equals(activityType)) {
				throw new WFServiceException(
						" can't drawback , because of next activity instance ["
								+ actInstID + "] type is ["
								+ "start" + "]");
			}

			if ("subflow".equals(activityType)) {
				throw new WFServiceException(
						" can't drawback , because of next activity instance ["
								+ actInstID + "] type is ["
								+ "subflow" + "]");
			}

			// 判断前置的转移的数量
			transition = WFTransition.getCriteriaObject();
			transition.setResultActInstID(actInstID);
			transition.setTransitionType("V");
			// A page of two is enough to tell exactly one incoming transition from several; zero
			// also fails the check.
			List preTransList = das.findBeanList(transition, new PageCond(2));

			if (preTransList.size() != 1) {
				throw new WFServiceException(
						"  can't drawback , because of pretransition's count is not equals 1 .");
			}

			// The recursion runs first, so deeper successors are checked and collected before this
			// node is added. Route and tool nodes go to actlist rather than drawbacklist, so the
			// termination loop never targets them directly.
			if ("route".equals(activityType)
					|| "toolapp".equals(activityType)) {
				fetchDrawbackAbleList(nextAct, process, drawbacklist, actlist,
						transList);
				actlist.add(nextAct);
				continue;
			}

			// Other activity types pass without being collected, but their transition stays in
			// transList.
			if (!"manual".equals(activityType)) {
				// 非人工节点，不处理
				continue;
			}

			int state = nextAct.getCurrentState();

			// 活动实例处于这些状态时不可回退
			if ((state == 7)
					|| (state == 8)
					|| (state == 3)
					|| (state == 9)) {
				throw new WFServiceException(
						" can't drawback , because of next activity instance ["
								+ actInstID + "] state is [" + ActivityState.getStateName(state) + "]");
			}

			List<WFWorkItemInternal> wis = nextAct.getActivityInstContext()
					.findAllWorkItems();

			if (wis != null && wis.size() > 0) {
				for (WFWorkItemInternal curwi : wis) {
					if ((curwi.getCurrentState() == 8)
							|| (curwi.getCurrentState() == 12)
							|| (curwi.getCurrentState() == 13)) {
						throw new WFServiceException(
								" can't drawback , because of next activity's workitem ["
										+ curwi.getWorkItemID()
										+ "] state is ["
										+ curwi.getCurrentState() + "]");
					}

					int bizState = curwi.getBizState();
					if (bizState != 0) {
						throw new WFServiceException(
								" can't drawback , because of next activity's workitem ["
										+ curwi.getWorkItemID()
										+ "] bizState is " + bizState);
					}

					// For a work item in state 10, more than one participant record rejects the
					// drawback; one record or none passes.
					if (curwi.getCurrentState() == 10) {
						List<WFWIParticipant> wips = curwi
								.getWorkItemContext().findAllWIParticipant();
						if (wips != null && wips.size() > 1) {
							throw new WFServiceException(
									" can't drawback , because of next activity's workitem ["
											+ curwi.getWorkItemID()
											+ "] was taked by someone .");
						}
					}
				}
			}

			// Only manual successors that pass every check reach drawbacklist.
			drawbacklist.add(nextAct);
		}
	}

	/**
	 * Returns true only when the walk completes and finds at least one manual successor. For
	 * example, if the only successors are route nodes with no manual node beyond them, the result
	 * is false even though no check failed.
	 */
	public static boolean isDrawbackEnable(WFActivityInstInternal actInst,
			WFProcess process) {
		List<WFActivityInstInternal> retlist = new ArrayList<WFActivityInstInternal>();
		List<WFActivityInstInternal> autoActlist = new ArrayList<WFActivityInstInternal>();
		Set<Long> transList = new HashSet<Long>();
		try {
			fetchDrawbackAbleList(actInst, process, retlist, autoActlist,
					transList);
		} catch (WFServiceException e) {
			e.printStackTrace();
			logger.log(" Method : isDrawbackEnable , can't drawback . ", e);
			return false;
		}
		return retlist.size() > 0;
	}

	/**
	 * 回退当前活动实例：1.触发可回退的后续活动实例的终止事件 2.将相关转移状态修改为Invalid
	 * 3.按需执行回退工具应用 4.触发当前活动实例的重启事件，未重启所有工作项时单独重启指定工作项
	 */
	public static void drawbackAbleActInstsInner(WFPrivateInfo pi,
			long workItemID, WFActivityInstInternal curActInst,
			WFProcess process, boolean isRestartAllWI,
			boolean isCallRollbackEvent, boolean isCallRollbackEventVia)
			throws WFException {
		List<WFActivityInstInternal> drawbacklist = new ArrayList<WFActivityInstInternal>();
		List<WFActivityInstInternal> actlist = new ArrayList<WFActivityInstInternal>();
		Set<Long> transList = new HashSet<Long>();
		// The walk is repeated here and any failure propagates, so nothing is terminated or
		// changed unless every check passes.
		fetchDrawbackAbleList(curActInst, process, drawbacklist, actlist, transList);

		long processInstID = curActInst.getProcessInstID();
		WFProcessInstInternal procInst = ServiceFactory.getInstancePool()
				.findProcessInstanceByID(processInstID);
		long processDefID = procInst.getProcessDefID();

		/**
		 * 处理后续活动
		 */
		for (WFActivityInstInternal theActInst : drawbacklist) {
			WFEvent event = WFEventFactory.createTerminateActivityEvent(
					processDefID, processInstID, theActInst.getActivityDefID(),
					theActInst.getActivityInstID(), pi, -1, procInst);
			ServiceFactory.getEventService().publish(event);
		}
		List<WFTransition> transitionList = procInst.getProcessInstContext()
				.findAllTransition();
		if (transList != null) {
			// Matches IDs against the process instance's own transition objects and changes their
			// type in place; IDs with no matching entry are ignored.
			for (WFTransition transition : transitionList) {
				if (transList.contains(transition.getTransitionID())) {
					transition.setTransitionType("I");
				}
			}
		}
		// 按需执行回退工具应用
		Activity activityDef = process.findActivity(curActInst
				.getActivityDefID());
		// The rollback tool application runs only when the flag is set and the configured
		// application URI is not blank.
		if (isCallRollbackEvent) {
			String applicationUri = activityDef.getRollbackInfo()
					.getToolAppInfo().getApplication().getApplicationUri();
			if (StringUtil.isNotNullAndBlank(applicationUri)) {
				IToolAgentManager.INSTANCE.executeRollBack(curActInst,
						activityDef);
			}
		}
		// The restart event carries isRestartAllWI, which decides whether every work item of the
		// current activity is restarted.
		WFEvent event = WFEventFactory.createRestartActEvent(processDefID,
				processInstID, curActInst.getActivityDefID(),
				curActInst.getActivityInstID(), pi, -1, procInst,
				isRestartAllWI);
		ServiceFactory.getEventService().publish(event);

		// In the other case, only the given work item is restarted, after the restart event has
		// been published.
		if (!isRestartAllWI) { // 未重启所有工作项
			IWFTaskScheduler.INSTANCE.restartWorkItem(workItemID, curActInst,
					activityDef);
		}
	}
}
