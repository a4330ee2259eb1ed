/*
 * Wraps a rule's list of rule contents together with an addUp flag, mapped by XStream to a
 * ruleContents element.
 */
package com.peldelia.workflow.bizresource.utils.deploy.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("ruleContents")
public class BizResource4RuleContentCollection {

	/**
	 * Expected addUp values; setAddUp stores any string without checking them.
	 */
	public static final String AddUp_YES = "1";
	
	public static final String AddUp_NO = "0";
	
	/**
	 * 是否自增长
	 */
	private String addUp;
	
	/**
     * 规则内容列表
     */
    private List<BizResource4RuleContent> ruleContentList = new ArrayList<BizResource4RuleContent>();

	public String getAddUp() {
		return addUp;
	}

	public void setAddUp(String addUp) {
		this.addUp = addUp;
	}

	/**
	 * Returns the live list, initially empty, so callers can add entries directly.
	 */
	public List<BizResource4RuleContent> getRuleContent() {
		return ruleContentList;
	}

	/**
	 * Replaces the list; null makes getRuleContent return null.
	 */
	public void setRuleContent(List<BizResource4RuleContent> ruleContent) {
		this.ruleContentList = ruleContent;
	}
    
    
}
