/*
 * Declares maintenance of human-task resources: insert checks, save, delete, queries, reference
 * lookups, and copying or moving tasks between catalogs. All answers come back as WFBizResponse,
 * and no method declares a checked exception.
 */
package com.peldelia.workflow.bizresource.manager.api;

import com.peldelia.bps.data.WFBizHumantask;
import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;
import java.util.List;

/**
 * Maintains the business human tasks of the catalogs.
 */
public interface IWFBizHumantaskManager {

	public WFBizResponse canInsertAbstract(WFBizResourceObject in);

	public WFBizResponse canInsert(WFBizHumantask vo);

	public WFBizResponse deleteBizHumantask(WFBizHumantask vo);

	public WFBizResponse deleteBizHumantaskList(List<WFBizHumantask> voList);

	public WFBizResponse expandBizHumantask(WFBizHumantask vo);

	public WFBizResponse queryBizHumantask(WFBizHumantask vo, PageCond pg);

	public WFBizResponse saveBizHumantask(WFBizHumantask vo);

	/**
	 * Both reference methods take the task's UUID string rather than a WFBizHumantask bean.
	 */
	public WFBizResponse getReferences(String humantaskUUID);

	public WFBizResponse isExistReferences(String humantaskUUID);

	/**
	 * Copy and move take the same arguments, a list of tasks and the target catalogUUID, so one
	 * call can handle several tasks.
	 */
	public WFBizResponse copyResource(List<WFBizHumantask> voList, String catalogUUID);

	public WFBizResponse moveResource(List<WFBizHumantask> voList, String catalogUUID);

	public WFBizResponse expandBizHumantaskInst(WFBizHumantask vo);

}
