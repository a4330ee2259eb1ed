/*
 * Exposes process-instance operations (create, start, suspend, terminate, delete, query, time
 * limits) and forwards nearly all of them to the engine's ProcessInstManager from EngineService.
 * Each public method acquires a session handle from WFBizletUtil, tags it with an operation name,
 * makes one engine call, and releases the handle in a finally block. The static flag message
 * decides, in the create methods, whether an instance ID is allocated here through
 * generateProcessInstID and handed to an assign-ID engine call, or whether the engine's returned
 * ID is used. Query methods turn internal WFProcessInstInternal records into WFProcessInst objects
 * wrapped in a ResultList with the page condition, or into SDO DataObject arrays whose first
 * element carries the page condition under "_pageCond". Error handling varies per method: some
 * wrap any Throwable under code 21010004, while others rethrow WFServiceException or wrap
 * WFReasonableException.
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
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.ProcessInstManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.common.exception.WFEngineException;
import com.peldelia.workflow.message.basic.config.MessageConfig;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.unique.IUniqueService;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WFProcessInstManagerImpl implements IWFProcessInstManager {

	/**
	 * Computed once, at class load, from MessageConfig; it is true only when the message framework
	 * is enabled and this node is the frontend. The create methods read it on every call, so it
	 * selects between allocating the instance ID locally and letting the engine assign it. Because
	 * the field is public, static and not final, other code can reassign it at run time.
	 */
	public static boolean message = (MessageConfig.isUseMessageFramework() && MessageConfig.isFrontend());

	/**
	 * Rebinds an existing instance to another process definition through the engine's
	 * changeProcessDefine. Any Throwable, including runtime errors, is wrapped in a
	 * WFServiceException with code 21010004 and this method's name as its argument.
	 */
	public void changeProcess(long processInstID, long processDefID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			// The handle is acquired inside the try so the finally block runs even if acquisition
			// fails; in that case disConnect receives null.
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("changeProcess");
			EngineService.getProcessInstManager().changeProcessDefine(handle, processInstID, processDefID);
		} catch (Throwable ex) {
			throw new WFServiceException(21010004, new Object[] { "changeProcess" }, ex);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Passes destState straight to the engine without checking its range, so the engine decides
	 * which target states are legal. Failures are wrapped under code 21010004, the same as in
	 * changeProcess.
	 */
	public void changeProcessInstState(long processInstID, int destState) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("changeProcessInstState");
			EngineService.getProcessInstManager().changeProcessInstanceState(handle, processInstID, destState);
		} catch (Throwable ex) {
			throw new WFServiceException(21010004, new Object[] { "changeProcessInstState" },
					ex);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Both names must be non-blank. Because the checks run inside the try, their
	 * WFServiceException is caught by the Throwable handler and reaches the caller wrapped under
	 * code 21010004, with the check's message as the cause. The handle is still null at that
	 * point.
	 */
	public long createAndStartProcessInstance(String processDefName, String processInstName, String processInstDesc)
			throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			if (StringUtil.isNullOrBlank(processDefName)) {
				throw new WFServiceException(" The first parameter processDefName can't be null");
			}
			if (StringUtil.isNullOrBlank(processInstName)) {
				throw new WFServiceException(" The second parameter processInstName can't be null");
			}
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("createAndStartProcessInstance");

			// In message mode the ID is drawn first from the published definition (versionSign
			// null). It is then passed to superCreateAndStartProcessInst with no version, no
			// transaction span, no args and no relative-data map, and this locally drawn ID is
			// returned. Otherwise the engine allocates the ID and returns it.
			if (message) {
				long processInstID = generateProcessInstID(processDefName, null);
				EngineService.getProcessInstManager().superCreateAndStartProcessInst(handle, processDefName,
						processInstName, processInstDesc, null, false, null, null, processInstID);
				return processInstID;
			} else {
				return EngineService.getProcessInstManager().createAndStartProcInst(handle, processDefName,
						processInstName, processInstDesc);
			}
		} catch (Throwable ex) {
			throw new WFServiceException(21010004, new Object[] {
					"createAndStartProcessInstance" }, ex);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}
	
	/**
	 * Has the same validation and branching as the three-argument form. The difference is that
	 * transcationSpan and args are passed through in both the message path and the direct path.
	 */
	public long createAndStartProcessInstance(String processDefName, String processInstName, String processInstDesc,
			boolean transcationSpan, Object[] args) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			if (StringUtil.isNullOrBlank(processDefName)) {
				throw new WFServiceException(" The first parameter processDefName can't be null");
			}
			if (StringUtil.isNullOrBlank(processInstName)) {
				throw new WFServiceException(" The second parameter processInstName can't be null");
			}
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("createAndStartProcessInstance");
			if (message) {
				long processInstID = generateProcessInstID(processDefName, null);
				EngineService.getProcessInstManager().superCreateAndStartProcessInst(handle, processDefName,
						processInstName, processInstDesc, null, transcationSpan, args, null, processInstID);
				return processInstID;
			} else {
			    return EngineService.getProcessInstManager().createAndStartProcInst(
			    		handle, processDefName, processInstName, processInstDesc, transcationSpan, args);
			}
		} catch (Throwable ex) {
			throw new WFServiceException(21010004, new Object[] {
					"createAndStartProcessInstance" }, ex);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Creates an instance without starting it. In message mode the locally generated ID goes to
	 * createAssignIDProcessInstance, so creating with a preassigned ID and returning that ID are
	 * both done here.
	 */
	public long createProcessInstance(String processDefName, String processInstName, String processInstDesc)
			throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			if (StringUtil.isNullOrBlank(processDefName)) {
				throw new WFServiceException(" The first parameter processDefName can't be null");
			}
			if (StringUtil.isNullOrBlank(processInstName)) {
				throw new WFServiceException(" The second parameter processInstName can't be null");
			}
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("createProcessInstance");

			if (message) {
				long processInstID = generateProcessInstID(processDefName, null);
				EngineService.getProcessInstManager().createAssignIDProcessInstance(handle, processDefName,
						processInstName, processInstDesc, null, processInstID);
				return processInstID;
			} else {
				return EngineService.getProcessInstManager().createProcessInstance(handle, processDefName,
						processInstName, processInstDesc);
			}
		} catch (Throwable ex) {
			throw new WFServiceException(21010004, new Object[] { "createProcessInstance" },
					ex);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Resolves a definition ID and then draws the next instance ID from the sequence that fits
	 * that definition. A null or empty versionSign selects the published definition; any other
	 * value selects that exact version. For example, a versionSign with no matching version makes
	 * the lookup return -1, which raises a WFEngineException with code 21040009 naming both the
	 * process and the version.
	 */
	private long generateProcessInstID(String processDefName, String versionSign) throws WFServiceException {
		long procDefID = -1;
		if (null == versionSign || versionSign.equals("")) {
			procDefID = WFServiceFactory.getService(DefinationCatcheService.class).getPublishedProcessDefineID(
					processDefName);
		} else {
			procDefID = WFServiceFactory.getService(DefinationCatcheService.class).getVersionedProcessDefineID(
					processDefName, versionSign);
			if (procDefID == -1) {
				throw new WFEngineException(21040009, new Object[] { processDefName, versionSign });
			}
		}
		// The definition is loaded from the definition cache only to learn whether it is a long
		// process. That flag picks the ID sequence.
		WFProcess proc = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(procDefID);
		long nextProcessInstID;
		// A non-long process draws from the short instance-ID sequence, and a long process draws
		// from the regular one.
		if (!proc.isLongProcess()) {
			nextProcessInstID = WFServiceFactory.getService(IUniqueService.class).getNextShortProcesInstID();
		} else {
			nextProcessInstID = WFServiceFactory.getService(IUniqueService.class).getNextProcessInstID();
		}
		return nextProcessInstID;
	}

	/**
	 * Accepts transcationSpan but no args. The message path passes null args and a null map, and
	 * the direct path calls the engine overload that takes only the span flag.
	 */
	public long createAndStartProcessInstance(String processDefName, String processInstName, String processInstDesc,
			boolean transcationSpan) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			if (StringUtil.isNullOrBlank(processDefName)) {
				throw new WFServiceException(" The first parameter processDefName can't be null");
			}
			if (StringUtil.isNullOrBlank(processInstName)) {
				throw new WFServiceException(" The second parameter processInstName can't be null");
			}
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("createAndStartProcessInstance");
			if (message) {
				long processInstID = generateProcessInstID(processDefName, null);
				EngineService.getProcessInstManager().superCreateAndStartProcessInst(handle, processDefName,
						processInstName, processInstDesc, null, transcationSpan, null, null, processInstID);
				return processInstID;
			} else {
				return EngineService.getProcessInstManager().createAndStartProcInst(handle, processDefName,
						processInstName, processInstDesc, transcationSpan);
			}
		} catch (Throwable ex) {
			throw new WFServiceException(21010004, new Object[] {
					"createAndStartProcessInstance" }, ex);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Returns the int that the engine's delete reports for this instance. Any failure is wrapped
	 * under code 21010004.
	 */
	public int deleteProcessInstance(long processInstID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("deleteProcessInstance");
			return EngineService.getProcessInstManager().delProcessInsanceByInstanceID(handle, processInstID);
		} catch (Throwable ex) {
			throw new WFServiceException(21010004, new Object[] { "deleteProcessInstance" },
					ex);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * The catch rethrows WFServiceException unchanged, and nothing else is wrapped, so engine
	 * errors reach the caller exactly as they were thrown.
	 */
	public int deleteProcessInstBatch(long[] processInstID) throws WFServiceException {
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
     * Returns the engine's numeric state code for the instance as it is.
     */
    public int getProcessInstState(long processInstID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getProcessInstState");
			return EngineService.getProcessInstManager().queryProcInstanceState(handle, processInstID);
		} catch (WFServiceException ex) {
			throw ex;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Returns null when the engine finds no instance; otherwise it returns the user-facing object
	 * held by the internal record.
	 */
	public WFProcessInst queryProcessInstDetail(long processInstID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessInstDetail");
			WFProcessInstInternal procInstInner = EngineService.getProcessInstManager().queryProcInstance(handle,
					processInstID);
			return (procInstInner == null ? null : procInstInner.getUserObject());
		} catch (WFServiceException ex) {
			throw ex;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Does the same lookup as queryProcessInstDetail but converts the record to an SDO DataObject.
	 * A missing instance still yields null.
	 */
	public DataObject queryProcessInstDetail4SDO(long processInstID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessInstDetail4SDO");
			WFProcessInstInternal procInstInner = EngineService.getProcessInstManager().queryProcInstance(handle,
					processInstID);
			return (procInstInner == null ? null : procInstInner.convert2DataObject());
		} catch (WFServiceException ex) {
			throw ex;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * pageCond is passed to the engine as given, with no default. The same object is wrapped with
	 * the converted list, so callers read paging state from the ResultList. Results keep the
	 * engine's order.
	 */
	public List<WFProcessInst> queryProcessInstsByProcessID(long processDefID, PageCond pageCond)
			throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessInstsByProcessID");
			List<WFProcessInstInternal> procInsts = EngineService.getProcessInstManager().queryProcInstancesByProcessDefID(
					handle, processDefID, pageCond);
			List<WFProcessInst> retInsts = new ArrayList<WFProcessInst>();
			// Each internal record is mapped to its user object, so the returned list has the same
			// size as the engine's list.
			for (WFProcessInstInternal internal : procInsts) {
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
	 * Only WFReasonableException is converted, with an empty message. A WFServiceException from
	 * the engine passes through unwrapped.
	 */
	public void resumeProcessInstance(long processInstID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("resumeProcessInstance");
			EngineService.getProcessInstManager().resumeProcessInstance(handle, processInstID);
		} catch (WFReasonableException e) {
			throw new WFServiceException(e, "");
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * The attribute map is forwarded whole to the engine, which applies every entry to this one
	 * instance.
	 */
	public void setProcessInstAttributeBatch(long processInstID, Map<String, Object> attrubuteMap)
			throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("setProcessInstAttributeBatch");
			EngineService.getProcessInstManager().setProcInstAttributeBatch(handle, processInstID, attrubuteMap);
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Starts an instance that already exists, for example one made by createProcessInstance.
	 * Reasonable exceptions are wrapped with an empty message.
	 */
	public void startProcessInstance(long processInstID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("startProcessInstance");
			EngineService.getProcessInstManager().startProcessInstance(handle, processInstID);
		} catch (WFReasonableException e) {
			throw new WFServiceException(e, "");
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * This overload also passes the transaction-span flag and the args array to the engine's start
	 * call.
	 */
	public void startProcessInstance(long processInstID, boolean transcationSpan, Object[] args)
			throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("startProcessInstance");
			EngineService.getProcessInstManager().startProcessInstance(handle, processInstID, transcationSpan,
					args);
		} catch (WFReasonableException e) {
			throw new WFServiceException(e, "");
		} finally {
			WFBizletUtil.disConnect(handle);
		}

	}

	/**
	 * Follows the same handle and error pattern as resumeProcessInstance; only the engine
	 * operation differs.
	 */
	public void suspendProcessInstance(long processInstID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("suspendProcessInstance");
			EngineService.getProcessInstManager().suspendProcessInstance(handle, processInstID);
		} catch (WFReasonableException e) {
			throw new WFServiceException(e, "");
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Terminates the instance without compensation; compare terminateProcessInstanceAndCompensate,
	 * which also checks the state and runs interceptors.
	 */
	public void terminateProcessInstance(long processInstID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("terminateProcessInstance");
			EngineService.getProcessInstManager().terminateProcessInstance(handle, processInstID);
		} catch (WFReasonableException e) {
			throw new WFServiceException(e, "");
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Unlike the neighbouring lifecycle calls, this one wraps any Throwable under code 21010004
	 * rather than only WFReasonableException.
	 */
	public void upgradeProcessInstance(long processInstID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("upgradeProcessInstance");
			EngineService.getProcessInstManager().upgradeProcessInstance(handle, processInstID);
		} catch (Throwable e) {
			throw new WFServiceException(21010004, new Object[] { "upgradeProcessInstance" },
					e);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * The SDO page condition is converted to a PageCond for the engine. After the query, the
	 * original DataObject is passed to pc.reSetPageCond, and that same DataObject is attached to
	 * the first result.
	 */
	public DataObject[] queryProcessInstsByProcessID4SDO(long processDefID, DataObject pageCond)
			throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessInstsByProcessID4SDO");
			PageCond pc = new PageCond(pageCond);
			List<WFProcessInstInternal> procInsts = EngineService.getProcessInstManager().queryProcInstancesByProcessDefID(
					handle, processDefID, pc);
			pc.reSetPageCond(pageCond);
			// The array has exactly one slot per engine record, so an empty result gives a
			// zero-length array.
			DataObject[] datas = new DataObject[procInsts.size()];
			for (int i = 0; i < datas.length; i++) {
				datas[i] = procInsts.get(i).convert2DataObject();
			}
			// The page condition rides only on element 0. With no results nothing carries it, and
			// the caller keeps only its own reference.
			if (datas.length > 0) {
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
	 * Both periods go to the engine as given; this layer performs no null check or validation on
	 * them.
	 */
	public void setProcessInstTimeLimit(long processInstID, WFTimePeriod timeLimit, WFTimePeriod remindTime)
			throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("setProcessInstTimeLimit");
			EngineService.getProcessInstManager().setProcessInstanceTimeLimit(handle, processInstID, timeLimit, remindTime);
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}

	}

	/**
	 * A null DataObject stays a null WFTimePeriod, and a non-null one is converted through the
	 * WFTimePeriod constructor. Either period can therefore be omitted.
	 */
	public void setProcessInstTimeLimit4SDO(long processInstID, DataObject timeLimit, DataObject remindTime)
			throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("setProcessInstTimeLimit4SDO");
			WFTimePeriod wtl = null;
			WFTimePeriod wtr = null;
			if (timeLimit != null) {
				wtl = new WFTimePeriod(timeLimit);
			}
			if (remindTime != null) {
				wtr = new WFTimePeriod(remindTime);
			}
			EngineService.getProcessInstManager().setProcessInstanceTimeLimit(handle, processInstID, wtl, wtr);
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * The strategy string is passed to the engine unchanged, and its meaning is decided there.
	 */
	public void clearProcessInstTimeLimit(long procInstID, String strategy) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("clearProcessInstTimeLimit");
			EngineService.getProcessInstManager().clearProcessInstanceTimeLimit(handle, procInstID, strategy);
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Returns the engine's list of state codes that the instance may move to next.
	 */
	public List<Integer> getProcessInstNextStateList(long procInstID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getProcessInstNextStateList");
			return EngineService.getProcessInstManager().queryProcessInstanceNextStateList(handle, procInstID);
		} catch (WFServiceException ex) {
			throw ex;
		} finally {
			WFBizletUtil.disConnect(handle);
		}

	}

	/**
	 * A null pageCond is replaced with PageCond(Integer.MAX_VALUE), so all matches come back as
	 * one page. That same default object is then wrapped in the ResultList.
	 */
	public List<WFProcessInst> queryProcessInstsWithActivityState(long procDefID, String actDefID, int activityState,
			PageCond pageCond) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessInstsWithActivityState");
			if (pageCond == null) {
				pageCond = new PageCond(Integer.MAX_VALUE);
			}
			List<WFProcessInstInternal> procInstInner = EngineService.getProcessInstManager().queryProcInstsByActivityIDState(
					handle, procDefID, actDefID, activityState, pageCond);

			List<WFProcessInst> retList = new ArrayList<WFProcessInst>();
			for (WFProcessInstInternal internal : procInstInner) {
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
	 * SDO form of the activity-state query. Unlike the object form, it applies no null default
	 * before new PageCond(pageCond), and it resets and attaches the page condition in the same way
	 * as queryProcessInstsByProcessID4SDO.
	 */
	public DataObject[] queryProcessInstsWithActivityState4SDO(long procDefID, String actDefID, int activityState,
			DataObject pageCond) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessInstsWithActivityState4SDO");
			PageCond pc = new PageCond(pageCond);
			List<WFProcessInstInternal> procInstInner = EngineService.getProcessInstManager().queryProcInstsByActivityIDState(
					handle, procDefID, actDefID, activityState, pc);
			pc.reSetPageCond(pageCond);
			DataObject[] datas = new DataObject[procInstInner.size()];
			for (int i = 0; i < datas.length; i++) {
				datas[i] = procInstInner.get(i).convert2DataObject();
			}
			if (datas.length > 0) {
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
	 * WFServiceException is rethrown as it is, and WFReasonableException is wrapped with an empty
	 * message. The start and the completion of the first work item both happen in the single
	 * engine call.
	 */
	public void startProcessInstAndFinishFirstWorkItem(long processInstID, boolean isTransactionSplit, Object[] args)
			throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("startProcessInstAndFinishFirstWorkItem");
			EngineService.getProcessInstManager().startProcessInstanceAndFinishFirstWorkItem(handle, processInstID,
					isTransactionSplit, args);
		} catch (WFServiceException ex) {
			throw ex;
		} catch (WFReasonableException e) {
			throw new WFServiceException(e, "");
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Returns the IDs of sub-process instances that the engine links to the given activity
	 * instance.
	 */
	public long[] querySubProcessInstIDsByActivityInstID(long subActInstID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("querySubProcessInstIDsByActivityInstID");
			return EngineService.getProcessInstManager().querySubProcInstIDsByActInstID(handle, subActInstID);
		} catch (WFServiceException ex) {
			throw ex;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Unlike the other create methods, the name checks run before the try. Their
	 * WFServiceException therefore reaches the caller directly, without code 21010004, and no
	 * session handle is acquired.
	 */
	public long createAndStartProcInstAndSetRelativeData(String procDefName, String procInstName, String procInstDesc,
			boolean transcationSpan, Map<String, Object> map) throws WFServiceException {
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

			// In message mode the relative-data map is passed with null args and no version, and
			// the locally drawn ID is returned.
			if (message) {
				long processInstID = generateProcessInstID(procDefName, null);
				EngineService.getProcessInstManager().superCreateAndStartProcessInst(handle, procDefName, procInstName,
						procInstDesc, null, transcationSpan, null, map, processInstID);
				return processInstID;
			} else {
				return EngineService.getProcessInstManager().createAndStartProcInstAndSetRelativeData(handle,
						procDefName, procInstName, procInstDesc, transcationSpan, map);
			}
			
		} catch (WFServiceException ex) {
			throw ex;
		} catch (WFReasonableException e) {
			throw new WFServiceException(e, e.getMessage());
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * tableName and bizInfo are forwarded with the start request, so the engine receives the
	 * business data in the same call.
	 */
	public void startProcessInstanceWithBizInfo(long processInstID, boolean isTransactionSplit, Object[] params,
			String tableName, Map<String, Object> bizInfo) throws WFServiceException {
		WFSessionHandle handle = null;

		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("startProcessInstanceWithBizInfo");
			EngineService.getProcessInstManager().startProcessInstanceWithBizInfo(handle, processInstID,
					isTransactionSplit, params, tableName, bizInfo);
		} catch (WFReasonableException e) {
			throw new WFServiceException(e, "");
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * No name validation happens here. In message mode a locally drawn ID is passed; otherwise -1
	 * goes in its place. Either way the engine's result is discarded, so callers that need the ID
	 * use addAndStartProcessWithParentActivityInstID.
	 */
	public void createAndStartProcessWithParentActivityInstID(String processDefName, String processInstName,
			String processInstDesc, long parentProcessInstID, long actInstID, boolean isTransactionSplit,
			Object[] params) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("createAndStartProcessWithParentActivityInstID");

			if (message) {
				long processInstID = generateProcessInstID(processDefName, null);
				EngineService.getProcessInstManager().createAndStartProcessWithParentActivityInstID(handle,
						processDefName, processInstName, processInstDesc, parentProcessInstID, actInstID,
						isTransactionSplit, params, processInstID);
			} else {
				EngineService.getProcessInstManager().createAndStartProcessWithParentActivityInstID(handle,
						processDefName, processInstName, processInstDesc, parentProcessInstID, actInstID,
						isTransactionSplit, params, -1);
			}
		} catch (WFReasonableException e) {
			throw new WFServiceException(e, "");
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Has the same two paths as the void method above but returns the ID: the locally drawn one in
	 * message mode, or the engine's return value otherwise.
	 */
	public long addAndStartProcessWithParentActivityInstID(String processDefName, String processInstName,
			String processInstDesc, long parentProcessInstID, long actInstID, boolean isTransactionSplit,
			Object[] params) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			// The handle is labelled with the name of
			// createAndStartProcessWithParentActivityInstID rather than this method's own name.
			handle.setMethodName("createAndStartProcessWithParentActivityInstID");
			if (message) {
				long processInstID = generateProcessInstID(processDefName, null);
				EngineService.getProcessInstManager().createAndStartProcessWithParentActivityInstID(handle,
						processDefName, processInstName, processInstDesc, parentProcessInstID, actInstID,
						isTransactionSplit, params, processInstID);
				return processInstID;
			} else {
				return EngineService.getProcessInstManager().createAndStartProcessWithParentActivityInstID(handle,
						processDefName, processInstName, processInstDesc, parentProcessInstID, actInstID,
						isTransactionSplit, params, -1);
			}
		} catch (WFReasonableException e) {
			throw new WFServiceException(e, "");
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Queries the activity-instance manager, not the process-instance manager, for the definitions
	 * that could follow the given activity instance. A null or empty engine answer becomes an
	 * empty list, so the result is never null.
	 */
	public List<WFActivityDefine> getNextActivitiesMaybeArrived(long actInstID) throws WFServiceException {
		WFSessionHandle handle = null;
		List<WFActivityDefine> res = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getNextActivitiesMaybeArrived");

			List<Activity> acts = EngineService.getActivityInstManager().queryNextActivities(handle, actInstID);
			if(acts == null || acts.size() == 0){
				res = new ArrayList<WFActivityDefine>(0);
			}else{
				res = new ArrayList<WFActivityDefine>(acts.size());
				// Each Activity is mapped to its user bean in engine order, and the list is sized
				// to the engine's result beforehand.
				for(Activity act :acts){
					res.add(act.getUserBean());
				}
			}
			return res;
		} catch (WFServiceException e) {
			// The WFServiceException is wrapped in a new one with an empty message, adding a layer
			// around the original.
			throw new WFServiceException(e, "");
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Returns the engine's list of candidate participants for the given activity as it is, and
	 * wraps service errors with an empty message.
	 */
	public List<WFParticipant> getProbableParticipants(long processInstID, String activityID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getProbableParticipants");

			List<WFParticipant> participants = EngineService.getProcessInstManager().getProbableParticipants(handle,
					processInstID, activityID);
			return participants;
		} catch (WFServiceException e) {
			throw new WFServiceException(e, "");
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Has no catch block, so every failure, including the lookup and state checks below,
	 * propagates unwrapped. The same name string labels both the handle and the interceptor.
	 */
	public void terminateProcessInstanceAndCompensate(long processInstID) throws WFServiceException {
		WFSessionHandle handle = null;
		String methodName = "terminateProcessInstanceAndCompensate";
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName(methodName);
			
			ProcessInstManager processInstManager = EngineService.getProcessInstManager();
			
			// The instance is loaded first, so an unknown ID fails with a message containing that
			// ID before any interceptor runs.
			WFProcessInstInternal procInst = processInstManager.queryProcInstance(handle, processInstID);
			if(procInst == null){
				throw new WFServiceException("can't find processinstance by id : " + processInstID);
			}
			int currentState = procInst.getCurrentState();
			// states 7, 8 and 9 can no longer be terminated
			if(currentState == 7 ||
					currentState == 8 ||
					currentState == 9){
				// For example, an instance in state 8 is rejected here with "the state is : 8",
				// and no engine call is made.
				throw new WFServiceException(" Can't terminate processinstance ,the state is : " + currentState);
			}
			
			Object[] args = { processInstID };
			// beforeMethod runs before the engine call, and -1 fills every ID slot except the
			// process instance. afterMethod runs only if the engine call returns normally, so a
			// failing termination skips it.
			BPSMethodInterceptorHelper interceptor = new BPSMethodInterceptorHelper(methodName);
			interceptor.beforeMethod(-1, processInstID, -1, -1, args);
			processInstManager.terminateProcessInstanceAndCompensate(handle, processInstID);
			interceptor.afterMethod(-1, processInstID, -1, -1, args);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * A null pageCond becomes one page of Integer.MAX_VALUE entries. Catalog results are returned
	 * as user objects in a ResultList that carries that page condition.
	 */
	public List<WFProcessInst> queryProcessInstsByBizCatalogUUID(String personID, String authType,
			String parentCatalogID, boolean multilevel, PageCond pageCond) throws WFServiceException {
		WFSessionHandle handle = null;
		if (pageCond == null)
			pageCond = new PageCond(Integer.MAX_VALUE);
		List<WFProcessInst> processInList = new ArrayList<WFProcessInst>();
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessInstsByBizCatalogUUID");
			List<WFProcessInstInternal> processInstTemp = new ArrayList<WFProcessInstInternal>();
			ProcessInstManager processInstManager = EngineService.getProcessInstManager();
			// A null, empty or "DEFAUT" catalog ID becomes "" and also forces multilevel off. For
			// example, ("DEFAUT", multilevel=true) ends up as a single-catalog query for "".
			if (parentCatalogID == null || parentCatalogID.equals("") || parentCatalogID.equals("DEFAUT")) {
				parentCatalogID = "";
				multilevel = false;
			}// catalogID为空，不是多级目录查找，直接查找符合分类的那部分流程。
			if (multilevel) {
				// For a multilevel search, the sub-catalogs visible to personID under authType are
				// collected first, and their IDs become the array for a single engine query across
				// all of them.
				IBPSBusinessCatalogManager catalogManager = new BPSBusinessCatalogManagerImpl();
				List<WFBusinessCatalog> catalogs = catalogManager.querySubCatalogs(personID, authType,
						parentCatalogID, multilevel);
				String[] catalogArray = new String[catalogs.size()];
				for (int i = 0; i < catalogs.size(); i++) {
					catalogArray[i] = catalogs.get(i).getCatalogID();
				}
				processInstTemp = processInstManager.queryProcInstsByCatalogUUIDs(handle,
						catalogArray, pageCond);

			} else {
				if (parentCatalogID == null || parentCatalogID.equals("") || parentCatalogID.equals("DEFAUT"))
					parentCatalogID = "";
				processInstTemp = processInstManager.queryProcInstsByCatalogUUID(handle, parentCatalogID,
						pageCond);
			}
			// add(i, ...) appends, because i always equals the current list size.
			for (int i = 0; i < processInstTemp.size(); i++)
				processInList.add(i, processInstTemp.get(i).getUserObject());
			return new ResultList<WFProcessInst>(processInList, pageCond);
		} catch (WFServiceException ex) {
			throw ex;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * pc starts as one page of Integer.MAX_VALUE entries and is replaced by a conversion of
	 * pageCond when one is given. Unlike the other SDO queries, this method does not call
	 * reSetPageCond.
	 */
	public DataObject[] queryProcessInstsByBizCatalogUUID4SDO(String personID, String authType,
			String parentCatalogID, boolean multilevel, DataObject pageCond) throws WFServiceException {
		WFSessionHandle handle = null;
		PageCond pc = new PageCond(Integer.MAX_VALUE);
		if (pageCond != null) {
			pc = new PageCond(pageCond);
		}
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryProcessInstsByBizCatalogUUID4SDO");
			List<WFProcessInstInternal> processInstTemp = new ArrayList<WFProcessInstInternal>();
			ProcessInstManager processInstManager = EngineService.getProcessInstManager();
			// This is the same normalization as in the object form: a missing or "DEFAUT" catalog
			// becomes "" and disables the multilevel search.
			if (parentCatalogID == null || parentCatalogID.equals("") || parentCatalogID.equals("DEFAUT")) {
				parentCatalogID = "";
				multilevel = false;
			}
			if (multilevel) {
				IBPSBusinessCatalogManager catalogManager = new BPSBusinessCatalogManagerImpl();
				List<WFBusinessCatalog> catalogs = catalogManager.querySubCatalogs(personID, authType,
						parentCatalogID, multilevel);
				String[] catalogArray = new String[catalogs.size()];
				for (int i = 0; i < catalogs.size(); i++) {
					catalogArray[i] = catalogs.get(i).getCatalogID();
				}
				processInstTemp = processInstManager.queryProcInstsByCatalogUUIDs(handle,
						catalogArray, pc);

			} else {
				if (parentCatalogID == null || parentCatalogID.equals("") || parentCatalogID.equals("DEFAUT")) {
					parentCatalogID = "";
				}// catalogID为空，不是多级目录查找，直接查找符合分类的那部分流程。
					processInstTemp = processInstManager.queryProcInstsByCatalogUUID(handle,
							parentCatalogID, pc);
			}
			DataObject[] datas = new DataObject[processInstTemp.size()];
			for (int i = 0; i < datas.length; i++) {
				datas[i] = processInstTemp.get(i).convert2DataObject();
			}
			// The caller's pageCond is attached to the first result as given, so it is null when
			// none was supplied, even though pc was used for the query.
			if (datas.length > 0) {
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
	 * versionSign selects the definition version. In message mode it also makes
	 * generateProcessInstID look up that exact version, which throws if the version is absent. The
	 * wrapped error's argument is "createProcessInstance", not this method's name.
	 */
	public long createProcessInstanceByVersion(String processDefName, String processInstName, String processInstDesc,
			String versionSign) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			if (StringUtil.isNullOrBlank(processDefName)) {
				throw new WFServiceException(" The first parameter processDefName can't be null");
			}
			if (StringUtil.isNullOrBlank(processInstName)) {
				throw new WFServiceException(" The second parameter processInstName can't be null");
			}
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("createProcessInstanceByVersion");

			if (message) {
				long processInstID = generateProcessInstID(processDefName, versionSign);
				EngineService.getProcessInstManager().createAssignIDProcessInstance(handle, processDefName,
						processInstName, processInstDesc, versionSign, processInstID);
				return processInstID;
			} else {
				return EngineService.getProcessInstManager().createProcessInstance(handle, processDefName,
						processInstName, processInstDesc, versionSign);
			}
		} catch (Throwable ex) {
			throw new WFServiceException(21010004, new Object[] { "createProcessInstance" },
					ex);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Creates and starts a specific version with no transaction span and no args. Message mode
	 * passes the version and a locally drawn ID to superCreateAndStartProcessInst.
	 */
	public long createAndStartProcessInstanceByVersion(String processDefName, String processInstName,
			String processInstDesc, String versionSign) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			if (StringUtil.isNullOrBlank(processDefName)) {
				throw new WFServiceException(" The first parameter processDefName can't be null");
			}
			if (StringUtil.isNullOrBlank(processInstName)) {
				throw new WFServiceException(" The second parameter processInstName can't be null");
			}
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("createAndStartProcessInstanceByVersion");

			if (message) {
				long processInstID = generateProcessInstID(processDefName, versionSign);
				EngineService.getProcessInstManager().superCreateAndStartProcessInst(handle, processDefName,
						processInstName, processInstDesc, versionSign, false, null, null, processInstID);
				return processInstID;
			} else {
				return EngineService.getProcessInstManager().createAndStartProcInstByVersion(handle,
						processDefName, processInstName, processInstDesc, versionSign, false, null);
			}
		} catch (Throwable ex) {
			throw new WFServiceException(21010004, new Object[] {
					"createAndStartProcessInstance" }, ex);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Unlike createAndStartProcInstAndSetRelativeData, the checks here sit inside the try, so a
	 * blank name reaches the caller wrapped under code 21010004.
	 */
	public long createAndStartProcInstByVersionAndSetRelativeData(String processDefName, String processInstName,
			String processInstDesc, String versionSign, boolean transcationSpan, Map<String, Object> map)
					throws WFServiceException {

		WFSessionHandle handle = null;
		try {
			if (StringUtil.isNullOrBlank(processDefName)) {
				throw new WFServiceException(" The first parameter processDefName can't be null");
			}
			if (StringUtil.isNullOrBlank(processInstName)) {
				throw new WFServiceException(" The second parameter processInstName can't be null");
			}
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("createAndStartProcInstByVersionAndSetRelativeData");

			// The map is passed as relative data with null args, and the versioned lookup in
			// generateProcessInstID decides the ID sequence.
			if (message) {
				long processInstID = generateProcessInstID(processDefName, versionSign);
				EngineService.getProcessInstManager().superCreateAndStartProcessInst(handle, processDefName,
						processInstName, processInstDesc, versionSign, transcationSpan, null, map, processInstID);
				return processInstID;
			} else {
				return EngineService.getProcessInstManager().createAndStartProcInstByVersionAndSetRelativeData(handle,
						processDefName, processInstName, processInstDesc, versionSign, transcationSpan, map);

			}

		} catch (Throwable ex) {
			throw new WFServiceException(21010004, new Object[] {
					"createAndStartProcessInstance" }, ex);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * Matches the four-argument versioned form except that transcationSpan is passed through
	 * instead of false.
	 */
	public long createAndStartProcessInstanceByVersion(String processDefName, String processInstName,
			String processInstDesc, String versionSign, boolean transcationSpan) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			if (StringUtil.isNullOrBlank(processDefName)) {
				throw new WFServiceException(" The first parameter processDefName can't be null");
			}
			if (StringUtil.isNullOrBlank(processInstName)) {
				throw new WFServiceException(" The second parameter processInstName can't be null");
			}
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("createAndStartProcessInstanceByVersion");

			if (message) {
				long processInstID = generateProcessInstID(processDefName, versionSign);
				EngineService.getProcessInstManager().superCreateAndStartProcessInst(handle, processDefName,
						processInstName, processInstDesc, versionSign, transcationSpan, null, null, processInstID);
				return processInstID;
			} else {
				return EngineService.getProcessInstManager().createAndStartProcInstByVersion(handle,
						processDefName, processInstName, processInstDesc, versionSign, transcationSpan, null);
			}
		} catch (Throwable ex) {
			throw new WFServiceException(21010004, new Object[] {
					"createAndStartProcessInstance" }, ex);
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * elapsedTime is returned only after the engine call succeeds, so its initial 0 never reaches
	 * the caller when the engine call fails.
	 */
	public long getProcessInstElapsedTime(long processInstID) throws WFServiceException {
		WFSessionHandle handle = null;
		long elapsedTime = 0;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("getProcessInstElapsedTime");
			elapsedTime = EngineService.getProcessInstManager().queryProcessInstElapsedTime(handle, processInstID);
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
		return elapsedTime;
	}

	/**
	 * Passes the whole ID array in one call and returns the engine's boolean result as it is.
	 */
	public boolean refreshProcessInstCache(long[] procInstIDs) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("refreshProcessInstCache");
			return EngineService.getProcessInstManager().refreshProcessInstCache(handle, procInstIDs);
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	/**
	 * WFReasonableException is declared and not caught, so it reaches the caller unwrapped. The
	 * returned long is whatever the engine's restart call produces.
	 */
	public long restartFinishedProcessInst(long processInstID, String activityDefID, WFParticipant[] participants)
			throws WFServiceException, WFReasonableException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("restartFinishedProcessInst");
			return EngineService.getProcessInstManager().restartFinishedProcessInst(handle, processInstID, activityDefID,
					participants);
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}
}
