/*
 * Declares maintenance of business-operation resources: insert checks, save, single and list
 * delete, queries by condition or by names, reference lookups, and copy or move between catalogs.
 * Every answer comes back in a WFBizResponse, with no checked exception declared.
 */
package com.peldelia.workflow.bizresource.manager.api;

import com.peldelia.bps.data.WFBizOperation;
import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;
import java.util.List;

/**
 * Maintains the business operations of the catalogs and their parameters.
 */
public interface IWFBizOperationManager {

	public WFBizResponse canInsertAbstract(WFBizResourceObject pIn);

	public WFBizResponse deleteBizOperationList(List<WFBizOperation> voList);

	public WFBizResponse expandBizOperation(WFBizOperation vo);

	public WFBizResponse queryBizOperation(WFBizOperation vo, PageCond pg);

	public WFBizResponse saveBizOperation(WFBizOperation vo);

	public WFBizResponse canInsert(WFBizOperation vo);

	/**
	 * Looks up several operations by name within a single catalog, given as catalogUUID, and
	 * answers in one response.
	 */
	public WFBizResponse queryBizOpersByNames(List<String> nameList, String catalogUUID);

	public WFBizResponse deleteBizOperation(WFBizOperation vo);

	/**
	 * Keyed by the operation's UUID string, the same kind of value WFBizParameter holds in
	 * busioptUUID.
	 */
	public WFBizResponse getReferences(String BusioptUUID);

	public WFBizResponse isExistReferences(String BusioptUUID);

	public WFBizResponse copyResource(List<WFBizOperation> voList, String catalogUUID);

	public WFBizResponse moveResource(List<WFBizOperation> voList, String catalogUUID);

	public WFBizResponse expandBizOperationInst(WFBizOperation vo);

}
