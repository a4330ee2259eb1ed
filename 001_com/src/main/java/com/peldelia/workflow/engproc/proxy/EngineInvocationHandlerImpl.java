/*
 * Runs each intercepted engine call through the log executor as an EngineTxAction tied to a
 * process instance. The instance ID comes from the argument at the metadata's idIndex.
 * Activity-instance and work-item IDs are translated to a process instance ID first, and -1 means
 * no instance. The default store strategy is read from configuration and set on every call before
 * the action runs.
 */
package com.peldelia.workflow.engproc.proxy;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.engine.WFEngine;
import com.peldelia.workflow.instpool.keytrans.WIIDMap;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;

import java.lang.reflect.Method;

public class EngineInvocationHandlerImpl implements EngineInvocationHandler {

	public Object invoke(Object proxyObj, Object oldService, Method method,
			Object[] args, WFEngine meta) throws Throwable {
		
		long processInstID = getProcessInstID(args, meta);
		
		EngineTxAction action = new EngineTxAction(method, args, oldService, processInstID, meta);
		// Set through a static method before execution, so the strategy in place when the action
		// runs is the latest configured value.
		EngineTxAction.setDefaultStrategy(getEngineStoreStrategy());
		return ServiceFactory.getLogExecutor().executeAction(action);
	}
	
	private long getProcessInstID(Object[] arg,WFEngine meta) {
		int idx = meta.idIndex();
		WFEngine.IDType idtype = meta.idType();
		if(idx < 0) {
			return -1;
		}
		// The argument at idIndex must be a Long; a null or another type there would throw.
		long id = ((Long)arg[idx]).longValue();
		if(idtype.equals(WFEngine.IDType.ACTINST_ID)) {
			long procInstID = ServiceFactory.getKeyTranslateService().getProcessInstIDByActInstID(id);
			// An activity ID with no known process instance fails with an exception, whereas an
			// unknown work item below only yields -1.
			if(procInstID < 0) {
				throw new WFRuntimeException("Can't find the processinstid by actinstid:["+id+"]");
			}
			return procInstID;
		} 
		else if(idtype.equals(WFEngine.IDType.WORKITEM_ID)) {
			WIIDMap wimap = ServiceFactory.getKeyTranslateService().findWIIDMapByWorkItemID(id);
			if(wimap == null) {
				return -1;
			}
			return wimap.getProcessInstID();
		}
		else if(idtype.equals(WFEngine.IDType.PROCINST_ID)) {
			return id;
		}
		return -1;
	}
	
	private String getEngineStoreStrategy() {
		String defaultStrategy = WFConfigurationHelper.retrieveWFConfiguration().getClusterDefStoreStrategy();
		if(defaultStrategy == null || defaultStrategy.equals("")) {
			// A missing or empty configured strategy falls back to "step".
			defaultStrategy = "step";
		}
		return defaultStrategy;
	}
}
