package com.peldelia.workflow.service.bizresource.das.model.entities;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;

/**
 * Stored business operation record with mdfstate. Unlike WFBizOperationInst it has no key value
 * and is not cached.
 */
public class WFBizOperationInfo extends PersistentObject{
		
	private String busioptUUID;

	private String busioptName;
	
	private String catalogUUID;
	
	private String busioptImpl;
	
	private String busioptType;
	
	private String busioptScope;
	
	private String mark;
	
	/**
	 * Present here but not on WFBizOperationInst.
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
	 * @return Returns the busioptImpl.
	 */
	public String getBusioptImpl() {
		return busioptImpl;
	}

	/**
	 * @param busioptImpl The busioptImpl to set.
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
	 * @param busioptName The busioptName to set.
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
	 * @param busioptScope The busioptScope to set.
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
	 * @param busioptType The busioptType to set.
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
	 * @param busioptUUID The busioptUUID to set.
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
	 * @param catalogUUID The catalogUUID to set.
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
	 * @param mark The mark to set.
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
	 * @param mdfstate The mdfstate to set.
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
	 * @param uptTime The uptTime to set.
	 */
	public void setUptTime(String uptTime) {
		this.uptTime = uptTime;
	}

}
