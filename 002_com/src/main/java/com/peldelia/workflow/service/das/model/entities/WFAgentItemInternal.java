/*
 * Wraps a WFAgentItem keyed by agentItemID, with plain forwarding accessors that never log
 * changes. It can be filled by copying bean properties from another WFAgentItem or by reading six
 * named properties from an SDO DataObject. convert2DataObject hands the wrapped object, together
 * with the com.allavan.workflow.data/WFAgentItem type, to DataUtil.toDataObject.
 */
package com.peldelia.workflow.service.das.model.entities;

import com.allavan.workflow.data.WFAgentItem;
import com.peldelia.ext.data.sdo.DataUtil;
import com.peldelia.ext.data.sdo.helper.ExtendedTypeHelper;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;
import commonj.sdo.Type;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;

public class WFAgentItemInternal extends PersistentObject {

	WFAgentItem userObject;

	/**
	 * userObject has no initializer and is still null here, so a fresh WFAgentItem is always
	 * created before the given item's bean properties are copied onto it.
	 */
	public WFAgentItemInternal(WFAgentItem activityInst) throws IllegalAccessException, InvocationTargetException {
		if(this.userObject==null){
			this.userObject = new WFAgentItem();
		}
		BeanUtils.copyProperties(this.userObject,activityInst);
	}

	public WFAgentItem getUserObject(){
		return this.userObject;
	}

	public DataObject convert2DataObject(){
	      Type type = ExtendedTypeHelper.INSTANCE.getType("com.allavan.workflow.data","WFAgentItem");
	      return DataUtil.toDataObject(this.getUserObject(), type);
	}


	public WFAgentItemInternal(){
		this.userObject = new WFAgentItem();
	}

	/**
	 * Copies six properties by name, the two IDs through getLong and the rest through getString.
	 * Any other properties of the DataObject are ignored.
	 */
	public WFAgentItemInternal(DataObject object){
		this();
		this.userObject.setItemID(object.getString("itemID"));
		this.userObject.setAgentID(object.getLong("agentID"));
		this.userObject.setItemType(object.getString("itemType"));
		this.userObject.setAgentItemID(object.getLong("agentItemID"));
		this.userObject.setAccessType(object.getString("accessType"));
		this.userObject.setValid(object.getString("valid"));
	}

	public String getAccessType() {
		return getUserObject().getAccessType();
	}

	public void setAccessType(String accessType) {
		getUserObject().setAccessType(accessType);
	}

	public long getAgentID() {
		return getUserObject().getAgentID();
	}

	public void setAgentID(long agentID) {
		getUserObject().setAgentID(agentID);
	}

	public long getAgentItemID() {
		return getUserObject().getAgentItemID();
	}

	public void setAgentItemID(long agentItemID) {
		getUserObject().setAgentItemID(agentItemID);
	}

	public String getItemID() {
		return getUserObject().getItemID();
	}

	public void setItemID(String itemID) {
		getUserObject().setItemID(itemID);
	}

	public String getItemType() {
		return getUserObject().getItemType();
	}

	public void setItemType(String itemType) {
		getUserObject().setItemType(itemType);
	}

	public String getValid() {
		return getUserObject().getValid();
	}

	public void setValid(String valid) {
		getUserObject().setValid(valid);
	}

	/**
	 * The key is agentItemID boxed into a Long, so it changes whenever setAgentItemID is called.
	 */
	public Object getKeyValue(){
		return new Long(this.getAgentItemID());
	}

}
