package com.peldelia.workflow.service.das.model.entities;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.commons.utility.StringUtil;

import commonj.sdo.DataObject;

/**
 * 数据库记录持久化对象
 */
public class WFProcessInstAttr extends PersistentObject {
	
	long processInstID;	
	String attribute;
	String extend1;
	String extend2;
	String extend3;
	/**
	 * Returns a criteria object with attribute null. processInstID is Integer.MIN_VALUE + 1
	 * widened to long, which is -2147483647, not Long.MIN_VALUE + 1 as in WFAuditRecord. The
	 * extend fields stay null.
	 */
	public static WFProcessInstAttr getCriteriaObject(){
		WFProcessInstAttr criteria = new WFProcessInstAttr();
		criteria.processInstID = Integer.MIN_VALUE + 1;
		criteria.attribute = null;
		return criteria;
		
	}
	/**
	 * @return Returns the attribute.
	 */
	public String getAttribute() {
		// The getters turn null into blank, but the fields keep null. toString and other direct
		// reads see the raw value.
		return StringUtil.ifNullToBlank(attribute);
	}
	/**
	 * @param attribute The attribute to set.
	 */
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}
	
	/**
	 * @return Returns the extend1.
	 */
	public String getExtend1() {
		return StringUtil.ifNullToBlank(extend1);
	}
	/**
	 * @param extend1 The extend1 to set.
	 */
	public void setExtend1(String extend1) {
		this.extend1 = extend1;
	}
	/**
	 * @return Returns the extend2.
	 */
	public String getExtend2() {
		return StringUtil.ifNullToBlank(extend2);
	}
	/**
	 * @param extend2 The extend2 to set.
	 */
	public void setExtend2(String extend2) {
		this.extend2 = extend2;
	}
	/**
	 * @return Returns the extend3.
	 */
	public String getExtend3() {
		return StringUtil.ifNullToBlank(extend3);
	}
	/**
	 * @param extend3 The extend3 to set.
	 */
	public void setExtend3(String extend3) {
		this.extend3 = extend3;
	}
	/**
	 * @return Returns the processInstID.
	 */
	public long getProcessInstID() {
		return processInstID;
	}
	/**
	 * @param processInstID The processInstID to set.
	 */
	public void setProcessInstID(long processInstID) {
		// Setters store values as given and never call logUpdate, whatever inCache holds.
		this.processInstID = processInstID;
	}
	
	
	public String getTableName(){
		return "WFProcessInstAttr";
	}

	/**
	 * attribute is not part of the key, so every row with the same processInstID gives an equal
	 * key.
	 */
	@Override
	public Object getKeyValue(){
		// The key is processInstID boxed as a Long.
		return new Long(getProcessInstID());
	}
	
	@Override
	public String toString(){
		// Only processInstID and attribute are printed, both read from the fields directly, so a
		// null attribute shows as "null" rather than blank.
		StringBuffer buf = new StringBuffer("WFProcessInstAttr:");
		// The long is appended in decimal, so a criteria object prints processInstID=-2147483647.
		buf.append(" processInstID=" + processInstID);
		buf.append(" attribut=" + attribute);
		return buf.toString();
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
