/*
 * Stores a process instance's relative data context as one string through the data access service.
 * Saving writes the entity's current string; loading reads the stored string only when persistence
 * is requested and otherwise builds the entity with a null initial value.
 */
package com.peldelia.workflow.instpool;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.instpool.reladata.WFRelativeDataContextEntityImpl;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;
import com.peldelia.workflow.service.framework.WFServiceFactory;

class WFDataCtxStoreStrategy4StringClob implements WFDataCtxStoreStrategy {

	public void saveContextEntity(WFRelativeDataContextEntity rdCtx) {
		String newValue = rdCtx.getString();
		try{
			DataAccessService dasService = 
				WFServiceFactory.getService(DataAccessService.class);
			dasService.updateRelativeData(rdCtx.getProcessInstID(), newValue);
		}catch(DataAccessException e){
			// Uses code 21060005, the same code as a failed attribute save.
			throw new WFRuntimeException(21060005, new Object[] { 
					new Long(rdCtx.getProcessInstID()) }, e);
		}
	}

	public WFRelativeDataContextEntity loadContextEntity(long procInstID,
			long procDefID, boolean isPersistence) {
		String initCtxValue = null;
		if(isPersistence){
			try{
				DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
				initCtxValue = dasService.loadRelativeData(procInstID);
			}catch(DataAccessException e){
				throw new WFRuntimeException(21060004, new Object[] { 
						new Long(procInstID) }, e);
			}
		}
		// initCtxValue stays null when isPersistence is false; procDefID is passed through without
		// being read here.
		return new WFRelativeDataContextEntityImpl(procInstID, procDefID, initCtxValue);
	}

}
