/*
 * Deprecated adapter that forwards both process queries unchanged to the manager class of the same
 * simple name. It creates that manager once per instance and returns its WFBizResponse as is.
 */
package com.peldelia.bps.bizresource.api.impl;

import com.peldelia.bps.bizresource.api.IWFBizProcessManager;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;

@Deprecated
public class WFBizProcessManager implements IWFBizProcessManager {
	com.peldelia.workflow.bizresource.manager.impl.WFBizProcessManager manager ;
    public WFBizProcessManager(){
        manager = new com.peldelia.workflow.bizresource.manager.impl.WFBizProcessManager();
    }
	public WFBizResponse queryActivitiesOfProcess(long processDefID) {
		return manager.queryActivitiesOfProcess(processDefID);
	}

	public WFBizResponse queryProcessByName(String processDefName) {
		return manager.queryProcessByName(processDefName);
	}

}
