/*
 * Offers save, delete, find and query for business operations, human tasks, calendars, rules and
 * variables, plus a reference check and publishing. Each operation unwraps the WFBizResponse of
 * the matching resource manager. Every method builds a new manager for its own call, so the class
 * keeps no state between calls. A failed response becomes null for saves, finds and queries, 0 for
 * deletes and false for publishing. Finds fill a new probe object with only the UUID, query with
 * an unbounded page and take the first hit.
 */
package com.peldelia.bps.bizresource.api.impl;

import com.peldelia.bps.bizresource.api.IWFInterimBizResourceManager;
import com.peldelia.bps.data.WFBizCalendar;
import com.peldelia.bps.data.WFBizHumantask;
import com.peldelia.bps.data.WFBizOperation;
import com.peldelia.bps.data.WFBizRule;
import com.peldelia.bps.data.WFBizVar;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.bizresource.manager.api.IWFBizCalendarManager;
import com.peldelia.workflow.bizresource.manager.api.IWFBizHumantaskManager;
import com.peldelia.workflow.bizresource.manager.api.IWFBizOperationManager;
import com.peldelia.workflow.bizresource.manager.api.IWFBizRuleManager;
import com.peldelia.workflow.bizresource.manager.api.IWFBizUnitDeployManager;
import com.peldelia.workflow.bizresource.manager.api.IWFBizVarManager;
import com.peldelia.workflow.bizresource.manager.impl.WFBizCalendarManager;
import com.peldelia.workflow.bizresource.manager.impl.WFBizCommResourceBasic;
import com.peldelia.workflow.bizresource.manager.impl.WFBizHumantaskManager;
import com.peldelia.workflow.bizresource.manager.impl.WFBizOperationManager;
import com.peldelia.workflow.bizresource.manager.impl.WFBizRuleManager;
import com.peldelia.workflow.bizresource.manager.impl.WFBizUnitDeployManager;
import com.peldelia.workflow.bizresource.manager.impl.WFBizVarManager;
import com.peldelia.workflow.bizresource.manager.model.WFBizResourceUnit;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;

import java.util.List;

public class WFInterimBizResourceManagerImpl implements IWFInterimBizResourceManager {
    /**
     * The UUID is read from the object inside the response, not from the argument. A successful
     * save therefore reports whatever identifier the manager returned.
     */
    public String saveBizOperation(WFBizOperation operation) {
    	IWFBizOperationManager manager = new WFBizOperationManager();
    	WFBizResponse response = manager.saveBizOperation(operation);
    	if(response.isSuccess() == true){
    		WFBizOperation result = (WFBizOperation)response.getResult();
    		return result.getBusioptUUID();
    	}else{
    		return null;
    	}
    }

    /**
     * The probe carries only the UUID, so the delete is keyed on that alone. 1 means the manager
     * reported success and 0 that it did not.
     */
    public int deleteBizOperation(String uuid) {
    	IWFBizOperationManager manager = new WFBizOperationManager();
    	WFBizOperation operation = new WFBizOperation();
    	operation.setBusioptUUID(uuid);
    	WFBizResponse response = manager.deleteBizOperation(operation);
    	if(response.isSuccess() == true){
    		return 1;
    	}else{
    		return 0;
    	}
    }

    public WFBizOperation findBizOperation(String uuid) {
    	IWFBizOperationManager manager = new WFBizOperationManager();
    	WFBizOperation operation = new WFBizOperation();
    	operation.setBusioptUUID(uuid);
    	// A page of Integer.MAX_VALUE lets the query return every match. Only the first is kept,
    	// so if several rows matched, the one returned depends on the manager's ordering.
    	WFBizResponse response = manager.queryBizOperation(operation, new PageCond(Integer.MAX_VALUE));
    	if(response.isSuccess() == true){
    		List<WFBizOperation> list = (List<WFBizOperation>)response.getResult();
    		if(list != null && list.size() > 0){
    			return list.get(0);
    		}else{
    			return null;
    		}
    	}else{
    		return null;
    	}
    }

    /**
     * An empty list is turned into null, so null here means either that nothing matched or that
     * the query failed.
     */
    public List<WFBizOperation> queryBizOperation(WFBizOperation operation, PageCond pageCond) {
    	IWFBizOperationManager manager = new WFBizOperationManager();
    	WFBizResponse response = manager.queryBizOperation(operation, pageCond);
    	if(response.isSuccess() == true){
    		List<WFBizOperation> list = (List<WFBizOperation>)response.getResult();
    		if(list != null && list.size() > 0){
    			return list;
    		}else{
    			return null;
    		}
    	}else{
    		return null;
    	}
    }

    public String saveBizHumantask(WFBizHumantask bizHumantask) {
    	IWFBizHumantaskManager manager = new WFBizHumantaskManager();
    	// Follows the same pattern as saveBizOperation and returns getHumantaskUUID from the saved
    	// human task in the response.
    	WFBizResponse response = manager.saveBizHumantask(bizHumantask);
    	if(response.isSuccess() == true){
    		WFBizHumantask humantask = (WFBizHumantask)response.getResult();
    		return humantask.getHumantaskUUID();
    	}else{
    		return null;
    	}
    }

    public WFBizHumantask findBizHumantask(String uuid) {
    	IWFBizHumantaskManager manager = new WFBizHumantaskManager();
    	WFBizHumantask humantask = new WFBizHumantask();
    	humantask.setHumantaskUUID(uuid);
    	WFBizResponse response = manager.queryBizHumantask(humantask, new PageCond(Integer.MAX_VALUE));
    	if(response.isSuccess() == true){
    		List<WFBizHumantask> list = (List<WFBizHumantask>)response.getResult();
    		// Like the other find methods, an empty or null result returns null.
    		if(list != null && list.size() > 0){
    			return list.get(0);
    		}else{
    			return null;
    		}
    	}else{
    		return null;
    	}
    }

    /**
     * Deletes by a probe holding just the human task UUID, returning 1 on success and 0 otherwise.
     */
    public int deleteBizHumantask(String uuid) {
    	IWFBizHumantaskManager manager = new WFBizHumantaskManager();
    	WFBizHumantask humantask = new WFBizHumantask();
    	humantask.setHumantaskUUID(uuid);
    	WFBizResponse response = manager.deleteBizHumantask(humantask);
    	if(response.isSuccess() == true){
    		return 1;
    	}else{
    		return 0;
    	}
    }

    /**
     * Unlike queryBizOperation, an empty list is returned as is. Only a null list or a failed
     * response gives null.
     */
    public List<WFBizHumantask> queryBizHumantask(WFBizHumantask bizHumantask, PageCond pageCond) {
    	IWFBizHumantaskManager manager = new WFBizHumantaskManager();
    	WFBizResponse response = manager.queryBizHumantask(bizHumantask, pageCond);
    	if(response.isSuccess() == true){
    		List<WFBizHumantask> list = (List<WFBizHumantask>)response.getResult();
    		if(list != null){
    			return list;
    		}else{
    			return null;
    		}
    	}else{
    		return null;
    	}
    }

    /**
     * Deletes by a calendar probe holding just calendarUUID. The int result mirrors the response's
     * success flag.
     */
    public int deleteBizCalendar(String uuid) {
    	IWFBizCalendarManager manager = new WFBizCalendarManager();
    	WFBizCalendar bizCalendar = new WFBizCalendar();
    	bizCalendar.setCalendarUUID(uuid);
    	WFBizResponse response = manager.deleteBizCalendar(bizCalendar);
    	if(response.isSuccess() == true){
    		return 1;
    	}else{
    		return 0;
    	}
    }

    public WFBizCalendar findBizCalendar(String uuid) {
    	IWFBizCalendarManager manager = new WFBizCalendarManager();
    	WFBizCalendar bizCalendar = new WFBizCalendar();
    	bizCalendar.setCalendarUUID(uuid);
    	// Uses the same unbounded page and first-hit rule as findBizOperation.
    	WFBizResponse response = manager.queryBizCalendar(bizCalendar, new PageCond(Integer.MAX_VALUE));
    	if(response.isSuccess() == true){
    		List<WFBizCalendar> list = (List<WFBizCalendar>)response.getResult();
    		if(list != null && list.size() > 0){
    			return list.get(0);
    		}else{
    			return null;
    		}
    	}else{
    		return null;
    	}
    }

    /**
     * Empty results become null here, as in queryBizOperation, so callers cannot tell "no
     * calendars" from a failed query.
     */
    public List<WFBizCalendar> queryBizCalendar(WFBizCalendar bizCalendar,PageCond pageCond) {
    	IWFBizCalendarManager manager = new WFBizCalendarManager();
    	WFBizResponse response = manager.queryBizCalendar(bizCalendar, pageCond);
    	if(response.isSuccess() == true){
    		List<WFBizCalendar> list = (List<WFBizCalendar>)response.getResult();
    		if(list != null && list.size() > 0){
    			return list;
    		}else{
    			return null;
    		}
    	}else{
    		return null;
    	}
    }

    /**
     * Returns the calendar UUID from the object in the response, or null if the save failed.
     */
    public String saveBizCalendar(WFBizCalendar bizCalendar) {
    	IWFBizCalendarManager manager = new WFBizCalendarManager();
    	WFBizResponse response = manager.saveBizCalendar(bizCalendar);
    	if(response.isSuccess() == true){
    		WFBizCalendar calendar = (WFBizCalendar)response.getResult();
    		return calendar.getCalendarUUID();
    	}else{
    		return null;
    	}
    }

    /**
     * Same save pattern, returning getBusiruleUUID of the rule in the response.
     */
    public String saveBizRule(WFBizRule bizRule) {
    	IWFBizRuleManager manager = new WFBizRuleManager();
    	WFBizResponse response = manager.saveBizRule(bizRule);
    	if(response.isSuccess() == true){
    		WFBizRule rule = (WFBizRule)response.getResult();
    		return rule.getBusiruleUUID();
    	}else{
    		return null;
    	}
    }

    /**
     * Deletes by a rule probe holding just busiruleUUID: 1 on success, 0 otherwise.
     */
    public int deleteBizRule(String uuid) {
    	IWFBizRuleManager manager = new WFBizRuleManager();
    	WFBizRule rule = new WFBizRule();
    	rule.setBusiruleUUID(uuid);
    	WFBizResponse response = manager.deleteBizRule(rule);
    	if(response.isSuccess() == true){
    		return 1;
    	}else{
    		return 0;
    	}
    }

    public WFBizRule findBizRule(String uuid) {
    	IWFBizRuleManager manager = new WFBizRuleManager();
    	WFBizRule rule = new WFBizRule();
    	rule.setBusiruleUUID(uuid);
    	// Same first-hit lookup over an unbounded page as the other finds.
    	WFBizResponse response = manager.queryBizRule(rule, new PageCond(Integer.MAX_VALUE));
    	if(response.isSuccess() == true){
    		List<WFBizRule> ruleList = (List<WFBizRule>)response.getResult();
    		if(ruleList != null && ruleList.size() > 0){
    			return ruleList.get(0);
    		}else{
    			return null;
    		}
    	}else{
    		return null;
    	}
    }

    /**
     * Like queryBizHumantask, an empty list passes through unchanged. Only a null list or failure
     * gives null.
     */
    public List<WFBizRule> queryBizRule(WFBizRule bizRule,PageCond pageCond) {
    	IWFBizRuleManager manager = new WFBizRuleManager();
    	WFBizResponse response = manager.queryBizRule(bizRule, pageCond);
    	if(response.isSuccess() == true){
    		List<WFBizRule> ruleList = (List<WFBizRule>)response.getResult();
    		if(ruleList != null){
    			return ruleList;
    		}else{
    			return null;
    		}
    	}else{
    		return null;
    	}
    }

    /**
     * Same save pattern, returning getBusivarUUID of the variable in the response.
     */
    public String saveBizVar(WFBizVar bizVar) {
    	IWFBizVarManager manager = new WFBizVarManager();
    	WFBizResponse response = manager.saveBizVar(bizVar);
    	if(response.isSuccess() == true){
    		WFBizVar var = (WFBizVar)response.getResult();
    		return var.getBusivarUUID();
    	}else{
    		return null;
    	}
    }

    /**
     * Deletes by a variable probe holding just busivarUUID: 1 on success, 0 otherwise.
     */
    public int deleteBizVar(String uuid) {
    	IWFBizVarManager manager = new WFBizVarManager();
    	WFBizVar bizVar = new WFBizVar();
    	bizVar.setBusivarUUID(uuid);
    	WFBizResponse response = manager.deleteBizVar(bizVar);
    	if(response.isSuccess() == true){
    		return 1;
    	}else{
    		return 0;
    	}
    }

    public WFBizVar findBizVar(String uuid) {
    	IWFBizVarManager manager = new WFBizVarManager();
    	WFBizVar bizVar = new WFBizVar();
    	bizVar.setBusivarUUID(uuid);
    	// Same first-hit lookup over an unbounded page as the other finds.
    	WFBizResponse response = manager.queryBizVar(bizVar, new PageCond(Integer.MAX_VALUE));
    	if(response.isSuccess() == true){
    		List<WFBizVar> list = (List<WFBizVar>)response.getResult();
    		if(list != null && list.size() > 0){
    			return list.get(0);
    		}else{
    			return null;
    		}
    	}else{
    		return null;
    	}
    }

    /**
     * An empty list becomes null, as with operations and calendars.
     */
    public List<WFBizVar> queryBizVar(WFBizVar bizVar, PageCond pageCond) {
    	IWFBizVarManager manager = new WFBizVarManager();
    	WFBizResponse response = manager.queryBizVar(bizVar, pageCond);
    	if(response.isSuccess() == true){
    		List<WFBizVar> varList = (List<WFBizVar>)response.getResult();
    		if(varList != null && varList.size() > 0){
    			return varList;
    		}else{
    			return null;
    		}
    	}else{
    		return null;
    	}
    }
    
    /**
     * The arguments are passed to isExistReferences as (uuid, bizType), the reverse of this
     * method's own parameter order. The result is the response's success flag, so true means
     * whatever the resource layer reports as success for this check.
     */
    public boolean isExistReferences(String bizType, String uuid){
    	WFBizCommResourceBasic resourceBasic = new WFBizCommResourceBasic();
    	WFBizResponse response = resourceBasic.isExistReferences(uuid, bizType);
    	return response.isSuccess();
    }

    /**
     * Wraps the UUID and type in a WFBizResourceUnit and passes it to putinBizResource. The
     * boolean returned is the response's success flag.
     */
    public boolean publishBizResource(String uuid,String bizType){
    	IWFBizUnitDeployManager deployManager = new WFBizUnitDeployManager();
    	WFBizResourceUnit resource = new WFBizResourceUnit();
    	resource.setId(uuid);
    	resource.setType(bizType);
    	WFBizResponse response = deployManager.putinBizResource(resource);
    	if(response.isSuccess() == true){
    		return true;
    	}else{
    		return false;
    	}
    }
}
