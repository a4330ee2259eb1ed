/*
 * Reads and maintains process definitions through a new process manager for each call, unwrapping
 * each WFBizResponse. List and single lookups give null on failure or on an empty result. The save
 * returns the definition ID or 0, the delete returns 1 or 0, and the content query returns the
 * definition as a string or null. The lookup by name also converts the returned WFProcessDefine
 * into the WFBizProcessDef view used by callers.
 */
package com.peldelia.bps.bizresource.api.impl;

import com.allavan.workflow.data.WFActivityDefine;
import com.allavan.workflow.data.WFProcessDefine;
import com.peldelia.bps.bizresource.api.IWFInterimDefinitionManager;
import com.peldelia.bps.data.WFBizProcessDef;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.bizresource.manager.help.IWFBizResourceHelper;
import com.peldelia.workflow.bizresource.manager.help.WFBizResourceHelperFactory;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFProcessDefineTemp;

import java.util.List;

public class WFInterimDefinitionManagerImpl implements IWFInterimDefinitionManager {
	/**
	 * An empty list comes back as null, so null means either that nothing matched or that the
	 * query failed.
	 */
	public List<WFBizProcessDef> queryBizProcess(WFBizProcessDef bizProcessDef,
			PageCond pageCond) {
		com.peldelia.workflow.bizresource.manager.impl.WFBizProcessManager manager = new com.peldelia.workflow.bizresource.manager.impl.WFBizProcessManager();
		WFBizResponse result = manager.queryWFBizProcessDef(bizProcessDef, pageCond);
		if(result.isSuccess() == true){
			List<WFBizProcessDef> processList = (List<WFBizProcessDef>)result.getResult();
			if(processList != null && processList.size() > 0){
				return processList;
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
	
	public WFBizProcessDef queryBizProcess(long processDefID) {
		com.peldelia.workflow.bizresource.manager.impl.WFBizProcessManager manager = new com.peldelia.workflow.bizresource.manager.impl.WFBizProcessManager();
		WFBizProcessDef process = new WFBizProcessDef();
		process.setProcessDefID(processDefID);
		// This lookup uses a default PageCond rather than the unbounded page used by the resource
		// finds. Only the first match for the ID is returned.
		WFBizResponse result = manager.queryWFBizProcessDef(process, new PageCond());
		if(result.isSuccess() == true){
			List<WFBizProcessDef> processList = (List<WFBizProcessDef>)result.getResult();
			if(processList != null && processList.size() > 0){
				WFBizProcessDef processDef = (WFBizProcessDef)processList.get(0);
				return processDef;
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
	public WFBizProcessDef queryProcessByName(String processDefName) {
		com.peldelia.workflow.bizresource.manager.impl.WFBizProcessManager manager = new com.peldelia.workflow.bizresource.manager.impl.WFBizProcessManager();
		WFBizResponse response = manager.queryProcessByName(processDefName);
		if(response.isSuccess() == true){
			// The result is cast to WFProcessDefine and wrapped in a WFProcessDefineTemp. The
			// helper that the factory picks for that wrapper then transforms it into a
			// WFBizProcessDef. A failed response skips all of this and returns null.
			WFProcessDefine process = (WFProcessDefine)response.getResult();
			WFProcessDefineTemp defineTemp = new WFProcessDefineTemp(process);
			IWFBizResourceHelper helper = WFBizResourceHelperFactory.getHelper(defineTemp);
			WFBizProcessDef processDef = (WFBizProcessDef)helper.transformPO2VO(defineTemp);
			return processDef;
		}else{
			return null;
		}
	}

	public List<WFActivityDefine> queryActivitiesOfProcess(long processDefID) {
		com.peldelia.workflow.bizresource.manager.impl.WFBizProcessManager manager = new com.peldelia.workflow.bizresource.manager.impl.WFBizProcessManager();
		WFBizResponse response = manager.queryActivitiesOfProcess(processDefID);
		if(response.isSuccess() == true){
			List<WFActivityDefine> activities =	(List<WFActivityDefine>)response.getResult();
			// Null stands for both an empty activity list and a failed query.
			if(activities != null && activities.size() > 0){
				return activities;
			}else{
				return null;
			}
		}else{
			return null;
		}
	}

	public long saveWFBizProcessDef(WFBizProcessDef bizProcessDef) {
		com.peldelia.workflow.bizresource.manager.impl.WFBizProcessManager manager = new com.peldelia.workflow.bizresource.manager.impl.WFBizProcessManager();
		WFBizResponse result = manager.saveWFBizProcessDef(bizProcessDef);
		if(result.isSuccess() == true){
			WFBizProcessDef processDef = (WFBizProcessDef)result.getResult();
			// Returns the ID of the definition held in the response. A failed save gives 0
			// instead.
			long processDefID = processDef.getProcessDefID();
			return processDefID;
		}else{
			return 0;
		}
	}

	public int deleteWFBizProcessDef(WFBizProcessDef bizProcessDef) {
		com.peldelia.workflow.bizresource.manager.impl.WFBizProcessManager manager = new com.peldelia.workflow.bizresource.manager.impl.WFBizProcessManager();
		WFBizResponse result = manager.deleteWFBizProcessDef(bizProcessDef);
		if(result.isSuccess() == true){
			// 1 means the manager reported a successful delete and 0 that it did not.
			return 1;
		}else{
			return 0;
		}
	}

	public String queryProcessContentByID(long processDefID) {
		com.peldelia.workflow.bizresource.manager.impl.WFBizProcessManager manager = new com.peldelia.workflow.bizresource.manager.impl.WFBizProcessManager();
		WFBizResponse result = manager.getProcessStringByID(processDefID);
		if(result.isSuccess() == true){
			// The content is cast to String. A failed response gives null.
			String processContent = (String)result.getResult();
			return processContent;
		}else{
			return null;
		}
	}
}
