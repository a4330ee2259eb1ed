/*
 * Exposes process-instance operations to callers: create, start, suspend, resume, terminate,
 * delete, upgrade, query, time limits and attributes. Each one hands the work to the engine's
 * process-instance manager from EngineService. Every operation method runs the same steps: get a
 * session handle from WFBizletUtil, tag it with the operation's name, make one engine call, then
 * disconnect the handle in a finally block. The handle is released on both the normal and the
 * exception path. SDO variants adapt DataObject inputs to PageCond or WFTimePeriod and convert
 * results with convert2DataObject. The other query variants return getUserObject results. No state
 * is kept between calls.
 */
package com.allavan.workflow.api.impl;

import com.allavan.workflow.api.IWFProcessInstManager;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.data.WFProcessInst;
import com.allavan.workflow.data.WFTimePeriod;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.rt.das.WFProcessInstInternal;
import com.peldelia.workflow.util.StringUtil;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields, so one instance can serve any number of calls; each method opens and releases
 * its own session handle.
 */
public class WFProcessInstManagerImpl  implements IWFProcessInstManager {

	/**
	 * Nothing to set up, because every method gets its session handle per call.
	 */
	public WFProcessInstManagerImpl() {
	    //nothing to do here.
	}

	/**
	 * Moves an existing instance onto the process definition identified by processDefID by
	 * delegating to changeProcessDefine. Neither ID is checked here; any validation happens in the
	 * engine.
	 */
	public void changeProcess(long processInstID, long processDefID)
			throws WFServiceException {
	    
	    // Starts as null so the finally block can always reference it. If getSessionHandle itself
	    // throws, disConnect receives null.
	    WFSessionHandle handle = null;
	    try {
	        handle = WFBizletUtil.getSessionHandle();
	        // The method name is set before the engine call so the handle carries the current
	        // operation while the engine works with it.
	        handle.setMethodName("changeProcess");
  
	        EngineService.getProcessInstManager().changeProcessDefine(
	                handle, processInstID, processDefID);
        } catch (WFServiceException ex) {
            // Rethrows the exception unchanged; the finally block below still runs before it
            // propagates.
            throw ex;
        } finally {
            // Runs on success and on every exception path, so each handle obtained above is passed
            // back to WFBizletUtil exactly once.
            WFBizletUtil.disConnect(handle);
        }
	}

	/**
	 * destState is forwarded as a raw int. Which target states are allowed is decided by the
	 * engine, not here.
	 */
	public void changeProcessInstState(long processInstID, int destState)
			throws WFServiceException {
	    WFSessionHandle handle = null;
	    try {
	        handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("changeProcessInstState");
            EngineService.getProcessInstManager().changeProcessInstanceState(
                    handle, processInstID, destState);
        } catch (WFReasonableException e) {
            // Converts the engine's WFReasonableException into the WFServiceException this method
            // declares, so callers see only that type.
            throw new WFServiceException(e, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
	}

	/**
	 * Creates an instance of the named definition and starts it in one engine call, returning the
	 * engine's long result.
	 */
	public long createAndStartProcessInstance(String processDefName,
			String processInstName, String processInstDesc)
			throws WFServiceException {
	    
        // Both name checks run before any session handle is taken, so bad input never opens a
        // session. Null, empty and blank strings all fail the StringUtil check. processInstDesc is
        // not checked and may be null.
        if (StringUtil.isNullOrBlank(processDefName)) {
            throw new WFServiceException(" The first parameter processDefName can't be null");
        }
        if (StringUtil.isNullOrBlank(processInstName)) {
            throw new WFServiceException(" The second parameter processInstName can't be null");
        }

        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("createAndStartProcessInstance");

            // Returns the engine's value directly; the finally block still disconnects the handle
            // after the value is computed.
            return EngineService.getProcessInstManager().createAndStartProcInst(handle,
                    processDefName, processInstName, processInstDesc);
        } catch (WFReasonableException e) {
            throw new WFServiceException(e, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
	}
	
    /**
     * Same checks and flow as the three-argument overload. It also forwards transcationSpan and
     * args to the engine unchanged, including a null args array.
     */
    public long createAndStartProcessInstance(String processDefName, String processInstName,
            String processInstDesc, boolean transcationSpan, Object[] args)
            throws WFServiceException {
        
        if (StringUtil.isNullOrBlank(processDefName)) {
            throw new WFServiceException(" The first parameter processDefName can't be null");
        }
        if (StringUtil.isNullOrBlank(processInstName)) {
            throw new WFServiceException(" The second parameter processInstName can't be null");
        }

        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("createAndStartProcessInstance");

            return EngineService.getProcessInstManager().createAndStartProcInst(handle,
                    processDefName, processInstName, processInstDesc, transcationSpan, args);
        } catch (WFReasonableException e) {
            throw new WFServiceException(e, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

	/**
	 * Creates an instance without starting it. The engine's long result is returned, and no start
	 * method is called here.
	 */
	public long createProcessInstance(String processDefName,
			String processInstName, String processInstDesc)
			throws WFServiceException {
	       
	    // Validation happens before the handle is obtained, as in the create-and-start overloads.
	    if (StringUtil.isNullOrBlank(processDefName)) {
	        throw new WFServiceException(" The first parameter processDefName can't be null");
	    }
	    if (StringUtil.isNullOrBlank(processInstName)) {
	        throw new WFServiceException(" The second parameter processInstName can't be null");
	    }

	    WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("createProcessInstance");
            
            return EngineService.getProcessInstManager().createProcessInstance(handle, 
                    processDefName, processInstName, processInstDesc);
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
	    
	}

	/**
	 * Unlike the other create methods, this overload performs no name checks. Null or blank names
	 * reach the engine as given.
	 */
	public long createAndStartProcessInstance(String processDefName,
			String processInstName, String processInstDesc,
			boolean transcationSpan) throws WFServiceException {
	       
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("createAndStartProcessInstance");
            
            return EngineService.getProcessInstManager().createAndStartProcInst(handle, 
                    processDefName, processInstName, processInstDesc, transcationSpan);
        } catch (WFServiceException ex) {
            throw ex;
        } catch (WFReasonableException ex) {
            throw new WFServiceException(ex, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
	}

	/**
	 * Returns the engine's int result for the delete without interpreting it.
	 */
	public int deleteProcessInstance(long processInstID)
			throws WFServiceException {
	    WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("deleteProcessInstance");
            
            return EngineService.getProcessInstManager().delProcessInsanceByInstanceID(handle,
                    processInstID);
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }

	}

	/**
	 * The ID array is passed to the engine as-is; null or empty arrays are not treated specially
	 * here.
	 */
	public int deleteProcessInstBatch(long[] processInstID)
			throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("deleteProcessInstBatch");
            
            return EngineService.getProcessInstManager().delProcessInstanceBatch(handle,
                    processInstID);
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }

	}

	/**
	 * Returns the engine's int state code unchanged.
	 */
	public int getProcessInstState(long processInstID) throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("getProcessInstState");

            return EngineService.getProcessInstManager().queryProcInstanceState(
                    handle, processInstID);
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
	}

	/**
	 * Fetches the engine's internal record and hands back its user-facing WFProcessInst form.
	 */
	public WFProcessInst queryProcessInstDetail(long processInstID)
			throws WFServiceException {
	       
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryProcessInstDetail");

            WFProcessInstInternal procInstInner = EngineService.getProcessInstManager().
                queryProcInstance(handle, processInstID);

            // If the engine returns no record, the method returns null instead of throwing.
            // Callers must check for null.
            return ((procInstInner == null) ? null : procInstInner.getUserObject());
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
	}
	
    /**
     * Same lookup as queryProcessInstDetail, but the record is turned into an SDO DataObject. It
     * also yields null when the engine returns no record.
     */
    public DataObject queryProcessInstDetail4SDO(long processInstID) throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryProcessInstDetail4SDO");

            WFProcessInstInternal procInstInner = EngineService.getProcessInstManager().
                queryProcInstance(handle, processInstID);

            return ((procInstInner == null) ? null : procInstInner.convert2DataObject());
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Loads the instances of one definition a page at a time. pageCond goes to the engine as the
     * caller's own object.
     */
    public List<WFProcessInst> queryProcessInstsByProcessID(long processDefID,
			PageCond pageCond) throws WFServiceException {
	     
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryProcessInstsByProcessID");

            List<WFProcessInstInternal> procInsts = EngineService.getProcessInstManager().
            queryProcInstancesByProcessDefID(handle, processDefID, pageCond);
            // A fresh list is built so callers receive WFProcessInst objects rather than the
            // engine's internal type.
            List<WFProcessInst> retInsts = new ArrayList<WFProcessInst>();
            // Keeps the engine's order. An empty engine result gives an empty list.
            for (WFProcessInstInternal internal : procInsts) {
                retInsts.add(internal.getUserObject());
            }
            
            return retInsts;
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
	}

    /**
     * Delegates to the engine; only WFReasonableException is wrapped, as in the other
     * state-changing methods.
     */
    public void resumeProcessInstance(long processInstID)
			throws WFServiceException {
  
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("resumeProcessInstance");

            EngineService.getProcessInstManager().resumeProcessInstance(handle, 
                    processInstID);
        } catch (WFReasonableException e) {
            throw new WFServiceException(e, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
	}

	/**
	 * The attribute map is forwarded unchanged; keys and values are not validated here.
	 */
	public void setProcessInstAttributeBatch(long processInstID,
			Map<String, Object> attrubuteMap) throws WFServiceException {

        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("setProcessInstAttributeBatch");

            EngineService.getProcessInstManager().setProcInstAttributeBatch(
                    handle, processInstID, attrubuteMap);
        } catch (WFServiceException e) {
            throw e;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
	}

    /**
     * Starts an instance already created, for example one returned by createProcessInstance, which
     * does not start it.
     */
    public void startProcessInstance(long processInstID)
			throws WFServiceException {
	    
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("startProcessInstance");

            EngineService.getProcessInstManager().startProcessInstance(handle, 
                    processInstID);
        } catch (WFReasonableException e) {
            throw new WFServiceException(e, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
	}

    /**
     * Overload that also forwards transcationSpan and args to the engine's startProcessInstance.
     */
    public void startProcessInstance(long processInstID,
			boolean transcationSpan, Object[] args)
			throws WFServiceException {
        
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("startProcessInstance");

            EngineService.getProcessInstManager().startProcessInstance(
                    handle, processInstID, transcationSpan, args);
        } catch (WFReasonableException e) {
            throw new WFServiceException(e, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
	}

    /**
     * Suspension is requested from the engine; resumeProcessInstance is the matching engine call
     * to continue.
     */
    public void suspendProcessInstance(long processInstID)
			throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("suspendProcessInstance");

            EngineService.getProcessInstManager().suspendProcessInstance(handle, 
                    processInstID);
        } catch (WFReasonableException e) {
            throw new WFServiceException(e, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }

	}

    /**
     * Delegates termination; WFReasonableException is rewrapped as WFServiceException.
     */
    public void terminateProcessInstance(long processInstID)
			throws WFServiceException {
	     
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("terminateProcessInstance");

            EngineService.getProcessInstManager().terminateProcessInstance(
                                    handle, processInstID);
        } catch (WFReasonableException e) {
            throw new WFServiceException(e, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
	}

	/**
	 * Only the instance ID is passed; the engine decides which definition the instance is upgraded
	 * to.
	 */
	public void upgradeProcessInstance(long processInstID)
			throws WFServiceException {
		
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("upgradeProcessInstance");

            EngineService.getProcessInstManager().upgradeProcessInstance(
                                    handle, processInstID);
        } catch (WFReasonableException e) {
            throw new WFServiceException(e, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
	}

    /**
     * SDO form of queryProcessInstsByProcessID: paging arrives and leaves as a DataObject.
     */
    public DataObject[] queryProcessInstsByProcessID4SDO(long processDefID,
			DataObject pageCond) throws WFServiceException {

        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryProcessInstsByProcessID4SDO");
            // Wraps the caller's DataObject in a PageCond because the engine query accepts only
            // PageCond.
            PageCond pc = new PageCond(pageCond);
            List<WFProcessInstInternal> procInsts = EngineService.getProcessInstManager().
            queryProcInstancesByProcessDefID(handle, processDefID, pc);
            // Runs after the query, so whatever reSetPageCond carries from pc into pageCond
            // reflects pc as left by the engine call.
            pc.reSetPageCond(pageCond);
            // The array length equals the result count. For example, three records give a
            // three-slot array filled by index in engine order.
            DataObject[] datas = new DataObject[procInsts.size()];
            for(int i = 0; i < datas.length; i++){
                datas[i] = procInsts.get(i).convert2DataObject();
            }
            return datas;

        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
	}
    
    /**
     * Both periods are forwarded as given; null values are passed to the engine unchanged.
     */
    public void setProcessInstTimeLimit(long processInstID, 
            WFTimePeriod timeLimit,WFTimePeriod remindTime) throws WFServiceException{
        WFSessionHandle  handle = null;
        try{
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("setProcessInstTimeLimit");
            EngineService.getProcessInstManager().setProcessInstanceTimeLimit(
                                       handle, processInstID, timeLimit, remindTime);
        }catch(WFServiceException e){
           throw e;
        }finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * SDO form of setProcessInstTimeLimit: each non-null DataObject is converted to a WFTimePeriod
     * before the same engine call.
     */
    public void setProcessInstTimeLimit4SDO(long processInstID, 
            DataObject timeLimit, DataObject remindTime) throws WFServiceException {
        WFSessionHandle  handle = null;
        try{
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("setProcessInstTimeLimit4SDO");
            WFTimePeriod wtl = null;
            WFTimePeriod wtr = null;
            // A null timeLimit or remindTime stays null, so the engine receives null for whichever
            // value was omitted.
            if(timeLimit != null){
                wtl = new WFTimePeriod(timeLimit);
            }
            if(remindTime != null){
                wtr = new WFTimePeriod(remindTime);
            }
            EngineService.getProcessInstManager().setProcessInstanceTimeLimit(
                    handle, processInstID, wtl, wtr);
        }catch(WFServiceException e){
            throw e;
        }finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * The strategy string is forwarded without checks; its meaning is left to the engine.
     */
    public void clearProcessInstTimeLimit(long procInstID,String strategy) 
    throws WFServiceException{
        WFSessionHandle  handle = null;
        try{
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("clearProcessInstTimeLimit");
            EngineService.getProcessInstManager().clearProcessInstanceTimeLimit(
                    handle, procInstID, strategy);
        }catch(WFServiceException e){
            throw e;
        }finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Returns the engine's list of int state codes as-is.
     */
    public List<Integer> getProcessInstNextStateList(long procInstID) throws WFServiceException {
        WFSessionHandle  handle = null;
        try{
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("getProcessInstNextStateList");
            return EngineService.getProcessInstManager().
                queryProcessInstanceNextStateList(handle, procInstID);
        }catch(WFServiceException ex){
            throw ex;
        }finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Finds instances of procDefID with actDefID in the given activity state and returns them as
     * WFProcessInst objects.
     */
    public List<WFProcessInst> queryProcessInstsWithActivityState(long procDefID,
            String actDefID, int activityState, PageCond pageCond) throws WFServiceException {

        WFSessionHandle handle = null;
        try{
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryProcessInstsWithActivityState");
            
            // A null pageCond is replaced with new PageCond(Integer.MAX_VALUE), that is
            // 2147483647, so the engine never receives null paging from this method.
            if(pageCond == null){
                pageCond = new PageCond(Integer.MAX_VALUE);
            }
            List<WFProcessInstInternal> procInstInner = 
                EngineService.getProcessInstManager().queryProcInstsByActivityIDState(
                handle, procDefID, actDefID, activityState,pageCond);
            
            List<WFProcessInst> retList = new ArrayList<WFProcessInst>();
            // Converts each internal record with getUserObject, keeping the engine's order.
            for(WFProcessInstInternal internal : procInstInner){
                retList.add(internal.getUserObject());
            }
            return retList;
        }catch(WFServiceException ex){
            throw ex;
        }finally {
            WFBizletUtil.disConnect(handle);
        }

    }

    /**
     * SDO form of queryProcessInstsWithActivityState; results become DataObjects.
     */
    public DataObject[] queryProcessInstsWithActivityState4SDO(long procDefID,
            String actDefID, int activityState, DataObject pageCond) throws WFServiceException {

        WFSessionHandle handle = null;
        try{
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryProcessInstsWithActivityState4SDO");
            // Unlike the list variant, a null pageCond is not replaced here; it goes straight into
            // the PageCond constructor.
            PageCond pc = new PageCond(pageCond);
            List<WFProcessInstInternal> procInstInner = EngineService.getProcessInstManager().
                queryProcInstsByActivityIDState(handle, procDefID, actDefID, activityState,pc);
            // Called only after the engine query, as in queryProcessInstsByProcessID4SDO, so
            // pageCond is updated from pc after the engine has used it.
            pc.reSetPageCond(pageCond);
            DataObject[] datas = new DataObject[procInstInner.size()];
            for(int i = 0; i < datas.length; i++){
                datas[i] = procInstInner.get(i).convert2DataObject();
            }
            return datas;
        }catch(WFServiceException ex){
            throw ex;
        }finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * One engine call both starts the instance and completes its first work item.
     * isTransactionSplit and args are forwarded unchanged.
     */
    public void startProcessInstAndFinishFirstWorkItem(long processInstID,
            boolean isTransactionSplit, Object[] args)
            throws WFServiceException {

        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("startProcessInstAndFinishFirstWorkItem");

            EngineService.getProcessInstManager().startProcessInstanceAndFinishFirstWorkItem(
                    handle, processInstID, isTransactionSplit, args);
        } catch (WFServiceException ex) {
            throw ex;
        }catch (WFReasonableException e) {
            throw new WFServiceException(e, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Returns the engine's array of sub-process instance IDs for the given activity instance.
     */
    public long[] querySubProcessInstIDsByActivityInstID(long subActInstID)
            throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("querySubProcessInstIDsByActivityInstID");
            return EngineService.getProcessInstManager().querySubProcInstIDsByActInstID(handle,
                    subActInstID);
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Creates and starts an instance and sets the entries of map as its relative data, all in one
     * engine call.
     */
    public long createAndStartProcInstAndSetRelativeData(String procDefName, 
            String procInstName,String procInstDesc,boolean transcationSpan, 
            Map<String, Object> map) throws WFServiceException {
     
        // Same name checks as the create-and-start overloads, done before a session is opened.
        if (StringUtil.isNullOrBlank(procDefName)) {
            throw new WFServiceException(" The first parameter procDefName can't be null");
        }
        if (StringUtil.isNullOrBlank(procInstName)) {
            throw new WFServiceException(" The second parameter procInstName can't be null");
        }

        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("createAndStartProcInstAndSetRelativeData");

            return EngineService.getProcessInstManager().createAndStartProcInstAndSetRelativeData(
                    handle, procDefName, procInstName, procInstDesc, transcationSpan, map);
        } catch (WFServiceException ex) {
            throw ex;
        } catch (WFReasonableException e) {
            // Unlike the other wrappers, which pass an empty string, this one passes the engine
            // exception's own message on to the new WFServiceException.
            throw new WFServiceException(e, e.getMessage());
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
}
