/*
 * Looks up human tasks, operations, rules and variables by UUID through the managers'
 * expand...Inst calls, each of which returns a single object rather than a list. Each method
 * creates a new manager and sends a probe holding only the UUID. It returns the response's result
 * cast to the resource type, or null when the response reports failure.
 */
package com.peldelia.bps.bizresource.api.impl;

import com.peldelia.bps.bizresource.api.IWFRuntimeBizResourceManager;
import com.peldelia.bps.data.WFBizHumantask;
import com.peldelia.bps.data.WFBizOperation;
import com.peldelia.bps.data.WFBizRule;
import com.peldelia.bps.data.WFBizVar;
import com.peldelia.workflow.bizresource.manager.api.IWFBizHumantaskManager;
import com.peldelia.workflow.bizresource.manager.api.IWFBizOperationManager;
import com.peldelia.workflow.bizresource.manager.api.IWFBizRuleManager;
import com.peldelia.workflow.bizresource.manager.api.IWFBizVarManager;
import com.peldelia.workflow.bizresource.manager.impl.WFBizHumantaskManager;
import com.peldelia.workflow.bizresource.manager.impl.WFBizOperationManager;
import com.peldelia.workflow.bizresource.manager.impl.WFBizRuleManager;
import com.peldelia.workflow.bizresource.manager.impl.WFBizVarManager;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;

public class WFRuntimeBizResourceManagerImpl implements IWFRuntimeBizResourceManager {
    public WFBizHumantask findBizHumantask(String uuid) {
    	IWFBizHumantaskManager manager = new WFBizHumantaskManager();
    	WFBizHumantask humantask = new WFBizHumantask();
    	humantask.setHumantaskUUID(uuid);
    	// Unlike the find in WFInterimBizResourceManagerImpl, which pages a query and takes the
    	// first hit, this goes through expandBizHumantaskInst. The result is returned without any
    	// emptiness check, so a successful response carrying null also yields null.
    	WFBizResponse response = manager.expandBizHumantaskInst(humantask);
    	if(response.isSuccess() == true){
    		WFBizHumantask bizHumantask = (WFBizHumantask)response.getResult();
    		return bizHumantask;
    	}else{
    		return null;
    	}
    }

    public WFBizOperation findBizOperation(String uuid) {
    	IWFBizOperationManager manager = new WFBizOperationManager();
    	WFBizOperation operation = new WFBizOperation();
    	operation.setBusioptUUID(uuid);
    	// Same expand pattern for operations: the probe carries only busioptUUID, and the cast
    	// result is returned on success.
    	WFBizResponse response = manager.expandBizOperationInst(operation);
    	if(response.isSuccess() == true){
    		return (WFBizOperation)response.getResult();
    	}else{
    		return null;
    	}
    }

    public WFBizRule findBizRule(String uuid) {
    	IWFBizRuleManager manager = new WFBizRuleManager();
    	WFBizRule bizRule = new WFBizRule();
    	bizRule.setBusiruleUUID(uuid);
    	// Same expand pattern for rules: the probe carries only busiruleUUID.
    	WFBizResponse response = manager.expandBizRuleInst(bizRule);
    	if(response.isSuccess() == true){
    		return (WFBizRule)response.getResult();
    	}else{
    		return null;
    	}
    }

    public WFBizVar findBizVar(String uuid) {
    	IWFBizVarManager manager = new WFBizVarManager();
    	WFBizVar bizVar = new WFBizVar();
    	bizVar.setBusivarUUID(uuid);
    	// Same expand pattern for variables: the probe carries only busivarUUID, and failure gives
    	// null.
    	WFBizResponse response = manager.expandBizVarInst(bizVar);
    	if(response.isSuccess() == true){
    		return (WFBizVar)response.getResult();
    	}else{
    		return null;
    	}
    }
}
