package com.peldelia.workflow.service.das.model.entities;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.commons.utility.StringUtil;

import commonj.sdo.DataObject;

/**
 * 数据库记录持久化对象
 *
 */
public class WFProcessControl  extends PersistentObject {
	
	int controlItemID;	
	String processDefName;	
	String resourceType;
	String resourceValue;
	String accessType;
	
	/**
	 * Returns a criteria object with all strings null. controlItemID is Integer.MIN_VALUE + 1
	 * here, while a plain constructor leaves it at 0.
	 */
	public static WFProcessControl getCriteriaObject(){
		// The four null assignments repeat what the constructor already leaves. Only controlItemID
		// differs from a new instance.
		WFProcessControl criteria = new WFProcessControl();
		criteria.processDefName = null;
		criteria.resourceType = null;
		criteria.accessType=null;
		criteria.resourceValue=null;
		// Integer.MIN_VALUE + 1 is -2147483647. It differs from the default 0, so a criteria
		// object and a freshly built one do not share a key.
		criteria.controlItemID = Integer.MIN_VALUE + 1;
		return criteria;
		
	}
	/**
	 * @return Returns the accessType.
	 */
	public String getAccessType() {
		// The string getters pass the field through StringUtil.ifNullToBlank, while the field
		// itself may still hold null. Code inside the class that reads the field directly does not
		// get this conversion.
		return StringUtil.ifNullToBlank(accessType);
	}
	/**
	 * @return Returns the controlItemID.
	 */
	public int getControlItemID() {
		// Returned as stored, with no conversion. It is also the key in getKeyValue.
		return controlItemID;
	}
	/**
	 * @return Returns the processDefName.
	 */
	public String getProcessDefName() {
		return StringUtil.ifNullToBlank(processDefName);
	}
	/**
	 * @return Returns the resourceType.
	 */
	public String getResourceType() {
		return StringUtil.ifNullToBlank(resourceType);
	}
	/**
	 * @return Returns the resourceValue.
	 */
	public String getResourceValue() {
		return StringUtil.ifNullToBlank(resourceValue);
	}
	/**
	 * @param accessType The accessType to set.
	 */
	public void setAccessType(String accessType) {
		// Setters store null as given and do not log. Only the getters turn null into blank, so a
		// null set here reads back as blank.
		this.accessType = accessType;
	}
	/**
	 * @param controlItemID The controlItemID to set.
	 */
	public void setControlItemID(int controlItemID) {
		this.controlItemID = controlItemID;
	}
	/**
	 * @param processDefName The processDefName to set.
	 */
	public void setProcessDefName(String processDefName) {
		this.processDefName = processDefName;
	}
	/**
	 * @param resourceType The resourceType to set.
	 */
	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}
	/**
	 * @param resourceValue The resourceValue to set.
	 */
	public void setResourceValue(String resourceValue) {
		this.resourceValue = resourceValue;
	}	
	
	public String getTableName(){
		return "WFProcessControl";
	}

	@Override
	public Object getKeyValue(){
		// The key is controlItemID boxed as an Integer, so a criteria object yields
		// Integer.MIN_VALUE + 1.
		return new Integer(getControlItemID());
	}

	@Override
	public DataObject convert2DataObject() {
		return null;
	}

	@Override
	public WFUserObject getUserObject() {
		return null;
	}

}
