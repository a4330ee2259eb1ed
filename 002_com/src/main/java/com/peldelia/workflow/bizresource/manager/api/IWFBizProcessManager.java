/*
 * Declares operations on process definitions filed as catalog resources: insert checks, save,
 * delete, queries by catalog, name or activity, reading and submitting process XML, validation and
 * copying. Most methods identify a definition by a Long ID, matching WFBizProcessDef.processDefID,
 * and every answer comes in a WFBizResponse.
 */
package com.peldelia.workflow.bizresource.manager.api;

import com.peldelia.bps.data.WFBizProcessDef;
import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;

/**
 * Maintains the process definitions filed in the business catalogs.
 */
public interface IWFBizProcessManager {

	public WFBizResponse canInsertAbstract(WFBizResourceObject in);

	public WFBizResponse canInsert(WFBizProcessDef vo);

	public WFBizResponse deleteWFBizProcessDef(WFBizProcessDef vo);

	/**
	 * Takes a primitive long ID plus an activity definition ID string, while getProcessStringByID
	 * and the methods after it take a boxed Long.
	 */
	public WFBizResponse queryActivitySubProcessDefName(long processDefID, String activityDefID);

	public WFBizResponse expandBizProcess(WFBizProcessDef vo);

	public WFBizResponse getBizProcessByCatalog(WFBizProcessDef vo, PageCond page);

	public WFBizResponse queryWFBizProcessDef(WFBizProcessDef vo, PageCond page);

	public WFBizResponse saveWFBizProcessDef(WFBizProcessDef vo);

	public WFBizResponse getProcessStringByID(Long id);

	public WFBizResponse getSubProcessesByPID(Long id);

	/**
	 * submitProcess and validateProcess take the same ID and XML string, and neither declares a
	 * checked exception.
	 */
	public WFBizResponse submitProcess(Long id, String processXMl);

	public WFBizResponse validateProcess(Long id, String processXMl);

	/**
	 * Copies the definition with ID srcId under the two target names into the catalog given by
	 * catalogUUID.
	 */
	public WFBizResponse copyProcess(Long srcId, String targetDefName, String targetCHName,String catalogUUID);

	public WFBizResponse getProcesssChNameByName(String pname);

	public WFBizResponse queryActivitiesOfProcess(long processDefID);

	public WFBizResponse queryProcessByName(String processDefName);

}
