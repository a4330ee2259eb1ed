package com.peldelia.workflow.service.bizresource.das.model.entities;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;

/**
 * Relation between a resource and a user entry. PK_NAME gives the key column name, but getKeyValue
 * still returns null.
 */
public class WFBizResRelation  extends PersistentObject {
	/**
	 * Fixed serial version. Changing the fields without updating it can break reading objects
	 * serialized earlier.
	 */
	private static final long serialVersionUID = 3264721123775051992L;

	/**
	 * 表的主键
	 */
	public static final String PK_NAME = "RELID";
	
	/**
	 * Starts at Long.MIN_VALUE + 1 (-9223372036854775807), not 0. An unset relID must be detected
	 * by comparing against this value.
	 */
	private long relID = -9223372036854775807L;
	
	private String resUUID;
	
	private String resType;
	
	private String userCode;
	private String userVersion;
	private String userType;
	
	private String mark;
	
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
	 * @return Returns the relID.
	 */
	public long getRelID() {
		return relID;
	}

	/**
	 * @param relID The relID to set.
	 */
	public void setRelID(long relID) {
		this.relID = relID;
	}

	/**
	 * @return Returns the resType.
	 */
	public String getResType() {
		return resType;
	}

	/**
	 * @param resType The resType to set.
	 */
	public void setResType(String resType) {
		this.resType = resType;
	}

	/**
	 * @return Returns the resUUID.
	 */
	public String getResUUID() {
		return resUUID;
	}

	/**
	 * @param resUUID The resUUID to set.
	 */
	public void setResUUID(String resUUID) {
		this.resUUID = resUUID;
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

	/**
	 * @return Returns the userCode.
	 */
	public String getUserCode() {
		return userCode;
	}

	/**
	 * @param userCode The userCode to set.
	 */
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	/**
	 * @return Returns the userType.
	 */
	public String getUserType() {
		return userType;
	}

	/**
	 * @param userType The userType to set.
	 */
	public void setUserType(String userType) {
		this.userType = userType;
	}

	/**
	 * @return Returns the userVersion.
	 */
	public String getUserVersion() {
		return userVersion;
	}

	/**
	 * @param userVersion The userVersion to set.
	 */
	public void setUserVersion(String userVersion) {
		this.userVersion = userVersion;
	}

}
