/*
 * Declares edit-time access to process definitions filed in business catalogs: paged queries by
 * example, lookup by numeric ID or by name, the activities of a definition, its content as a
 * string, and saving and deleting.
 */
package com.peldelia.bps.bizresource.api;

import com.allavan.workflow.data.WFActivityDefine;
import com.peldelia.bps.data.WFBizProcessDef;
import com.peldelia.workflow.api.PageCond;
import java.util.List;

/**
 * Process definitions filed in business catalogs, as they are edited.
 */
public interface IWFInterimDefinitionManager {

	public List<WFBizProcessDef> queryBizProcess(WFBizProcessDef bizProcessDef, PageCond pageCond);

	public WFBizProcessDef queryBizProcess(long processDefID);

	public WFBizProcessDef queryProcessByName(String processDefName);

	public List<WFActivityDefine> queryActivitiesOfProcess(long processDefID);

	public long saveWFBizProcessDef(WFBizProcessDef bizProcessDef);

	public int deleteWFBizProcessDef(WFBizProcessDef bizProcessDef);

	public String queryProcessContentByID(long processDefID);

}
