/*
 * Declares the engine's operations on activity instances, covering their lifecycle from start
 * through finish, termination, suspension, restart and removal, plus state, attribute and
 * relative-data updates. A shared implementation is exposed through INSTANCE. Every method takes a
 * session handle first and an ID second. Each method carries a WFEngine annotation whose idIndex =
 * 1 is the position, counting from zero, of that ID parameter, and whose idType names the kind of
 * ID. All methods are annotated with methodType OPT.
 */
package com.peldelia.workflow.engine.scheduler.engine;

import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.scheduler.engproc.WFActivityInstOperateImpl;
import com.peldelia.workflow.model.engine.WFEngine;

import java.util.Map;

public interface IWFActivityInstOperate {
	/**
	 * Interface fields are implicitly public static final, so this single
	 * WFActivityInstOperateImpl is created when the interface is initialized and shared by every
	 * caller.
	 */
	public static IWFActivityInstOperate INSTANCE = new WFActivityInstOperateImpl();

    /**
     * Keyed by activity instance ID, as idType ACTINST_ID states; most methods here follow the
     * same pattern.
     */
    @WFEngine(actionDesc = "Terminate activity instance by activity instance ID ", idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.OPT)
    public void terminateActivity(WFSessionHandle wfCurrSession, long activityInstID) throws WFServiceException, WFReasonableException;
    
    @WFEngine(actionDesc = "Finish activity instance by activity instance ID ", idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.OPT)
    public void finishActivity(WFSessionHandle wfSession, long activityInstID) throws WFServiceException, WFReasonableException;
    
    /**
     * Of the finish methods, this is the only one that takes a relative-data map and two boolean
     * flags, and it declares only WFServiceException.
     */
    @WFEngine(actionDesc = "Finish activity instance by activity instance ID and set relative data ", idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.OPT)
    public void finishActivityInstWithRelativeData(WFSessionHandle wfSession, long activityInstID, Map<String, Object> relaData, boolean safeExecuteSegbyInput, boolean safeBlockSeg) throws WFServiceException;

    /**
     * Overloads the two-argument finishActivity with the same action description; the isAlone flag
     * is the only difference between their signatures.
     */
    @WFEngine(actionDesc = "Finish activity instance by activity instance ID ", idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.OPT)
    public void finishActivity(WFSessionHandle wfSession, long activityInstID, boolean isAlone) throws WFServiceException, WFReasonableException;

    /**
     * A separately named method with its own action description, distinct from the isAlone
     * overload above.
     */
    @WFEngine(actionDesc = "Finish activity alone instance by activity instance ID ", idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.OPT)
    public void finishActivityAlone(WFSessionHandle loginHandle, long activityInstID) throws WFServiceException, WFReasonableException;
    
    /**
     * Identifies the activity by its definition ID within a process instance, so the ID at index 1
     * is a process instance ID and idType is PROCINST_ID.
     */
    @WFEngine(actionDesc = "Finish activity instance by activity define ID ", idIndex = 1, idType = WFEngine.IDType.PROCINST_ID, methodType = WFEngine.MethodType.OPT)
    public void finishActivityByDefID(WFSessionHandle wfSession, long pprocInstID, String activityDefID) throws WFServiceException, WFReasonableException;

    @WFEngine(actionDesc = "Suspend activity instance by activity instance ID ", idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.OPT)
    public void suspendActivityInstance(WFSessionHandle wfSession, long activityInstID) throws WFServiceException, WFReasonableException;
    
    @WFEngine(actionDesc = "Resume activity instance by activity instance ID ", idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.OPT)
    public void resumeActivityInstance(WFSessionHandle wfSession, long activityInstID) throws WFServiceException, WFReasonableException;
    
    @WFEngine(actionDesc = "Back activity instance by activity instance ID ", idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.OPT)
    public void backActivity(WFSessionHandle loginHandle, long activityInstID) throws WFServiceException, WFReasonableException;

    /**
     * Shares the activity instance key and declared exceptions with the lifecycle methods above.
     */
    @WFEngine(actionDesc = "Exec roll back activity instance by activity instance ID ", idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.OPT)
	public void execRollBackAction(WFSessionHandle wfCurrSession, long activityInstID) throws WFServiceException, WFReasonableException;

	/**
	 * 活动重做方法
	 * 
	 * @param wfCurrSession
	 * @param activityInstID
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 */
    @WFEngine(actionDesc = "Restart activity instance by activity instance ID ", idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.OPT)
    public void restartActInst(WFSessionHandle wfCurrSession, long activityInstID) throws WFServiceException, WFReasonableException;
    
    /**
     * The only method here with txSegIndex; its value 3 points to execRollbackAction when
     * parameters are counted from zero, the same way idIndex counts them.
     */
    @WFEngine(actionDesc = "Restart activity instance by activity instance ID ", txSegIndex = 3, idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.OPT)    
	public void restartActInstAndSetRelativeData(WFSessionHandle wfCurrSession,long activityInstID, Map<String, Object> appData, boolean execRollbackAction) throws WFServiceException, WFReasonableException;
	
    @WFEngine(actionDesc = "Activate activity instance by activity instance ID ", idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.OPT)
    public void activateActInst(WFSessionHandle loginHandle, long activityInstID) throws WFServiceException, WFReasonableException;
    
    /**
     * Keyed by the parent process instance rather than an activity instance, and it returns a
     * long.
     */
    @WFEngine(actionDesc = "Start activity state by activity define ID ", idIndex = 1, idType = WFEngine.IDType.PROCINST_ID, methodType = WFEngine.MethodType.OPT)
    public long startActInst(WFSessionHandle loginHandle, long parentProcInstID, String startActDefID) throws WFServiceException;
    
    /**
     * Unlike startActInst, this takes the activity instance ID from the caller as actID and
     * returns nothing.
     */
    @WFEngine(actionDesc = "Start activity state by activity define ID and activity instance ID", idIndex = 1, idType = WFEngine.IDType.PROCINST_ID, methodType = WFEngine.MethodType.OPT)
    public void startActInstWithID(WFSessionHandle loginHandle, long parentProcInstID, String startActDefID, long actID) throws WFServiceException;
    
    /**
     * The target state is passed as a raw int code.
     */
    @WFEngine(actionDesc = "Change activity state by activity instance ID ", idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.OPT)
	public void changeActivityInstanceState(WFSessionHandle wfSession, long activityInstID, int targetActInstState) throws WFReasonableException,
			WFServiceException;
    
    /**
     * Returns an int and declares only WFServiceException, not WFReasonableException.
     */
    @WFEngine(actionDesc = "Remove activity instance by activity instance ID ", idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.OPT)
    public int removeActivityInstance(WFSessionHandle wfCurrSession, long activityInstID) throws WFServiceException;
    
    /**
     * The only method here keyed by a work item ID, so idType is WORKITEM_ID.
     */
    @WFEngine(actionDesc = "drawback activityInstance ", idIndex = 1, idType = WFEngine.IDType.WORKITEM_ID, methodType = WFEngine.MethodType.OPT)
    public void drawbackActivityInstance(WFSessionHandle wfSessioin, long workItemID, boolean jump2AppointAct, boolean checkHasDcnsumedOrReversessionWI) throws WFServiceException;

    
    /**
     * 设置活动扩展属性
     * 
     * @param wfSession
     * @param activityInstID
     * @param attributes
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Set Activity Instance Attribute", idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.OPT)
    public void setActivityInstAttributeBatch(WFSessionHandle wfSession,
			long activityInstID, Map<String, Object> attributes)
			throws WFServiceException;
}
