/*
 * Declares maintenance of business rules: insert checks, save, delete, queries including by
 * process definition ID, reference lookups, reading and writing rule XML, copy and move, and
 * validation. Answers come back as WFBizResponse, and no checked exception is declared.
 */
package com.peldelia.workflow.bizresource.manager.api;

import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.bps.data.WFBizRule;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;
import java.util.List;

/**
 * Maintains the business rules of the catalogs.
 */
public interface IWFBizRuleManager {

	public WFBizResponse canInsertAbstract(WFBizResourceObject in);

	public WFBizResponse canInsert(WFBizRule vo);

	public WFBizResponse deleteBizRule(WFBizRule vo);

	public WFBizResponse deleteBizRuleList(List<WFBizRule> voList);

	public WFBizResponse expandBizRule(WFBizRule vo);

	public WFBizResponse queryBizRule(WFBizRule vo, PageCond pg);

	/**
	 * Keyed by the boxed Long process definition ID, the same way as queryBizVarsByProcessDefID in
	 * the variable manager.
	 */
	public WFBizResponse queryBizRulesByProcessDefID(Long id);

	public WFBizResponse saveBizRule(WFBizRule vo);

	public WFBizResponse getReferences(String uuid);

	public WFBizResponse isExistReferences(String uuid);

	/**
	 * Rule XML is keyed by a ruleID string, and loadRuleInfoClob takes the same key.
	 */
	public WFBizResponse updateRuleInfoClob(String ruleID, String ruleClobXML);

	public WFBizResponse loadRuleInfoClob(String ruleID);

	public WFBizResponse copyResource(List<WFBizRule> voList, String catalog);

	public WFBizResponse moveResource(List<WFBizRule> voList, String catalog);

	public WFBizResponse expandBizRuleInst(WFBizRule vo);

	/**
	 * Takes only the rule XML, with no rule ID or bean.
	 */
	public WFBizResponse validate(String bizRuleXml);

}
