/*
 * Business-rule entity under WFBizCachedResource that carries the rule's UUID, name, catalog UUID,
 * type, mark, update time and provider as Strings, with no modification-state field. getKeyValue
 * returns busiRuleUUID, while convert2DataObject and getUserObject return null.
 */
package com.peldelia.workflow.service.bizresource.das.model.entities;

import com.allavan.workflow.data.WFUserObject;

import commonj.sdo.DataObject;

public class WFBizRuleInst extends WFBizCachedResource {

	private String busiRuleUUID;
	
	private String busiRuleName;
	private String catalogUUID;
	private String busiRuleType;
	private String mark;
	private String uptTime;
	
	private String provider;

	

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	/**
	 * Sets nothing; every field starts null.
	 */
	public WFBizRuleInst(){
		
	}
	
	@Override
	public DataObject convert2DataObject() {
		
		return null;
	}
	/**
	 * Returns the field itself, so the key is null on a fresh object until setBusiRuleUUID is
	 * called, and later changes to the UUID change the key.
	 */
	@Override
	public Object getKeyValue(){
		return busiRuleUUID;
	}

	@Override
	public WFUserObject getUserObject() {
		
		return null;
	}

	public String getBusiRuleName() {
		return busiRuleName;
	}

	public void setBusiRuleName(String busiRuleName) {
		this.busiRuleName = busiRuleName;
	}

	public String getBusiRuleType() {
		return busiRuleType;
	}

	public void setBusiRuleType(String busiRuleType) {
		this.busiRuleType = busiRuleType;
	}

	public String getBusiRuleUUID() {
		return busiRuleUUID;
	}

	public void setBusiRuleUUID(String busiRuleUUID) {
		this.busiRuleUUID = busiRuleUUID;
	}

	public String getCatalogUUID() {
		return catalogUUID;
	}

	public void setCatalogUUID(String catalogUUID) {
		this.catalogUUID = catalogUUID;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getUptTime() {
		return uptTime;
	}

	public void setUptTime(String uptTime) {
		this.uptTime = uptTime;
	}


}
