/*
 * Describes a business rule through its UUID, name, catalog UUID, type, mark, modification state,
 * update time and provider. All are Strings exposed through plain getters and setters with no
 * validation. Each PersistentObject override returns null, so getKeyValue gives no key even when
 * busiRuleUUID is set. WFBizRuleInst holds the same fields except mdfState and keys on the UUID.
 */
package com.peldelia.workflow.service.bizresource.das.model.entities;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;

public class WFBizRuleInfo extends PersistentObject{
		
	private String busiRuleUUID;

	private String busiRuleName;
	
	private String catalogUUID;
	
	private String busiRuleType;
	
	private String mark;
	
	/**
	 * The property name here is mdfState, with a capital S, unlike mdfstate in the human-task,
	 * operation and variable info classes. Anything that maps fields by property name therefore
	 * sees two different names.
	 */
	private String mdfState;
	
	private String uptTime;
	
	private String provider;

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}


	@Override
	public DataObject convert2DataObject() {
		return null;
	}
	@Override
	public Object getKeyValue(){
	return null;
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

	public String getMdfState() {
		return mdfState;
	}

	public void setMdfState(String mdfState) {
		this.mdfState = mdfState;
	}

	public String getUptTime() {
		return uptTime;
	}

	public void setUptTime(String uptTime) {
		this.uptTime = uptTime;
	}


}
