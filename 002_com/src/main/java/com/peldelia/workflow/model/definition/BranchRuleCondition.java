package com.peldelia.workflow.model.definition;

import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.model.exp.IBranchRuleExpression;
import java.io.Serializable;

/**
 * A transition condition given by a branch rule: the rule resource and, once compiled, its expression.
 */
public class BranchRuleCondition implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept through serialization, so a deserialized condition still names its rule.
	 */
	private BizResource branchRule;
	/** Compiled on first use; not kept when the definition is serialized. */
	private transient IBranchRuleExpression branchRuleExpression;

	public BizResource getBranchRule() {
		return branchRule;
	}

	public void setBranchRule(BizResource branchRule) {
		this.branchRule = branchRule;
	}

	/**
	 * Null until set, and null again on a deserialized copy because the field is transient.
	 */
	public IBranchRuleExpression getBranchRuleExpression() {
		return branchRuleExpression;
	}

	public void setBranchRuleExpression(IBranchRuleExpression branchRuleExpression) {
		this.branchRuleExpression = branchRuleExpression;
	}
}
