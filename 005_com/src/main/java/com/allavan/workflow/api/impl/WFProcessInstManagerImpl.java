/*
 * Exposes the workflow engine's process-instance operations (create, start, suspend, resume,
 * terminate, delete, state changes, time limits, attributes and queries) through
 * IWFProcessInstManager. Each method fetches a session handle from WFBizletUtil, tags it with an
 * operation name, delegates to the engine's ProcessInstManager (one method uses the
 * ActivityInstManager instead), and passes the handle to WFBizletUtil.disConnect in a finally
 * block. The class has no fields, so calls share no state beyond what the engine and WFBizletUtil
 * hold. Query results arrive as WFProcessInstInternal records and are turned either into
 * WFProcessInst user objects wrapped in a ResultList together with the PageCond, or into SDO
 * DataObjects whose paging state is written back into the caller's page-condition object. Failures
 * reach the caller in one of three ways: wrapped under code 21010004 with the operation name,
 * rethrown unchanged, or converted from WFReasonableException.
 */
package com.allavan.workflow.api.impl;

import com.allavan.workflow.api.IBPSBusinessCatalogManager;
import com.allavan.workflow.api.IWFProcessInstManager;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.data.WFActivityDefine;
import com.allavan.workflow.data.WFBusinessCatalog;
import com.allavan.workflow.data.WFProcessInst;
import com.allavan.workflow.data.WFTimePeriod;
import com.allavan.workflow.helper.BPSMethodInterceptorHelper;
import com.allavan.workflow.helper.ResultList;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.ProcessInstManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WFProcessInstManagerImpl implements IWFProcessInstManager {

	/**
	 * Moves the instance to the definition identified by processDefID through the engine's
	 * changeProcessDefine; every Throwable, checked or not, is rewrapped under code 21010004 with
	 * "changeProcess" as the message argument and the original as cause.
	 */
	public void changeProcess(long processInstID, long processDefID)
			throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			// The handle is fetched inside the try so the finally block still reaches disConnect
			// when setMethodName or the engine call fails; if getSessionHandle itself throws,
			// handle is still null when disConnect is called.
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("changeProcess");
			EngineService.getProcessInstManager().changeProcessDefine(handle,processInstID,processDefID);
		} catch (Throwable ex) {
			throw new WFServiceException(21010004,
					new Object[] { "changeProcess" },ex);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * No range check is made on destState here; the value goes to the engine's
	 * changeProcessInstanceState exactly as given, and any failure is wrapped under code 21010004.
	 */
	public void changeProcessInstState(long processInstID, int destState)
			throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("changeProcessInstState");
			EngineService.getProcessInstManager().changeProcessInstanceState(handle,processInstID,destState);
		} catch (Throwable ex) {
			throw new WFServiceException(21010004,
					new Object[] { "changeProcessInstState" },ex);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * Both names are checked in order, so if processDefName and processInstName are both blank
	 * only the processDefName message is produced; processInstDesc is not checked and may be null
	 * or blank. The long returned is whatever createAndStartProcInst returns.
	 */
	public long createAndStartProcessInstance(String processDefName,
			String processInstName, String processInstDesc)
			throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			// This check sits inside the try, so the WFServiceException it throws is caught by the
			// Throwable clause below and reaches the caller wrapped under code 21010004 with the
			// blank-name exception as its cause; no handle has been fetched yet, so disConnect
			// receives null.
			if (StringUtil.isNullOrBlank(processDefName)) {
				throw new WFServiceException(" The first parameter processDefName can't be null");
			} else if (StringUtil.isNullOrBlank(processInstName)) {
				throw new WFServiceException(" The second parameter processInstName can't be null");
			}
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("createAndStartProcessInstance");
			return EngineService.getProcessInstManager().createAndStartProcInst(handle,processDefName,processInstName,processInstDesc);
		} catch (Throwable ex) {
			throw new WFServiceException(21010004,
					new Object[] { "createAndStartProcessInstance" },ex);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * Same validation and wrapping as the three-argument overload; transcationSpan and args are
	 * forwarded to the engine untouched.
	 */
	public long createAndStartProcessInstance(String processDefName,
			String processInstName, String processInstDesc,
			boolean transcationSpan, Object[] args) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			if (StringUtil.isNullOrBlank(processDefName)) {
				throw new WFServiceException(" The first parameter processDefName can't be null");
			} else if (StringUtil.isNullOrBlank(processInstName)) {
				throw new WFServiceException(" The second parameter processInstName can't be null");
			}
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("createAndStartProcessInstance");
			return EngineService.getProcessInstManager().createAndStartProcInst(handle,processDefName,processInstName,processInstDesc,transcationSpan,args);
		} catch (Throwable ex) {
			throw new WFServiceException(21010004,
					new Object[] { "createAndStartProcessInstance" },ex);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * Calls the engine's createProcessInstance rather than createAndStartProcInst, with the same
	 * name validation and 21010004 wrapping as the create-and-start overloads.
	 */
	public long createProcessInstance(String processDefName,
			String processInstName, String processInstDesc)
			throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			if (StringUtil.isNullOrBlank(processDefName)) {
				throw new WFServiceException(" The first parameter processDefName can't be null");
			} else if (StringUtil.isNullOrBlank(processInstName)) {
				throw new WFServiceException(" The second parameter processInstName can't be null");
			}
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("createProcessInstance");
			return EngineService.getProcessInstManager().createProcessInstance(handle,processDefName,processInstName,processInstDesc);
		} catch (Throwable ex) {
			throw new WFServiceException(21010004,
					new Object[] { "createProcessInstance" },ex);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * Differs from the three-argument overload only by forwarding transcationSpan; args is not
	 * part of this call.
	 */
	public long createAndStartProcessInstance(String processDefName,
			String processInstName, String processInstDesc,
			boolean transcationSpan) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			if (StringUtil.isNullOrBlank(processDefName)) {
				throw new WFServiceException(" The first parameter processDefName can't be null");
			} else if (StringUtil.isNullOrBlank(processInstName)) {
				throw new WFServiceException(" The second parameter processInstName can't be null");
			}
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("createAndStartProcessInstance");
			return EngineService.getProcessInstManager().createAndStartProcInst(handle,processDefName,processInstName,processInstDesc,transcationSpan);
		} catch (Throwable ex) {
			throw new WFServiceException(21010004,
					new Object[] { "createAndStartProcessInstance" },ex);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * Returns the int produced by the engine's delete call; any Throwable is wrapped under code
	 * 21010004.
	 */
	public int deleteProcessInstance(long processInstID)
			throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("deleteProcessInstance");
			return EngineService.getProcessInstManager().delProcessInsanceByInstanceID(handle,processInstID);
		} catch (Throwable ex) {
			throw new WFServiceException(21010004,
					new Object[] { "deleteProcessInstance" },ex);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * Unlike the single delete, only WFServiceException is caught and it is rethrown unchanged;
	 * the ID array, including an empty one, goes to the engine as given.
	 */
	public int deleteProcessInstBatch(long[] processInstID)
			throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("deleteProcessInstBatch");
			return EngineService.getProcessInstManager().delProcessInstanceBatch(handle, processInstID);
		} catch (WFServiceException ex) {
			throw ex;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * The state comes back as the engine's int code; the values returned by
	 * getProcessInstNextStateList belong to the same series.
	 */
	public int getProcessInstState(long processInstID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getProcessInstState");
			return EngineService.getProcessInstManager().queryProcInstanceState(handle,processInstID);
		} catch (WFServiceException ex) {
			throw ex;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * Returns null when the engine finds no record for the ID; otherwise the internal record is
	 * converted through getUserObject.
	 */
	public WFProcessInst queryProcessInstDetail(long processInstID)throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessInstDetail");
			final WFProcessInstInternal procInstInner = EngineService.getProcessInstManager().queryProcInstance(handle,processInstID);
			return procInstInner==null ? null :procInstInner.getUserObject();
		} catch (WFServiceException ex) {
			throw ex;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * Same lookup as queryProcessInstDetail, but the found record is converted with
	 * convert2DataObject; a missing instance gives null.
	 */
	public DataObject queryProcessInstDetail4SDO(long processInstID)throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessInstDetail4SDO");
			final WFProcessInstInternal procInstInner = EngineService.getProcessInstManager().queryProcInstance(handle,processInstID);
			return procInstInner==null ? null :procInstInner.convert2DataObject();
		} catch (WFServiceException ex) {
			throw ex;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * pageCond is passed through as given, with no default for null, and the same instance is
	 * handed to ResultList, so the returned list carries whatever paging state the engine left on
	 * it.
	 */
	public List<WFProcessInst> queryProcessInstsByProcessID(long processDefID, PageCond pageCond)
		throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessInstsByProcessID");
			List<WFProcessInstInternal> procInsts = EngineService.getProcessInstManager().queryProcInstancesByProcessDefID(handle,processDefID, pageCond);
			List<WFProcessInst> retInsts = new ArrayList<WFProcessInst>();
			// Conversion keeps the engine's order, one WFProcessInst per internal record.
			for(WFProcessInstInternal internal : procInsts){
				retInsts.add(internal.getUserObject());
			}
			return new ResultList<WFProcessInst>(retInsts, pageCond);
		} catch (WFServiceException ex) {
			throw ex;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * A WFReasonableException from the engine is wrapped with an empty message; other exceptions
	 * are not caught here.
	 */
	public void resumeProcessInstance(long processInstID)throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("resumeProcessInstance");
			EngineService.getProcessInstManager().resumeProcessInstance(handle,processInstID);
		} catch (WFReasonableException e) {
			throw new WFServiceException(e,"");
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * The whole map is handed to the engine in one setProcInstAttributeBatch call; entries are not
	 * inspected or copied here.
	 */
	public void setProcessInstAttributeBatch(long processInstID,Map<String, Object> attrubuteMap) 
	throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("setProcessInstAttributeBatch");
			EngineService.getProcessInstManager().setProcInstAttributeBatch(handle,processInstID,attrubuteMap);
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * Same exception handling as resumeProcessInstance: WFReasonableException is wrapped with an
	 * empty message.
	 */
	public void startProcessInstance(long processInstID)throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("startProcessInstance");
			EngineService.getProcessInstManager().startProcessInstance(handle,processInstID);
		} catch (WFReasonableException e) {
			throw new WFServiceException(e,"");
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * Overload that also forwards transcationSpan and args to the engine's startProcessInstance.
	 */
	public void startProcessInstance(long processInstID,boolean transcationSpan, Object[] args) 
			throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("startProcessInstance");
			EngineService.getProcessInstManager().startProcessInstance(handle,processInstID,transcationSpan,args);
		} catch (WFReasonableException e) {
			throw new WFServiceException(e,"");
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * Same exception handling as resumeProcessInstance and startProcessInstance.
	 */
	public void suspendProcessInstance(long processInstID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("suspendProcessInstance");
			EngineService.getProcessInstManager().suspendProcessInstance(handle,processInstID);
		} catch (WFReasonableException e) {
			throw new WFServiceException(e,"");
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * Calls the engine directly without the state check and interceptor calls that
	 * terminateProcessInstanceAndCompensate performs.
	 */
	public void terminateProcessInstance(long processInstID)
		throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("terminateProcessInstance");
			EngineService.getProcessInstManager().terminateProcessInstance(handle,processInstID);
		} catch (WFReasonableException e) {
			throw new WFServiceException(e,"");
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * Any Throwable from the engine's upgradeProcessInstance is wrapped under code 21010004 with
	 * "upgradeProcessInstance" as the argument.
	 */
	public void upgradeProcessInstance(long processInstID)throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("upgradeProcessInstance");
			EngineService.getProcessInstManager().upgradeProcessInstance(handle,processInstID);
		} catch (Throwable e) {
			throw new WFServiceException(21010004,
					new Object[] { "upgradeProcessInstance" },e);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * SDO form of queryProcessInstsByProcessID: the caller's paging DataObject is turned into a
	 * PageCond, used for the query, updated from it afterwards, and then attached to the first
	 * result.
	 */
	public DataObject[] queryProcessInstsByProcessID4SDO(long processDefID,DataObject pageCond) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessInstsByProcessID4SDO");
			// The engine works on a PageCond, so the DataObject is converted first; a null
			// pageCond is passed straight to this constructor.
			PageCond pc = new PageCond(pageCond);
			List<WFProcessInstInternal> procInsts = EngineService.getProcessInstManager().queryProcInstancesByProcessDefID(handle,processDefID, pc);
			// Writes the PageCond state back into the caller's DataObject after the query, so the
			// caller's object reflects the page the engine actually served.
			pc.reSetPageCond(pageCond);
			DataObject[] datas = new DataObject[procInsts.size()];
			for (int i = 0; i < datas.length; i++) {
				datas[i] = procInsts.get(i).convert2DataObject();
			}
			// Only the first element gets the "_pageCond" property; with an empty result the array
			// has length 0 and the caller's pageCond is the only place the paging state appears.
			if(datas.length >0){
				datas[0].set("_pageCond", pageCond);
			}
			return datas;
		} catch (WFServiceException ex) {
			throw ex;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * Both periods are forwarded unchanged, null included; the engine's
	 * setProcessInstanceTimeLimit decides what a null period means.
	 */
	public void setProcessInstTimeLimit(long processInstID,WFTimePeriod timeLimit,
			WFTimePeriod remindTime) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("setProcessInstTimeLimit");
			EngineService.getProcessInstManager().setProcessInstanceTimeLimit(handle,processInstID,timeLimit,remindTime);
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * Each DataObject becomes a WFTimePeriod only when non-null; a null argument stays null, so
	 * either limit can be left out and the engine receives null for it.
	 */
	public void setProcessInstTimeLimit4SDO(long processInstID, DataObject timeLimit, DataObject remindTime) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("setProcessInstTimeLimit4SDO");
			WFTimePeriod wtl = null;
			WFTimePeriod wtr = null;
			if(timeLimit!=null){
				wtl = new WFTimePeriod(timeLimit);
			}
			if(remindTime!=null){
				wtr = new WFTimePeriod(remindTime);
			}
			EngineService.getProcessInstManager().setProcessInstanceTimeLimit(handle,processInstID,wtl,wtr);
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}	
	}
	
	/**
	 * The strategy string is passed to the engine unchecked, and WFServiceException is rethrown
	 * unchanged.
	 */
	public void clearProcessInstTimeLimit(long procInstID, String strategy) 
	throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("clearProcessInstTimeLimit");
			EngineService.getProcessInstManager().clearProcessInstanceTimeLimit(handle,procInstID,strategy);
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}
	


	/**
	 * Returns the engine's list of int state codes for the instance, the same series that
	 * changeProcessInstState takes as destState.
	 */
	public List<Integer> getProcessInstNextStateList(long procInstID)throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getProcessInstNextStateList");
			return EngineService.getProcessInstManager().queryProcessInstanceNextStateList(handle,procInstID);
		} catch (WFServiceException ex) {
			throw ex;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}
	

	/**
	 * Queries instances of a definition by the state of one activity, identified by actDefID, and
	 * returns WFProcessInst objects in the engine's order.
	 */
	public List<WFProcessInst> queryProcessInstsWithActivityState(long procDefID,String actDefID, int activityState,PageCond pageCond) 
		throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessInstsWithActivityState");
			// A null pageCond is replaced by new PageCond(Integer.MAX_VALUE) so the engine always
			// receives a paging object and the ResultList carries that same one.
			if(pageCond == null){
				pageCond = new PageCond(Integer.MAX_VALUE);
			}
			List<WFProcessInstInternal> procInstInner = EngineService.getProcessInstManager().queryProcInstsByActivityIDState(handle,procDefID,actDefID,activityState,pageCond);
			final List<WFProcessInst> retList = new ArrayList<WFProcessInst>();
			for(WFProcessInstInternal internal : procInstInner){
				retList.add(internal.getUserObject());
			}
			return new ResultList<WFProcessInst>(retList, pageCond); 
		} catch (WFServiceException ex) {
			throw ex;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * Builds the PageCond from the caller's DataObject unconditionally, without the
	 * Integer.MAX_VALUE default used by the non-SDO version, then copies paging state back and
	 * attaches the caller's DataObject to the first result.
	 */
	public DataObject[] queryProcessInstsWithActivityState4SDO(long procDefID,String actDefID, int activityState,DataObject pageCond) 
		throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessInstsWithActivityState4SDO");
			PageCond pc = new PageCond(pageCond);
			List<WFProcessInstInternal> procInstInner = EngineService.getProcessInstManager().queryProcInstsByActivityIDState(handle,procDefID,actDefID,activityState,pc);
			pc.reSetPageCond(pageCond);
			DataObject[] datas = new DataObject[procInstInner.size()];
			for (int i = 0; i < datas.length; i++) {
				datas[i] = procInstInner.get(i).convert2DataObject();
			}
			if(datas.length > 0){
				datas[0].set("_pageCond", pageCond);
			}
			return datas;
		} catch (WFServiceException ex) {
			throw ex;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * A WFServiceException from the engine is rethrown unchanged by the first catch; a
	 * WFReasonableException is wrapped with an empty message.
	 */
	public void startProcessInstAndFinishFirstWorkItem(long processInstID,boolean isTransactionSplit, Object[] args) 
			throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("startProcessInstAndFinishFirstWorkItem");
			EngineService.getProcessInstManager().startProcessInstanceAndFinishFirstWorkItem(
					handle,processInstID,isTransactionSplit,args);
		} catch (WFServiceException ex) {
			throw ex;
		} catch (WFReasonableException e) {
			throw new WFServiceException(e,"");
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * Returns the engine's long[] for the given activity instance ID without conversion.
	 */
	public long[] querySubProcessInstIDsByActivityInstID(long subActInstID)throws WFServiceException  {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("querySubProcessInstIDsByActivityInstID");
			return EngineService.getProcessInstManager().querySubProcInstIDsByActInstID(handle,subActInstID);
		} catch (WFServiceException ex) {
			throw ex;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * Validation runs before the try, so a blank name is reported to the caller unwrapped and no
	 * session handle is fetched; WFReasonableException is wrapped here keeping its own message
	 * instead of an empty one.
	 */
	public long createAndStartProcInstAndSetRelativeData(String procDefName,
			String procInstName, String procInstDesc, boolean transcationSpan,Map<String, Object> map) 
	throws WFServiceException {
		if (StringUtil.isNullOrBlank(procDefName)) {
			throw new WFServiceException(" The first parameter procDefName can't be null");
		} else if (StringUtil.isNullOrBlank(procInstName)) {
			throw new WFServiceException(" The second parameter procInstName can't be null");
		}
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("createAndStartProcInstAndSetRelativeData");
			return EngineService.getProcessInstManager().createAndStartProcInstAndSetRelativeData(handle,
				procDefName,procInstName,procInstDesc,transcationSpan,map);
		} catch (WFServiceException ex) {
			throw ex;
		} catch (WFReasonableException e) {
			throw new WFServiceException(e, e.getMessage());
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * tableName and bizInfo are forwarded with the other start arguments; WFReasonableException is
	 * wrapped with an empty message.
	 */
	public void startProcessInstanceWithBizInfo(long processInstID,boolean isTransactionSplit, Object[] params, String tableName,Map<String, Object> bizInfo)throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("startProcessInstanceWithBizInfo");
		EngineService.getProcessInstManager().startProcessInstanceWithBizInfo(handle,processInstID,
				isTransactionSplit,params,tableName,bizInfo);
		} catch (WFReasonableException e) {
			throw new WFServiceException(e,"");
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		
	}


	/**
	 * Forwards the parent process instance ID and activity instance ID to the engine along with
	 * the names; no blank-name checks are made here, and this method returns nothing.
	 */
	public void createAndStartProcessWithParentActivityInstID(String processDefName, String processInstName,
			String processInstDesc, long parentProcessInstID,long actInstID, boolean isTransactionSplit,Object[] params)	
		throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("createAndStartProcessWithParentActivityInstID");
			EngineService.getProcessInstManager().createAndStartProcessWithParentActivityInstID(handle,
					processDefName, processInstName, processInstDesc,
					parentProcessInstID, actInstID, isTransactionSplit, params);
		} catch (WFReasonableException e) {
			throw new WFServiceException(e,"");
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * Uses the engine's ActivityInstManager, not its ProcessInstManager, and converts each
	 * Activity through getUserBean.
	 */
	public List<WFActivityDefine> getNextActivitiesMaybeArrived(long actInstID)	throws WFServiceException {
		WFSessionHandle handle = null;
		List<WFActivityDefine> res = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getNextActivitiesMaybeArrived");
			List<Activity> acts = EngineService.getActivityInstManager().
					queryNextActivities(handle, actInstID);
			// A null or empty engine result becomes an empty list, so callers get a non-null list
			// whenever no exception occurs.
			if (acts == null || acts.size() == 0) {
				res = new ArrayList<WFActivityDefine>(0);
			} else {
				res = new ArrayList<WFActivityDefine>(acts.size());
				for(Activity act:acts){
					res.add(act.getUserBean());
				}
			}
			return res;
		} catch(WFServiceException e){
			// The engine's WFServiceException is wrapped in a new WFServiceException with an empty
			// message rather than rethrown as is.
			throw new WFServiceException(e, "");
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * Returns the engine's participant list for the activity ID within the given process instance
	 * as is, with no null-to-empty conversion.
	 */
	public List<WFParticipant> getProbableParticipants(
			long processInstID, String activityID)
			throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getNextActivitiesMaybeArrived");
			List<WFParticipant> participants = EngineService.getProcessInstManager().
				getProbableParticipants(handle,processInstID,activityID);
			return participants;
		} catch (WFServiceException e) {
			throw new WFServiceException(e, "");
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}
	

	/**
	 * Looks up the instance first and rejects a missing one or a state of 7, 8 or 9 before any
	 * interceptor call; for example state 8 throws here and nothing reaches the engine's
	 * terminate, while state 2 proceeds. There is no catch clause, so every exception reaches the
	 * caller unwrapped, and the finally block still disconnects.
	 */
	public void terminateProcessInstanceAndCompensate(long processInstID)						throws WFServiceException {
		WFSessionHandle handle = null;
		// One name string feeds both the handle and the interceptor, keeping the two reports in
		// step.
		String methodName = "terminateProcessInstanceAndCompensate";
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName(methodName);
			final ProcessInstManager processInstManager = EngineService.getProcessInstManager();
			final WFProcessInstInternal procInst = 
				processInstManager.queryProcInstance(handle, processInstID);
			if(procInst == null){
				throw new WFServiceException("can't find processinstance by id : " + processInstID);
			}
			final int currentState = procInst.getCurrentState();
			// instances in these states can no longer be terminated
			if(currentState==7||		currentState==8||		currentState==9)
			{
				throw new WFServiceException(" Can't terminate processinstance ,the state is : " + currentState);
			}			
			
			// processInstID is boxed into a Long so the same args array can go to both interceptor
			// calls.
			Object[] args = {processInstID};
			final BPSMethodInterceptorHelper interceptor = new BPSMethodInterceptorHelper(methodName);
			// beforeMethod runs before the engine call and afterMethod after it returns normally;
			// if the engine throws, afterMethod is skipped. Only the second ID argument carries
			// processInstID, the others are -1L.
			interceptor.beforeMethod(-1L, processInstID, -1L, -1L, args);
			processInstManager.terminateProcessInstanceAndCompensate(handle,processInstID);
			interceptor.afterMethod(-1L, processInstID, -1L, -1L, args);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	
	}

	


	/**
	 * Lists instances by business catalog: either one catalog directly, or, when multilevel is
	 * set, every catalog that querySubCatalogs returns for personID and authType. A null pageCond
	 * is replaced by new PageCond(Integer.MAX_VALUE) before the handle is fetched.
	 */
	public List<WFProcessInst> queryProcessInstsByBizCatalogUUID(String personID, String authType,
			String parentCatalogID, boolean multilevel,PageCond pageCond) throws WFServiceException {
		WFSessionHandle handle = null;
		if (pageCond == null) {
			pageCond = new PageCond(Integer.MAX_VALUE);
		}
		List<WFProcessInst> processInList = new ArrayList<WFProcessInst>();
		
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessInstsByBizCatalogUUID");
			List<WFProcessInstInternal> processInstTemp = new ArrayList<WFProcessInstInternal>();
			final ProcessInstManager processInstManager = EngineService.getProcessInstManager();
			// null, "" and "DEFAUT" all mean the same catalog and are normalized to "", and
			// multilevel is forced off for it; for example parentCatalogID "DEFAUT" with
			// multilevel true ends up as a single query with "".
			if (parentCatalogID==null||parentCatalogID.equals("")||parentCatalogID.equals("DEFAUT")) {
				parentCatalogID = "";
				multilevel = false;
			}
			if (multilevel) {
				// A new catalog manager is created per call; only the IDs it returns are queried,
				// so parentCatalogID itself is included only if querySubCatalogs lists it.
				final IBPSBusinessCatalogManager catalogManager = new BPSBusinessCatalogManagerImpl();
				final List<WFBusinessCatalog> catalogs = catalogManager.querySubCatalogs(
						personID, authType, parentCatalogID, multilevel);
				String[] catalogArray = new String[catalogs.size()];
				for (int i = 0; i < catalogs.size(); i++) {
					catalogArray[i] = catalogs.get(i).getCatalogID();
				}
				processInstTemp = processInstManager.queryProcInstsByCatalogUUIDs(handle, catalogArray, pageCond);
			} else {
				if (parentCatalogID==null||parentCatalogID.equals("")||parentCatalogID.equals("DEFAUT")) {
					parentCatalogID = "";
				}
				processInstTemp = processInstManager.queryProcInstsByCatalogUUID(handle, parentCatalogID, pageCond);
			}
			for(int i=0;i<processInstTemp.size();i++){
				// The list starts empty and i grows by one each step, so add(i, …) appends in the
				// engine's order.
				processInList.add(i,processInstTemp.get(i).getUserObject());
			}
			return new ResultList<WFProcessInst>(processInList, pageCond);
		} catch (WFServiceException ex) {
			throw ex;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}


	/**
	 * SDO form of queryProcessInstsByBizCatalogUUID: the PageCond defaults to new
	 * PageCond(Integer.MAX_VALUE) and is rebuilt from pageCond only when the caller passed one.
	 */
	public DataObject[] queryProcessInstsByBizCatalogUUID4SDO(String personID, String authType,
			String parentCatalogID, boolean multilevel, DataObject pageCond) 
			throws WFServiceException {
		WFSessionHandle handle = null;
		PageCond pc = new PageCond(Integer.MAX_VALUE);
		if(pageCond!=null){
			pc = new PageCond(pageCond);			
		}
		List<WFProcessInst> processInList = new ArrayList<WFProcessInst>();
		
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessInstsByBizCatalogUUID4SDO");
			List<WFProcessInstInternal> processInstTemp = new ArrayList<WFProcessInstInternal>();
			final ProcessInstManager processInstManager = EngineService.getProcessInstManager();
			if (parentCatalogID==null||parentCatalogID.equals("")||parentCatalogID.equals("DEFAUT")) {
				parentCatalogID = "";
				multilevel = false;
			}
			if (multilevel) {
				final IBPSBusinessCatalogManager catalogManager = new BPSBusinessCatalogManagerImpl();
				final List<WFBusinessCatalog> catalogs = catalogManager.querySubCatalogs(
						personID, authType, parentCatalogID, multilevel);
				String[] catalogArray = new String[catalogs.size()];
				for (int i = 0; i < catalogs.size(); i++) {
					catalogArray[i] = catalogs.get(i).getCatalogID();
				}
				processInstTemp = processInstManager.queryProcInstsByCatalogUUIDs(handle, catalogArray, pc);
			} else {
				if (parentCatalogID==null||parentCatalogID.equals("")||parentCatalogID.equals("DEFAUT")) {
					parentCatalogID = "";
				}
				processInstTemp = processInstManager.queryProcInstsByCatalogUUID(handle, parentCatalogID, pc);
			}
			// Paging state the engine sets on pc is copied back into pageCond when the caller
			// passed one.
			if(pageCond!=null){
				pc.reSetPageCond(pageCond);
			}
			DataObject[] datas = new DataObject[processInstTemp.size()];
			for (int i = 0; i < datas.length; i++) {
				datas[i] = processInstTemp.get(i).convert2DataObject();
			}
			if(datas.length >0){
				// The first element receives the caller's pageCond, which is null when none was
				// passed.
				datas[0].set("_pageCond", pageCond);
			}
			return datas;
		} catch (WFServiceException ex) {
			throw ex;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}
	

	/**
	 * Creates from the definition version named by versionSign, with the same name validation as
	 * createProcessInstance; versionSign itself is not checked.
	 */
	public long createProcessInstanceByVersion(String processDefName,
			String processInstName, String processInstDesc,
			String versionSign) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			if (StringUtil.isNullOrBlank(processDefName)) {
				throw new WFServiceException(" The first parameter processDefName can't be null");
			} else if (StringUtil.isNullOrBlank(processInstName)) {
				throw new WFServiceException(" The second parameter processInstName can't be null");
			}
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("createProcessInstanceByVersion");
			return EngineService.getProcessInstManager().
				createProcessInstance(handle,
						processDefName,
						processInstName, 
						processInstDesc,
						versionSign);
		} catch (Throwable ex) {
			throw new WFServiceException(21010004,
					new Object[] { "createProcessInstance" }, ex);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Calls the engine's createAndStartProcInstByVersion with transcationSpan fixed to false and
	 * args set to null.
	 */
	public long createAndStartProcessInstanceByVersion(String processDefName,
			String processInstName, String processInstDesc,
			String versionSign) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			if (StringUtil.isNullOrBlank(processDefName)) {
				throw new WFServiceException(" The first parameter processDefName can't be null");
			} else if (StringUtil.isNullOrBlank(processInstName)) {
				throw new WFServiceException(" The second parameter processInstName can't be null");
			}
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("createAndStartProcessInstanceByVersion");
			return EngineService.getProcessInstManager().createAndStartProcInstByVersion(handle,processDefName,processInstName,processInstDesc,versionSign,false,null);
		} catch (Throwable ex) {
			throw new WFServiceException(21010004,
					new Object[] { "createAndStartProcessInstance" }, ex);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Name validation sits inside the try, so blank names come back wrapped under code 21010004,
	 * unlike createAndStartProcInstAndSetRelativeData where they are thrown before the try.
	 */
	public long createAndStartProcInstByVersionAndSetRelativeData(
			String processDefName, String processInstName,
			String processInstDesc, String versionSign,
			boolean transcationSpan, Map<String, Object> map) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			if (StringUtil.isNullOrBlank(processDefName)) {
				throw new WFServiceException(" The first parameter processDefName can't be null");
			} else if (StringUtil.isNullOrBlank(processInstName)) {
				throw new WFServiceException(" The second parameter processInstName can't be null");
			}
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("createAndStartProcInstByVersionAndSetRelativeData");
			return EngineService.getProcessInstManager().
				createAndStartProcInstByVersionAndSetRelativeData(handle,
					processDefName,
					processInstName, 
					processInstDesc,
					versionSign,
					transcationSpan,
					map);
		} catch (Throwable ex) {
			throw new WFServiceException(21010004,
					new Object[] { "createAndStartProcessInstance" }, ex);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Same as the four-argument version except transcationSpan comes from the caller; args is
	 * still null.
	 */
	public long createAndStartProcessInstanceByVersion(String processDefName,
			String processInstName, String processInstDesc,
			String versionSign, boolean transcationSpan)
			throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			if (StringUtil.isNullOrBlank(processDefName)) {
				throw new WFServiceException(" The first parameter processDefName can't be null");
			} else if (StringUtil.isNullOrBlank(processInstName)) {
				throw new WFServiceException(" The second parameter processInstName can't be null");
			}
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("createAndStartProcessInstanceByVersion");
			return EngineService.getProcessInstManager().
				createAndStartProcInstByVersion(handle,processDefName,
						processInstName,
						processInstDesc,
						versionSign,
						transcationSpan,
						null);
		} catch (Throwable ex) {
			throw new WFServiceException(21010004,
					new Object[] { "createAndStartProcessInstance" }, ex);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

}
