/*
 * Declares the process instance lifecycle. createProcessInstance returns a long instance ID, and
 * the start, suspend, resume, terminate, state, attribute, time-limit, lock and delete operations
 * take that ID. The createAndStartProcInst overloads merge creation and start into one call.
 * Throughout, the WFEngine annotation counts arguments from zero with handle at 0: idIndex names
 * the argument holding the ID of kind idType, and txSegIndex points at the finishFirstActivity
 * flag. Methods with no single instance to name, such as creation and bulk deletion, use NO_ID.
 */
package com.peldelia.workflow.api.engine;

import com.allavan.workflow.data.WFTimePeriod;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFEngine.IDType;
import com.peldelia.workflow.api.engine.WFEngine.MethodType;
import com.peldelia.workflow.model.rt.das.WFProcessInstInternal;

import java.util.List;
import java.util.Map;

/**
 * Callers must obtain an instance ID before any start call; creation alone does not start the
 * instance.
 */
public interface ProcessInstManager {	
	
	/**
	 * ACTINST_ID at index 1 marks actInstID, the parent activity instance. Sub-process instance
	 * IDs come back as a long array rather than as entities.
	 */
	@WFEngine ( actionDesc="Query sub process instance by activity instance ID ",
            idIndex = 1,
			idType = IDType.ACTINST_ID,
			methodType = MethodType.QRY)
	public long[] querySubProcInstIDsByActInstID(WFSessionHandle handle, long actInstID)
		throws WFServiceException;		

	/**
	 * @param handle
	 * @param procDefID
	 * @param pageCond
	 * @return
	 * @throws WFServiceException
	 */
    @WFEngine(actionDesc="Query process instance by process define ID ",
            idType = IDType.NO_ID,
            methodType = MethodType.QRY)
    public List<WFProcessInstInternal> queryProcInstancesByProcessDefID(WFSessionHandle handle, long procDefID, PageCond pageCond) 
		throws WFServiceException;	
	
    /**
     * Returns the whole instance entity, while the next method returns only its state as an int.
     */
    @WFEngine(actionDesc="Query the processInstance",
            idIndex = 1,
            idType = IDType.PROCINST_ID,
            methodType = MethodType.QRY)
	public WFProcessInstInternal queryProcInstance(WFSessionHandle handle, long procInstID)
		throws WFServiceException;
    
    /**
     * The int here matches the state argument of changeProcessInstanceState and the Integer values
     * of queryProcessInstanceNextStateList.
     */
    @WFEngine(actionDesc="Query state of the processInstance",
            idIndex = 1,
            idType = IDType.PROCINST_ID,
            methodType = MethodType.QRY)
    public int queryProcInstanceState(WFSessionHandle handle, long procInstID)
        throws WFServiceException;
	
	
	/**
	 * NO_ID is used because the instance does not exist yet; the returned long is the ID the start
	 * methods expect.
	 */
	@WFEngine ( actionDesc="Create Process Instance",
            idType = IDType.NO_ID,
			methodType = MethodType.OPT)
	public long createProcessInstance(WFSessionHandle handle, String procDefName, String procInstName, String validTime)
		throws WFServiceException;
	
	/**
	 * Takes an ID such as the one createProcessInstance returns; idIndex 1 is procInstID.
	 */
	@WFEngine ( actionDesc="Start Process Instance",
            idIndex = 1,
			idType = IDType.PROCINST_ID,
			methodType = MethodType.OPT)	
	public void startProcessInstance(WFSessionHandle handle, long procInstID) 
		throws WFServiceException, WFReasonableException;

    /**
     * txSegIndex 2 points at finishFirstActivity, the third argument counting handle as 0.
     */
    @WFEngine ( actionDesc="Start Process Instance",
            idIndex = 1,
			idType = IDType.PROCINST_ID,
            txSegIndex = 2,
			methodType = MethodType.OPT)     
    public void startProcessInstance(WFSessionHandle handle, long procInstID, boolean finishFirstActivity)
        throws WFServiceException, WFReasonableException;
    
	/**
	 * Same annotation as the three-argument overload, with args appended after the
	 * finishFirstActivity flag.
	 */
	@WFEngine ( actionDesc="Start Process Instance with args ",
            idIndex = 1,
			idType = IDType.PROCINST_ID,
            txSegIndex = 2,
			methodType = MethodType.OPT)	
	public void startProcessInstance(WFSessionHandle handle,
			long procInstID,
			boolean finishFirstActivity,
			Object[] args) 
		throws WFServiceException, WFReasonableException;  

	/**
	 * Its annotation matches the args overload of startProcessInstance exactly; only the method
	 * name and description differ.
	 */
	@WFEngine ( actionDesc="Start Process Instance with args and finish the first workitem  ",
            idIndex = 1,
			idType = IDType.PROCINST_ID,
            txSegIndex = 2,
			methodType = MethodType.OPT)	
	public void startProcessInstanceAndFinishFirstWorkItem(WFSessionHandle handle,
			long procInstID,
			boolean finishFirstActivity,
			Object[] args) 
		throws WFServiceException, WFReasonableException;			
	
	/**
	 * Creation and start in one call, returning the new instance ID; there is no idIndex because
	 * no ID exists on entry.
	 */
	@WFEngine ( actionDesc="Start Process Instance",
            idType = IDType.NO_ID,
			methodType = MethodType.OPT)
	public long createAndStartProcInst(WFSessionHandle handle, String procDefName, String procInstName, String validTime)
		throws WFServiceException, WFReasonableException;		
	
	/**
	 * txSegIndex 4 points at finishFirstActivity, which follows handle, procDefName, procInstName
	 * and validTime.
	 */
	@WFEngine ( actionDesc = "Start Process Instance",
            idType = IDType.NO_ID,
            txSegIndex = 4,
			methodType = MethodType.OPT)
	public long createAndStartProcInst(WFSessionHandle handle, String procDefName, String procInstName, String validTime, boolean finishFirstActivity)
		throws WFServiceException, WFReasonableException;		 
	
	/**
	 * Keeps txSegIndex 4 on finishFirstActivity; args follows it at index 5.
	 */
	@WFEngine(actionDesc="Start Process Instance with args",
            idType = IDType.NO_ID,
            txSegIndex = 4,
            methodType = MethodType.OPT)
    public long createAndStartProcInst(WFSessionHandle handle,
            String procDefName,
            String procInstName,
            String validTime, 
            boolean finishFirstActivity, 
            Object[] args)
        throws WFServiceException, WFReasonableException;
	
	/**
	 * Resume, suspend and terminate share one shape: the PROCINST_ID is at index 1, and the method
	 * may throw WFReasonableException as well as WFServiceException.
	 */
	@WFEngine ( actionDesc="Resume Process Instance",
            idIndex = 1,
			idType = IDType.PROCINST_ID,
			methodType = MethodType.OPT)	
	public void resumeProcessInstance(WFSessionHandle handle, long procInstID) 
			throws WFServiceException, WFReasonableException;	
	
	/**
	 * Suspend uses the same mapping as resume, with procInstID at index 1.
	 */
	@WFEngine ( actionDesc="Suspend Process Instance",
            idIndex = 1,
			idType = IDType.PROCINST_ID,
			methodType = MethodType.OPT)	
	public void suspendProcessInstance(WFSessionHandle handle, long procInstID) 
		throws WFServiceException, WFReasonableException;
	
	/**
	 * Terminate uses the same mapping, with procInstID at index 1.
	 */
	@WFEngine ( actionDesc="Terminate Process Instance",
            idIndex = 1,
			idType = IDType.PROCINST_ID,
			methodType = MethodType.OPT)	
	public void terminateProcessInstance(WFSessionHandle handle, long procInstID) 
		throws WFServiceException, WFReasonableException; 
	
	/**
	 * Sets an explicit int state. queryProcessInstanceNextStateList, declared below, lists the
	 * states reachable from the current one.
	 */
	@WFEngine ( actionDesc="Change State of Process Instance",
            idIndex = 1,
			idType = IDType.PROCINST_ID,
			methodType = MethodType.OPT)	
	public void changeProcessInstanceState(WFSessionHandle handle, long procInstID, int state) 
		throws WFServiceException, WFReasonableException;	
	
	/**
	 * Writes every entry of attBag against one instance and returns nothing; only
	 * WFServiceException is declared.
	 */
	@WFEngine ( actionDesc="Set Process Instance Attribute",
            idIndex = 1,
			idType = IDType.PROCINST_ID,
			methodType = MethodType.OPT)     
	public void setProcInstAttributeBatch(WFSessionHandle handle, long procInstID, Map<String, Object> attBag)
		throws WFServiceException;  
	
	/**
	 * Returns a boolean outcome, unlike the other lifecycle operations, which return void.
	 */
	@WFEngine ( actionDesc="Upgrade a Process Instance",
            idIndex = 1,
			idType = IDType.PROCINST_ID,
			methodType = MethodType.OPT)	
	public boolean upgradeProcessInstance(WFSessionHandle handle, long procInstID) 
		throws WFServiceException, WFReasonableException;
	
	
	/**
	 * Although it takes instance IDs, this is NO_ID because an array has no single ID for the
	 * annotation to name.
	 */
	@WFEngine ( actionDesc = "Delete process instance batch ",
            idType = IDType.NO_ID,
			methodType = MethodType.OPT)	
	public int delProcessInstanceBatch(WFSessionHandle handle, long[] procInstID)
		throws WFServiceException;

	/**
	 * Deletes by definition ID, yet is annotated NO_ID rather than PROCDEF_ID and gives no
	 * idIndex.
	 */
	@WFEngine ( actionDesc = "Delete process instance by define ID ",
            idType = IDType.NO_ID,
			methodType = MethodType.OPT)	
	public int delProcessInstanceByDefID(WFSessionHandle handle, long procDefID) throws WFServiceException;	

	/**
	 * Deletes by definition name; the int result has the same type as the other delete methods.
	 */
	@WFEngine ( actionDesc = "Delete process instance by define name ",
            idType = IDType.NO_ID,
			methodType = MethodType.OPT)	
	public int delProcessInstanceByDefName(WFSessionHandle handle, String procDefName) throws WFServiceException;	
	
	/**
	 * The only delete method that maps an ID, with PROCINST_ID at index 1.
	 */
	@WFEngine ( actionDesc = "Delete process instance by instance ID",
            idIndex = 1,
			idType = IDType.PROCINST_ID,
			methodType = MethodType.OPT)	
	public int delProcessInsanceByInstanceID(WFSessionHandle handle, long procInstID)
	throws WFServiceException;		

	/**
	 * Takes two periods, warnPeriod before limitPeriod. clearProcessInstanceTimeLimit, declared
	 * below, clears a limit by type name.
	 */
	@WFEngine ( actionDesc = "Set process intstance time limit ",
            idIndex = 1,
			idType = IDType.PROCINST_ID,
			methodType = MethodType.OPT)	
	public void setProcessInstanceTimeLimit(WFSessionHandle handle, long procInstID, WFTimePeriod warnPeriod, WFTimePeriod limitPeriod)
		throws WFServiceException;
	
	/**
	 * 改变一个新的流程实例的流程定义
	 * @param handle
	 * @param procInstID
	 * @param newProcDefID
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine ( actionDesc="Change definition of a Process Instance",
            idIndex = 1,
			idType = IDType.PROCINST_ID,
			methodType = MethodType.OPT)	
	public boolean changeProcessDefine(WFSessionHandle handle, long procInstID, long newProcDefID)
		throws WFServiceException;

	/**
	 * 流程转历史
	 * @param handle
	 * @param result
	 * @param batchSize
	 * @param maxCount
	 */
	@WFEngine ( actionDesc = "Transport process instance",
            idType = IDType.NO_ID,
			methodType = MethodType.OPT)	
	public void transportToHistory(WFSessionHandle handle, TransHistoryResult result, int batchSize, int maxCount)
		throws WFServiceException; 
	
	/**
	 * 锁定流程实例
	 * @param handle
	 * @param procInstID
	 */
	@WFEngine ( actionDesc = "Lock a process instance",
            idIndex = 1,
			idType = IDType.PROCINST_ID,
			methodType = MethodType.OPT)	
	public void lockProcInst(WFSessionHandle handle, long procInstID);
	
	/**
	 * @param handle
	 * @param procInstID
	 * @param limitType 流程时限类型: noworking,overTime,nopass
	 */
	@WFEngine ( actionDesc = "Clear process instance timelimit ",
            idIndex = 1,
			idType = IDType.PROCINST_ID,
			methodType = MethodType.OPT)	
	public void clearProcessInstanceTimeLimit(WFSessionHandle handle, long procInstID,String limitType)
	throws WFServiceException;
	/**
	 * 
	 * <p>
	 * 			查询一个流程实例的下一步状态列表
	 * @param handle
	 * @param procInstID 流程实例ID
	 * @return
	 */
	@WFEngine ( actionDesc = "Query process instance next state list  ",
            idIndex = 1,
			idType = IDType.PROCINST_ID,
			methodType = MethodType.QRY)	
	public List<Integer> queryProcessInstanceNextStateList(WFSessionHandle handle, long procInstID) throws WFServiceException;
    
    /**
     * Unlike the other instance queries, this maps idIndex 1 to PROCDEF_ID, because argument 1 is
     * procDefID. activityID and state narrow the results, and pageCond pages them.
     */
    @WFEngine ( actionDesc = "Query process instance by activity id and state ",
            idIndex = 1,
            idType = IDType.PROCDEF_ID,
            methodType = MethodType.QRY)
    public List<WFProcessInstInternal> queryProcInstsByActivityIDState(WFSessionHandle handle,
    		long procDefID, String activityID, int state, PageCond pageCond) throws WFServiceException;

    /**
     * @param handle
     * @param procDefName
     * @param procInstName
     * @param validTime
     * @param finishFirstActivity
     * @param relativeData
     * @return
     * @throws WFServiceException
     * @throws WFReasonableException
     */
    @WFEngine ( actionDesc="Start Process Instance and set relative data",
            idType = IDType.NO_ID,
            txSegIndex = 4,
            methodType = MethodType.OPT)
    public long createAndStartProcInstAndSetRelativeData(WFSessionHandle handle, String procDefName, String procInstName,
                                                         String validTime, boolean finishFirstActivity,Map<String,Object> relativeData)
        throws WFServiceException, WFReasonableException;
}
