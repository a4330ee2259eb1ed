package com.peldelia.workflow.service.bizresource.das.model.entities;

import com.allavan.workflow.data.WFUserObject;

import commonj.sdo.DataObject;

/**
 * Cached form of a business operation. It extends WFBizCachedResource and is keyed by busioptUUID.
 */
public class WFBizOperationInst extends WFBizCachedResource {

	/**
	 * This field is the key returned by getKeyValue; leaving it null leaves the key null.
	 */
	private String busioptUUID;
	
	private String busioptName;
	private String catalogUUID;
	private String busioptImpl;
	private String busioptType;
	private String busioptScope;
	private String mark;
	private String uptTime;

	public WFBizOperationInst(){}
	
	@Override
	public DataObject convert2DataObject() {		
		return null;
	}
	@Override
	public Object getKeyValue(){
	return busioptUUID;
	}

	@Override
	public WFUserObject getUserObject() {
		return null;
	}

	/**
	 * @return Returns the busioptImpl.
	 */
	public String getBusioptImpl() {
		return busioptImpl;
	}

	/**
	 * @param busioptImpl
	 *            The busioptImpl to set.
	 */
	public void setBusioptImpl(String busioptImpl) {
		this.busioptImpl = busioptImpl;
	}

	/**
	 * @return Returns the busioptName.
	 */
	public String getBusioptName() {
		return busioptName;
	}

	/**
	 * @param busioptName
	 *            The busioptName to set.
	 */
	public void setBusioptName(String busioptName) {
		this.busioptName = busioptName;
	}

	/**
	 * @return Returns the busioptScope.
	 */
	public String getBusioptScope() {
		return busioptScope;
	}

	/**
	 * @param busioptScope
	 *            The busioptScope to set.
	 */
	public void setBusioptScope(String busioptScope) {
		this.busioptScope = busioptScope;
	}

	/**
	 * @return Returns the busioptType.
	 */
	public String getBusioptType() {
		return busioptType;
	}

	/**
	 * @param busioptType
	 *            The busioptType to set.
	 */
	public void setBusioptType(String busioptType) {
		this.busioptType = busioptType;
	}

	/**
	 * @return Returns the busioptUUID.
	 */
	public String getBusioptUUID() {
		return busioptUUID;
	}

	/**
	 * @param busioptUUID
	 *            The busioptUUID to set.
	 */
	public void setBusioptUUID(String busioptUUID) {
		this.busioptUUID = busioptUUID;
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
