package com.peldelia.workflow.api.engproc;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.ActivityInstManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.scheduler.engine.IWFActivityInstOperate;
import com.peldelia.workflow.engine.scheduler.engine.IWFActivityInstQuery;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;

import java.util.List;
import java.util.Map;

/**
 * 活动实例操作WebService。
 */
public class ActivityInstManagerImpl implements ActivityInstManager {
    /**
     * 查找流程实例中指定活动定义的最后一个活动实例。
     * 
     * @param sess
     * @param procInstID
     * @param actDefID
     * @return
     * @throws WFServiceException
     */
    public WFActivityInstInternal findLastActInstByDefID(WFSessionHandle sess, long procInstID, String actDefID)
            throws WFServiceException {
        // Every method of this class delegates unchanged to the shared query or operate INSTANCE;
        // checks, state rules and exceptions live there.
        return IWFActivityInstQuery.INSTANCE.findLastActInstByDefID(sess, procInstID, actDefID);
    }

    /**
     * 查询活动实例下一步活动实例状态列表，
     * 
     * @param handle
     *            工作流会话句柄。
     * @param actInstID
     *            活动实例编号。
     * @return 返回状态列表。
     * @throws WFServiceException
     */
    public java.util.List<Integer> getActivityInstanceNextStateList(WFSessionHandle handle, long actInstID)
            throws WFServiceException {
        return IWFActivityInstQuery.INSTANCE.getActivityInstanceNextStateList(handle, actInstID);
    }

    /**
     * 查询某个流程实例的活动实例列表。
     * 
     * @param handle
     *            工作流会话句柄。
     * @param procInstID
     *            流程实例编号。
     * @param pageCond
     *            分页查询条件。
     * @return 返回活动实例列表。
     * @throws WFServiceException
     */
    public java.util.List<WFActivityInstInternal> queryActInstsByProcInstID(WFSessionHandle handle, long procInstID,
            PageCond pageCond) throws WFServiceException {
        return IWFActivityInstQuery.INSTANCE.queryActInstsByProcInstID(handle, procInstID, pageCond);
    }

    /**
     * 根据活动实例编号获取活动实例信息。
     * 
     * @param handle
     *            工作流会话句柄。
     * @param actInstID
     *            活动实例编号。
     * @return 返回活动实例对象。
     */
    public WFActivityInstInternal queryActivityInstByActivityInstID(WFSessionHandle handle, long actInstID) {
        // Declares no checked exception, unlike the other queries, so only unchecked errors can
        // reach the caller.
        return IWFActivityInstQuery.INSTANCE.queryActivityInstByActivityInstID(handle, actInstID);
    }

    /**
     * 查询活动实例状态。
     * 
     * @param handle
     *            工作流会话句柄。
     * @param actInstID
     *            活动实例编号。
     * @return 返回活动实例状态。
     * @throws WFServiceException
     */
    public int queryActivityInstanceState(WFSessionHandle handle, long actInstID) throws WFServiceException {
        return IWFActivityInstQuery.INSTANCE.queryActivityInstanceState(handle, actInstID);

    }

    /**
     * 查询指定定义编号的活动定义的实例列表。
     * 
     * @param handle
     *            工作流会话句柄。
     * @param processInstID
     *            流程实例编号。
     * @param activityDefID
     *            活动定义编号。
     * @param pageCond
     *            分页查询条件。
     * @return 返回活动实例列表。
     * @throws WFServiceException
     */
    public java.util.List<WFActivityInstInternal> queryActivityInstancesByActivityDefID(WFSessionHandle handle,
            long processInstID, String activityDefID, PageCond pageCond) throws WFServiceException {
        return IWFActivityInstQuery.INSTANCE.queryActivityInstancesByActivityDefID(handle, processInstID, activityDefID,
                pageCond);
    }

    /**
     * 查询下一个活动实例列表。
     * 
     * @param handle
     *            工作流会话句柄。
     * @param actInstID
     *            活动实例编号。
     * @return 返回活动实例数组。
     * @throws WFServiceException
     */
    public WFActivityInstInternal[] queryNextActInsts(WFSessionHandle handle, long actInstID)
            throws WFServiceException {
        return IWFActivityInstQuery.INSTANCE.queryNextActInsts(handle, actInstID);
    }

    /**
     * 获取当前活动的下一个活动列表。
     * 
     * @param handle
     *            工作流会话句柄。
     * @param actInstID
     *            活动实例编号。
     * @return 其形式为：活动列表。
     */
    public List<Activity> queryNextActivities(WFSessionHandle handle, long actInstID) throws WFServiceException {
        // Returns activity definitions, not instances; compare queryNextActInsts which returns
        // instances as an array.
        return IWFActivityInstQuery.INSTANCE.queryNextActivities(handle, actInstID);
    }

    /**
     * 查询活动实例可以委派的下一个活动实例列表。
     * 
     * @param handle
     *            工作流会话句柄。
     * @param actInstID
     *            活动实例编号。
     * @return 返回活动实例列表。
     * @throws WFServiceException
     */
    public java.util.List<WFActivityInstInternal> queryNextApointableActInsts(WFSessionHandle handle, long actInstID)
            throws WFServiceException {
        // Query by activity instance id, unlike the appoint participant service which works from a
        // work item id.
        return IWFActivityInstQuery.INSTANCE.queryNextApointableActInsts(handle, actInstID);
    }

    /**
     * 查询上一个活动实例列表。
     * 
     * @param handle
     *            工作流会话句柄。
     * @param actInstID
     *            活动实例编号。
     * @return 返回活动实例列表。
     * @throws WFServiceException
     */
    public java.util.List<WFActivityInstInternal> queryPreviousActInsts(WFSessionHandle handle, long actInstID)
            throws WFServiceException {
        return IWFActivityInstQuery.INSTANCE.queryPreviousActInsts(handle, actInstID);
    }

    /**
     * 激活指定活动实例。
     * 
     * @param handle
     *            工作流会话句柄。
     * @param actInstID
     *            活动实例编号。
     * @throws WFServiceException
     */
    public void activateActInst(WFSessionHandle handle, long actInstID) throws WFServiceException,
            WFReasonableException {
        // Operations that also declare WFReasonableException pass on whatever the engine raises
        // without translation.
        IWFActivityInstOperate.INSTANCE.activateActInst(handle, actInstID);
    }

    /**
     * @param handle
     *            工作流会话句柄。
     * @param actInstID
     *            活动实例编号。
     * @throws WFServiceException
     */
    public void backActivity(WFSessionHandle handle, long actInstID) throws WFServiceException, WFReasonableException {
        IWFActivityInstOperate.INSTANCE.backActivity(handle, actInstID);
    }

    /**
     * 改变指定活动实例的状态。
     * 
     * @param handle
     *            工作流会话句柄。
     * @param actInstID
     *            活动实例编号。
     * @param destState
     *            活动实例目标状态。
     * @throws WFReasonableException
     * @throws WFServiceException
     */
    public void changeActivityInstanceState(WFSessionHandle handle, long actInstID, int destState)
            throws WFReasonableException, WFServiceException {
        IWFActivityInstOperate.INSTANCE.changeActivityInstanceState(handle, actInstID, destState);
    }

    /**
     * 活动执行rollback操作。
     * 
     * @param handle
     *            工作流会话句柄。
     * @param actInstID
     *            活动实例编号。
     * @throws WFServiceException
     */
    public void execRollBackAction(WFSessionHandle handle, long actInstID) throws WFServiceException,
            WFReasonableException {
        IWFActivityInstOperate.INSTANCE.execRollBackAction(handle, actInstID);
    }

    /**
     * 使指定的活动完成。
     * 
     * @param handle
     *            工作流会话句柄。
     * @param activityID
     *            活动实例编号。
     * @throws WFServiceException
     */
    public void finishActivity(WFSessionHandle handle, long activityID) throws WFServiceException,
            WFReasonableException {
        // This overload takes no transaction flag; the three argument overload below lets the
        // caller choose.
        IWFActivityInstOperate.INSTANCE.finishActivity(handle, activityID);
    }

    /**
     * 使指定的活动完成。
     * 
     * @param handle
     *            工作流会话句柄。
     * @param actInstID
     *            活动实例编号。
     * @throws WFServiceException
     */
    public void finishActivityAlone(WFSessionHandle handle, long actInstID) throws WFServiceException,
            WFReasonableException {
        // Sits beside finishActivity with the same arguments; which related steps are skipped is
        // decided by the engine operation.
        IWFActivityInstOperate.INSTANCE.finishActivityAlone(handle, actInstID);
    }

    /**
     * 使指定的活动完成, 通过流程和活动的定义ID完成。
     * 
     * @param handle
     *            工作流会话句柄。
     * @param procInstID
     *            流程实例编号。
     * @param actDefID
     *            活动定义编号。
     * @throws WFServiceException
     */
    public void finishActivityByDefID(WFSessionHandle handle, long procInstID, String actDefID)
            throws WFServiceException, WFReasonableException {
        // Targets the activity by process instance id and definition id rather than by activity
        // instance id.
        IWFActivityInstOperate.INSTANCE.finishActivityByDefID(handle, procInstID, actDefID);
    }

    /**
     * 删除指定的活动实例。
     * 
     * @param handle
     *            工作流会话句柄。
     * @param actInstID
     *            活动实例编号。
     * @return
     * @throws WFServiceException
     */
    public int removeActivityInstance(WFSessionHandle handle, long actInstID) throws WFServiceException {
        // The returned int is passed through from the engine unchanged.
        return IWFActivityInstOperate.INSTANCE.removeActivityInstance(handle, actInstID);
    }

    /**
     * 重启活动实例，将活动实例的状态改为Ready就绪状态。
     * 
     * @param handle
     *            工作流会话句柄。
     * @param actInstID
     *            活动实例编号。
     * @throws WFServiceException
     */
    public void restartActInst(WFSessionHandle handle, long actInstID) throws WFServiceException, WFReasonableException {
        IWFActivityInstOperate.INSTANCE.restartActInst(handle, actInstID);
    }

    /**
     * 恢复指定的活动实例、工作项都要执行。
     * 
     * @param handle
     *            工作流会话句柄。
     * @param actInstID
     *            活动实例编号。
     * @throws WFServiceException
     */
    public void resumeActivityInstance(WFSessionHandle handle, long actInstID) throws WFServiceException,
            WFReasonableException {
        IWFActivityInstOperate.INSTANCE.resumeActivityInstance(handle, actInstID);
    }

    /**
     * 启动指定的活动实例，使其状态变为Open.Running。
     * 
     * @param handle
     *            工作流会话句柄。
     * @param procInstID
     *            流程实例编号。
     * @param actDefID
     *            活动定义编号。
     * @return 返回活动实例id。
     * @throws WFServiceException
     */
    public long startActInst(WFSessionHandle handle, long procInstID, String actDefID) throws WFServiceException {
        // Returns the id of the new activity instance created from the definition.
        return IWFActivityInstOperate.INSTANCE.startActInst(handle, procInstID, actDefID);
    }

    /**
     * 挂起指定的活动实例以及所有活动下的工作项，使处于ReadyNSuspended状态。
     * 
     * @param handle
     *            工作流会话句柄。
     * @param actInstID
     *            活动实例编号。
     * @throws WFServiceException
     */
    public void suspendActivityInstance(WFSessionHandle handle, long actInstID) throws WFServiceException,
            WFReasonableException {
        IWFActivityInstOperate.INSTANCE.suspendActivityInstance(handle, actInstID);
    }

    /**
     * 终止指定的活动实例，使处于Complated状态。
     * 
     * @param handle
     *            工作流会话句柄。
     * @param actInstID
     *            活动实例编号。
     * @throws WFServiceException
     */
    public void terminateActivity(WFSessionHandle handle, long actInstID) throws WFServiceException,
            WFReasonableException {
        IWFActivityInstOperate.INSTANCE.terminateActivity(handle, actInstID);
    }

    /**
     * @param handle
     *            工作流会话句柄。
     * @param activityID
     *            活动实例编号。
     * @param isSplitTrans
     *            是否产看事务属性。Ture 开启新事务。否 不考虑事务。
     * @throws WFServiceException
     */
    public void finishActivity(WFSessionHandle handle, long activityID, boolean isSplitTrans)
            throws WFServiceException, WFReasonableException {
        // isSplitTrans is handed to the engine as is; it decides whether a separate transaction is
        // used.
        IWFActivityInstOperate.INSTANCE.finishActivity(handle, activityID, isSplitTrans);
    }

    /**
     * 判断指定的活动实例的前面的活动节点是否必须往回退。
     * 
     * @param handle
     * @param workItemID
     * @return 1) true： 强制回退 2) false：非强制回退
     */
    public boolean isDrawbackActivityInstEnable(WFSessionHandle handle, long workItemID) throws WFServiceException {
        // The argument is a work item id, although the javadoc speaks of the activity instance.
        return IWFActivityInstQuery.INSTANCE.isDrawbackActivityInstEnable(handle, workItemID);
    }

    /**
     * @param handle
     * @param workItemID
     * @param isRestartAllWI
     * @param isCallRollbackEvent
     * @throws WFServiceException
     */
    public void drawbackActivityInstance(WFSessionHandle handle, long workItemID, boolean isRestartAllWI,
            boolean isCallRollbackEvent) throws WFServiceException {
        // Also keyed by work item id; the two flags are passed to the engine unchanged.
        IWFActivityInstOperate.INSTANCE.drawbackActivityInstance(handle, workItemID, isRestartAllWI, isCallRollbackEvent);

    }

    /**
     * @param handle
     * @param activityInstID
     * @param map
     * @param isTerminateWI
     * @param isSplitTrans
     * @throws WFServiceException
     */
    public void finishActivityInstWithRelativeData(WFSessionHandle handle, long activityInstID,
            Map<String, Object> map, boolean isTerminateWI, boolean isSplitTrans) throws WFServiceException {
        // The map, isTerminateWI and isSplitTrans are passed through together with no checks or
        // copying here.
        IWFActivityInstOperate.INSTANCE
                .finishActivityInstWithRelativeData(handle, activityInstID, map, isTerminateWI, isSplitTrans);
    }

    /**
     * @param handle
     * @param actInstID
     * @param map
     * @param transactionSpan
     * @throws WFServiceException
     */
    public void restartActInstAndSetRelativeData(WFSessionHandle handle, long actInstID, Map<String, Object> map,
            boolean transactionSpan) throws WFServiceException, WFReasonableException {
        // transactionSpan is passed to the engine as is, in the same role isSplitTrans has
        // elsewhere.
        IWFActivityInstOperate.INSTANCE.restartActInstAndSetRelativeData(handle, actInstID, map, transactionSpan);
    }

    /**
     * @param handle
     * @param actInstID
     * @param attrubuteMap
     * @throws WFServiceException
     */
    public void setActivityInstAttributeBatch(WFSessionHandle handle, long actInstID, Map<String, Object> attrubuteMap)
            throws WFServiceException {
        // All attributes in the map go to the engine in one call rather than one call per key.
        IWFActivityInstOperate.INSTANCE.setActivityInstAttributeBatch(handle, actInstID, attrubuteMap);
    }

    /**
     * @param sess
     * @param processInstID
     * @param activityInstID
     * @return
     * @throws WFServiceException
     */
    public long queryActivityInstElapsedTime(WFSessionHandle sess, long processInstID, long activityInstID)
            throws WFServiceException {
        // Needs both the process instance id and the activity instance id; the elapsed time is
        // computed by the engine.
        return IWFActivityInstQuery.INSTANCE.queryActivityInstElapsedTime(sess, processInstID, activityInstID);
    }

}
