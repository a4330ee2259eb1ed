/*
 * Declares the service contract for workflow process instances: querying them, creating and
 * starting them, moving them through lifecycle states, setting attributes and time limits,
 * deleting and restarting them, and recording or listing press, annotation and approval messages
 * as WFOptMsg lists. Many operations come in pairs, one using Java types such as PageCond,
 * WFTimePeriod or List and a 4SDO twin that takes or returns commonj.sdo DataObject values
 * instead. Instances are addressed by a long procInstID. Process definitions are addressed by a
 * long processID in the queries but by a String processID in the creation methods. Every method
 * declares WFServiceException.
 */
package com.allavan.workflow.api;

import com.allavan.workflow.data.WFActivityDefine;
import com.allavan.workflow.data.WFOptMsg;
import com.allavan.workflow.data.WFProcessInst;
import com.allavan.workflow.data.WFTimePeriod;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;

import commonj.sdo.DataObject;

import java.util.List;
import java.util.Map;

/**
 * 流程实例对该方法服务
 * 
 */
public interface IWFProcessInstManager {
    /**
     * The processID here is a long, unlike the String processID the creation methods take, so the
     * two are not interchangeable at compile time.
     */
    public List<WFProcessInst> queryProcessInstsByProcessID(long processID, PageCond cond) throws WFServiceException;

    /**
     * SDO twin of the query above: paging is described by a DataObject rather than a PageCond, and
     * results come back as an array rather than a List.
     */
    public DataObject[] queryProcessInstsByProcessID4SDO(long processID, DataObject cond) throws WFServiceException;

    public WFProcessInst queryProcessInstDetail(long procInstID) throws WFServiceException;

    public DataObject queryProcessInstDetail4SDO(long procInstID) throws WFServiceException;

    /**
     * The state is a plain int code, the same type changeProcessInstState accepts and
     * getProcessInstNextStateList returns in boxed form.
     */
    public int getProcessInstState(long procInstID) throws WFServiceException;

    /**
     * Creates without starting; the returned long has the type the start methods expect as
     * procInstID.
     */
    public long createProcessInstance(String processID, String bizCatalogUUID, String bizID) throws WFServiceException;

    public void startProcessInstance(long procInstID) throws WFServiceException;

    /**
     * paticipantSet is an untyped Object[], so the compiler checks nothing about its elements; the
     * same holds for every other participant array declared as Object[] in this interface.
     */
    public void startProcessInstance(long procInstID, boolean cached, Object[] paticipantSet) throws WFServiceException;

    public void startProcessInstAndFinishFirstWorkItem(long procInstID, boolean cached, Object[] paticipantSet) throws WFServiceException;

    /**
     * Returns the new instance ID, like the other createAndStart methods that return long.
     */
    public long createAndStartProcInstAndSetRelativeData(String processID, String bizCatalogUUID, String bizID, boolean cached,
            Map<String, Object> relativeData) throws WFServiceException;

    /**
     * Takes the same parameters as addAndStartProcessWithParentActivityInstID but returns void, so
     * callers that need the new instance ID must use that method instead.
     */
    public void createAndStartProcessWithParentActivityInstID(String processID, String bizCatalogUUID, String bizID,
            long parentActivityInstID, long parentProcInstID, boolean cached, Object[] paticipantSet) throws WFServiceException;

    public long addAndStartProcessWithParentActivityInstID(String processID, String bizCatalogUUID, String bizID, long parentActivityInstID,
            long parentProcInstID, boolean cached, Object[] paticipantSet) throws WFServiceException;

    /**
     * The three overloads that follow add cached and then participants one parameter at a time.
     */
    public long createAndStartProcessInstance(String processID, String bizCatalogUUID, String bizID) throws WFServiceException;

    public long createAndStartProcessInstance(String processID, String bizCatalogUUID, String bizID, boolean cached) throws WFServiceException;

    public long createAndStartProcessInstance(String processID, String bizCatalogUUID, String bizID, boolean cached, Object[] participants) throws WFServiceException;

    public void resumeProcessInstance(long procInstID) throws WFServiceException;

    public void suspendProcessInstance(long procInstID) throws WFServiceException;

    public void terminateProcessInstance(long procInstID) throws WFServiceException;

    public void terminateProcessInstanceAndCompensate(long procInstID) throws WFServiceException;

    /**
     * Returns boxed Integer state codes, the same values that changeProcessInstState takes as an
     * int.
     */
    public List<Integer> getProcessInstNextStateList(long procInstID) throws WFServiceException;

    public void changeProcessInstState(long procInstID, int state) throws WFServiceException;

    public void upgradeProcessInstance(long procInstID) throws WFServiceException;

    public void setProcessInstAttributeBatch(long procInstID, Map<String, Object> attrMap) throws WFServiceException;

    public void setProcessInstTimeLimit(long procInstID, WFTimePeriod timeHoldValue, WFTimePeriod nextWarnValue) throws WFServiceException;

    /**
     * SDO twin of setProcessInstTimeLimit, with both time periods passed as DataObject rather than
     * WFTimePeriod.
     */
    public void setProcessInstTimeLimit4SDO(long procInstID, DataObject timeHoldValue, DataObject nextWarnValue) throws WFServiceException;

    /**
     * timeType is a free String, so any check on its value is left to the implementation.
     */
    public void clearProcessInstTimeLimit(long procInstID, String timeType) throws WFServiceException;

    public List<WFProcessInst> queryProcessInstsWithActivityState(long processID, String activityID, int state, PageCond cond) throws WFServiceException;

    public DataObject[] queryProcessInstsWithActivityState4SDO(long processID, String activityID, int state, DataObject cond) throws WFServiceException;

    public void changeProcess(long procInstID, long newProcInstDefContentID) throws WFServiceException;

    /**
     * Deletion is among the few mutators here that return an int instead of void; the batch form
     * returns an int as well.
     */
    public int deleteProcessInstance(long procInstID) throws WFServiceException;

    public int deleteProcessInstBatch(long[] procInstIDs) throws WFServiceException;

    /**
     * Returns the IDs as a primitive long array rather than a List.
     */
    public long[] querySubProcessInstIDsByActivityInstID(long activityInstID) throws WFServiceException;

    public void startProcessInstanceWithBizInfo(long procInstID, boolean cached, Object[] paticipantSet, String bizID, Map<String, Object> bizInfo) throws WFServiceException;

    public List<WFActivityDefine> getNextActivitiesMaybeArrived(long procInstID) throws WFServiceException;

    public List<WFParticipant> getProbableParticipants(long procInstID, String activityID) throws WFServiceException;

    public List<WFProcessInst> queryProcessInstsByBizCatalogUUID(String processID, String bizCatalogUUID, String bizID, boolean cached,
    		PageCond cond) throws WFServiceException;
    
    public DataObject[] queryProcessInstsByBizCatalogUUID4SDO(String processID, String bizCatalogUUID, String bizID,
            boolean cached, DataObject cond) throws WFServiceException;

    /**
     * Version-specific creation: the definition is named by id plus version, and the parameter
     * order differs from the non-version create methods, so arguments must be matched by name.
     */
    public long createProcessInstanceByVersion(String id, String version, String bizUUID, String bizCatalogID) throws WFServiceException;

    public long createAndStartProcessInstanceByVersion(String id, String version, String bizUUID, String bizCatalogID) throws WFServiceException;

    public long createAndStartProcessInstanceByVersion(String id, String version, String bizUUID, String bizCatalogID, boolean cached) throws WFServiceException;

    public long createAndStartProcInstByVersionAndSetRelativeData(String id, String version, String bizUUID, String bizCatalogID, boolean cached,
            Map<String, Object> relativeData) throws WFServiceException;

    public long getProcessInstElapsedTime(long procInstID) throws WFServiceException;

    /**
     * Takes several instance IDs at once and reports a single boolean for the whole call.
     */
    public boolean refreshProcessInstCache(long[] procInstIDs) throws WFServiceException;

    /**
     * Both restart overloads declare WFReasonableException as well as WFServiceException, so
     * callers must handle both; this form also names the activity to restart at and its
     * participants and returns a long.
     */
    public long restartFinishedProcessInst(long procInstID, String activityID, WFParticipant[] participants) throws WFServiceException, WFReasonableException;

    public void restartFinishedProcessInst(long procInstID) throws WFServiceException, WFReasonableException;
    

    /**
     * Its long result has the type that createProcessInstanceWithID and
     * createAndStartProcessInstanceWithID expect as procInstID.
     */
    public long generateProcessInstID(String processID, String bizUUID) throws WFServiceException;

	/**
	 * 实例化Workflow引擎基本流程实例对象，指定流程实例的ID
	 * @param processID 流程定义ID
	 * @param bizUUID 云算地址ID
	 * @param bizID 业务ID
	 * @param procInstanceName 流程实例名称
	 * @param procInstID 引擎流程实例的ID
	 * */
	public void createProcessInstanceWithID(String processID, String bizUUID, String bizID, String procInstanceName, long procInstID) throws WFServiceException;

	/**
	 * 实例化Workflow引擎基本流程实例对象，指定流程实例的ID
	 * @param processID 流程定义ID
	 * @param bizUUID 云算地址ID
	 * @param bizID 业务ID
	 * @param procInstanceName 流程实例名称
	 * @param cached 是否启动工作访问对象
	 * @param parts 初始参与者
	 * @param workItemOptions 工作项参数
	 * @param procInstID 引擎流程实例的ID
	 * */	
	public void createAndStartProcessInstanceWithID(String processID, String bizUUID, String bizID, String procInstanceName, boolean cached, Object[] parts, Map<String, Object> workItemOptions, long procInstID) throws WFServiceException;

	/**
	 * 催办流程实例
	 * @param procInstID 流程实例ID
	 * @param annotation 批注内容
	 * */
	public void excutePressProcessInstance(long procInstID, String annotation) throws WFServiceException;
	
	/**
	 * 流程实例批注
	 * @param procInstID 流程实例ID
	 * @param annotation 批注内容
	 * */
	public void excuteAnnotateProcessInstance(long procInstID, String annotation) throws WFServiceException;
	
	/**
	 * 查询流程实例下催办消息
	 * @param procInstID 流程实例ID
	 * @param pageCond 查询条件
	 * */
	public List<WFOptMsg> queryPressListByProcessInstID(long procInstID, PageCond pageCond) throws WFServiceException;

	/**
	 * 查询流程实例下批注消息
	 * @param procInstID 流程实例ID
	 * @param pageCond 查询条件
	 * */
	public List<WFOptMsg> queryAnnotateListByProcessInstID(long procInstID, PageCond pageCond) throws WFServiceException;
	
	/**
	 * 查询流程实例下审批消息
	 * @param procInstID 流程实例ID
	 * @param pageCond 查询条件
	 * */
	public List<WFOptMsg> queryApprovalMsgByProcessInstID(long procInstID, PageCond pageCond) throws WFServiceException;

}
