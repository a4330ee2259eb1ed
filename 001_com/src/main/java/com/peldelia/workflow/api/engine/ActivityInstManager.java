/*
 * Declares the activity-instance operations of the workflow engine: reading instances by process
 * instance or definition ID, walking to previous and next instances, reading state and allowed
 * next states, and changing an instance's life cycle (start, finish, suspend, resume, back, roll
 * back, restart, activate, terminate, change state, remove). Every method takes a WFSessionHandle
 * first and a long ID second, and every @WFEngine annotation sets idIndex = 1 to point at that ID.
 * Its idType says whether that ID is a process instance or an activity instance, and methodType
 * separates queries (QRY) from operations that change data (OPT).
 */
package com.peldelia.workflow.api.engine;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.model.rt.das.WFActivityInstInternal;

import java.util.List;

/**
 * 工作流引擎接口
 */
public interface ActivityInstManager {

    /**
     * 根据流程实例ID查询活动实例列表
     *
     * @param sessionHandle
     * @param procInstID
     * @param pageCond
     * @return
     * @throws WFServiceException
     */
    @WFEngine(
            actionDesc = "Query activity instances by process instance ID ",
            idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
            methodType = WFEngine.MethodType.QRY
    )
    public List<WFActivityInstInternal> queryActInstsByProcInstID(WFSessionHandle sessionHandle,
                                                                  long procInstID, PageCond pageCond) throws WFServiceException;

    /**
     * 根据活动实例ID查询当前活动实例的前一个活动实例列表
     *
     * @param sessionHandle
     * @param actInstID
     * @return
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Query previous activity instances by activity instance ID ",
            idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.QRY)
    public List<WFActivityInstInternal> queryPreviousActInsts(
            WFSessionHandle sessionHandle, long actInstID) throws WFServiceException;

    /**
     * 根据活动实例ID查询当前活动实例的下一个活动实例列表
     *
     * @param sessionHandle
     * @param actInstID
     * @return
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Query next activity instances by activity instance ID ",
            idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.QRY)
    public WFActivityInstInternal[] queryNextActInsts(
            WFSessionHandle sessionHandle, long actInstID) throws WFServiceException;

    /**
     * 根据活动实例ID查询当前活动实例的下一个可指派的活动实例列表
     *
     * @param sessionHandle
     * @param actInstID
     * @return
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Query next activity apointable instances by activity instance ID ",
            idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.QRY)
    public List<WFActivityInstInternal> queryNextApointableActInsts(
            WFSessionHandle sessionHandle, long actInstID) throws WFServiceException;

    /**
     * Ends the activity instance named by actInstID. The annotation tags the second argument as an
     * activity instance ID and marks the call as OPT, not QRY. Like finishActivity,
     * suspendActivityInstance and backActivity, it declares WFReasonableException next to
     * WFServiceException. Callers that change state should handle both checked exceptions, not
     * only the general engine one.
     */
    @WFEngine(actionDesc = "Terminate activity instance by activity instance ID ",
            idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.OPT)
    public void terminateActivity(WFSessionHandle sessionHandle, long actInstID)
            throws WFServiceException, WFReasonableException;

    /**
     * 根据活动实例ID完成活动实例
     *
     * @param sessionHandle
     * @param actInstID
     * @throws WFServiceException
     * @throws WFReasonableException
     */
    @WFEngine(actionDesc = "Finish activity instance by activity instance ID ",
            idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.OPT)
    public void finishActivity(WFSessionHandle sessionHandle, long actInstID)
            throws WFServiceException, WFReasonableException;

    /**
     * 根据活动实例ID完成单独的活动实例
     *
     * @param sessionHandle
     * @param actInstID
     * @throws WFServiceException
     * @throws WFReasonableException
     */
    @WFEngine(actionDesc = "Finish activity alone instance by activity instance ID ",
            idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.OPT)
    public void finishActivityAlone(WFSessionHandle sessionHandle, long actInstID)
            throws WFServiceException, WFReasonableException;

    /**
     * 根据活动定义ID完成活动实例
     *
     * @param sessionHandle 会话句柄
     * @param procInstID    流程实例ID
     * @param activityDefID 活动定义ID
     * @throws WFServiceException
     * @throws WFReasonableException
     */
    @WFEngine(actionDesc = "Finish activity instance by activity define ID ",
            idIndex = 1, idType = WFEngine.IDType.PROCINST_ID, methodType = WFEngine.MethodType.OPT)
    public void finishActivityByDefID(WFSessionHandle sessionHandle, long procInstID, String activityDefID)
            throws WFServiceException, WFReasonableException;

    /**
     * 根据活动实例ID挂起活动
     *
     * @param sessionHandle
     * @param actInstID
     * @throws WFServiceException
     * @throws WFReasonableException
     */
    @WFEngine(actionDesc = "Suspend activity instance by activity instance ID ",
            idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.OPT)
    public void suspendActivityInstance(WFSessionHandle sessionHandle, long actInstID)
            throws WFServiceException, WFReasonableException;

    /**
     * 根据活动实例ID恢复活动
     *
     * @param sessionHandle
     * @param actInstID
     * @throws WFServiceException
     * @throws WFReasonableException
     */
    @WFEngine(actionDesc = "Resume activity instance by activity instance ID ",
            idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.OPT)
    public void resumeActivityInstance(WFSessionHandle sessionHandle, long actInstID)
            throws WFServiceException, WFReasonableException;

    /**
     * 根据活动实例ID回退活动
     *
     * @param sessionHandle
     * @param actInstID
     * @throws WFServiceException
     * @throws WFReasonableException
     */
    @WFEngine(actionDesc = "Back activity instance by activity instance ID ",
            idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.OPT)
    public void backActivity(WFSessionHandle sessionHandle,
                             long actInstID) throws WFServiceException, WFReasonableException;

    /**
     * Runs the roll-back action for the activity instance given by actInstID, as a separate OPT
     * entry point from backActivity. Both take only the session handle and the activity instance
     * ID, and both declare WFServiceException and WFReasonableException. A caller therefore picks
     * between them by name alone, since their signatures and annotation settings match apart from
     * the action description.
     */
    @WFEngine(actionDesc = "Exec roll back activity instance by activity instance ID ",
            idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.OPT)
    public void execRollBackAction(WFSessionHandle sessionHandle,
                                   long actInstID) throws WFServiceException, WFReasonableException;

    /**
     * Restarts the activity instance given by actInstID. It is an OPT call keyed by activity
     * instance ID at argument index 1, with the same two checked exceptions as the other
     * life-cycle operations. Nothing in the signature returns the restarted instance or a new ID.
     * A caller that needs the instance afterwards must read it through a query such as
     * queryActivityInstByActivityInstID.
     */
    @WFEngine(actionDesc = "Restart activity instance by activity instance ID ",
            idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.OPT)
    public void restartActInst(WFSessionHandle sessionHandle,
                               long actInstID) throws WFServiceException, WFReasonableException;

    /**
     * 根据活动实例ID激活活动实例
     *
     * @param actInstID
     * @throws WFServiceException
     * @throws WFReasonableException
     */
    @WFEngine(actionDesc = "Activate activity instance by activity instance ID ",
            idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.OPT)
    public void activateActInst(WFSessionHandle sessionHandle,
                                long actInstID) throws WFServiceException, WFReasonableException;

    /**
     * 根据活动实例ID查询活动实例状态
     *
     * @param sessionHandle 会话句柄
     * @param actInstID     活动实例ID
     * @return
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Query activity state by activity instance ID ",
            idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.QRY)
    public int queryActivityInstanceState(WFSessionHandle sessionHandle, long actInstID)
            throws WFServiceException;

    /**
     * 根据流程实例ID与活动定义ID查找最近的活动实例
     *
     * @param sessionHandle
     * @param procInstID
     * @param activityDefID
     * @return
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Find last activity state by activity define ID ",
            idIndex = 1, idType = WFEngine.IDType.PROCINST_ID, methodType = WFEngine.MethodType.QRY)
    public WFActivityInstInternal findLastActInstByDefID(
            WFSessionHandle sessionHandle, long procInstID, String activityDefID)
            throws WFServiceException;

    /**
     * 根据流程实例ID与活动定义ID启动活动实例
     *
     * @param sessionHandle
     * @param procInstID
     * @param activityDefID
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Start activity state by activity define ID ",
            idIndex = 1, idType = WFEngine.IDType.PROCINST_ID, methodType = WFEngine.MethodType.OPT)
    public long startActInst(WFSessionHandle sessionHandle, long procInstID, String activityDefID)
            throws WFServiceException;

    /**
     * 根据活动实例ID改变活动实例状态
     *
     * @param sessionHandle
     * @param actInstID
     * @param state
     * @throws WFReasonableException
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Change activity state by activity instance ID ",
            idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.OPT)
    public void changeActivityInstanceState(WFSessionHandle sessionHandle,
                                            long actInstID, int state) throws WFReasonableException, WFServiceException;

    /**
     * 根据流程实例ID与活动定义ID查询活动实例列表
     *
     * @param sessionHandle 会话句柄
     * @param procInstID    流程实例ID
     * @param activityDefID 活动定义ID
     * @param pageCond      分页参数
     * @return 符合条件的活动实例列表
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "Query activity instance  by process instance ID and activity define ID ",
            idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
            methodType = WFEngine.MethodType.QRY)
    public List<WFActivityInstInternal> queryActivityInstancesByActivityDefID(
            WFSessionHandle sessionHandle, long procInstID,
            String activityDefID, PageCond pageCond) throws WFServiceException;

    /**
     * 根据活动实例ID查询允许流转的下一个状态
     *
     * @param sessionHandle 会话句柄
     * @param actInstID     活动实例ID
     * @return 符合条件的活动实例状态列表
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "Get activity instance next state list ",
            idIndex = 1, idType = WFEngine.IDType.ACTINST_ID,
            methodType = WFEngine.MethodType.QRY)
    public List<Integer> getActivityInstanceNextStateList(WFSessionHandle sessionHandle,
                                                          long actInstID) throws WFServiceException;

    /**
     * 根据活动实例ID查询活动实例
     *
     * @param sessionHandle 会话句柄
     * @param actInstID     活动实例ID
     * @return 符合条件的活动实例
     */
    @WFEngine(actionDesc = "Find activity instance by activity instance ID ",
            idIndex = 1, idType = WFEngine.IDType.ACTINST_ID,
            methodType = WFEngine.MethodType.QRY)
    public WFActivityInstInternal queryActivityInstByActivityInstID(
            WFSessionHandle sessionHandle, long actInstID);

    /**
     * Removes the activity instance given by actInstID and returns an int rather than void. Unlike
     * terminateActivity and the other life-cycle OPT calls, it declares only WFServiceException,
     * so callers get no WFReasonableException from it. startActInst has the same single-exception
     * shape, while queryActivityInstByActivityInstID declares no checked exception at all.
     */
    @WFEngine(actionDesc = "Remove activity instance by activity instance ID ",
            idIndex = 1, idType = WFEngine.IDType.ACTINST_ID,
            methodType = WFEngine.MethodType.OPT)
    public int removeActivityInstance(WFSessionHandle sessionHandle, long actInstID) throws WFServiceException;

    /**
     * Lists the activity instances reached after the instance named by actInstID is finished, as
     * the annotation description states. The includeAll flag is a third argument after the ID, so
     * idIndex = 1 still points at actInstID. This method returns a List, while queryNextActInsts
     * above returns an array for a similar lookup. Code that switches between the two calls must
     * adapt to that difference.
     */
    @WFEngine(actionDesc = "Query activity instance after finishing activity instance ",
            idIndex = 1, idType = WFEngine.IDType.ACTINST_ID,
            methodType = WFEngine.MethodType.QRY)
    public List<WFActivityInstInternal> queryNextActivityInstsByActivityInstID(WFSessionHandle sessionHandle,
                                                                               long actInstID, boolean includeAll) throws WFServiceException;

    /**
     * Takes the same arguments as queryNextActivityInstsByActivityInstID: session handle, a long
     * ID at index 1 tagged ACTINST_ID, and the includeAll flag. The annotation describes the
     * result as the activity instances that follow once a work item is finished. Callers choose
     * this variant over the one above by that description, since the signatures are otherwise the
     * same.
     */
    @WFEngine(actionDesc = "Query activity instance after finishing workitem ",
            idIndex = 1, idType = WFEngine.IDType.ACTINST_ID,
            methodType = WFEngine.MethodType.QRY)
    public List<WFActivityInstInternal> queryNextActivityInstsByWorkItemID(WFSessionHandle sessionHandle,
                                                                           long actInstID, boolean includeAll) throws WFServiceException;
}
