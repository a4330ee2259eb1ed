/*
 * Pairs one priority string with a rule condition and a rule result, forming a single entry of a
 * rule's content list that XStream maps to a ruleContent element.
 */
package com.peldelia.workflow.bizresource.utils.deploy.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ruleContent")
public class BizResource4RuleContent {

    /**
     * 优先级
     */
    private String pri;

    /**
     * 规则条件
     */
    private BizResource4RuleConditionMessage ruleCondition;

    /**
     * 规则结果
     */
    private BizResource4RuleResultMessage ruleResult;

    /**
     * Priority is kept as a string; no parsing or range check happens here.
     */
    public String getPri() {
        return pri;
    }

    public void setPri(String pri) {
        this.pri = pri;
    }

    /**
     * Condition and result both start null until set.
     */
    public BizResource4RuleConditionMessage getRuleCondition() {
        return ruleCondition;
    }

    public void setRuleCondition(BizResource4RuleConditionMessage ruleCondition) {
        this.ruleCondition = ruleCondition;
    }

    public BizResource4RuleResultMessage getRuleResult() {
        return ruleResult;
    }

    public void setRuleResult(BizResource4RuleResultMessage ruleResult) {
        this.ruleResult = ruleResult;
    }

}
