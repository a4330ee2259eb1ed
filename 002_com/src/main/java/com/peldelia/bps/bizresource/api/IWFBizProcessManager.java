/*
 * Looks up process definitions of business catalogs by numeric ID or by name, wrapping each answer
 * in a WFBizResponse.
 */
package com.peldelia.bps.bizresource.api;

import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;

/**
 * Process definitions of the business catalogs.
 */
public interface IWFBizProcessManager {

	public WFBizResponse queryActivitiesOfProcess(long processDefID);

	public WFBizResponse queryProcessByName(String processDefName);

}
