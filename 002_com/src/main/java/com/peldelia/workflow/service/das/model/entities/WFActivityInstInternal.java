/*
 * Wraps a WFActivityInst as a persistent entity for table WFActivityInst, keyed by activityInstID.
 * Most properties live in the wrapped user object, and the setters write through to it. While
 * inCache is set, each setter also reports the property name and the old and new values to
 * logUpdate. convert2DataObject copies the wrapped object into an SDO DataObject of type
 * com.allavan.workflow.data/WFActivityInst. getActivityInstContext lazily builds a context that
 * points back at this entity and may only be called while cached. The catalog name and UUID are
 * held on the wrapper itself.
 */
package com.peldelia.workflow.service.das.model.entities;

import com.allavan.workflow.data.WFActivityInst;
import com.peldelia.ext.data.sdo.helper.ExtendedTypeHelper;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.unique.IUniqueService;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.das.model.context.WFActivityInstanceContext;
import com.peldelia.workflow.service.das.model.context.WFDASContextFactory;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.util.ToStringHelp;

import commonj.sdo.DataObject;
import commonj.sdo.Type;
import commonj.sdo.helper.DataFactory;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 活动实例在运行引擎的映射，包装类
 *
 */
public class WFActivityInstInternal extends PersistentObject {
	
	//上下文信息
    WFActivityInstanceContext actInstContext;
 
	/**
	 * Every constructor replaces this null with a WFActivityInst. All properties except the
	 * catalog pair are read from and written to that object.
	 */
	WFActivityInst userObject=null;
	/**
	 * Pattern for the fourteen-digit year-to-second createTime strings that convert2DataObject
	 * parses.
	 */
	private DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * Starts from the empty object that the no-arg constructor builds, then copies userObj's bean
	 * properties onto it. Later setters therefore change this new object, not the caller's
	 * userObj.
	 */
	public WFActivityInstInternal(WFActivityInst userObj) throws IllegalAccessException, InvocationTargetException {
		this();
		BeanUtils.copyProperties(userObject, userObj);
	}
	
	public WFActivityInst getUserObject(){
		return this.userObject;
	}
	
	/**
	 * Looks up the SDO type by namespace and name, creates an instance, and sets each property by
	 * name, so the strings must match that type's property names. The primitive ID, state and
	 * priority values are boxed before they are set.
	 */
	public DataObject convert2DataObject(){
		  Type type = ExtendedTypeHelper.INSTANCE.getType("com.allavan.workflow.data","WFActivityInst");
          DataObject dataObject = DataFactory.INSTANCE.create(type);
          
          dataObject.set("activityDefID", userObject.getActivityDefID());
          dataObject.set("activityInstDesc", userObject.getActivityInstDesc());
          dataObject.set("activityInstName", userObject.getActivityInstName());
          dataObject.set("activityType", userObject.getActivityType());
          // Only createTime is parsed into a Date through df; endTime and startTime are set as
          // their raw strings, and any null time is left unset. A ParseException on createTime is
          // printed and skips the endTime and startTime steps, but the properties after this block
          // are still set.
          try {
              if (userObject.getCreateTime() != null) {
                  dataObject.set("createTime", df.parseObject(userObject.getCreateTime()));
              }

              if (userObject.getEndTime() != null) {
                  dataObject.set("endTime", userObject.getEndTime());
              }

              if (userObject.getStartTime() != null) {
                  dataObject.set("startTime", userObject.getStartTime());
              }
          } catch (ParseException e) {
              e.printStackTrace();
          }
          dataObject.set("rollbackFlag", userObject.getRollbackFlag());
          dataObject.set("activityInstID", new Long(userObject.getActivityInstID()));
          dataObject.set("currentState", new Integer(userObject.getCurrentState()));
          dataObject.set("priority", new Integer(userObject.getPriority()));
          dataObject.set("processInstID", new Long(userObject.getProcessInstID()));
          dataObject.set("subProcessID", new Long(userObject.getSubProcessID()));
          return dataObject;
	}
	
	public WFActivityInstInternal() {
		this.userObject = new WFActivityInst();
	}
	
	/**
	 * When isSetKey is true, the ID is taken from the IUniqueService that WFServiceFactory
	 * returns. When it is false, the ID stays as the new WFActivityInst holds it.
	 */
	public WFActivityInstInternal(boolean isSetKey){
		this();
		if(isSetKey){
			this.setActivityInstID(WFServiceFactory.getService(IUniqueService.class).getNextActivityInstID());
		}
	}

	/**
	 * Concatenates ToStringHelp output for six fields; times, description, rollback flag and the
	 * catalog pair are left out.
	 */
	public String toString(){
		String ret="";
		ret+=ToStringHelp.getFieldString("currentState", this.getUserObject().getCurrentState());
		ret+=ToStringHelp.getFieldString("activityInstID", this.getUserObject().getActivityInstID());
		ret+=ToStringHelp.getFieldString("activityInstName", this.getUserObject().getActivityInstName());
		ret+=ToStringHelp.getFieldString("activityType", this.getUserObject().getActivityType());
		ret+=ToStringHelp.getFieldString("processInstID", this.getUserObject().getProcessInstID());
		ret+=ToStringHelp.getFieldString("activityDefID", this.getUserObject().getActivityDefID());
		return ret;
	}


	/**
	 * Like the other string getters here, returns the stored value passed through
	 * StringUtil.ifNullToBlank rather than the raw value that getUserObject exposes.
	 */
	public String getRollbackFlag() {
	    return StringUtil.ifNullToBlank(this.getUserObject().getRollbackFlag());
	}

	public void setRollbackFlag(String rollbackFlag) {
		// Reads the old value before the write so logUpdate can receive both. The new value logged
		// is read back from the user object after the set.
		if (inCache) {
		 	String oldValue = this.getUserObject().getRollbackFlag();
		 	this.getUserObject().setRollbackFlag(rollbackFlag);
            super.logUpdate("rollbackFlag", oldValue, this.getUserObject().getRollbackFlag());
    	} else 
    		this.getUserObject().setRollbackFlag(rollbackFlag);
	}

	/**
	 * 对应活动定义的ID
	 */
	public String getActivityDefID() {
	    return StringUtil.ifNullToBlank(this.getUserObject().getActivityDefID());
	}

	public void setActivityDefID(String activityDefID) {
		if (inCache) {
		 	String oldValue = this.getUserObject().getActivityDefID();
		 	this.getUserObject().setActivityDefID(activityDefID);
            super.logUpdate("activityDefID", oldValue, activityDefID);
    	} else 
    		this.getUserObject().setActivityDefID(activityDefID);
	}

	public String getActivityInstDesc() {
	    return StringUtil.ifNullToBlank(this.getUserObject().getActivityInstDesc());
	}

	public void setActivityInstDesc(String activityInstDesc) {
		if (inCache) {
		 	String oldValue = this.getUserObject().getActivityInstDesc();
		 	this.getUserObject().setActivityInstDesc(activityInstDesc);
            super.logUpdate("activityInstDesc", oldValue, this.getUserObject().getActivityInstDesc());
    	} else 
    		this.getUserObject().setActivityInstDesc(activityInstDesc);
	}

	public long getActivityInstID() {
	    return this.getUserObject().getActivityInstID();
	}

	/**
	 * Boxes both IDs into Long for logUpdate. Changing the ID while cached also changes the key
	 * that getKeyValue reports.
	 */
	public void setActivityInstID(long activityInstID) {
		if (inCache) {
		 	Long oldValue = new Long(this.getUserObject().getActivityInstID());
		 	this.getUserObject().setActivityInstID(activityInstID);
            super.logUpdate("activityInstID", oldValue, new Long(this.getUserObject().getActivityInstID()));
    	} else 
    		this.getUserObject().setActivityInstID(activityInstID);
	}

	public String getActivityInstName() {
	    return StringUtil.ifNullToBlank(this.getUserObject().getActivityInstName());
	}

	public void setActivityInstName(String activityInstName) {
		if (inCache) {
		 	String oldValue = this.getUserObject().getActivityInstName();
		 	this.getUserObject().setActivityInstName(activityInstName);
            super.logUpdate("activityInstName", oldValue, activityInstName);
    	} else 
    		this.getUserObject().setActivityInstName(activityInstName);
	}

	public String getActivityType() {
		return StringUtil.ifNullToBlank(this.getUserObject().getActivityType());
	}

	public void setActivityType(String activityType) {
		if (inCache) {
		 	String oldValue = this.getUserObject().getActivityType();
		 	this.getUserObject().setActivityType(activityType);
            super.logUpdate("activityType", oldValue, activityType);
    	} else 
    		this.getUserObject().setActivityType(activityType);
	}

	public String getCreateTime() {
		return StringUtil.ifNullToBlank(this.getUserObject().getCreateTime());
	}

	public void setCreateTime(String createTime) {
		if (inCache) {
		 	String oldValue = this.getUserObject().getCreateTime();
		 	this.getUserObject().setCreateTime(createTime);
            super.logUpdate("createTime", oldValue, createTime);
    	} else 
    		this.getUserObject().setCreateTime(createTime);
	}

	public int getCurrentState() {
	    return this.getUserObject().getCurrentState();
	}

	public void setCurrentState(int currentState) {
		if (inCache) {
		 	Integer oldValue = new Integer(this.getUserObject().getCurrentState());
		 	this.getUserObject().setCurrentState(currentState);
            super.logUpdate("currentState", oldValue, new Integer(this.getUserObject().getCurrentState()));
    	} else 
    		this.getUserObject().setCurrentState(currentState);
	}

	public String getEndTime() {
		return StringUtil.ifNullToBlank(this.getUserObject().getEndTime());
	}

	public void setEndTime(String endTime) {
		if (inCache) {
		 	String oldValue = this.getUserObject().getEndTime();
		 	this.getUserObject().setEndTime(endTime);
            super.logUpdate("endTime", oldValue, this.getUserObject().getEndTime());
    	} else 
    		this.getUserObject().setEndTime(endTime);
	}

	public int getPriority() {
		return this.getUserObject().getPriority();
	}

	public void setPriority(int priority) {
		if (inCache) {
		 	Integer oldValue = new Integer(this.getUserObject().getPriority());
		 	this.getUserObject().setPriority(priority);
            super.logUpdate("priority", oldValue, new Integer(this.getUserObject().getPriority()));
    	} else 
    		this.getUserObject().setPriority(priority);
	}

	public long getProcessInstID() {
		return this.getUserObject().getProcessInstID();
	}

	public void setProcessInstID(long processInstID) {
		if (inCache) {
		 	Long oldValue = new Long(this.getUserObject().getProcessInstID());
		 	this.getUserObject().setProcessInstID(processInstID);
            super.logUpdate("processInstID", oldValue, new Long(processInstID));
    	} else 
    		this.getUserObject().setProcessInstID(processInstID);
	}

	public long getSubProcessID() {
		return this.getUserObject().getSubProcessID();
	}

	public void setSubProcessID(long subProcessID) {
		if (inCache) {
		 	Long oldValue = new Long(this.getUserObject().getSubProcessID());
		 	this.getUserObject().setSubProcessID(subProcessID);
            super.logUpdate("subProcessID", oldValue, new Long(subProcessID));
    	} else 
    		this.getUserObject().setSubProcessID(subProcessID);
	}

	public String getStartTime() {
	    return StringUtil.ifNullToBlank(this.getUserObject().getStartTime());
	}

	public void setStartTime(String startTime) {
		if (inCache) {
		 	String oldValue = this.getUserObject().getStartTime();
		 	this.getUserObject().setStartTime(startTime);
            super.logUpdate("startTime", oldValue, this.getUserObject().getStartTime());
    	} else 
    		this.getUserObject().setStartTime(startTime);
	}

	/**
	 * Together with getKeyValue, which boxes activityInstID into a Long, this names the row that
	 * the entity maps to.
	 */
	public String getTableName() {
		return "WFActivityInst"; 
	}
	
	public Object getKeyValue(){
		return new Long(this.getActivityInstID());
	}
	
	
	/**
	 * 
	 * 返回活动实例的上下文信息，在第一次调用时构造
	 */
	 public WFActivityInstanceContext getActivityInstContext(){
	    	// Rejects entities that are not in cache before any context is created, so a detached
	    	// entity never gets one.
	    	if(!this.inCache){
	    		throw new RuntimeException("Can't call getContext when it is not in cache");
	    	}
	    	// The unlocked check skips locking once the context exists. The second check inside
	    	// synchronized(this) keeps two threads that both saw null from each creating one. The
	    	// new context is linked to this entity through setActivityInstance and is reused on
	    	// every later call.
	    	if(this.actInstContext==null){
	    		synchronized(this){
	    			if(this.actInstContext==null){
	    				actInstContext = WFDASContextFactory.newActivityInstContext();
	    				actInstContext.setActivityInstance(this);
	    			}
	    		}
	    	}
	    	return this.actInstContext;
	    }

	/**
	 * These two fields are stored on the wrapper, not in userObject, so neither the copying
	 * constructor nor convert2DataObject carries them.
	 */
	private String catalogName;
	private String catalogUUID;

	/**
	 * Returns the same value as getProcessInstID.
	 */
	public long getOwnerProcessInstID() {
		return this.getProcessInstID();
	}

	public String getCatalogName() {
		return this.catalogName;
	}

	/**
	 * Applies the same in-cache logging as the other setters, but to the wrapper's own field.
	 */
	public void setCatalogName(String catalogName) {
		if (inCache) {
			String oldValue = this.catalogName;
			this.catalogName = catalogName;
			super.logUpdate("catalogName", oldValue, catalogName);
		} else {
			this.catalogName = catalogName;
		}
	}

	public String getCatalogUUID() {
		return this.catalogUUID;
	}

	public void setCatalogUUID(String catalogUUID) {
		if (inCache) {
			String oldValue = this.catalogUUID;
			this.catalogUUID = catalogUUID;
			super.logUpdate("catalogUUID", oldValue, catalogUUID);
		} else {
			this.catalogUUID = catalogUUID;
		}
	}

}
