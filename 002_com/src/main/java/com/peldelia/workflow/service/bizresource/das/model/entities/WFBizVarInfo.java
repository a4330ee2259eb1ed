package com.peldelia.workflow.service.bizresource.das.model.entities;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;

/**
 * Stored business variable record. It has no busivarType field, and the key, DataObject and user
 * object overrides return null.
 */
public class WFBizVarInfo extends PersistentObject {

	private String busivarUUID;

	private String busivarName;

	private String busivarImpl;

	private String busivarScope;

	private String catalogUUID;

	private String mark;

	/**
	 * Stored as given; no values are checked here.
	 */
	private String mdfstate;

	private String uptTime;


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

	/**
	 * @return Returns the busivarImpl.
	 */
	public String getBusivarImpl() {
		return busivarImpl;
	}

	/**
	 * @param busivarImpl
	 *            The busivarImpl to set.
	 */
	public void setBusivarImpl(String busivarImpl) {
		this.busivarImpl = busivarImpl;
	}

	/**
	 * @return Returns the busivarName.
	 */
	public String getBusivarName() {
		return busivarName;
	}

	/**
	 * @param busivarName
	 *            The busivarName to set.
	 */
	public void setBusivarName(String busivarName) {
		this.busivarName = busivarName;
	}

	/**
	 * @return Returns the busivarScope.
	 */
	public String getBusivarScope() {
		return busivarScope;
	}

	/**
	 * @param busivarScope
	 *            The busivarScope to set.
	 */
	public void setBusivarScope(String busivarScope) {
		this.busivarScope = busivarScope;
	}

	/**
	 * @return Returns the busivarUUID.
	 */
	public String getBusivarUUID() {
		return busivarUUID;
	}

	/**
	 * @param busivarUUID
	 *            The busivarUUID to set.
	 */
	public void setBusivarUUID(String busivarUUID) {
		this.busivarUUID = busivarUUID;
	}

	/**
	 * @return Returns the catalogUUID.
	 */
	public String getCatalogUUID() {
		return catalogUUID;
	}

	/**
	 * @param catalogUUID
	 *            The catalogUUID to set.
	 */
	public void setCatalogUUID(String catalogUUID) {
		this.catalogUUID = catalogUUID;
	}

	/**
	 * @return Returns the mark.
	 */
	public String getMark() {
		return mark;
	}

	/**
	 * @param mark
	 *            The mark to set.
	 */
	public void setMark(String mark) {
		this.mark = mark;
	}

	/**
	 * @return Returns the mdfstate.
	 */
	public String getMdfstate() {
		return mdfstate;
	}

	/**
	 * @param mdfstate
	 *            The mdfstate to set.
	 */
	public void setMdfstate(String mdfstate) {
		this.mdfstate = mdfstate;
	}

	/**
	 * @return Returns the uptTime.
	 */
	public String getUptTime() {
		return uptTime;
	}

	/**
	 * @param uptTime
	 *            The uptTime to set.
	 */
	public void setUptTime(String uptTime) {
		this.uptTime = uptTime;
	}

}
