/*
 * Wraps a WFAgent bean so agent records can be handled as persistent objects. Accessors delegate
 * straight to the bean with no change logging, and getKeyValue supplies agentID as the key.
 * convert2DataObject copies the bean into an SDO DataObject of type WFAgent, parsing the two time
 * strings into dates. Every string getter except getAgentToType passes its value through
 * StringUtil.ifNullToBlank.
 */
package com.peldelia.workflow.model.rt.das;

import com.allavan.workflow.data.WFAgent;
import com.peldelia.ext.data.sdo.helper.ExtendedTypeHelper;
import com.peldelia.workflow.model.rt.das.base.PersistentObject;
import com.peldelia.workflow.util.StringUtil;

import commonj.sdo.DataObject;
import commonj.sdo.Type;
import commonj.sdo.helper.DataFactory;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 代理信息在运行引擎的映射，包装类
 *
 */
public class WFAgentInternal extends PersistentObject {

	WFAgent userObject=null;
	/**
	 * The pattern is 14 digits, used by convert2DataObject to parse startTime and endTime into
	 * dates.
	 */
	private DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

	public WFAgentInternal(){
		this.userObject = new WFAgent();
	}

	public WFAgentInternal(WFAgent agent) throws IllegalAccessException, InvocationTargetException{
		// userObject is always null here, because its field initializer runs before this body. So
		// the argument's properties are always copied onto a new WFAgent.
		if(this.userObject==null){
			this.userObject = new WFAgent();
		}
		BeanUtils.copyProperties(this.userObject,agent);
	}

	public WFAgent getUserObject(){
		return this.userObject;
	}

	/**
	 * Null times are left unset. A time that does not match df's pattern stops the conversion with
	 * an IllegalStateException carrying the ParseException, so no partly filled object is
	 * returned.
	 */
	public DataObject convert2DataObject(){
		  Type type = ExtendedTypeHelper.INSTANCE.getType("com.allavan.workflow.data","WFAgent");
          DataObject dataObject = DataFactory.INSTANCE.create(type);
          dataObject.set("agentID", new Long(userObject.getAgentID()));
          dataObject.set("agentFrom", userObject.getAgentFrom());
          dataObject.set("agentReason", userObject.getAgentReason());
          dataObject.set("agentTo", userObject.getAgentTo());
          dataObject.set("agentToType", userObject.getAgentToType());
          dataObject.set("agentType", userObject.getAgentType());
          try {
              if (userObject.getEndTime() != null) {
                  dataObject.set("endTime", df.parse(userObject.getEndTime()));
              }

              if (userObject.getStartTime() != null) {
                  dataObject.set("startTime", df.parse(userObject.getStartTime()));
              }
          } catch (ParseException e) {
              throw new IllegalStateException("Invalid agent time format, expected yyyyMMddHHmmss", e);
          }
          return dataObject;
	}

	/**
	 * Returns a wrapper over a new, empty WFAgent.
	 */
	public static WFAgentInternal getCriteriaObject(){
		WFAgentInternal o = new WFAgentInternal();
		return o;
	}


	public String getAgentFrom() {
	    return StringUtil.ifNullToBlank(this.getUserObject().getAgentFrom());
	}

	public void setAgentFrom(String agentFrom) {
	    this.getUserObject().setAgentFrom(agentFrom);
	}

	public long getAgentID() {
	    return this.getUserObject().getAgentID();
	}

	public void setAgentID(long agentID) {
	    this.getUserObject().setAgentID(agentID);
	}

	public String getAgentReason() {
	    return StringUtil.ifNullToBlank(this.getUserObject().getAgentReason());
	}

	public void setAgentReason(String agentReason) {
	    this.getUserObject().setAgentReason(agentReason);
	}

	public String getAgentTo() {
	    return StringUtil.ifNullToBlank(this.getUserObject().getAgentTo());
	}

	public void setAgentTo(String agentTo) {
	    this.getUserObject().setAgentTo(agentTo);
	}

	public String getAgentType() {
	    return StringUtil.ifNullToBlank(this.getUserObject().getAgentType());
	}

	public void setAgentType(String agentType) {
	    this.getUserObject().setAgentType(agentType);
	}

	public String getEndTime() {
	    return StringUtil.ifNullToBlank(this.getUserObject().getEndTime());
	}

	/**
	 * Stores the string as given; it is only parsed later, by convert2DataObject.
	 */
	public void setEndTime(String endTime) throws ParseException {
	    this.getUserObject().setEndTime(endTime);
	}

	public String getStartTime() {
	    return StringUtil.ifNullToBlank(this.getUserObject().getStartTime());
	}

	public void setStartTime(String startTime) throws ParseException {
	    this.getUserObject().setStartTime(startTime);
	}

	/**
	 * The agent id is boxed as a Long for use as the key value.
	 */
	public Object getKeyValue(){
	      return new Long(this.getAgentID());
	}

	/**
	 * Returns the stored value as is, without the ifNullToBlank step the other string getters
	 * apply.
	 */
	public String getAgentToType() {
		return this.getUserObject().getAgentToType();
	}

	public void setAgentToType(String agentToType) {
		this.getUserObject().setAgentToType(agentToType);
	}

}
