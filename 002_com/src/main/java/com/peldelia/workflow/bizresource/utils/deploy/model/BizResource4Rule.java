/*
 * Holds one business rule as a plain bean that XStream can map to and from a businessRule XML
 * element. It carries the rule's identity, name, catalog, type, description and provider strings,
 * a nested collection of rule contents, and a list of rule references. No method checks or
 * converts a value: each getter returns the stored field as is.
 */
package com.peldelia.workflow.bizresource.utils.deploy.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("businessRule")
public class BizResource4Rule {

    /**
     * Code values for ruleType; setRuleType accepts any string, so nothing ties the field to these
     * constants.
     */
    public static final String RuleType_Branch = "01";

    public static final String RuleType_Parti = "02";

    /**
     * Candidate value for provider; setProvider never checks against it.
     */
    public static final String BPSProvider = "BPSRULE";


    private String ruleUUID;

    private String ruleName;

    private String catalogUUID;

    private String ruleType;

    private String description;

    private String provider;

    /**
     * Starts null, unlike ruleResRels, so callers must check it before reading contents.
     */
    private BizResource4RuleContentCollection ruleContents;

    /**
     * 规则引用关系
     */
    private List<BizResource4RuleRef> ruleResRels = new ArrayList<BizResource4RuleRef>();

    public String getCatalogUUID() {
        return catalogUUID;
    }

    public void setCatalogUUID(String catalogUUID) {
        this.catalogUUID = catalogUUID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BizResource4RuleContentCollection getRuleContents() {
        return ruleContents;
    }

    public void setRuleContents(BizResource4RuleContentCollection ruleContents) {
        this.ruleContents = ruleContents;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter this rule's
     * references.
     */
    public List<BizResource4RuleRef> getRuleResRels() {
        return ruleResRels;
    }

    /**
     * Replaces the list reference; passing null makes later getRuleResRels calls return null.
     */
    public void setRuleResRels(List<BizResource4RuleRef> ruleResRels) {
        this.ruleResRels = ruleResRels;
    }

    public String getRuleType() {
        return ruleType;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public String getRuleUUID() {
        return ruleUUID;
    }

    public void setRuleUUID(String ruleUUID) {
        this.ruleUUID = ruleUUID;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

}
