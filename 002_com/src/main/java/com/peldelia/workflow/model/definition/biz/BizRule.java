/*
 * Holds a business rule read from a definition. The identity fields and the content list are fixed
 * by the constructor, while the description and the referenced resources can be replaced later.
 */
package com.peldelia.workflow.model.definition.biz;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A business rule as a process definition holds it: its kind (branch or participant rule), its
 * contents and the business resources it refers to.
 */
public class BizRule implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ruleUUID;

	private String ruleName;

	private String ruleType;

	private String catalogUUID;

	private String addUp;

	private String description;

	/**
	 * Stored as the given reference and returned as is, so changes to the caller's list show here;
	 * it is null if null was passed.
	 */
	private List<BizContent> contentList;

	/**
	 * Starts empty rather than null, so a rule with no references can still be iterated, though
	 * the setter may put null here.
	 */
	private List<BizResource> referenceList = new ArrayList<BizResource>();

	public BizRule(String ruleUUID, String ruleName, String ruleType, String catalogUUID, String addUp,
			List<BizContent> contentList) {
		this.ruleUUID = ruleUUID;
		this.ruleName = ruleName;
		this.ruleType = ruleType;
		this.catalogUUID = catalogUUID;
		this.addUp = addUp;
		this.contentList = contentList;
	}

	public String getRuleUUID() {
		return ruleUUID;
	}

	public String getRuleName() {
		return ruleName;
	}

	public String getRuleType() {
		return ruleType;
	}

	public String getCatalogUUID() {
		return catalogUUID;
	}

	public String getAddUp() {
		return addUp;
	}

	public List<BizContent> getContentList() {
		return contentList;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<BizResource> getReferenceList() {
		return referenceList;
	}

	public void setReferenceList(List<BizResource> referenceList) {
		this.referenceList = referenceList;
	}
}
