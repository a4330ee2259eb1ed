/*
 * Stores a process instance's data context as one string through the data access service.
 * DataAccessException is wrapped in WFRuntimeException with the instance ID.
 */
package com.peldelia.workflow.instpool;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.model.rt.das.entity.WFRelativeDataContextEntity;

class WFDataCtxStoreStrategy4StringClob implements WFDataCtxStoreStrategy {

	public void saveContextEntity(WFRelativeDataContextEntity rdCtx) {
		String newValue = rdCtx.getString();
		try {
			ServiceFactory.getDataAccessService().updateRelativeData(rdCtx.getProcessInstID(), newValue);
		} catch (DataAccessException e) {
			// The save failure uses code 21060005.
			throw new WFRuntimeException(21060005,
					new Object[] { new Long(rdCtx.getProcessInstID()) }, e);
		}
	}

	
	public WFRelativeDataContextEntity loadContextEntity(long procInstID, long procDefID, boolean isPersistence) {
        String initCtxValue = null;
		// When not loading from persistence, the initial value stays null and is passed to
		// createInstance as is. A load failure uses code 21060004.
		if (isPersistence) {
			try {
				initCtxValue = ServiceFactory.getDataAccessService()
						.loadRelativeData(procInstID);
			} catch (DataAccessException e) {
				throw new WFRuntimeException(21060004, new Object[] { new Long(
						procInstID) }, e);
			}
		}
		return WFRelativeDataContextEntity.createInstance(procInstID, procDefID,
				initCtxValue);

	}

}
