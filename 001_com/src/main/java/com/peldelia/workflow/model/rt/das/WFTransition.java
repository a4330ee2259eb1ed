/*
 * Holds one row of the WFTransition table as plain fields: a move from a cause activity instance
 * to a result activity instance inside a process instance, with the source and destination
 * activity definitions and a time string. Each setter checks the inherited inCache flag; when it
 * is set, the setter keeps the old value, assigns the new one and passes both to logUpdate, which
 * records an update only if the object is also persistent. String getters pass values through
 * StringUtil.ifNullToBlank. getCriteriaObject builds a query template, and the transition ID
 * serves as the key.
 */
package com.peldelia.workflow.model.rt.das;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.model.rt.das.base.PersistentObject;
import com.peldelia.workflow.util.StringUtil;

import commonj.sdo.DataObject;

/**
 * 表WFTransition数据访问类 .
 *
 */
public class WFTransition extends PersistentObject{
	
	/**
	 * Primary key; it stays 0 unless the boolean constructor is given true or setTransitionID is
	 * called.
	 */
	long transitionID;
	String transitionType;
	long causeActInstID;
	String causeActInstName;
	long resultActInstID;
	String resultActInstName;
	String srcActDefID;
	String destActDefID;
	String srcActDefName;
	String destActDefName;
	String transTime;
	long processInstID;
	
	public WFTransition(){
		
	}
	
	/**
	 * With true, the key is drawn at once from the unique service's transition counter; with false
	 * the object is built exactly like the no-argument constructor.
	 */
	public WFTransition(boolean isSetKey){
		if(isSetKey){
			transitionID = ServiceFactory.getUniqueService().getNextTransitionID();
		}
		
	}
	
	public long getResultActInstID() {
		return resultActInstID;
	}
	public void setResultActInstID(long resultActInstID) {
		// Only objects marked inCache go through logUpdate. The old value is boxed before the
		// field is overwritten, so the log gets both values. Objects still being built keep the
		// default inCache of false, so they are filled in without any logging.
		if(inCache)
		{
			Long oldValue = new Long(this.resultActInstID);
			this.resultActInstID = resultActInstID;
			super.logUpdate("resultActInstID",oldValue,new Long(resultActInstID));
		}
		else
		{
			this.resultActInstID = resultActInstID;
		}
	}
	public String getResultActInstName() {
		// The getter applies ifNullToBlank, so it can return something other than the raw field
		// (for example when the field is null), while the setter logs the raw field.
		return StringUtil.ifNullToBlank(resultActInstName);
	}
	public void setResultActInstName(String resultActInstName) {
		if(inCache)
		{
			String oldValue = this.resultActInstName;
			this.resultActInstName = resultActInstName;
			super.logUpdate("resultActInstName",oldValue,resultActInstName);
		}
		else
		{
			this.resultActInstName = resultActInstName;
		}
	}

	/**
	 * 得到查询用对象 .
	 * @return 查询用对象.
	 */
	public static WFTransition getCriteriaObject(){
		// Builds a query template directly on the fields, not through the setters, so nothing is
		// logged. Every long field gets -2147483647L and every string field gets null.
		WFTransition o = new WFTransition();
		o.resultActInstID = -2147483647L;
		o.resultActInstName = null;
		o.transitionID = -2147483647L;
		o.causeActInstID = -2147483647L;
		o.causeActInstName = null;
		o.srcActDefID = null;
		o.destActDefID = null;
		o.srcActDefName = null;
		o.destActDefName = null;
		o.transTime = null;
		o.processInstID = -2147483647L;
		o.transitionType = null;
		return o;
	}
	public long getCauseActInstID() {
		return causeActInstID;
	}
	public String getCauseActInstName() {
		return StringUtil.ifNullToBlank(causeActInstName);
	}
	public String getDestActDefID() {
		return StringUtil.ifNullToBlank(destActDefID);
	}
	public String getDestActDefName() {
		return StringUtil.ifNullToBlank(destActDefName);
	}
	public long getProcessInstID() {
		return processInstID;
	}
	public String getSrcActDefID() {
		return StringUtil.ifNullToBlank(srcActDefID);
	}
	public String getSrcActDefName() {
		return StringUtil.ifNullToBlank(srcActDefName);
	}
	public long getTransitionID() {
		return transitionID;
	}
	public String getTransTime() {
		return StringUtil.ifNullToBlank(transTime);
	}
	

 

	public void setCauseActInstID(long causeActInstID) {
		if(inCache)
		{
			Long oldValue = new Long(this.causeActInstID);
			this.causeActInstID = causeActInstID;
			super.logUpdate("causeActInstID",oldValue,new Long(causeActInstID));
		}
		else
		{
			this.causeActInstID = causeActInstID;
		}
	}

	public void setCauseActInstName(String causeActInstName) {
		if(inCache)
		{
			String oldValue = this.causeActInstName;
			this.causeActInstName = causeActInstName;
			super.logUpdate("causeActInstName",oldValue,causeActInstName);
		}
		else
		{
			this.causeActInstName = causeActInstName;
		}
	}

 
	public void setDestActDefID(String destActDefID) {
		if(inCache)
		{
			String oldValue = this.destActDefID;
			this.destActDefID = destActDefID;
			super.logUpdate("destActDefID",oldValue,destActDefID);
		}
		else
		{
			this.destActDefID = destActDefID;
		}
	}

	public void setDestActDefName(String destActDefName) {
		if(inCache)
		{
			String oldValue = this.destActDefName;
			this.destActDefName = destActDefName;
			super.logUpdate("destActDefName",oldValue,destActDefName);
		}
		else
		{
			this.destActDefName = destActDefName;
		}
	}

	public void setProcessInstID(long processInstID) {
		if(inCache)
		{
			Long oldValue = new Long(this.processInstID);
			this.processInstID = processInstID;
			super.logUpdate("processInstID",oldValue,new Long(processInstID));
		}
		else
		{
			this.processInstID = processInstID;
		}
	}

	public void setSrcActDefID(String srcActDefID) {
		if(inCache)
		{
			String oldValue = this.srcActDefID;
			this.srcActDefID = srcActDefID;
			super.logUpdate("srcActDefID",oldValue,srcActDefID);
		}
		else
		{
			this.srcActDefID = srcActDefID;
		}
	}

	public void setSrcActDefName(String srcActDefName) {
		if(inCache)
		{
			String oldValue = this.srcActDefName;
			this.srcActDefName = srcActDefName;
			super.logUpdate("srcActDefName",oldValue,srcActDefName);
		}
		else
		{
			this.srcActDefName = srcActDefName;
		}
	}

	/**
	 * Changing this field also changes getKeyValue. It is logged as an ordinary update under the
	 * name "transitionID".
	 */
	public void setTransitionID(long transitionID) {
		if(inCache)
		{
			Long oldValue = new Long(this.transitionID);
			this.transitionID = transitionID;
			super.logUpdate("transitionID",oldValue,new Long(transitionID));
		}
		else
		{
			this.transitionID = transitionID;
		}
	}
	
	public void setTransTime(String transTime) {
		if(inCache)
		{
			String oldValue = this.transTime;
			this.transTime = transTime;
			super.logUpdate("transTime",oldValue,transTime);
		}
		else
		{
			this.transTime = transTime;
		}
	}


	public String getTransitionType() {
		return StringUtil.ifNullToBlank(transitionType);
	}
	
	public void setTransitionType(String transitionType) {
		if(inCache)
		{
			String oldValue = this.transitionType;
			this.transitionType = transitionType;
			super.logUpdate("transitionType",oldValue,transitionType);
		}
		else
		{
			this.transitionType = transitionType;
		}
	}
	
	/**
	 * 得到表名 
	 * @return 表名
	 */
	public String getTableName() {
		// Same literal as the class name; it must match the table that this object's rows are
		// stored in.
		return "WFTransition";
	}
	
	@Override
	public Object getKeyValue() {
		// The key is the transition ID boxed as a Long, for example 42L becomes Long 42.
		return new Long(getTransitionID());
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
