/*
 * Declares maintenance of business variables: insert checks, save, delete, queries by condition,
 * names or process definition ID, reference lookups, and copy or move between catalogs. All
 * answers come in a WFBizResponse.
 */
package com.peldelia.workflow.bizresource.manager.api;

import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.bps.data.WFBizVar;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;
import java.util.List;

/**
 * Maintains the business variables of the catalogs.
 */
public interface IWFBizVarManager {

	public WFBizResponse canInsertAbstract(WFBizResourceObject in);

	public WFBizResponse canInsert(WFBizVar vo);

	public WFBizResponse deleteBizVar(WFBizVar vo);

	public WFBizResponse deleteBizVarList(List<WFBizVar> voList);

	public WFBizResponse expandBizVar(WFBizVar vo);

	public WFBizResponse queryBizVar(WFBizVar vo, PageCond pg);

	/**
	 * Looks up several variables by name within one catalog in a single call.
	 */
	public WFBizResponse queryBizVarsByNames(List<String> nameList, String catalogid);

	/**
	 * Keyed by the boxed Long process definition ID, like queryBizRulesByProcessDefID in the rule
	 * manager.
	 */
	public WFBizResponse queryBizVarsByProcessDefID(Long id);

	public WFBizResponse saveBizVar(WFBizVar vo);

	public WFBizResponse getReferences(String uuid);

	public WFBizResponse isExistReferences(String uuid);

	/**
	 * Copy and move take a list of variables and the target catalog string.
	 */
	public WFBizResponse copyResource(List<WFBizVar> vo, String catalog);

	public WFBizResponse moveResource(List<WFBizVar> vo, String catalog);

	public WFBizResponse expandBizVarInst(WFBizVar vo);

}
