/*
 * Converts a workflow BizRule definition into a BizResource4Rule deployment model. It copies the
 * rule's identifying fields and maps its rule type to a two-character code. It then builds two
 * nested parts: a content collection from the rule's content list, and a reference list from its
 * referenced resources. Only covertBizRule2BizResource4Rule is public. The private helpers each
 * build one part, keep no state and can run in any order.
 */
package com.peldelia.workflow.bizresource.utils.expr;

import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4Rule;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4RuleConditionMessage;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4RuleContent;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4RuleContentCollection;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4RuleRef;
import com.peldelia.workflow.bizresource.utils.deploy.model.BizResource4RuleResultMessage;
import com.peldelia.workflow.model.consts.BizConst;
import com.peldelia.workflow.model.definition.biz.BizContent;
import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.model.definition.biz.BizRule;
import com.peldelia.workflow.model.definition.biz.BizRuleExpr;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：业务规则转换器助手<br>
 *
 */
public class BizRuleConverterHelper {
	/**
	 * The provider is always set to "BPSRULE" whatever the input. procrule must be non-null, and
	 * so must its reference and content lists, because the helpers iterate them directly. An empty
	 * list simply yields an empty result list.
	 */
	public static BizResource4Rule covertBizRule2BizResource4Rule(
			BizRule procrule) {
		BizResource4Rule rule = new BizResource4Rule();
		rule.setRuleUUID(procrule.getRuleUUID());
		rule.setRuleName(procrule.getRuleName());
		rule.setCatalogUUID(procrule.getCatalogUUID());
		rule.setRuleType(getBizResources4RuleType(procrule.getRuleType()));
		rule.setDescription(procrule.getDescription());
		rule.setProvider("BPSRULE");

		BizResource4RuleContentCollection collection = covertContentCollection(procrule);

		List<BizResource4RuleRef> ruleResRels = covertResRels(procrule);

		rule.setRuleContents(collection);
		rule.setRuleResRels(ruleResRels);

		return rule;
	}

	/**
	 * Builds one BizResource4RuleRef per referenced resource, in list order, copying ID, name and
	 * type. Duplicate references are kept as separate entries.
	 */
	private static List<BizResource4RuleRef> covertResRels(BizRule procrule) {
		List<BizResource4RuleRef> rulerefs = new ArrayList<BizResource4RuleRef>();
		List<BizResource> references = procrule.getReferenceList();
		for (BizResource resource : references) {
			BizResource4RuleRef ruleref = new BizResource4RuleRef();

			ruleref.setResourceID(resource.getResourceID());
			ruleref.setResourceName(resource.getResourceName());
			ruleref.setResourceType(resource.getResourceType());
			rulerefs.add(ruleref);
		}

		return rulerefs;
	}

	/**
	 * Each BizContent becomes one entry, in source order with no sorting by priority. Its
	 * condition and result are converted separately, so both must be non-null.
	 */
	private static BizResource4RuleContentCollection covertContentCollection(
			BizRule procrule) {
		BizResource4RuleContentCollection collection = new BizResource4RuleContentCollection();
		collection.setAddUp(procrule.getAddUp());

		List<BizResource4RuleContent> ruleContents = new ArrayList<BizResource4RuleContent>();
		List<BizContent> procContents = procrule.getContentList();

		for (BizContent content : procContents) {
			BizResource4RuleContent rulecontent = new BizResource4RuleContent();

			rulecontent.setPri(content.getPriority());
			rulecontent.setRuleCondition(covertCondition(content.getCondition()));
			rulecontent.setRuleResult(covertResult(content.getResult()));

			ruleContents.add(rulecontent);
		}

		collection.setRuleContent(ruleContents);

		return collection;
	}

	/**
	 * Copies content type, expression and description into a result message; the condition below
	 * uses the same three fields.
	 */
	private static BizResource4RuleResultMessage covertResult(
			BizRuleExpr ruleExpr) {
		BizResource4RuleResultMessage rusult = new BizResource4RuleResultMessage();
		rusult.setContentType(ruleExpr.getContentType());
		rusult.setExpr(ruleExpr.getExpr());
		rusult.setDesc(ruleExpr.getDesc());
		return rusult;
	}

	private static BizResource4RuleConditionMessage covertCondition(
			BizRuleExpr ruleExpr) {
		BizResource4RuleConditionMessage condition = new BizResource4RuleConditionMessage();
		condition.setContentType(ruleExpr.getContentType());
		condition.setDesc(ruleExpr.getDesc());
		condition.setExpr(ruleExpr.getExpr());
		return condition;
	}

	/**
	 * Branch rules map to "01" and participant rules to "02"; any other type yields an empty
	 * string. A null ruleType throws NullPointerException, since equals is called on it.
	 */
	private static String getBizResources4RuleType(String ruleType) {
		String type = "";
		if (ruleType.equals(BizConst.RESOURCE_BRANCH_RULE))
			type = "01";
		else if (ruleType.equals(BizConst.RESOURCE_PARTICIPANT_RULE)) {
			type = "02";
		}
		return type;
	}
}
