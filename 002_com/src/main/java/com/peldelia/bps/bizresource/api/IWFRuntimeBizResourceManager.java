/*
 * Declares only lookups by UUID of the business human tasks, operations, rules and variables that
 * running processes use; calendars are not among them.
 */
package com.peldelia.bps.bizresource.api;

import com.peldelia.bps.data.WFBizHumantask;
import com.peldelia.bps.data.WFBizOperation;
import com.peldelia.bps.data.WFBizRule;
import com.peldelia.bps.data.WFBizVar;

/**
 * Business resources as running processes use them.
 */
public interface IWFRuntimeBizResourceManager {

	public WFBizHumantask findBizHumantask(String uuid);

	public WFBizOperation findBizOperation(String uuid);

	public WFBizRule findBizRule(String uuid);

	public WFBizVar findBizVar(String uuid);

}
