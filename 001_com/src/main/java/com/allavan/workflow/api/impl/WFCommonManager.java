/*
 * Hands work from one person to another through the engine's handle manager: a full handover, a
 * single work item or one process definition. It also lists the process definitions a person could
 * hand over and starts the history transport job. Full-handover results are copied field by field
 * from the engine's WFHandoverResult, either into a new bean or into an SDO of the same type name.
 * The two full-handover methods turn WFReasonableException into the unchecked WFRuntimeException.
 * The other methods let engine exceptions propagate unchanged.
 */
package com.allavan.workflow.api.impl;

import com.allavan.foundation.data.DataObjectUtil;
import com.allavan.workflow.api.IWFCommonManager;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.data.WFHandoverResult;
import com.allavan.workflow.data.WFProcessDefine;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WFCommonManager implements IWFCommonManager {

	/* (non-Javadoc)
	 * @see com.allavan.workflow.api.IWFCommonManager#handover(java.lang.String, java.lang.String)
	 */
	public WFHandoverResult handover(String fromID, String toID)
			throws WFServiceException {
		WFHandoverResult result = null;
		WFSessionHandle handle = null;
		try {
			// This handle is released in the finally block, whether the call succeeds or fails.
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("handover");
			WFHandoverResult handover = EngineService.getHandleManager().doHandover(handle, fromID, toID);
			// A new bean is filled instead of returning the engine's object; all nine fields are
			// copied, so a field added to WFHandoverResult must be copied here and in
			// handover4SDO.
			result = new WFHandoverResult();
			result.setAgentCount(handover.getAgentCount());
			result.setDelegateWICount(handover.getDelegateWICount());
			result.setEnturstWICount(handover.getEnturstWICount());
			result.setExecuteWICount(handover.getExecuteWICount());
			result.setHandoverPerson(handover.getHandoverPerson());
			result.setPublicWICount(handover.getPublicWICount());
			result.setTakeoverPerson(handover.getTakeoverPerson());
			result.setProDefCount(handover.getProDefCount());
			result.setTotal(handover.getTotal());
			return result;
		} catch (WFReasonableException e) {
			
			// The stack trace is printed to standard error before wrapping, so the failure is
			// logged even if a caller swallows the runtime exception.
			e.printStackTrace();
			// WFRuntimeException is unchecked, so engine failures reach callers without appearing
			// in the declared throws clause.
			throw new WFRuntimeException(e);
		} finally {
			// The null check covers the case where getSessionHandle threw before handle was
			// assigned.
			if (handle != null) {
				WFBizletUtil.disConnect(handle);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.allavan.workflow.api.IWFCommonManager#handoverWorkItem(java.lang.String, java.lang.String, long)
	 */
	public void handoverWorkItem(String fromID, String toID, long workItemID)
			throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		handle.setMethodName("handoverWorkItem");
		// The engine takes workItemID first and then fromID and toID, which is a different order
		// from this method's parameters.
		EngineService.getHandleManager().handoverWorkitem(handle, workItemID, fromID, toID);
		WFBizletUtil.disConnect(handle);
	}
	
	/* (non-Javadoc)
	 * @see com.allavan.workflow.api.IWFCommonManager#handoverProcess(java.lang.String, java.lang.String, long)
	 */
	public void handoverProcess(String fromID, String toID, long defID)
			throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		handle.setMethodName("handoverProcess");
		// The process definition id is passed last, after the from and to ids.
		EngineService.getHandleManager().handoverProDef(handle, fromID, toID, defID);
		WFBizletUtil.disConnect(handle);
	}

	/* (non-Javadoc)
	 * @see com.allavan.workflow.api.IWFCommonManager#queryHandoverableProcesses(java.lang.String)
	 */
	public List<WFProcessDefine> queryHandoverableProcesses(String from)
			throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		handle.setMethodName("queryHandoverableProcesses");
		List<WFProcessDefineInternal> ls = EngineService.getHandleManager().getHandoverDef(handle, from);
		// The handle is released as soon as the definitions are fetched; conversion to
		// WFProcessDefine beans below runs on the returned objects alone.
		WFBizletUtil.disConnect(handle);
		ArrayList<WFProcessDefine> retList = new ArrayList<WFProcessDefine>();
		// Definitions are converted through getUserObject in the engine's order.
		Iterator<WFProcessDefineInternal> iter = ls.iterator();
		while (iter.hasNext()) {
			WFProcessDefineInternal s = iter.next();
			retList.add(s.getUserObject());
		}
		return retList;
		
	}

	/* (non-Javadoc)
	 * @see com.allavan.workflow.api.IWFCommonManager#startTranHistory()
	 */
	public int startTranHistory() throws WFServiceException {
		// Runs on the engine's internal session; the count returned is whatever startTransport reports.
		int num=EngineService.getHistoryTransManager().startTransport(EngineService.getConnectManager().getInternalSessionHandle("internal"));
		return num;
	}

	/* (non-Javadoc)
	 * @see com.allavan.workflow.api.IWFCommonManager#handover4SDO(java.lang.String, java.lang.String)
	 */
	public DataObject handover4SDO(String fromID, String toID) throws WFServiceException {
		DataObject result = null;
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			// The SDO variant sets the method name "handover", the same as the bean variant, not
			// its own name.
			handle.setMethodName("handover");
			WFHandoverResult handover = EngineService.getHandleManager().doHandover(handle, fromID, toID);
			// Field names set below must match the SDO type com.allavan.workflow.data.WFHandoverResult
			// exactly, including the "enturst" spelling.
			result = DataObjectUtil.createDataObject("com.allavan.workflow.data.WFHandoverResult");
			result.set("agentCount", handover.getAgentCount());
			result.set("delegateWICount", handover.getDelegateWICount());
			result.set("enturstWICount", handover.getEnturstWICount());
			result.set("executeWICount", handover.getExecuteWICount());
			result.set("handoverPerson", handover.getHandoverPerson());
			result.set("publicWICount", handover.getPublicWICount());
			result.set("takeoverPerson", handover.getTakeoverPerson());
			result.set("proDefCount", handover.getProDefCount());
			result.set("total", handover.getTotal());
			return result;
		} catch (WFReasonableException e) {
			
			e.printStackTrace();
			throw new WFRuntimeException(e);
		} finally {
			if (handle != null) {
				WFBizletUtil.disConnect(handle);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.allavan.workflow.api.IWFCommonManager#queryHandoverableProcesses4SDO(java.lang.String)
	 */
	public DataObject[] queryHandoverableProcesses4SDO(String fromID) throws WFServiceException {
		WFSessionHandle handle = WFBizletUtil.getSessionHandle();
		handle.setMethodName("queryHandoverableProcesses4SDO");
		List<WFProcessDefineInternal> ls = EngineService.getHandleManager().getHandoverDef(handle, fromID);
		WFBizletUtil.disConnect(handle);
		// A null engine result yields an empty array instead of null; otherwise each definition is
		// converted through convert2DataObject at the same index.
		if(ls != null) {
			DataObject[] processDefines = new DataObject[ls.size()];
			for(int i = 0; i<ls.size(); i++) {
				processDefines[i] = ls.get(i).convert2DataObject();
			}
			return processDefines;
		}
		return new DataObject[0];
	}
}
