package com.peldelia.workflow.service.das.model.entities;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;

/**
 * 数据库记录持久化对象
 */
public class WFPersonInfo  extends PersistentObject {
	String personID;
	String useDefAgtScope;
	
	/**
	 * Returns a criteria object with both fields null. A plain constructor leaves them null as
	 * well.
	 */
	public static WFPersonInfo getCriteriaObject(){
		WFPersonInfo criteria = new WFPersonInfo();
		criteria.personID = null;
		criteria.useDefAgtScope = null;
		return criteria;
	}
	
	/**
	 * @return Returns the personID.
	 */
	public String getPersonID() {
		return personID;
	}
	/**
	 * @param personID The personID to set.
	 */
	public void setPersonID(String personID) {
		this.personID = personID;
	}
	/**
	 * @return Returns the useDefAgtScope.
	 */
	public String getUseDefAgtScope() {
		return useDefAgtScope;
	}
	/**
	 * @param useDefAgtScope The useDefAgtScope to set.
	 */
	public void setUseDefAgtScope(String useDefAgtScope) {
		this.useDefAgtScope = useDefAgtScope;
	}		

	public String getTableName(){
		return "WFPersonInfo";
	}

	@Override
	public Object getKeyValue(){
		// The key is the String personID itself, as mapped to the personID column.
		return getPersonID();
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
