/*
 * Rolls a running process instance back from its current activity instance to an earlier one,
 * driven by a back-activity event. backwordActivity reads the strategy from the event's
 * WFEventBackActivityParameter context and dispatches to one of five routines. Four of them build
 * a list of activity instance ID strings and hand it to commonBackActivity; the one-step routine
 * works from the transitions that produced the current instance instead. Both routes terminate the
 * current activity, run rollback actions, set rollback flags and then process restart events.
 * commonBackActivity first adjusts join transition-control weights, unless forced joins are
 * configured or the strategy is simple.
 */
package com.peldelia.workflow.engine.scheduler.event.handler.process;

import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.scheduler.app.IToolAgentManager;
import com.peldelia.workflow.engine.scheduler.process.util.WFActivityInstGraphHelper;
import com.peldelia.workflow.engine.scheduler.process.util.WFActivitySequenceUtil;
import com.peldelia.workflow.event.framework.IEventRunner;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.event.WFEventBackActivityParameter;
import com.peldelia.workflow.event.framework.event.WFEventBackActivityStrategy;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.event.framework.event.WFEventFactory;
import com.peldelia.workflow.model.consts.ProcessState;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.context.WFProcessInstContext;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransCtrl;
import com.peldelia.workflow.service.das.model.entities.WFTransition;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds only static routines and is declared abstract, so it is not instantiated; backwordActivity
 * is its single public entry point.
 */
public abstract class ProcessSchedulerRollBackHelp {

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ProcessSchedulerRollBackHelp.class);

	/**
	 * The event context must be a WFEventBackActivityParameter or the cast fails; any strategy
	 * other than the five handled raises 21040104 carrying that strategy.
	 */
	public static void backwordActivity(WFEvent event) throws WFServiceException {
		WFEventBackActivityParameter para = (WFEventBackActivityParameter) event.getContext();
		if (para.getBackStrategy() == WFEventBackActivityStrategy.STRATEGY_ONESTEP) {
			backwordActivity_OneStep(event);
		} else if (para.getBackStrategy() == WFEventBackActivityStrategy.STRATEGY_PATH) {
			backwordActivity_Path(event, para);
		} else if (para.getBackStrategy() == WFEventBackActivityStrategy.STRATEGY_RECENT_MANUAL) {
			backwordActivity_RecentManual(event, para);
		} else if (para.getBackStrategy() == WFEventBackActivityStrategy.STRATEGY_SIMPLE) {
			backwordActivity_Simple(event, para);
		} else if (para.getBackStrategy() == WFEventBackActivityStrategy.STRATEGY_TIME) {
			backwordActivity_Time(event, para);
		} else {
			throw new WFEventException(21040104,
					new Object[] { para.getBackStrategy() });
		}
	}

	@SuppressWarnings("unchecked")
	private static void backwordActivity_Path(WFEvent event, WFEventBackActivityParameter para)
			throws WFServiceException {

		// Fails with 21040105 only when the definition ID is absent and the instance ID is zero or
		// negative, so either one alone is enough to name the destination.
		if (!StringUtil.isNotNull(para.getDestActDefID()) && para.getDestActInstID() <= 0) {
			throw new WFEventException(21040105,
					new Object[] { para.getBackStrategy() });
		}

		WFProcessInstInternal pi = event.getProcessInstance();

		String destActDefID = para.getDestActDefID();
		if (pi == null) {
			throw new WFEventException(21040000, new Object[] { event.getProcInstID() });
		}

		long destActIndtID = para.getDestActInstID();
		// When only the instance ID is given, the definition ID is read from that instance, which
		// must exist in the context for this lookup to succeed.
		if (destActDefID == null) {
			destActDefID = pi.getProcessInstContext().findActInstByID(destActIndtID).getActivityDefID();
		}
		// Looks up the RECENTLY path from the current activity instance back to the destination's
		// definition; a null or empty result raises 21040106.
		List<String> actList = WFActivityInstGraphHelper.getActivityPathByRange(pi, event.getActInstID(),
				destActDefID, WFActivityInstGraphHelper.PathType.RECENTLY);

		if (actList == null || actList.size() == 0) {
			throw new WFEventException(21040106, new Object[] {
					destActDefID, para.getBackStrategy() });
		}

		// The path returned by the RECENTLY lookup runs from the destination (element 0) to the
		// current activity; dropping the last entry leaves the current activity, which
		// commonBackActivity terminates, out of the rollback loop, so the destination and the
		// activities between get rollback actions and flags.
		actList.remove(actList.size() - 1);
		// The parameter's instance ID is passed on as the restart target; a value of 0 lets
		// commonBackActivity restart the list's first element instead.
		commonBackActivity(event, actList, destActIndtID);
	}

	/**
	 * 回退列表中的活动实例：终止当前活动，执行各活动的回退动作并打回退标记，然后重启目标活动。
	 */
	@SuppressWarnings("unchecked")
	private static void commonBackActivity(WFEvent event, List<String> actList, long destActInstID)
			throws WFServiceException {
		logger.log(10000, "executing common backactivity:actList=" + actList);
		// Both the weight step and the restart read element 0, so an empty list is rejected before
		// anything is terminated.
		if (actList.size() == 0) {
			throw new WFEventException("roll back list must >0");
		}
		// Join weights are adjusted before the current activity is terminated, and only when
		// forced joins are off in the configuration.
		if (!WFConfigurationHelper.retrieveWFConfiguration().isForceJoin()) {
			setTransCtrlWeight(event, actList);
		}

		WFProcessInstInternal procInst = event.getProcessInstance();

		long processDefID = event.getProcessDefID();
		/*
		 * 终止当前活动实例
		 */
		WFEvent terminateEvent = WFEventFactory.createTerminateActivityEvent(processDefID, event.getProcInstID(),
				event.getActDefID(), event.getActInstID(), event.getPrivateInfo(), -1L, procInst);
		// Termination is dispatched through the event runner before any rollback action or restart
		// is issued.
		IEventRunner.INSTANCE.process(terminateEvent);

		WFProcess procDef = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(processDefID);
		if (procDef == null) {
			throw new WFEventException(21040001,
					new Object[] { processDefID });
		}

		WFActivityInstInternal curActInst;
		Activity actDef;
		long curActInstID;
		// Walks the list from its last element back to element 0; for the list [A, B, C], actions
		// run for C, then B, then A. A missing instance (21040002) or definition (21040003) stops
		// the loop midway, after later entries already had their actions run and flags set.
		for (int i = actList.size() - 1; i >= 0; i--) {
			curActInstID = Long.parseLong(actList.get(i));
			curActInst = procInst.getProcessInstContext().findActInstByID(curActInstID);
			if (curActInst == null) {
				throw new WFEventException(21040002,
						new Object[] { curActInstID });
			}
			actDef = procDef.findActivity(curActInst.getActivityDefID());
			if (actDef == null) {
				throw new WFEventException(21040003, new Object[] {
						curActInst.getActivityDefID(), processDefID });
			}
			// An action runs only when the rollback application URI is non-empty, but the rollback
			// flag below is set either way.
			String action = actDef.getRollbackInfo().getToolAppInfo().getApplication().getApplicationUri();

			if (!StringUtil.isNull(action)) {
				logger.log(10000, "execute roll back action of activity:" + actDef.getName()
						+ " action=" + action);
				IToolAgentManager.INSTANCE.executeRollBack(curActInst, actDef);
			}
			curActInst.setRollbackFlag("1");
			System.out.println(" [" + curActInst.getActivityDefID() + "]");
		}

		// Element 0 is the default restart target when no destination instance ID was given.
		long lastActInstID = Long.parseLong(actList.get(0));
		WFActivityInstInternal restartAct = null;
		// 传入的ID为0表示没指定要重启的业务执行节点，默认重启回退列表中的第一个节点
		// 如果指定了有用的业务活动节点，则重启该节点
		if (destActInstID != 0) {
			restartAct = procInst.getProcessInstContext().findActInstByID(destActInstID);
			if (restartAct == null) {
				throw new WFEventException(21040002,
						new Object[] { destActInstID });
			}
		} else {
			restartAct = procInst.getProcessInstContext().findActInstByID(lastActInstID);
			if (restartAct == null) {
				throw new WFEventException(21040002,
						new Object[] { lastActInstID });
			}
		}
		logger.log(10000, "now to restart act:" + restartAct);

		// The restart event carries the triggering event's ID and the same process instance
		// object. It is marked as an appointed restart only when the caller named an explicit
		// destination instance.
		WFEvent newE = WFEventFactory.createRestartActEvent(processDefID, event.getProcInstID(), restartAct
				.getActivityDefID(), restartAct.getActivityInstID(), event.getPrivateInfo(), event.getID(), procInst);
		if (destActInstID != 0) {
			newE.setRestartAppointed(true);
		}
		IEventRunner.INSTANCE.process(newE);
	}

	/**
	 * Handles each AND or OR join on the rollback path except the destination. It adds one to the
	 * weight of each incoming transition control whose source activity is not itself on the path,
	 * stamps the current time and persists the control. Element 0 of actList is taken as the
	 * destination instance.
	 */
	private static void setTransCtrlWeight(WFEvent event, List<String> actList) throws WFServiceException {
		List<String> actInstIDSByPath = new ArrayList<String>();
		List<String> actDefIDSByPath = new ArrayList<String>();
		WFEventBackActivityParameter para = (WFEventBackActivityParameter) event.getContext();

		WFEventBackActivityStrategy backStrategy = para.getBackStrategy();
		// The simple strategy changes no weights.
		if (WFEventBackActivityStrategy.STRATEGY_SIMPLE == backStrategy) {
			return;
		}

		WFProcessInstInternal pi = event.getProcessInstance();
		long destActInstID = Long.parseLong(actList.get(0));
		WFProcessInstContext context = pi.getProcessInstContext();
		String destActDefID = context.findActInstByID(destActInstID).getActivityDefID();

		// The path strategy passes its list already trimmed of the current activity, so that list
		// is copied. Other strategies recompute the RECENTLY path from the current instance to the
		// destination's definition. In both cases the current instance is appended if missing, so
		// its own join is considered.
		if (backStrategy != WFEventBackActivityStrategy.STRATEGY_PATH) {
			actInstIDSByPath = WFActivityInstGraphHelper.getActivityPathByRange(pi, event.getActInstID(), destActDefID,
					WFActivityInstGraphHelper.PathType.RECENTLY);
		} else {
			actInstIDSByPath.addAll(actList);
		}
		if (!actInstIDSByPath.contains(event.getActInstID() + "")) {
			actInstIDSByPath.add(event.getActInstID() + "");
		}

		// Definition IDs may repeat when an activity ran more than once; the checks below only
		// test membership.
		for (String instID : actInstIDSByPath) {
			String actDefID = context.findActInstByID(Long.parseLong(instID)).getActivityDefID();
			actDefIDSByPath.add(actDefID);
		}

		List<WFTransCtrl> transCtrls = pi.getProcessInstContext().findAllTransCtrl();
		WFProcess process = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(
				event.getProcessDefID());

		for (String actDefID : actDefIDSByPath) {
			String joinMode = process.findActivity(actDefID).getJoinMode();
			if (actDefID.equals(destActDefID)) {
				continue;
			}
			// Example: D joins with AND from B and C, and the path holds A, B, D. D has two
			// predecessors; B is on the path and skipped, while the control found under C's ID
			// goes from weight 1 to 2. A join with at most one incoming transition is skipped.
			if ("AND".equals(joinMode) || "OR".equals(joinMode)) {
				String[] preIds = getPreActID(process, actDefID);
				if (preIds.length <= 1) {
					continue;
				}
				HashMap<String, WFTransCtrl> map = ProcessSchedulerUtil.getSrcMap(transCtrls, actDefID);
				for (int i = 0; i < preIds.length; i++) {
					String perActID = preIds[i];
					if (actDefIDSByPath.contains(perActID)) {
						continue;
					}
					WFTransCtrl tc = null;
					// getSrcMap may return null, and a predecessor without a control entry is
					// skipped.
					if (map != null) {
						tc = (WFTransCtrl) map.get(perActID);
					}
					if (tc != null) {
						tc.setTransWeight(tc.getTransWeight() + 1);
						tc.setLastTransTime(CalenderUtil.getCurrentTimeString());
						WFServiceFactory.getService(DataAccessService.class).updateObject(tc);
					}
				}
			}
		}
	}

	/**
	 * Returns the source definition ID of each incoming transition, one per transition in the
	 * order the definition gives them; an empty array means no predecessors.
	 */
	private static String[] getPreActID(WFProcess process, String actID) {
		Transition[] transitions = process.getPreviousTransitions(actID);
		String[] ids = new String[transitions.length];
		for (int i = 0; i < transitions.length; i++) {
			ids[i] = transitions[i].getFrom();
		}
		return ids;
	}

	private static void backwordActivity_RecentManual(WFEvent event, WFEventBackActivityParameter para)
			throws WFServiceException {

		WFProcessInstInternal pi = event.getProcessInstance();
		if (pi == null) {
			throw new WFEventException(21040000, new Object[] { event.getProcInstID() });
		}
		// The current instance ID is passed as a string, and the returned list of instance ID
		// strings feeds commonBackActivity directly.
		List<String> actList = WFActivitySequenceUtil.getMostRecentManualActivityPath(pi, new Long(event.getActInstID())
				.toString());

		if (actList == null || actList.size() == 0) {
			throw new WFEventException(21040107);
		}

		// A restart ID of 0 makes commonBackActivity restart element 0 of the returned list.
		commonBackActivity(event, actList, 0l);

	}

	private static void backwordActivity_Simple(WFEvent event, WFEventBackActivityParameter para)
			throws WFServiceException {
		String destActDefID = para.getDestActDefID();
		long destActIndtID = para.getDestActInstID();

		WFProcessInstInternal pi = event.getProcessInstance();
		WFActivityInstInternal destActInst = null;

		// A definition ID takes precedence and selects the last instance of that activity;
		// otherwise the given instance ID is looked up directly.
		if (destActDefID != null)
			destActInst = WFActivityInstGraphHelper.findLastActInstByDefID(pi, destActDefID);
		else
			destActInst = pi.getProcessInstContext().findActInstByID(destActIndtID);

		if(destActInst==null){
			throw new WFEventException(21040003, new Object[] {
					destActDefID, pi.getProcessDefID()});
		}
		
		// Collects instance IDs between the current instance and the destination's preceding
		// activities. Only when the destination instance is among them does the rollback proceed,
		// with a one-element list holding that instance; otherwise 21040106 is raised.
		List<String> list = WFActivityInstGraphHelper.getAllPOPBetweenPreActs(pi, event.getActInstID(),
				destActInst.getActivityDefID(), destActIndtID);

		List<String> lastOneList = new ArrayList<String>(1);
		/*
		 * 回退一步，就是要检测回退的目标业务活动和当前业务活动的距离是不是只有一步,只有这种情况才满足情意。
		 */
		if (list.contains(destActInst.getActivityInstID() + "")) {
			lastOneList.add(destActInst.getActivityInstID() + "");
			// Passing destActIndtID keeps an explicitly named instance as the restart target; when
			// it is 0, the single list element, the destination, is restarted.
			commonBackActivity(event, lastOneList, destActIndtID);
			return;
		} else {
			throw new WFEventException(21040106, new Object[] {
					destActInst.getActivityDefID(), para.getBackStrategy() });
		}

	}

	private static void backwordActivity_Time(WFEvent event, WFEventBackActivityParameter para)
			throws WFServiceException {
		WFProcessInstInternal pi = event.getProcessInstance();
		if (pi == null) {
			throw new WFEventException(21040000, new Object[] { event.getProcInstID() });
		}
		String destActDefID = para.getDestActDefID();
		long destActIndtID = para.getDestActInstID();
		// The time-ordered list built below is passed on whole, without the last-element trim the
		// path strategy applies.
		if (destActDefID == null) {
			destActDefID = pi.getProcessInstContext().findActInstByID(destActIndtID).getActivityDefID();
		}

		List<String> actList = WFActivitySequenceUtil.getDestActivityPathByTime(pi, new Long(event.getActInstID())
				.toString(), destActDefID);

		if (actList == null || actList.size() == 0) {
			throw new WFEventException(21040106, new Object[] {
					destActDefID, para.getBackStrategy() });
		}

		commonBackActivity(event, actList, destActIndtID);
	}

	/**
	 * Goes back from the current instance to the source activities whose transitions produced it,
	 * restarting each transition's causing instance rather than working from a list.
	 */
	private static void backwordActivity_OneStep(WFEvent event) throws WFServiceException {
		WFEventBackActivityParameter para = (WFEventBackActivityParameter) event.getContext();
		WFProcess procDef = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(
				event.getProcessDefID());
		String theActDefID = event.getActDefID();
		Activity actDef = procDef.findActivity(theActDefID);
		if (actDef == null) {
			throw new WFEventException(21040003, new Object[] {
					theActDefID, event.getProcessDefID() });
		}

		WFProcessInstInternal procInst = event.getProcessInstance();
		if (procInst == null) {
			throw new WFEventException(21040000, new Object[] { event.getProcInstID() });
		}

		WFActivityInstInternal actInst = (WFActivityInstInternal) procInst.getProcessInstContext().findActInstByID(
				event.getActInstID());
		if (actInst == null) {
			throw new WFEventException(21040002, new Object[] { event.getActInstID() });
		}

		// Only a process instance in state 2 can be rolled back this way; any other state raises
		// 21040010 with its name and number.
		int currentState = procInst.getCurrentState();
		if (currentState != 2) {
			throw new WFEventException(21040010, new Object[] {
					procInst.getProcessInstID(), ProcessState.getStateName(currentState),
					new Integer(currentState) });
		}

		// These are the recorded transitions whose result is the current instance; when there are
		// none, 21040110 is raised.
		List transList = procInst.getProcessInstContext().findTransitionByResultID(event.getActInstID());
		if (transList.size() == 0) {
			throw new WFEventException(21040110, new Object[] {
					procInst.getProcessInstID(), ProcessState.getStateName(currentState),
					new Integer(currentState) });
		}

		// Rejects the rollback with 21040108, before anything is terminated, when any source
		// activity splits with AND into more than one outgoing transition.
		for (int i = 0; i < transList.size(); i++) {
			WFTransition trans = (WFTransition) transList.get(i);
			Activity srcActDef = procDef.findActivity(trans.getSrcActDefID());
			if (srcActDef.getSplitMode().equals("AND")) {
				if (procDef.getNextTransitions(srcActDef.getId()).length > 1) {
					throw new WFEventException(21040108,
							new Object[] { srcActDef.getId(), para.getBackStrategy() });
				}
			}
		}

		/*
		 * 终止当前活动实例
		 */
		WFEvent terminateEvent = WFEventFactory.createTerminateActivityEvent(event.getProcessDefID(), event
				.getProcInstID(), theActDefID, event.getActInstID(), event.getPrivateInfo(), -1L, procInst);
		IEventRunner.INSTANCE.process(terminateEvent);

		/*
		 * 执行来源活动的回退动作
		 */
		Set<String> needRestartActList = new HashSet<String>();
		// Each source's rollback action runs on the instance that caused the transition, and the
		// source's definition ID is remembered for the weight step.
		for (int i = 0; i < transList.size(); i++) {
			WFTransition trans = (WFTransition) transList.get(i);
			String srcActDefID = trans.getSrcActDefID();
			Activity srcActDef = procDef.findActivity(srcActDefID);
			if (srcActDef == null) {
				throw new WFEventException(21040003, new Object[] {
						srcActDefID, event.getProcessDefID() });
			}

			needRestartActList.add(srcActDefID);
			String action = srcActDef.getRollbackInfo().getToolAppInfo().getApplication().getApplicationUri();
			/*
			 * 执行action
			 */
			if (!StringUtil.isNull(action)) {
				logger.log(10000, "execute roll back action of activity:" + srcActDef.getName()
						+ " action=" + action);
				WFActivityInstInternal theActInst = (WFActivityInstInternal) procInst.getProcessInstContext()
						.findActInstByID(trans.getCauseActInstID());
				IToolAgentManager.INSTANCE.executeRollBack(theActInst, srcActDef);
			}
		}

		/*
		 * 将没有传递回来的跳转设置为1
		 */
		List transCtrls = procInst.getProcessInstContext().findAllTransCtrl();
		// Of the controls leading into the current activity, those from sources that will not be
		// restarted have their weight set to 1. For example, with controls from B and C and only B
		// restarted, C's control becomes 1.
		HashMap<String, WFTransCtrl> srcTransMap = ProcessSchedulerUtil.getSrcMap(transCtrls, theActDefID);
		Set<String> set = srcTransMap.keySet();
		for (String key : set) {
			if (!needRestartActList.contains(key)) {
				srcTransMap.get(key).setTransWeight(1);
			}
		}

		for (int i = 0; i < transList.size(); i++) {
			WFTransition trans = (WFTransition) transList.get(i);
			long causeInstID = trans.getCauseActInstID();
			Activity srcActDef = procDef.findActivity(trans.getSrcActDefID());
			if (srcActDef == null) {
				throw new WFEventException(21040003, new Object[] {
						trans.getSrcActDefID(), event.getProcessDefID() });
			}
			String srcActType = srcActDef.getType();
			// A finish activity as source raises an error here, after termination and rollback
			// actions have already been dispatched.
			if (srcActType.equals("finish")) {
				throw new WFEventException("This condition shouldn't be met");
			}

			/*
			 * 将回退到的业务活动实例打一个回退标记
			 */
			WFActivityInstInternal causeActInst = (WFActivityInstInternal) procInst.getProcessInstContext()
					.findActInstByID(trans.getCauseActInstID());
			// The cause instance is flagged before its restart event is processed. One restart is
			// issued per transition, so two transitions yield two restarts.
			causeActInst.setRollbackFlag("1");

			WFEvent newE = WFEventFactory.createRestartActEvent(procInst.getProcessDefID(),
					procInst.getProcessInstID(), srcActDef.getId(), causeInstID, event.getPrivateInfo(), event.getID(),
					procInst);

			// 执行流程跳转
			IEventRunner.INSTANCE.process(newE);
		}
	}

}
