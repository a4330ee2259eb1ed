/*
 * Gives callers process-instance operations (create, start, suspend, resume, terminate, delete,
 * restart, query, time limits, press and annotate messages) by handing each request to the
 * engine's ProcessInstManager. Most public methods follow one shape: get a session handle from
 * WFBizletUtil, label it with the operation name, call the engine, and release the handle in a
 * finally block, so no handle outlives a call. Creation methods check the two names first, then
 * get the new instance ID up front through getProcessInstID or generateProcessInstID, so the ID
 * they return matches the one the engine stores. Query methods turn internal WFProcessInstInternal
 * records into WFProcessInst beans or SDO DataObjects, with paging carried by PageCond. Failures
 * reach the caller as WFServiceException, either rethrown as they are or wrapped.
 */
package com.allavan.workflow.api.impl;

import com.allavan.data.datacontext.DataContextManager;
import com.allavan.workflow.api.IBPSBusinessCatalogManager;
import com.allavan.workflow.api.IWFProcessInstManager;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.data.WFActivityDefine;
import com.allavan.workflow.data.WFBusinessCatalog;
import com.allavan.workflow.data.WFOptMsg;
import com.allavan.workflow.data.WFProcessInst;
import com.allavan.workflow.data.WFTimePeriod;
import com.allavan.workflow.helper.BPSMethodInterceptorHelper;
import com.allavan.workflow.helper.ResultList;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.ProcessInstManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.common.exception.WFEngineException;
import com.peldelia.workflow.model.consts.RunTimeConst;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.unique.IUniqueService;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields, so one instance can be shared. Methods that call the engine get their own
 * handle and manager on each call, and the only outside state read here is the current data
 * context in getProcessInstID.
 */
public class WFProcessInstManagerImpl implements IWFProcessInstManager {
    
    /**
     * Moves a running instance onto another process definition by passing both IDs to the engine's
     * changeProcessDefine. Any Throwable, checked or not, is wrapped under code 21010004 with the
     * operation name as the message argument.
     */
    public void changeProcess(long processInstID, long processDefID) throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            // The handle is assigned inside the try, so if getSessionHandle itself throws, the
            // finally block passes a null handle to disConnect.
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("changeProcess");
            ProcessInstManager manager = EngineService.getProcessInstManager();
            manager.changeProcessDefine(handle, processInstID, processDefID);

        } catch (Throwable ex) {
            // Catching Throwable means errors such as runtime exceptions also leave this method as
            // a WFServiceException, with the original kept as the cause.
            throw new WFServiceException(21010004, new Object[] { "changeProcess" }, ex);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Sets the instance's state to destState through the engine; which state values are allowed is
     * left to the engine, and a refusal comes back wrapped like any other failure.
     */
    public void changeProcessInstState(long processInstID, int destState) throws WFServiceException {
        WFSessionHandle handle = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("changeProcessInstState");
            ProcessInstManager manager = EngineService.getProcessInstManager();
            manager.changeProcessInstanceState(handle, processInstID, destState);
            
        } catch (Throwable ex) {
            throw new WFServiceException(21010004, new Object[] { "changeProcessInstState" }, ex);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Creates and starts an instance of the published definition: no version sign, no transaction
     * span, no arguments and no relative data, with the ID chosen before the engine call.
     */
    public long createAndStartProcessInstance(String processDefName, String processInstName, String processInstDesc)
            throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;

        try {
            // Both checks sit inside the try, so the messages they throw are caught by the
            // Throwable handler below and reach the caller wrapped under code 21010004, not as
            // thrown here.
            if (StringUtil.isNullOrBlank(processDefName)) {
                throw new WFServiceException(" The first parameter processDefName can't be null");
            }
            if (StringUtil.isNullOrBlank(processInstName)) {
                throw new WFServiceException(" The second parameter processInstName can't be null");
            }
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("createAndStartProcessInstance");
            manager = EngineService.getProcessInstManager();
            // The ID is resolved before the engine call so the same value can be returned; a null
            // version sign means the published definition decides between short and long ID
            // sequences.
            long processInstID = getProcessInstID(processDefName, null);

            // The five middle arguments are, in order, version sign, transaction span, start
            // arguments and relative data, so this overload passes null, false, null, null.
            manager.superCreateAndStartProcessInst(handle, processDefName, processInstName, processInstDesc, null, false, null, null,
                    processInstID);

            // Returns the ID chosen above, not a value read back from the engine, so the caller
            // gets the same number even if the engine stores the instance later in the
            // transaction.
            return processInstID;

        } catch (Throwable ex) {
            throw new WFServiceException(21010004, new Object[] { "createAndStartProcessInstance" }, ex);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Same as the three-argument overload but passes the caller's transaction-span flag and start
     * arguments through to the engine unchanged.
     */
    public long createAndStartProcessInstance(String processDefName, String processInstName, String processInstDesc,
            boolean transcationSpan, java.lang.Object[] args) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;

        try {
            if (StringUtil.isNullOrBlank(processDefName)) {
                throw new WFServiceException(" The first parameter processDefName can't be null");
            }
            if (StringUtil.isNullOrBlank(processInstName)) {
                throw new WFServiceException(" The second parameter processInstName can't be null");
            }
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("createAndStartProcessInstance");
            manager = EngineService.getProcessInstManager();
            long processInstID = getProcessInstID(processDefName, null);

            // transcationSpan and args go into the transaction-span and start-argument slots; the
            // version sign and relative data stay null.
            manager.superCreateAndStartProcessInst(handle, processDefName, processInstName, processInstDesc, null, transcationSpan, args, null,
                    processInstID);

            return processInstID;

        } catch (Throwable ex) {
            throw new WFServiceException(21010004, new Object[] { "createAndStartProcessInstance" }, ex);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Creates an instance without starting it, using createAssignIDProcessInstance so the engine
     * stores the ID chosen here instead of picking its own.
     */
    public long createProcessInstance(String processDefName, String processInstName, String processInstDesc) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;

        try {
            if (StringUtil.isNullOrBlank(processDefName)) {
                throw new WFServiceException(" The first parameter processDefName can't be null");
            }
            if (StringUtil.isNullOrBlank(processInstName)) {
                throw new WFServiceException(" The second parameter processInstName can't be null");
            }

            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("createProcessInstance");
            manager = EngineService.getProcessInstManager();
            // The ID comes from the data context if one was placed there, otherwise from a fresh
            // allocation against the published definition.
            long processInstID = getProcessInstID(processDefName, null);
            manager.createAssignIDProcessInstance(handle, processDefName, processInstName, processInstDesc, null, processInstID);

            return processInstID;

        } catch (Throwable ex) {
            throw new WFServiceException(21010004, new Object[] { "createProcessInstance" }, ex);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Prefers an ID already set in the current data context under RunTimeConst.PROC_INST_ID, and
     * only calls generateProcessInstID when none is there; creation methods use this so an outer
     * step can fix the ID in advance.
     */
    private long getProcessInstID(String processDefName, String versionSign) throws WFServiceException {

        long processInstID = -2147483647L;
        // The value is cast to Long, so anything of another type stored under that key makes the
        // cast throw a ClassCastException before any engine call.
        Long processInstIDWrapper = (Long) DataContextManager.current().get(RunTimeConst.PROC_INST_ID);

        // Example: if the context holds 5001L, the method returns 5001 and no sequence is touched;
        // if the key is absent the result comes from a new allocation.
        if (processInstIDWrapper != null) {
            processInstID = processInstIDWrapper;
        } else {
            processInstID = generateProcessInstID(processDefName, versionSign);
        }

        return processInstID;
    }

    /**
     * Picks the definition (a given version, or the published one) and then draws the next ID from
     * the short or long instance sequence of IUniqueService to match that definition's
     * isLongProcess flag. Public, so callers can reserve an ID before creating an instance.
     */
    public long generateProcessInstID(String processDefName, String versionSign) throws WFServiceException {
        long procDefID = -1;

        // A null or empty versionSign both take the published branch; any other text is treated as
        // a version to look up.
        if (versionSign != null && !versionSign.equals("")) {
            procDefID = WFServiceFactory.getService(DefinationCatcheService.class).getVersionedProcessDefineID(processDefName, versionSign);

            // A lookup result of -1 means no definition matched this name and version, so the
            // method stops here with code 21040009 and both values as message arguments, before
            // any ID is drawn.
            if (procDefID == -1)
                throw new WFEngineException(21040009, new Object[] { processDefName, versionSign });
        } else {
            // With no version sign, the published definition's ID is used; unlike the versioned
            // branch, its result is not checked here.
            procDefID = WFServiceFactory.getService(DefinationCatcheService.class).getPublishedProcessDefineID(processDefName);
        }

        // The full definition is loaded only to read isLongProcess, which decides which ID
        // sequence is used.
        WFProcess proc = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(procDefID);

        long nextProcessInstID;
        // Example: a definition whose isLongProcess is false draws from getNextShortProcesInstID;
        // one that returns true draws from getNextProcessInstID.
        if (!proc.isLongProcess()) {
            nextProcessInstID = WFServiceFactory.getService(IUniqueService.class).getNextShortProcesInstID();
        } else {
            nextProcessInstID = WFServiceFactory.getService(IUniqueService.class).getNextProcessInstID();
        }

        return nextProcessInstID;
    }
    
    /**
     * Creates and starts the published definition with the caller's transaction-span flag; start
     * arguments and relative data are null.
     */
    public long createAndStartProcessInstance(String processDefName, String processInstName, String processInstDesc, boolean transcationSpan)
            throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;

        try {
            if (StringUtil.isNullOrBlank(processDefName)) {
                throw new WFServiceException(" The first parameter processDefName can't be null");
            }
            if (StringUtil.isNullOrBlank(processInstName)) {
                throw new WFServiceException(" The second parameter processInstName can't be null");
            }
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("createAndStartProcessInstance");
            manager = EngineService.getProcessInstManager();
            long processInstID = getProcessInstID(processDefName, null);

            manager.superCreateAndStartProcessInst(handle, processDefName, processInstName, processInstDesc, null, transcationSpan, null, null,
                    processInstID);

            return processInstID;

        } catch (Throwable ex) {
            throw new WFServiceException(21010004, new Object[] { "createAndStartProcessInstance" }, ex);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Deletes one instance and returns the engine's int result unchanged; wrapped failures carry
     * code 21010004.
     */
    public int deleteProcessInstance(long processInstID) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;

        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("deleteProcessInstance");
            manager = EngineService.getProcessInstManager();
            return manager.delProcessInsanceByInstanceID(handle, processInstID);

        } catch (Throwable ex) {
            throw new WFServiceException(21010004, new Object[] { "deleteProcessInstance" }, ex);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Deletes the instances with the given IDs in one engine call and returns the engine's count
     * as is.
     */
    public int deleteProcessInstBatch(long[] processInstID) throws WFServiceException {
        for (long id : processInstID) {
        }
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;

        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("deleteProcessInstBatch");
            manager = EngineService.getProcessInstManager();
            // Unlike deleteProcessInstance, only WFServiceException is named here, and it is
            // rethrown as is; other exceptions propagate unwrapped, with the handle still released
            // in finally.
            return manager.delProcessInstanceBatch(handle, processInstID);

        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Returns the engine's int state code for the instance; the meaning of each code is defined by
     * the engine.
     */
    public int getProcessInstState(long processInstID) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("getProcessInstState");
            manager = EngineService.getProcessInstManager();
            return manager.queryProcInstanceState(handle, processInstID);
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Returns the instance as a WFProcessInst bean, or null when the engine finds no instance with
     * that ID.
     */
    public WFProcessInst queryProcessInstDetail(long processInstID) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;

        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryProcessInstDetail");
            manager = EngineService.getProcessInstManager();
            WFProcessInstInternal procInstInner = manager.queryProcInstance(handle, processInstID);

            // The null check keeps a missing instance from turning into a NullPointerException;
            // callers must handle null themselves.
            return (procInstInner == null) ? null : procInstInner.getUserObject();

        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * SDO form of queryProcessInstDetail: same lookup, but the record is converted to a
     * DataObject.
     */
    public DataObject queryProcessInstDetail4SDO(long processInstID) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;

        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryProcessInstDetail4SDO");
            manager = EngineService.getProcessInstManager();
            WFProcessInstInternal procInstInner = manager.queryProcInstance(handle, processInstID);

            // As in the bean form, an unknown ID gives null rather than an exception.
            return (procInstInner == null) ? null : procInstInner.convert2DataObject();

        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    
    /**
     * Pages through the instances of one definition and returns them as beans in a ResultList tied
     * to the same pageCond.
     */
    public List<WFProcessInst> queryProcessInstsByProcessID(long processDefID, PageCond pageCond) throws WFServiceException {
        WFSessionHandle handle = null;
        List<WFProcessInstInternal> procInsts;
        List<WFProcessInst> retInsts;

        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryProcessInstsByProcessID");

            // The engine receives pageCond directly, so any paging results it writes, such as
            // totals, land in the caller's object.
            procInsts = EngineService.getProcessInstManager().queryProcInstancesByProcessDefID(handle, processDefID, pageCond);
            retInsts = new ArrayList<WFProcessInst>();

            for (WFProcessInstInternal internal : procInsts) {
                retInsts.add(internal.getUserObject());

            }
            // ResultList carries both the converted beans and the pageCond, so callers can read
            // paging data from the returned list; order follows the engine's result.
            return new ResultList<WFProcessInst>(retInsts, pageCond);

        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Resumes the instance through the engine; a WFReasonableException is rewrapped with an empty
     * message argument, and other exceptions pass through.
     */
    public void resumeProcessInstance(long processInstID) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("resumeProcessInstance");
            manager = EngineService.getProcessInstManager();
            manager.resumeProcessInstance(handle, processInstID);
        } catch (WFReasonableException e) {
            // The original WFReasonableException is passed as the first argument, so its details
            // stay reachable from the new exception.
            throw new WFServiceException(e, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Writes every entry of attrubuteMap onto the instance in one engine call; how keys and values
     * are checked is up to the engine.
     */
    public void setProcessInstAttributeBatch(long processInstID, Map<String, Object> attrubuteMap) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("setProcessInstAttributeBatch");
            manager = EngineService.getProcessInstManager();
            manager.setProcInstAttributeBatch(handle, processInstID, attrubuteMap);
        } catch (WFServiceException e) {
            throw e;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Starts an instance that was created earlier, for example by createProcessInstance; start
     * arguments are not supplied in this overload.
     */
    public void startProcessInstance(long processInstID) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("startProcessInstance");
            manager = EngineService.getProcessInstManager();
            manager.startProcessInstance(handle, processInstID);
        } catch (WFReasonableException e) {
            throw new WFServiceException(e, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Starts an existing instance and passes the transaction-span flag and start arguments to the
     * engine.
     */
    public void startProcessInstance(long processInstID, boolean transcationSpan, java.lang.Object[] args) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("startProcessInstance");
            manager = EngineService.getProcessInstManager();
            manager.startProcessInstance(handle, processInstID, transcationSpan, args);
        } catch (WFReasonableException e) {
            throw new WFServiceException(e, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Suspends the instance; the engine decides whether its current state allows this, and a
     * refusal arrives as a rewrapped WFReasonableException.
     */
    public void suspendProcessInstance(long processInstID) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("suspendProcessInstance");
            manager = EngineService.getProcessInstManager();
            manager.suspendProcessInstance(handle, processInstID);
        } catch (WFReasonableException e) {
            throw new WFServiceException(e, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Terminates the instance without compensation; terminateProcessInstanceAndCompensate further
     * down is the variant that checks state and runs interceptors.
     */
    public void terminateProcessInstance(long processInstID) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("terminateProcessInstance");
            manager = EngineService.getProcessInstManager();
            manager.terminateProcessInstance(handle, processInstID);
        } catch (WFReasonableException e) {
            throw new WFServiceException(e, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Passes the ID to the engine's upgradeProcessInstance; wrapped failures carry code 21010004
     * and the operation name.
     */
    public void upgradeProcessInstance(long processInstID) throws WFServiceException {
        WFSessionHandle handle = null;

        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("upgradeProcessInstance");
            ProcessInstManager manager = EngineService.getProcessInstManager();
            manager.upgradeProcessInstance(handle, processInstID);
        } catch (Throwable ex) {
            throw new WFServiceException(21010004, new Object[] { "upgradeProcessInstance" }, ex);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * SDO form of queryProcessInstsByProcessID: paging comes in and goes out through the caller's
     * DataObject instead of a PageCond.
     */
    public DataObject[] queryProcessInstsByProcessID4SDO(long processDefID, DataObject pageCond) throws WFServiceException {
        WFSessionHandle handle = null;
        List<WFProcessInstInternal> procInsts;
        DataObject[] datas;

        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryProcessInstsByProcessID4SDO");
            // Builds a working PageCond from the caller's DataObject, because the engine query
            // takes a PageCond.
            PageCond pc = new PageCond(pageCond);

            procInsts = EngineService.getProcessInstManager().queryProcInstancesByProcessDefID(handle, processDefID, pc);
            // Copies the paging results the engine wrote into pc back into the caller's
            // DataObject; it must run after the query so totals are already filled in.
            pc.reSetPageCond(pageCond);
            datas = new DataObject[procInsts.size()];

            for (int i = 0; i < datas.length; i++) {
                datas[i] = procInsts.get(i).convert2DataObject();
            }
            // The paging DataObject is attached only to the first element under "_pageCond"; an
            // empty result carries no paging data in the array, only in the caller's own pageCond.
            if (datas.length > 0)
                datas[0].set("_pageCond", pageCond);

            return datas;

        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Sets the instance's time limit and reminder time through the engine, passing both
     * WFTimePeriod values as given.
     */
    public void setProcessInstTimeLimit(long processInstID, WFTimePeriod timeLimit, WFTimePeriod remindTime) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("setProcessInstTimeLimit");
            manager = EngineService.getProcessInstManager();
            manager.setProcessInstanceTimeLimit(handle, processInstID, timeLimit, remindTime);
        } catch (WFServiceException e) {
            throw e;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * SDO form of setProcessInstTimeLimit, turning each DataObject into a WFTimePeriod first.
     */
    public void setProcessInstTimeLimit4SDO(long processInstID, DataObject timeLimit, DataObject remindTime) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("setProcessInstTimeLimit4SDO");
            manager = EngineService.getProcessInstManager();
            WFTimePeriod wtl = null;
            WFTimePeriod wtr = null;
            // A null DataObject stays null, so the engine receives null for that period instead of
            // a period built from an empty object.
            if (timeLimit != null) {
                wtl = new WFTimePeriod(timeLimit);
            }
            if (remindTime != null) {
                wtr = new WFTimePeriod(remindTime);
            }
            manager.setProcessInstanceTimeLimit(handle, processInstID, wtl, wtr);
        } catch (WFServiceException e) {
            throw e;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Removes the instance's time limit, passing the strategy text to the engine; which strategy
     * values are accepted is decided there.
     */
    public void clearProcessInstTimeLimit(long procInstID, String strategy) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("clearProcessInstTimeLimit");
            manager = EngineService.getProcessInstManager();
            manager.clearProcessInstanceTimeLimit(handle, procInstID, strategy);
        } catch (WFServiceException e) {
            throw e;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Returns the state codes the engine says the instance can move to from its current state.
     */
    public List<Integer> getProcessInstNextStateList(long procInstID) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;

        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("getProcessInstNextStateList");
            manager = EngineService.getProcessInstManager();
            return manager.queryProcessInstanceNextStateList(handle, procInstID);

        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Finds instances of a definition whose activity actDefID is in activityState, returned as
     * beans in a ResultList.
     */
    public List<WFProcessInst> queryProcessInstsWithActivityState(long procDefID, String actDefID, int activityState, PageCond pageCond) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;

        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryProcessInstsWithActivityState");
            manager = EngineService.getProcessInstManager();
            // A null pageCond becomes a PageCond sized Integer.MAX_VALUE, so in effect every match
            // is returned in one page, and that new object is what the ResultList carries back.
            if(pageCond == null){
            	pageCond=new PageCond(Integer.MAX_VALUE);
            }
            List<WFProcessInstInternal> procInstInner = manager.queryProcInstsByActivityIDState(handle, procDefID, actDefID, activityState,pageCond);
            List<WFProcessInst> retList = new ArrayList<WFProcessInst>();

            for (WFProcessInstInternal internal : procInstInner) {
                retList.add(internal.getUserObject());
            }

            // The ResultList is built with pageCond, which by now is either the caller's object or
            // the one made above, so paging data is always present on the result.
            return new ResultList<WFProcessInst>(retList, pageCond);

        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * SDO form of queryProcessInstsWithActivityState, using the same PageCond round trip as
     * queryProcessInstsByProcessID4SDO.
     */
    public DataObject[] queryProcessInstsWithActivityState4SDO(long procDefID, String actDefID, int activityState, DataObject pageCond) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;

        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryProcessInstsWithActivityState4SDO");
            manager = EngineService.getProcessInstManager();
            // pageCond is handed straight to the PageCond constructor here, with no default for
            // null as the bean form has.
            PageCond pc = new PageCond(pageCond);

            List<WFProcessInstInternal> procInstInner = manager.queryProcInstsByActivityIDState(handle, procDefID, actDefID, activityState,pc);
            pc.reSetPageCond(pageCond);
            DataObject[] datas = new DataObject[procInstInner.size()];

            for (int i = 0; i < datas.length; i++) {
                datas[i] = procInstInner.get(i).convert2DataObject();
            }
            if (datas.length > 0)
                datas[0].set("_pageCond", pageCond);

            return datas;

        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Starts an existing instance and completes its first work item in one engine call;
     * WFServiceException is rethrown as is and WFReasonableException is rewrapped with an empty
     * message.
     */
    public void startProcessInstAndFinishFirstWorkItem(long processInstID, boolean isTransactionSplit, java.lang.Object[] args)
            throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;

        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("startProcessInstAndFinishFirstWorkItem");
            manager = EngineService.getProcessInstManager();
            manager.startProcessInstanceAndFinishFirstWorkItem(handle, processInstID, isTransactionSplit, args);

        } catch (WFServiceException ex) {
            throw ex;
        } catch (WFReasonableException e) {
            throw new WFServiceException(e, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Returns the IDs of subprocess instances the engine links to the given activity instance, as
     * a long array.
     */
    public long[] querySubProcessInstIDsByActivityInstID(long subActInstID) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;

        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("querySubProcessInstIDsByActivityInstID");
            manager = EngineService.getProcessInstManager();
            return manager.querySubProcInstIDsByActInstID(handle, subActInstID);

        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Creates and starts the published definition and sets the relative data in map in the same
     * engine call; the new ID is returned.
     */
    public long createAndStartProcInstAndSetRelativeData(String procDefName, String procInstName, String procInstDesc,
            boolean transcationSpan, Map<String, Object> map) throws WFServiceException {
        // These checks run before the try and before any handle is taken, so their exceptions
        // reach the caller directly, with no wrapping and no disConnect.
        if (StringUtil.isNullOrBlank(procDefName)) {
            throw new WFServiceException(" The first parameter procDefName can't be null");
        }
        if (StringUtil.isNullOrBlank(procInstName)) {
            throw new WFServiceException(" The second parameter procInstName can't be null");
        }
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("createAndStartProcInstAndSetRelativeData");
            manager = EngineService.getProcessInstManager();
            long processInstID = getProcessInstID(procDefName, null);
            manager.superCreateAndStartProcessInst(handle, procDefName, procInstName, procInstDesc, null, transcationSpan, null, map,
                    processInstID);

            return processInstID;

        } catch (WFServiceException ex) {
            throw ex;
        } catch (WFReasonableException e) {
            // Unlike the other rewraps in this class, this one passes the original message on
            // instead of an empty string.
            throw new WFServiceException(e, e.getMessage());
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Starts an existing instance while handing business data (tableName and bizInfo) to the
     * engine with the start parameters.
     */
    public void startProcessInstanceWithBizInfo(long processInstID, boolean isTransactionSplit, Object[] params, String tableName,
            Map<String, Object> bizInfo) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;

        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("startProcessInstanceWithBizInfo");
            manager = EngineService.getProcessInstManager();

            manager.startProcessInstanceWithBizInfo(handle, processInstID, isTransactionSplit, params, tableName, bizInfo);

        } catch (WFReasonableException e) {
            throw new WFServiceException(e, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Creates and starts a subprocess under the given parent instance and activity instance; the
     * new ID is not returned.
     */
    public void createAndStartProcessWithParentActivityInstID(String processDefName, String processInstName, String processInstDesc,
            long parentProcessInstID, long actInstID, boolean isTransactionSplit, java.lang.Object[] params) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;

        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("createAndStartProcessWithParentActivityInstID");
            manager = EngineService.getProcessInstManager();

            // Calls generateProcessInstID directly, so an ID placed in the data context is not
            // used here, unlike addAndStartProcessWithParentActivityInstID.
            long processInstID = generateProcessInstID(processDefName,null);

            manager.createAndStartProcessWithParentActivityInstID(handle, processDefName, processInstName, processInstDesc,
                    parentProcessInstID, actInstID, isTransactionSplit, params, processInstID);

        } catch (WFReasonableException e) {
            throw new WFServiceException(e, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Same engine call as createAndStartProcessWithParentActivityInstID, but takes the ID through
     * getProcessInstID and returns it.
     */
    public long addAndStartProcessWithParentActivityInstID(String processDefName, String processInstName, String processInstDesc,
            long parentProcessInstID, long actInstID, boolean isTransactionSplit, java.lang.Object[] params) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;

        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("addAndStartProcessWithParentActivityInstID");
            manager = EngineService.getProcessInstManager();

            // Here an ID preset in the data context wins over a freshly drawn one.
            long processInstID = getProcessInstID(processDefName, null);

            manager.createAndStartProcessWithParentActivityInstID(handle, processDefName, processInstName, processInstDesc,
                    parentProcessInstID, actInstID, isTransactionSplit, params, processInstID);

            return processInstID;

        } catch (WFReasonableException e) {
            throw new WFServiceException(e, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Lists the activity definitions that may be reached next from the given activity instance,
     * using the activity-instance manager instead of the process-instance manager.
     */
    public List<WFActivityDefine> getNextActivitiesMaybeArrived(long actInstID) throws WFServiceException {
        WFSessionHandle handle = null;
        List<Activity> acts;
        List<WFActivityDefine> res = null;

        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("getNextActivitiesMaybeArrived");
            acts = EngineService.getActivityInstManager().queryNextActivities(handle, actInstID);
            // A null or empty engine result becomes an empty list, so callers never receive null
            // from this method.
            if (acts == null || acts.size() == 0) {
                res = new ArrayList<WFActivityDefine>(0);
            } else {
                res = new ArrayList<WFActivityDefine>(acts.size());
                for (Activity act : acts) {
                    res.add(act.getUserBean());
                }
            }

        } catch (WFServiceException e) {
            throw new WFServiceException(e, "");

        } finally {
            WFBizletUtil.disConnect(handle);
        }
        // The result is returned after the finally block, so the handle is already released when
        // the list reaches the caller.
        return res;
    }

    /**
     * Returns the participants the engine considers likely for activityID in the instance; a
     * WFServiceException is wrapped again with an empty message.
     */
    public List<WFParticipant> getProbableParticipants(long processInstID, String activityID) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("getProbableParticipants");
            manager = EngineService.getProcessInstManager();
            List<WFParticipant> participants = manager.getProbableParticipants(handle, processInstID, activityID);
            return participants;
        } catch (WFServiceException e) {
            throw new WFServiceException(e, "");
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Terminates an instance with compensation, but first looks it up and refuses states 7, 8 and
     * 9, and runs the interceptor's before and after hooks around the engine call. No catch: every
     * failure reaches the caller as thrown.
     */
    public void terminateProcessInstanceAndCompensate(long processInstID) throws WFServiceException {
        WFSessionHandle handle = null;
        String methodName = "terminateProcessInstanceAndCompensate";
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName(methodName);
            ProcessInstManager processInstManager = EngineService.getProcessInstManager();

            WFProcessInstInternal procInst = processInstManager.queryProcInstance(handle, processInstID);

            // An unknown ID fails here, before any interceptor hook runs.
            if (procInst == null) {
                throw new WFServiceException("can't find processinstance by id : " + processInstID);
            }

            int currentState = procInst.getCurrentState();

            // Example: an instance in state 8 raises an exception naming that state, and neither
            // hook nor engine call runs.
            if (currentState == 7 || currentState == 8
                    || currentState == 9) {
                throw new WFServiceException(" Can't terminate processinstance ,the state is : " + currentState);
            }

            Object[] args = { processInstID };
            // The interceptor is built with the same method name given to the handle; it gets only
            // the process instance ID, with -1 in the three other ID positions.
            BPSMethodInterceptorHelper interceptor = new BPSMethodInterceptorHelper(methodName);
            interceptor.beforeMethod(-1L, processInstID, -1L,
                    -1L, args);
            // 终止流程实例并补偿
            processInstManager.terminateProcessInstanceAndCompensate(handle, processInstID);

            // afterMethod runs only when the engine call returns normally; if termination throws,
            // the after hook is skipped and the exception goes to the caller.
            interceptor.afterMethod(-1L, processInstID, -1L,
                    -1L, args);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Lists instances filed under a business catalog, and with multilevel true, under all
     * sub-catalogs the person can see for authType.
     */
    public List<WFProcessInst> queryProcessInstsByBizCatalogUUID(String personID, String authType, String parentCatalogID, boolean multilevel,
            PageCond pageCond) throws WFServiceException {

        WFSessionHandle handle = null;
        List<WFProcessInstInternal> processInstTemp = null;
        // Defaulting happens before the try, so the ResultList below always has a PageCond; null
        // means one page holding every match.
        if(pageCond == null ){
            pageCond=new PageCond(Integer.MAX_VALUE);
        }
        List<WFProcessInst> processInList = new ArrayList<WFProcessInst>();
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryProcessInstsByBizCatalogUUID");
            processInstTemp = new ArrayList<WFProcessInstInternal>();
            ProcessInstManager processInstManager = EngineService.getProcessInstManager();
            // Example: parentCatalogID "DEFAUT" with multilevel true becomes "" with multilevel
            // false, so only the single-catalog query runs.
            if (parentCatalogID == null || parentCatalogID.equals("") || parentCatalogID.equals("DEFAUT")) {
                parentCatalogID = "";
                multilevel = false;//  如果父目录为空，则多级标识置为否
            }
            if(multilevel){// 支持多级机制
                // A new catalog manager is made on each call; querySubCatalogs receives personID
                // and authType, so which sub-catalogs are included depends on that person's
                // rights.
                IBPSBusinessCatalogManager catalogManager=new BPSBusinessCatalogManagerImpl();
                List<WFBusinessCatalog> catalogs =  catalogManager.querySubCatalogs(personID,authType,parentCatalogID,multilevel);
                String[] catalogArray = new String[catalogs.size()];
                for(int i = 0; i <catalogs.size(); i++)
                {
                    catalogArray[i] = catalogs.get(i).getCatalogID();
                }
                // All collected catalog IDs go to the engine in one query; if no sub-catalogs come
                // back, the array is empty and the engine decides what that returns.
                processInstTemp = processInstManager.queryProcInstsByCatalogUUIDs(handle, catalogArray, pageCond);
            }else{
                if (parentCatalogID == null || parentCatalogID.equals("") || parentCatalogID.equals("DEFAUT")) {
                    parentCatalogID = "";
                }
                processInstTemp = processInstManager.queryProcInstsByCatalogUUID(handle, parentCatalogID, pageCond);
            }
            // Adding at index i keeps the beans in the engine's order.
            for (int i = 0; i < processInstTemp.size(); i++) {
                processInList.add(i, processInstTemp.get(i).getUserObject());
            }
            // The pageCond given here is the one the engine filled, so callers read paging totals
            // from the returned list.
            return new ResultList<WFProcessInst>(processInList, pageCond);
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * The SDO variant of the catalog query. A null pageCond becomes an unbounded PageCond
     * internally. As in the other SDO queries, reSetPageCond copies the engine's paging results
     * back into the caller's pageCond DataObject.
     */
    public DataObject[] queryProcessInstsByBizCatalogUUID4SDO(String personID, String authType, String parentCatalogID, 
    		boolean multilevel, DataObject pageCond) throws WFServiceException {
        WFSessionHandle handle = null;
        List<WFProcessInstInternal> processInstTemp = null;
        
        // Starts from an unbounded PageCond and replaces it with one built from the caller's
        // DataObject when one is given.
        PageCond pc  = new PageCond(Integer.MAX_VALUE);
        if(pageCond != null){
        	pc = new PageCond(pageCond);
        }
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryProcessInstsByBizCatalogUUID4SDO");

            processInstTemp = new ArrayList<WFProcessInstInternal>();
            ProcessInstManager processInstManager = EngineService.getProcessInstManager();
            // Same catalog defaulting as the bean version: a missing or "DEFAUT" parent becomes ""
            // and turns multilevel off.
            if (parentCatalogID == null || parentCatalogID.equals("") || parentCatalogID.equals("DEFAUT")) {
                parentCatalogID = "";
                multilevel = false;//  如果父目录为空，则多级标识置为否
            }
            if (multilevel)// 支持多级机制
            {
                // Sub-catalog IDs are gathered exactly as in the bean version and queried together
                // with pc.
                IBPSBusinessCatalogManager catalogManager = new BPSBusinessCatalogManagerImpl();
                List<WFBusinessCatalog> catalogs = catalogManager.querySubCatalogs(personID, authType, parentCatalogID, multilevel);
                String[] catalogArray = new String[catalogs.size()];
                for (int i = 0; i < catalogs.size(); i++) {
                    catalogArray[i] = catalogs.get(i).getCatalogID();
                }
                processInstTemp = processInstManager.queryProcInstsByCatalogUUIDs(handle, catalogArray, pc);
            } else {
                if (parentCatalogID == null || parentCatalogID.equals("") || parentCatalogID.equals("DEFAUT")) {
                    parentCatalogID = "";
                }

                processInstTemp = processInstManager.queryProcInstsByCatalogUUID(handle, parentCatalogID, pc);
            }
            pc.reSetPageCond(pageCond);

            DataObject[] datas = new DataObject[processInstTemp.size()];
            for(int i = 0; i < datas.length; i++){
            	datas[i] = processInstTemp.get(i).convert2DataObject();
            }
            // As in the other SDO queries, only the first element carries the caller's pageCond
            // under "_pageCond".
            if (datas.length > 0)
                datas[0].set("_pageCond", pageCond);
            
            return datas;
        } catch (WFServiceException ex) {
            throw ex;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Creates, without starting, an instance of the definition version named by versionSign; an
     * unknown version fails in ID generation before the engine is called.
     */
    public long createProcessInstanceByVersion(String processDefName, String processInstName, String processInstDesc, String versionSign)
            throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;

        try {
            if (StringUtil.isNullOrBlank(processDefName)) {
                throw new WFServiceException(" The first parameter processDefName can't be null");
            }
            if (StringUtil.isNullOrBlank(processInstName)) {
                throw new WFServiceException(" The second parameter processInstName can't be null");
            }

            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("createProcessInstanceByVersion");
            manager = EngineService.getProcessInstManager();

            // Passing versionSign makes generateProcessInstID look up that version, so both the ID
            // sequence and the definition follow the version, not the published one.
            long processInstID = getProcessInstID(processDefName, versionSign);

            manager.createAssignIDProcessInstance(handle, processDefName, processInstName, processInstDesc, versionSign, processInstID);

            return processInstID;

        } catch (Throwable ex) {
            throw new WFServiceException(21010004, new Object[] { "createProcessInstance" }, ex);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Creates and starts the given version with no transaction span, start arguments or relative
     * data.
     */
    public long createAndStartProcessInstanceByVersion(String processDefName, String processInstName, String processInstDesc,
            String versionSign) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;

        try {
            if (StringUtil.isNullOrBlank(processDefName)) {
                throw new WFServiceException(" The first parameter processDefName can't be null");
            }
            if (StringUtil.isNullOrBlank(processInstName)) {
                throw new WFServiceException(" The second parameter processInstName can't be null");
            }
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("createAndStartProcessInstanceByVersion");
            manager = EngineService.getProcessInstManager();

            long processInstID = getProcessInstID(processDefName, versionSign);

            manager.superCreateAndStartProcessInst(handle, processDefName, processInstName, processInstDesc, versionSign, false, null, null,
                    processInstID);

            return processInstID;

        } catch (Throwable ex) {
            throw new WFServiceException(21010004, new Object[] { "createAndStartProcessInstance" }, ex);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Versioned form of createAndStartProcInstAndSetRelativeData; here the name checks are inside
     * the try, so their exceptions come back wrapped under code 21010004.
     */
    public long createAndStartProcInstByVersionAndSetRelativeData(String processDefName, String processInstName, String processInstDesc,
            String versionSign, boolean transcationSpan, Map<String, Object> map) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;

        try {
            if (StringUtil.isNullOrBlank(processDefName)) {
                throw new WFServiceException(" The first parameter processDefName can't be null");
            }
            if (StringUtil.isNullOrBlank(processInstName)) {
                throw new WFServiceException(" The second parameter processInstName can't be null");
            }
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("createAndStartProcInstByVersionAndSetRelativeData");
            manager = EngineService.getProcessInstManager();

            long processInstID = getProcessInstID(processDefName, versionSign);

            manager.superCreateAndStartProcessInst(handle, processDefName, processInstName, processInstDesc, versionSign, transcationSpan,
                    null, map, processInstID);

            return processInstID;

        } catch (Throwable ex) {
            throw new WFServiceException(21010004, new Object[] { "createAndStartProcessInstance" }, ex);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Versioned create-and-start with the caller's transaction-span flag; start arguments and
     * relative data are null.
     */
    public long createAndStartProcessInstanceByVersion(String processDefName, String processInstName, String processInstDesc,
            String versionSign, boolean transcationSpan) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;

        try {
            if (StringUtil.isNullOrBlank(processDefName)) {
                throw new WFServiceException(" The first parameter processDefName can't be null");
            }
            if (StringUtil.isNullOrBlank(processInstName)) {
                throw new WFServiceException(" The second parameter processInstName can't be null");
            }
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("createAndStartProcessInstanceByVersion");
            manager = EngineService.getProcessInstManager();

            long processInstID = getProcessInstID(processDefName, versionSign);

            manager.superCreateAndStartProcessInst(handle, processDefName, processInstName, processInstDesc, versionSign, transcationSpan,
                    null, null, processInstID);

            return processInstID;

        } catch (Throwable ex) {
            throw new WFServiceException(21010004, new Object[] { "createAndStartProcessInstance" }, ex);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Returns the engine's elapsed-time figure for the instance; its unit is whatever the engine
     * uses.
     */
    public long getProcessInstElapsedTime(long processInstID) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;
        long elapsedTime = 0;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("getProcessInstElapsedTime");
            manager = EngineService.getProcessInstManager();
            elapsedTime = manager.queryProcessInstElapsedTime(handle, processInstID);
        } catch (WFServiceException e) {
            throw e;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
        return elapsedTime;
    }

    /**
     * Asks the engine to refresh its cached copies of the listed instances and returns the
     * engine's boolean.
     */
    public boolean refreshProcessInstCache(long[] procInstIDs) throws WFServiceException {
        for (long id : procInstIDs) {
        }
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("refreshProcessInstCache");
            manager = EngineService.getProcessInstManager();
            return manager.refreshProcessInstCache(handle, procInstIDs);
        } catch (WFServiceException e) {
            throw e;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Restarts a finished instance at activityDefID with the given participants and returns the
     * engine's long result; a WFReasonableException is declared and passes through unwrapped.
     */
    public long restartFinishedProcessInst(long processInstID, String activityDefID, WFParticipant[] participants) throws WFServiceException,
            WFReasonableException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("restartFinishedProcessInst");
            manager = EngineService.getProcessInstManager();
            return manager.restartFinishedProcessInst(handle, processInstID, activityDefID, participants);
        } catch (WFServiceException e) {
            throw e;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Restarts a finished instance with no activity or participants chosen, leaving those choices
     * to the engine.
     */
    public void restartFinishedProcessInst(long processInstID) throws WFServiceException, WFReasonableException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;
        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("restartFinishedProcessInst");
            manager = EngineService.getProcessInstManager();
            manager.restartFinishedProcessInst(handle, processInstID);
        } catch (WFServiceException e) {
            throw e;
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Creates an instance with an ID the caller supplies, skipping both the data-context lookup
     * and ID generation, so the caller must make sure the ID is not taken.
     */
    public void createProcessInstanceWithID(String processDefName, String processInstName, String processInstDesc, String versionSign,
            long processInstID) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;

        try {
            if (StringUtil.isNullOrBlank(processDefName)) {
                throw new WFServiceException(" The first parameter processDefName can't be null");
            }
            if (StringUtil.isNullOrBlank(processInstName)) {
                throw new WFServiceException(" The second parameter processInstName can't be null");
            }

            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("createProcessInstanceWithID");
            manager = EngineService.getProcessInstManager();
            manager.createAssignIDProcessInstance(handle, processDefName, processInstName, processInstDesc, versionSign, processInstID);
        } catch (Throwable ex) {
            throw new WFServiceException(21010004, new Object[] { "createProcessInstanceWithID" }, ex);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }

    /**
     * Create-and-start with every engine option exposed: version sign, transaction span, start
     * parameters, relative data and a caller-chosen instance ID.
     */
    public void createAndStartProcessInstanceWithID(String processDefName, String processInstName, String processInstDesc,
            String versionSign, boolean transcationSpan, Object[] params, Map<String, Object> map, long processInstID) throws WFServiceException {
        WFSessionHandle handle = null;
        ProcessInstManager manager = null;

        try {
            if (StringUtil.isNullOrBlank(processDefName)) {
                throw new WFServiceException(" The first parameter processDefName can't be null");
            }
            if (StringUtil.isNullOrBlank(processInstName)) {
                throw new WFServiceException(" The second parameter processInstName can't be null");
            }

            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("createAndStartProcessInstanceWithID");
            manager = EngineService.getProcessInstManager();

            manager.superCreateAndStartProcessInst(handle, processDefName, processInstName, processInstDesc, versionSign, transcationSpan,
                    params, map, processInstID);
        } catch (Throwable ex) {
            throw new WFServiceException(21010004, new Object[] { "createAndStartProcessInstanceWithID" }, ex);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Sends a press on the instance with the given reason; there is no catch, so engine exceptions
     * reach the caller as thrown, with the handle released.
     */
    public void excutePressProcessInstance(long processInstID, String pressReason) throws WFServiceException{
        WFSessionHandle handle = null;

        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("excutePressProcessInstance");
            EngineService.getProcessInstManager().excutePressProcessInstance(handle, processInstID, pressReason);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Records an annotation on the instance; like the press call, failures are not wrapped.
     */
    public void excuteAnnotateProcessInstance(long processInstID, String annotateInfo) throws WFServiceException{
        WFSessionHandle handle = null;

        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("excuteAnnotateProcessInstance");
            EngineService.getProcessInstManager().excuteAnnotateProcessInstance(handle, processInstID, annotateInfo);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Returns press messages for the instance; pageCond goes to the engine as given, including
     * null.
     */
    public List<WFOptMsg> queryPressListByProcessInstID(long processInstID, PageCond pageCond) throws WFServiceException{
        WFSessionHandle handle = null;

        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryPressListByProcessInstID");
            return EngineService.getProcessInstManager().queryPressListByProcessInstID(handle, processInstID, pageCond);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    /**
     * Returns annotation messages for the instance; paging is passed through to the engine.
     */
    public List<WFOptMsg> queryAnnotateListByProcessInstID(long processInstID, PageCond pageCond) throws WFServiceException{
        WFSessionHandle handle = null;

        try {
            handle = WFBizletUtil.getSessionHandle();
            handle.setMethodName("queryAnnotateListByProcessInstID");
            return EngineService.getProcessInstManager().queryAnnotateListByProcessInstID(handle, processInstID, pageCond);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
    
    public List<WFOptMsg> queryApprovalMsgByProcessInstID(long processInstID, PageCond pageCond) throws WFServiceException{
        // The handle is taken before the try, so if getSessionHandle throws, the finally block is
        // never entered and disConnect is not called; once a handle exists it is released as
        // usual.
        WFSessionHandle handle = WFBizletUtil.getSessionHandle();
        try {
            handle.setMethodName("queryApprovalMsgByProcessInstID");
            return EngineService.getProcessInstManager().queryApprovalMsgByProcessInstID(handle, processInstID, pageCond);
        } finally {
            WFBizletUtil.disConnect(handle);
        }
    }
}
