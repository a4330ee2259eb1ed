/*
 * Defines how a process instance's relative data context is loaded, optionally from storage, and
 * saved back.
 */
package com.peldelia.workflow.instpool;

import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;

interface WFDataCtxStoreStrategy {
	
	WFRelativeDataContextEntity loadContextEntity(long procInstID, long procDefID, boolean fromPersistence);
	
	void saveContextEntity(WFRelativeDataContextEntity rdCtx);
}
