/*
 * Exposes activity instance operations of the workflow engine by forwarding each call unchanged to
 * one of two singletons. Reads such as state, next or previous instances and elapsed time go to
 * IWFActivityInstQuery.INSTANCE. State changes such as start, finish, suspend, resume, roll back
 * and draw back go to IWFActivityInstOperate.INSTANCE. The class holds no state, so return values
 * and exceptions are exactly those of the engine, and any order rules between calls are enforced
 * there, not here.
 */
package com.peldelia.workflow.api.engproc;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.ActivityInstManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.scheduler.engine.IWFActivityInstOperate;
import com.peldelia.workflow.engine.scheduler.engine.IWFActivityInstQuery;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;

import java.util.List;
import java.util.Map;

/**
 * Stateless pass-through, so one instance may serve any number of callers; adding a method means
 * picking the query or operate singleton by whether it changes state.
 */
public class ActivityInstManagerImpl implements ActivityInstManager {

	/**
	 * Takes the process instance and activity definition IDs, not an activity instance ID, and
	 * returns the engine's chosen instance as is.
	 */
	public WFActivityInstInternal findLastActInstByDefID(WFSessionHandle sess, long procInstID, String actDefID) throws WFServiceException {
		return IWFActivityInstQuery.INSTANCE.findLastActInstByDefID(sess, procInstID, actDefID);
	}

	/**
	 * Returns the engine's list of state codes as integers; what each code means is defined by the
	 * engine.
	 */
	public List<Integer> getActivityInstanceNextStateList(WFSessionHandle handle, long actInstID) throws WFServiceException {
		return IWFActivityInstQuery.INSTANCE.getActivityInstanceNextStateList(handle, actInstID);
	}

	public List<WFActivityInstInternal> queryActInstsByProcInstID(WFSessionHandle handle, long procInstID, PageCond pageCond) throws WFServiceException {
		return IWFActivityInstQuery.INSTANCE.queryActInstsByProcInstID(handle, procInstID, pageCond);
	}

	/**
	 * The only method here without a throws clause, so only unchecked exceptions from the engine
	 * can reach the caller.
	 */
	public WFActivityInstInternal queryActivityInstByActivityInstID(WFSessionHandle handle, long actInstID) {
		return IWFActivityInstQuery.INSTANCE.queryActivityInstByActivityInstID(handle, actInstID);
	}

	/**
	 * The state comes back as an int code, the same kind of value changeActivityInstanceState
	 * accepts as destState.
	 */
	public int queryActivityInstanceState(WFSessionHandle handle, long actInstID) throws WFServiceException {
		return IWFActivityInstQuery.INSTANCE.queryActivityInstanceState(handle, actInstID);
	}

	public List<WFActivityInstInternal> queryActivityInstancesByActivityDefID(WFSessionHandle handle, long processInstID, String activityDefID,
			PageCond pageCond) throws WFServiceException {
		return IWFActivityInstQuery.INSTANCE.queryActivityInstancesByActivityDefID(handle, processInstID, activityDefID, pageCond);
	}

	public WFActivityInstInternal[] queryNextActInsts(WFSessionHandle handle, long actInstID) throws WFServiceException {
		return IWFActivityInstQuery.INSTANCE.queryNextActInsts(handle, actInstID);
	}

	/**
	 * Unlike queryNextActInsts, this returns activity definitions rather than instances.
	 */
	public List<Activity> queryNextActivities(WFSessionHandle handle, long actInstID) throws WFServiceException {
		return IWFActivityInstQuery.INSTANCE.queryNextActivities(handle, actInstID);
	}

	public List<WFActivityInstInternal> queryNextApointableActInsts(WFSessionHandle handle, long actInstID) throws WFServiceException {
		return IWFActivityInstQuery.INSTANCE.queryNextApointableActInsts(handle, actInstID);
	}

	public List<WFActivityInstInternal> queryPreviousActInsts(WFSessionHandle handle, long actInstID) throws WFServiceException {
		return IWFActivityInstQuery.INSTANCE.queryPreviousActInsts(handle, actInstID);
	}

	public void activateActInst(WFSessionHandle handle, long actInstID) throws WFServiceException, WFReasonableException {
		IWFActivityInstOperate.INSTANCE.activateActInst(handle, actInstID);
	}

	public void backActivity(WFSessionHandle handle, long actInstID) throws WFServiceException, WFReasonableException {
		IWFActivityInstOperate.INSTANCE.backActivity(handle, actInstID);
	}

	public void changeActivityInstanceState(WFSessionHandle handle, long actInstID, int destState) throws WFReasonableException, WFServiceException {
		IWFActivityInstOperate.INSTANCE.changeActivityInstanceState(handle, actInstID, destState);
	}

	public void execRollBackAction(WFSessionHandle handle, long actInstID) throws WFServiceException, WFReasonableException {
		IWFActivityInstOperate.INSTANCE.execRollBackAction(handle, actInstID);
	}

	/**
	 * The two-argument form; the overload further down adds isSplitTrans and calls the engine's
	 * matching overload.
	 */
	public void finishActivity(WFSessionHandle handle, long activityID) throws WFServiceException, WFReasonableException {
		IWFActivityInstOperate.INSTANCE.finishActivity(handle, activityID);
	}

	/**
	 * Calls a separate engine method from finishActivity; how the two differ is decided by the
	 * engine.
	 */
	public void finishActivityAlone(WFSessionHandle handle, long actInstID) throws WFServiceException, WFReasonableException {
		IWFActivityInstOperate.INSTANCE.finishActivityAlone(handle, actInstID);
	}

	/**
	 * Identifies the activity by process instance and definition ID instead of an instance ID.
	 */
	public void finishActivityByDefID(WFSessionHandle handle, long procInstID, String actDefID) throws WFServiceException, WFReasonableException {
		IWFActivityInstOperate.INSTANCE.finishActivityByDefID(handle, procInstID, actDefID);
	}

	/**
	 * Passes the engine's int result back unchanged.
	 */
	public int removeActivityInstance(WFSessionHandle handle, long actInstID) throws WFServiceException {
		return IWFActivityInstOperate.INSTANCE.removeActivityInstance(handle, actInstID);
	}

	public void restartActInst(WFSessionHandle handle, long actInstID) throws WFServiceException, WFReasonableException {
		IWFActivityInstOperate.INSTANCE.restartActInst(handle, actInstID);
	}

	public void resumeActivityInstance(WFSessionHandle handle, long actInstID) throws WFServiceException, WFReasonableException {
		IWFActivityInstOperate.INSTANCE.resumeActivityInstance(handle, actInstID);
	}

	/**
	 * Returns the new activity instance ID produced by the engine; the caller cannot pick it,
	 * unlike startActInstWithID.
	 */
	public long startActInst(WFSessionHandle handle, long procInstID, String actDefID) throws WFServiceException {
		return IWFActivityInstOperate.INSTANCE.startActInst(handle, procInstID, actDefID);
	}

	public void suspendActivityInstance(WFSessionHandle handle, long actInstID) throws WFServiceException, WFReasonableException {
		IWFActivityInstOperate.INSTANCE.suspendActivityInstance(handle, actInstID);
	}

	public void terminateActivity(WFSessionHandle handle, long actInstID) throws WFServiceException, WFReasonableException {
		IWFActivityInstOperate.INSTANCE.terminateActivity(handle, actInstID);
	}

	public void finishActivity(WFSessionHandle handle, long activityID, boolean isSplitTrans) throws WFServiceException, WFReasonableException {
		IWFActivityInstOperate.INSTANCE.finishActivity(handle, activityID, isSplitTrans);
	}

	/**
	 * Both drawback methods are keyed by work item ID, not activity instance ID; callers may check
	 * this before calling drawbackActivityInstance.
	 */
	public boolean isDrawbackActivityInstEnable(WFSessionHandle handle, long workItemID) throws WFServiceException {
		return IWFActivityInstQuery.INSTANCE.isDrawbackActivityInstEnable(handle, workItemID);
	}

	/**
	 * Both flags are passed through untouched and their effect is decided by the engine.
	 */
	public void drawbackActivityInstance(WFSessionHandle handle, long workItemID, boolean isRestartAllWI, boolean isCallRollbackEvent) throws WFServiceException {
		IWFActivityInstOperate.INSTANCE.drawbackActivityInstance(handle, workItemID, isRestartAllWI, isCallRollbackEvent);
	}

	/**
	 * The relative data map is handed on as the same reference, along with both flags.
	 */
	public void finishActivityInstWithRelativeData(WFSessionHandle handle, long activityInstID, Map<String, Object> map, boolean isTerminateWI,
			boolean isSplitTrans) throws WFServiceException {
		IWFActivityInstOperate.INSTANCE.finishActivityInstWithRelativeData(handle, activityInstID, map, isTerminateWI, isSplitTrans);
	}

	/**
	 * Combines restart and setting relative data in one engine call, with transactionSpan passed
	 * through.
	 */
	public void restartActInstAndSetRelativeData(WFSessionHandle handle, long actInstID, Map<String, Object> map, boolean transactionSpan)
			throws WFServiceException, WFReasonableException {
		IWFActivityInstOperate.INSTANCE.restartActInstAndSetRelativeData(handle, actInstID, map, transactionSpan);
	}
	
	/**
	 * The attribute map goes to the engine as one batch call rather than one call per entry.
	 */
	public void setActivityInstAttributeBatch(WFSessionHandle handle, long actInstID, Map<String, Object> attrubuteMap) throws WFServiceException {
		IWFActivityInstOperate.INSTANCE.setActivityInstAttributeBatch(handle, actInstID, attrubuteMap);
	}

	/**
	 * Needs both the process and the activity instance ID; the elapsed time is returned as the
	 * engine computes it.
	 */
	public long queryActivityInstElapsedTime(WFSessionHandle handle, long processInstID, long activityInstID) throws WFServiceException {
		return IWFActivityInstQuery.INSTANCE.queryActivityInstElapsedTime(handle, processInstID, activityInstID);
	}
	
	/**
	 * The only annotated method here; idIndex=1 matches the position of procInstID when parameters
	 * are counted from zero with handle at position 0, so keep the two in step if parameters are
	 * reordered.
	 */
	@WFEngine(actionDesc = "Start activity state by activity define ID and activity instance ID",
			methodType=WFEngine.MethodType.OPT, idIndex=1, idType=WFEngine.IDType.PROCINST_ID)
	public void startActInstWithID(WFSessionHandle handle, long procInstID, String actDefID,long actInstID) throws WFServiceException {
		IWFActivityInstOperate.INSTANCE.startActInstWithID(handle, procInstID, actDefID, actInstID);
	}

}
