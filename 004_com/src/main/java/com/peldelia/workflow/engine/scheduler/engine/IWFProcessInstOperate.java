package com.peldelia.workflow.engine.scheduler.engine;

import com.allavan.workflow.data.WFTimePeriod;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.scheduler.engproc.WFProcessInstOperateImpl;
import com.peldelia.workflow.model.engine.WFEngine;

import java.util.Map;

/**
 * Title: IWFProcessInstOperate.java Description:流程实例相关操作定义类
 */
public interface IWFProcessInstOperate {
    /**
     * Shared implementation created once when this interface is first initialized. Interface
     * fields are implicitly public static final, so every caller goes through this one instance,
     * and the implementation must tolerate concurrent use.
     */
    IWFProcessInstOperate INSTANCE = new WFProcessInstOperateImpl();

    /**
     * 根据流程定义名称创建流程实例，引擎内部自动获取最新版本的流程定义ID来创建流程实例
     *
     * @param sessionHandle
     * @param catalogUUID    流程定义文件目录
     * @param processDefName 流程定义名称
     * @param versionSign    流程定义版本号
     * @return 创建的流程实例ID
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Create Process Instance",
        idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.OPT)
    public long createProcessInstance(WFSessionHandle sessionHandle,
        String catalogUUID, String processDefName, String versionSign)
        throws WFServiceException;

    /*
     * 根据流程定义名称启动流程实例，引擎内部自动获取最新版本的流程定义ID来创建流程实例
     * 
     * @param sessionHandle
     * 
     * @param catalogUUID
     *            流程定义文件目录
     * @param processDefName
     *            流程定义名称
     * @param versionSign
     *            流程定义版本号
     * @param applicationSign
     * @return 创建的流程实例ID
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Create Process Instance with processdefname and versionSign",
        idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.OPT)
    public long createProcessInstance(WFSessionHandle sessionHandle,
        String catalogUUID, String processDefName, String versionSign,
        String applicationSign) throws WFServiceException;

    /**
     * 创建流程实例，通过设置流程实例ID来返回
     *
     * @param sessionHandle
     * @param catalogUUID
     * @param processDefName
     * @param versionSign
     * @param applicationSign
     * @param procInstID
     * @return
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Create Process Instance with processdefname and versionSign",
        idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.OPT)
    public long createAssignIDProcessInstance(WFSessionHandle sessionHandle,
        String catalogUUID, String processDefName, String versionSign,
        String applicationSign, long procInstID) throws WFServiceException;

    /**
     * 开始流程
     *
     * @param sessionHandle
     * @param procInstID
     * @throws WFServiceException
     * @throws WFReasonableException
     */
    @WFEngine(actionDesc = "Start Process Instance",
        idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
        methodType = WFEngine.MethodType.OPT)
    public void startProcessInstance(WFSessionHandle sessionHandle,
        long procInstID) throws WFServiceException, WFReasonableException;

    /**
     * 启动流程
     *
     * @param sessionHandle
     * @param procInstID
     * @param sync
     * @throws WFServiceException
     * @throws WFReasonableException
     */
    @WFEngine(actionDesc = "Start Process Instance",
        idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
        txSegIndex = 2, methodType = WFEngine.MethodType.OPT)
    public void startProcessInstance(WFSessionHandle sessionHandle,
        long procInstID, boolean sync) throws WFServiceException,
        WFReasonableException;

    /**
     * 启动流程，同时可以向流程实例属性里写入参数
     *
     * @param sessionHandle
     * @param procInstID
     * @param sync
     * @param args
     * @throws WFServiceException
     * @throws WFReasonableException
     */
    @WFEngine(actionDesc = "Start Process Instance with args ",
        idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
        txSegIndex = 2, methodType = WFEngine.MethodType.OPT)
    public void startProcessInstance(WFSessionHandle sessionHandle,
        long procInstID, boolean sync, Object[] args)
        throws WFServiceException, WFReasonableException;

    /**
     * 启动流程，同时可以向流程实例属性里写入参数，并完成第一个工作项
     *
     * @param sessionHandle
     * @param procInstID
     * @param sync
     * @param args
     * @throws WFServiceException
     * @throws WFReasonableException
     */
    @WFEngine(actionDesc = "Start Process Instance with args and finish the first workitem  ",
        idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
        txSegIndex = 2, methodType = WFEngine.MethodType.OPT)
    public void startProcessInstanceAndFinishFirstWorkItem(
        WFSessionHandle sessionHandle, long procInstID, boolean sync,
        Object[] args) throws WFServiceException, WFReasonableException;

    /*
     * 开始流程
     * 
     * @param sessionHandle
     * 
     * @param catalogUUID
     * 
     * @param processDefName
     * 
     * @param versionSign
     * 
     * @return 流程实例ID
     * 
     * @throws WFServiceException
     * 
     * @throws WFReasonableException
     */
    @WFEngine(actionDesc = "Start Process Instance",
        idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.OPT)
    public long createAndStartProcInst(WFSessionHandle sessionHandle,
        String catalogUUID, String processDefName, String versionSign)
        throws WFServiceException, WFReasonableException;

    /*
     * 根据指定流程定义版本创建并启动流程实例
     * 
     * @param sessionHandle
     * 
     * @param catalogUUID
     * 
     * @param processDefName
     * 
     * @param versionSign
     * 
     * @param applicationSign
     * 
     * @return 创建的流程实例ID
     * 
     * @throws WFServiceException
     * 
     * @throws WFReasonableException
     */
    @WFEngine(actionDesc = "Start Process Instance",
        idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.OPT)
    public long createAndStartProcInstByVersion(WFSessionHandle sessionHandle,
        String catalogUUID, String processDefName, String versionSign,
        String applicationSign, boolean sync, Object[] args)
        throws WFServiceException, WFReasonableException;

    /**
     * @param sessionHandle
     * @param catalogUUID
     * @param processDefName
     * @param versionSign
     * @param sync
     * @return
     * @throws WFServiceException
     * @throws WFReasonableException
     */
    @WFEngine(actionDesc = "Start Process Instance",
        idType = WFEngine.IDType.NO_ID,
        txSegIndex = 4, methodType = WFEngine.MethodType.OPT)
    public long createAndStartProcInst(WFSessionHandle sessionHandle,
        String catalogUUID, String processDefName, String versionSign,
        boolean sync) throws WFServiceException, WFReasonableException;

    /**
     * Like the overload above, but args is also handed to the instance at start. txSegIndex = 4
     * points at the sync flag, the fifth parameter counting from zero. idType is NO_ID because the
     * instance ID only exists after creation, so no parameter index is named.
     */
    @WFEngine(actionDesc = "Start Process Instance with args",
        idType = WFEngine.IDType.NO_ID,
        txSegIndex = 4, methodType = WFEngine.MethodType.OPT)
    public long createAndStartProcInst(WFSessionHandle sessionHandle,
        String catalogUUID, String processDefName, String versionSign,
        boolean sync, Object[] args) throws WFServiceException,
        WFReasonableException;

    /**
     * 功能描述：
     * 外部启动子流程的方法（批量、循环子流程）
     *
     * @param sessionHandle
     * @param catalogUUID
     * @param processDefName
     * @param versionSign
     * @param parentProcInstID
     * @param parentActInstID
     * @param sync
     * @param args
     * @param procInstID
     * @return
     * @throws WFServiceException
     * @throws WFReasonableException
     */
    @WFEngine(actionDesc = "Start Process Instance with parent activityInstID",
        idIndex = 4, idType = WFEngine.IDType.PROCINST_ID,
        txSegIndex = 6, methodType = WFEngine.MethodType.OPT)
    abstract long createAndStartProcessWithParentActivityInstID(
        WFSessionHandle sessionHandle, String catalogUUID,
        String processDefName, String versionSign, long parentProcInstID,
        long parentActInstID, boolean sync, Object[] args, long procInstID)
        throws WFServiceException, WFReasonableException;

    /**
     * 释放流程
     *
     * @param sessionHandle
     * @param procInstID
     * @throws WFServiceException
     * @throws WFReasonableException
     */
    @WFEngine(actionDesc = "Resume Process Instance",
        idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
        methodType = WFEngine.MethodType.OPT)
    public void resumeProcessInstance(WFSessionHandle sessionHandle,
        long procInstID) throws WFServiceException, WFReasonableException;

    /**
     * 挂起流程
     *
     * @param sessionHandle
     * @param procInstID
     * @throws WFServiceException
     * @throws WFReasonableException
     */
    @WFEngine(actionDesc = "Suspend Process Instance",
        idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
        methodType = WFEngine.MethodType.OPT)
    public void suspendProcessInstance(WFSessionHandle sessionHandle,
        long procInstID) throws WFServiceException, WFReasonableException;

    /**
     * 终止流程
     *
     * @param sessionHandle
     * @param procInstID
     * @throws WFServiceException
     * @throws WFReasonableException
     */
    @WFEngine(actionDesc = "Terminate Process Instance",
        idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
        methodType = WFEngine.MethodType.OPT)
    public void terminateProcessInstance(WFSessionHandle sessionHandle,
        long procInstID) throws WFServiceException, WFReasonableException;

    /**
     * 终止流程(终止流程，并开始结束流程补偿节点)
     *
     * @param sessionHandle
     * @param procInstID
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Terminate process instance and compensate",
        idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
        methodType = WFEngine.MethodType.OPT)
    public void terminateProcessInstanceAndCompensate(
        WFSessionHandle sessionHandle, long procInstID)
        throws WFServiceException;

    /**
     * 修改流程实例状态，这个方法本身是支持动态修改，但流程实例只支持状态为稳定状态的流程修改成（挂起，终止）状态
     *
     * @param sessionHandle
     * @param procInstID
     * @param state
     * @throws WFServiceException
     * @throws WFReasonableException
     */
    @WFEngine(actionDesc = "Change State of Process Instance",
        idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
        methodType = WFEngine.MethodType.OPT)
    public void changeProcessInstanceState(WFSessionHandle sessionHandle,
        long procInstID, int state) throws WFServiceException,
        WFReasonableException;

    /**
     * 批量设置属性
     *
     * @param sessionHandle
     * @param procInstID
     * @param relativeData
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Set Process Instance Attribute",
        idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
        methodType = WFEngine.MethodType.OPT)
    public void setProcInstAttributeBatch(WFSessionHandle sessionHandle,
        long procInstID, Map<String, Object> relativeData)
        throws WFServiceException;

    /**
     * 新版本过程实例的升级工作
     *
     * @param sessionHandle
     * @param procInstID
     * @return
     * @throws WFServiceException
     * @throws WFReasonableException
     */
    @WFEngine(actionDesc = "Upgrade a Process Instance",
        idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
        methodType = WFEngine.MethodType.OPT)
    public boolean upgradeProcessInstance(WFSessionHandle sessionHandle,
        long procInstID) throws WFServiceException, WFReasonableException;

    /**
     * Deletes every instance whose ID is in procInstIDs and returns an int count. The annotation
     * uses NO_ID because the IDs come as an array rather than as one indexed parameter. What an
     * empty or null array does is up to the implementation.
     */
    @WFEngine(actionDesc = "Delete process instance batch ",
        idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.OPT)
    public int delProcessInstanceBatch(WFSessionHandle sessionHandle,
        long[] procInstIDs) throws WFServiceException;

    /**
     * 外部根据流程定义ID来刪除对应版本的流程实例数据
     *
     * @param sessionHandle
     * @param processDefID
     * @return
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Delete process instance by define ID ",
        idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.OPT)
    public int delProcessInstanceByDefID(WFSessionHandle sessionHandle,
        long processDefID) throws WFServiceException;

    /**
     * 外部根据流程定义名来刪除所有版本的流程实例数据
     *
     * @param sessionHandle
     * @param processDefName
     * @return
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Delete process instance by define name ",
        idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.OPT)
    public int delProcessInstanceByDefName(WFSessionHandle sessionHandle,
        String processDefName) throws WFServiceException;

    /**
     * 功能描述：删除流程实例
     *
     * @param sessionHandle
     * @param procInstID
     * @return
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Delete process instance by instance ID",
        idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
        methodType = WFEngine.MethodType.OPT)
    public int delProcessInsanceByInstanceID(WFSessionHandle sessionHandle,
        long procInstID) throws WFServiceException;

    /**
     * 功能描述：设置流程超时时间
     *
     * @param sessionHandle
     * @param procInstID
     * @param timeLimit
     * @param warningTime
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Set process intstance time limit ",
        idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
        methodType = WFEngine.MethodType.OPT)
    public void setProcessInstanceTimeLimit(WFSessionHandle sessionHandle,
        long procInstID, WFTimePeriod timeLimit, WFTimePeriod warningTime)
        throws WFServiceException;

    /**
     * 更换流程实例定义版本 功能描述：
     *
     * @param sessionHandle
     * @param procInstID
     * @param processDefID
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Change definition of a Process Instance",
        idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
        methodType = WFEngine.MethodType.OPT)
    public boolean changeProcessDefine(WFSessionHandle sessionHandle,
        long procInstID, long processDefID) throws WFServiceException;

    /**
     * 功能描述：锁定流程实例
     *
     * @param sessionHandle
     * @param procInstID
     */
    @WFEngine(actionDesc = "Lock a process instance",
        idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
        methodType = WFEngine.MethodType.OPT)
    public void lockProcInst(WFSessionHandle sessionHandle, long procInstID);

    /**
     * 功能描述：清除流程实例的超时时间设置
     *
     * @param sessionHandle
     * @param procInstID
     * @param reason
     */
    @WFEngine(actionDesc = "Clear process instance timelimit ",
        idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
        methodType = WFEngine.MethodType.OPT)
    public void clearProcessInstanceTimeLimit(WFSessionHandle sessionHandle,
        long procInstID, String reason) throws WFServiceException;

    /*
     * 根据指定流程定义版本创建并启动流程实例，并设置自定义流程实例属性值
     * 
     * @param sessionHandle
     * 
     * @param catalogUUID
     * 
     * @param processDefName
     * 
     * @param versionSign
     * 
     * @return 创建的流程实例ID
     * 
     * @throws WFServiceException
     * 
     * @throws WFReasonableException
     */
    @WFEngine(actionDesc = "Start Process Instance and set relative data",
        idType = WFEngine.IDType.NO_ID,
        txSegIndex = 4, methodType = WFEngine.MethodType.OPT)
    public long createAndStartProcInstAndSetRelativeData(
        WFSessionHandle sessionHandle, String catalogUUID,
        String processDefName, String versionSign, boolean sync,
        Map<String, Object> relativeData) throws WFServiceException,
        WFReasonableException;

    /**
     * Creation and start in one call, with an explicit procInstID. idIndex = 8 is the last
     * parameter, procInstID. txSegIndex = 5 is the sync flag. If parameters are added or
     * reordered, both indexes must be updated to keep pointing at those arguments.
     */
    @WFEngine(actionDesc = "Complex create and start processinst",
        idType = WFEngine.IDType.PROCINST_ID, idIndex = 8, txSegIndex = 5,
        methodType = WFEngine.MethodType.OPT)
    public long superCreateAndStartProcessInst(WFSessionHandle sessionHandle,
        String catalogUUID, String processDefName, String versionSign,
        String applicationSign, boolean sync, Object[] args,
        Map<String, Object> relativeData, long procInstID)
        throws WFServiceException, WFReasonableException;

    /**
     * Starts an existing instance, hands over args and binds a business key plus the bizInfo map.
     * idIndex = 1 is procInstID and txSegIndex = 2 is sync, the same layout as the other
     * startProcessInstance overloads.
     */
    @WFEngine(actionDesc = "Start Process Instance with bizInfo ",
        idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
        txSegIndex = 2, methodType = WFEngine.MethodType.OPT)
    public void startProcessInstanceWithBizInfo(WFSessionHandle sessionHandle,
        long procInstID, boolean sync, Object[] args, String bizKey,
        Map<String, Object> bizInfo) throws WFServiceException,
        WFReasonableException;

    /**
     * 更新BizInfo信息
     *
     * @param sessionHandle
     * @param procInstID
     * @param bizInfo
     * @throws WFServiceException
     * @throws WFReasonableException
     */
    @WFEngine(actionDesc = "Update BizInfo  ",
        idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
        methodType = WFEngine.MethodType.OPT)
    public void updateBizInfo(WFSessionHandle sessionHandle, long procInstID,
        Map<String, Object> bizInfo) throws WFServiceException,
        WFReasonableException;

    /**
     * 删除BizInfo 信息
     *
     * @param sessionHandle
     * @param procInstID
     * @throws WFServiceException
     * @throws WFReasonableException
     */
    @WFEngine(actionDesc = "Delete BizInfo ",
        idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
        methodType = WFEngine.MethodType.OPT)
    public void deleteBizInfo(WFSessionHandle sessionHandle, long procInstID)
        throws WFServiceException, WFReasonableException;

    /**
     * The relativeData variant of createAndStartProcInstByVersion. Because applicationSign sits
     * before sync here, txSegIndex is 5 instead of the 4 used by
     * createAndStartProcInstAndSetRelativeData.
     */
    @WFEngine(actionDesc = "Start Process Instance and set relative data",
        idType = WFEngine.IDType.NO_ID,
        txSegIndex = 5, methodType = WFEngine.MethodType.OPT)
    public long createAndStartProcInstByVersionAndSetRelativeData(
        WFSessionHandle sessionHandle, String catalogUUID,
        String processDefName, String versionSign, String applicationSign,
        boolean sync, Map<String, Object> relativeData)
        throws WFServiceException, WFReasonableException;

    /**
     * 功能描述： 刷新流程实例
     *
     * @param sessionHandle
     * @param procInstIDs
     * @return
     */
    @WFEngine(actionDesc = "Refresh Process Instance Cache Batch",
        idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.OPT)
    public boolean refreshProcessInstCache(WFSessionHandle sessionHandle,
        long[] procInstIDs) throws WFServiceException;

    /**
     * 功能描述： 重新启动已经结束的流程实例（重新启动结束的流程实例会指定一个新的流程实例ID）
     *
     * @param sessionHandle
     * @param procInstID
     * @param comment       原因
     * @param participants  指定开始活动的参与者
     * @return
     */
    @WFEngine(actionDesc = "Restart Finished Process Instance",
        idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
        methodType = WFEngine.MethodType.OPT)
    public long restartFinishedProcessInst(WFSessionHandle sessionHandle,
        long procInstID, String comment, WFParticipant[] participants)
        throws WFServiceException, WFReasonableException;

    /**
     * 功能描述： 重新启动结束的流程
     *
     * @param sessionHandle
     * @param procInstID
     * @throws WFServiceException
     * @throws WFReasonableException
     */
    @WFEngine(actionDesc = "Restart Finished Process Instance Only",
        idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
        methodType = WFEngine.MethodType.OPT)
    public void restartFinishedProcessInst(WFSessionHandle sessionHandle,
        long procInstID) throws WFServiceException, WFReasonableException;

	/**
	 * Description:催办流程实例
	 * 
	 * @param sessionHandle
	 * @param procInstID
	 * @param message
	 * @throws WFServiceException
	 */
    @WFEngine(actionDesc = "Excute  press  process instance",
        idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
        methodType = WFEngine.MethodType.OPT)
	public void excutePressProcessInstance(WFSessionHandle sessionHandle, long procInstID, String message)
			throws WFServiceException;
	
	/**
	 * Description:备注流程实例
	 * 
	 * @param sessionHandle
	 * @param procInstID
	 * @param message
	 * @throws WFServiceException
	 */
    @WFEngine(actionDesc = "Excute  annotate  process instance",
        idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
        methodType = WFEngine.MethodType.OPT)
	public void excuteAnnotateProcessInstance(WFSessionHandle sessionHandle, long procInstID, String message)
			throws WFServiceException;
}
