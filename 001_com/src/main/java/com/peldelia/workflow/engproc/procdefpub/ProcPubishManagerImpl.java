/*
 * Moves process definitions between the published and frozen states in the database and keeps the
 * definition cache in step. Publishing looks the definition up by ID and freezes whichever other
 * definition the cache reports as published under the same name. It then marks the target
 * published, saves it and tells the cache that both the definition and the name's publish state
 * changed. Freezing works only on a published definition. Which definition is published for a name
 * is read from the cache service, not the database, so the cache must reflect earlier updates for
 * these lookups to be right.
 */
package com.peldelia.workflow.engproc.procdefpub;

import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.ProcPublishManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;

import java.util.List;

public class ProcPubishManagerImpl implements ProcPublishManager {
	
	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ProcPubishManagerImpl.class);

	public void publishProcessDefineByID(WFSessionHandle sessHand,
			long procDefID) throws WFServiceException {
		
		DataAccessService das = ServiceFactory.getDataAccessService();
		WFProcessDefineInternal wfp = das.findProcessDefineByID(procDefID);
		if(wfp == null) {
			logger.log(40000,"This processDefine is not exist in the DB!procDefID:" + procDefID);
			throw new WFServiceException(21040001,new Object[]{Long.valueOf(procDefID)});
		}
		String procDefName = wfp.getProcessDefName();
		// Passing null as the session handle is enough here, since the check only asks the cache
		// whether a published ID exists for this name.
		if(isHasPublishedProcessDefine(null, procDefName)) {
			//移除已经发布的该名字的流程定义，当前新流程取而代之
			WFProcessDefineInternal wfp_tmp = getPubProcDefByDefName(procDefName);
			// Republishing the definition that is already published skips this block, so it is not
			// frozen and then set back to published.
			if (wfp_tmp.getProcessDefID().longValue() != procDefID) {
				// 1: frozen
				wfp_tmp.setCurrentState(1);
				das.updateObject(wfp_tmp);
				ServiceFactory.getDefCatcheService().definitionChanged(wfp_tmp.getProcessDefID());
			}
		}
		
		// 3: published
		if(wfp.getCurrentState().intValue() != 3) {
			wfp.setCurrentState(3);
		}

		// The save and both cache notifications run even when the state was already 3, so a
		// republish still refreshes the cache.
		das.updateObject(wfp);
		ServiceFactory.getDefCatcheService().definitionChanged(wfp.getProcessDefID());
		ServiceFactory.getDefCatcheService().publishStateChanged(wfp.getProcessDefName());
	}

	public void freezeProcessDefineByID(WFSessionHandle sessHand, long procDefID)
			throws WFServiceException {
		DataAccessService das = ServiceFactory.getDataAccessService();
		WFProcessDefineInternal wfp = das.findProcessDefineByID(procDefID);
		if(wfp == null) {
			logger.log(40000,"This processDefine is not exist in the DB!procDefID:" + procDefID);
			throw new WFServiceException(21040001,new Object[]{Long.valueOf(procDefID)});
		}
		// Only a definition in state 3 can be frozen; any other state, including one already
		// frozen, raises error 21042000.
		if(wfp.getCurrentState().intValue() != 3) {
			logger.log(40000,"This processDefine already is not publish state!procDefID:" + procDefID);
			throw new WFServiceException(21042000,new Object[]{Long.valueOf(procDefID)});
		}
		wfp.setCurrentState(1);
		das.updateObject(wfp);
		ServiceFactory.getDefCatcheService().definitionChanged(wfp.getProcessDefID());
		ServiceFactory.getDefCatcheService().publishStateChanged(wfp.getProcessDefName());
	}

	public WFProcessDefineInternal[] queryPublishedProcessDefines(
			WFSessionHandle handle, PageCond pc) throws WFServiceException {
		// The bean works as a query example: only currentState is set to 3, so findBeanList
		// returns published definitions paged by pc.
		WFProcessDefineInternal bean = new WFProcessDefineInternal();
		bean.setCurrentState(3);
		List rs = ServiceFactory.getDataAccessService().findBeanList(bean, pc);
		WFProcessDefineInternal[] arr = new WFProcessDefineInternal[rs.size()];
		for(int i=0;i<rs.size();i++) {
			arr[i] = (WFProcessDefineInternal)rs.get(i);
		}
		return arr;
	}

	public boolean isHasPublishedProcessDefine(WFSessionHandle handle,
			String procDefName) throws WFServiceException {
		long defID = ServiceFactory.getDefCatcheService().getPublishedProcessDefineID(procDefName);
		// A zero or negative ID from the cache means no definition with this name is published.
		return defID > 0;
	}

	/**
	 * Returns null when the cache has no published ID for the name; otherwise returns the
	 * definition object held by the cache.
	 */
	private WFProcessDefineInternal getPubProcDefByDefName(String procDefName)
			throws WFServiceException {
	    long defID = ServiceFactory.getDefCatcheService().getPublishedProcessDefineID(procDefName);
	    WFProcessDefineInternal process = null;
	    if(defID > 0) {
	    	process = ServiceFactory.getDefCatcheService().getProcessDefineObject(defID);
	    }
	    return process;
	}

	public WFProcessDefineInternal queryPublishedProcessDefine(
			WFSessionHandle handle, String processDefName)
			throws WFServiceException {
		WFProcessDefineInternal process = getPubProcDefByDefName(processDefName);
		return process;
	}

}
