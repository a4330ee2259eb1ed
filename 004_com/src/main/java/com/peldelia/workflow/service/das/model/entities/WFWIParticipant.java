/*
 * Wraps a WFWorkItemParticipant as a persistent entity for a work item's participant. Most setters
 * check the inherited inCache flag: when it is set, they capture the old value, write the new one
 * to the wrapped object and pass the property name, old value and new value to logUpdate;
 * otherwise they only write. Setting participantID or participantType also sends changeNotify to
 * the participant notifier from PersistenceConfig, on both branches. The key value is WIParticID,
 * and instances order by participant index.
 */
package com.peldelia.workflow.service.das.model.entities;

import com.peldelia.ext.data.sdo.DataUtil;
import com.peldelia.ext.data.sdo.helper.ExtendedTypeHelper;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.service.das.model.notify.PersistenceConfig;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.spi.data.WFWorkItemParticipant;

import commonj.sdo.DataObject;
import commonj.sdo.Type;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;

@SuppressWarnings("unchecked")
public class WFWIParticipant extends PersistentObject implements Comparable {
	@Override
	public DataObject convert2DataObject() {
		// Conversion is delegated to DataUtil with the WFWorkItemParticipant SDO type, so only the
		// wrapped object's data reaches the DataObject.
		Type type = ExtendedTypeHelper.INSTANCE.getType("com.allavan.workflow.data", "WFWorkItemParticipant");
		return DataUtil.toDataObject(userObject, type);
	}
	
	@Override
	public WFWorkItemParticipant getUserObject() {
		return userObject;
	}

	/**
	 * Single store for every field of this entity; both constructors set it to a new
	 * WFWorkItemParticipant.
	 */
	WFWorkItemParticipant userObject = null;

	public WFWIParticipant() {
		userObject = new WFWorkItemParticipant();
	}
	
	/**
	 * this() allocates the wrapped object first, then BeanUtils copies the argument's properties
	 * into it, so the argument itself is not shared; copy failures propagate to the caller.
	 */
	public WFWIParticipant(WFWorkItemParticipant userObject) throws IllegalAccessException, InvocationTargetException {
		this();
		BeanUtils.copyProperties(this.userObject, userObject);
	}

	public String getDelegateType() {
		return StringUtil.ifNullToBlank(getUserObject().getDelegateType());
	}

	public void setDelegateType(String delegatetype) {
		getUserObject().setDelegateType(delegatetype);
	}

	public int getParticipantIndex() {
		return getUserObject().getParticipantIndex();
	}

	public void setParticipantIndex(int participantIndex) {
		getUserObject().setParticipantIndex(participantIndex);
	}

	public String getParticipantName() {
		return StringUtil.ifNullToBlank(getUserObject().getParticipantName());
	}

	/**
	 * set participantName
	 * 
	 * @param participantName
	 */
	public void setParticipantName(String participantName) {
		// The old value is captured before the write so that logUpdate receives both sides of the
		// change; it is read through the getter rather than from the wrapped object directly.
		if (inCache) {
			String oldValue = this.getParticipantName();
			getUserObject().setParticipantName(participantName);
			super.logUpdate("participantName", oldValue, participantName);
		} else {
			getUserObject().setParticipantName(participantName);
		}
	}

	/**
	 * Builds a template with both IDs set to -2147483647, one above Integer.MIN_VALUE held in a
	 * long, and the string fields set to null; the setParticipantID and setParticipantType calls
	 * here also fire changeNotify.
	 */
	public static WFWIParticipant getCriteriaObject() {
		WFWIParticipant o = new WFWIParticipant();
		o.setWIParticID(-2147483647L);
		o.setWorkItemID(-2147483647L);
		o.setParticipantType(null);
		o.setParticipantID(null);
		o.setPartiInType(null);
		o.setParticipantName(null);
		return o;
	}

	/**
	 * get participantID
	 */
	public String getParticipantID() {
		return StringUtil.ifNullToBlank(getUserObject().getParticipantID());
	}

	/**
	 * 获得参与者的类型
	 */
	public String getParticipantType() {
		return StringUtil.ifNullToBlank(getUserObject().getParticipantType());
	}

	public String getPartiInType() {
		return StringUtil.ifNullToBlank(getUserObject().getPartiInType());
	}

	public long getWIParticID() {
		return getUserObject().getWIParticID();
	}

	public long getWorkItemID() {
		return getUserObject().getWorkItemID();
	}

	/**
	 * set participantID
	 * 
	 * @param string
	 */
	public void setParticipantID(String string) {
		if (inCache) {
			String oldValue = this.getParticipantID();
			getUserObject().setParticipantID(string);
			super.logUpdate("participantID", oldValue, string);
		} else {
			getUserObject().setParticipantID(string);
		}
		// Runs after the write on both branches and passes only the property name, with null for
		// the old and new values.
		PersistenceConfig.getParticipantNotifier().changeNotify(this, "participantID", null, null);
	}

	/**
	 * 参与者类型
	 * 
	 * @param string
	 */
	public void setParticipantType(String string) {
		if (inCache) {
			String oldValue = this.getParticipantType();
			getUserObject().setParticipantType(string);
			super.logUpdate("participantType", oldValue, string);
		} else {
			getUserObject().setParticipantType(string);
		}
		PersistenceConfig.getParticipantNotifier().changeNotify(this, "participantType", null, null);
	}

	/**
	 * Unlike setParticipantType, this setter sends no changeNotify.
	 */
	public void setPartiInType(String string) {
		if (inCache) {
			String oldValue = this.getPartiInType();
			getUserObject().setPartiInType(string);
			super.logUpdate("partiInType", oldValue, string);
		} else {
			getUserObject().setPartiInType(string);
		}

	}

	public void setWIParticID(long i) {
		if (inCache) {
			// IDs are boxed to Long so that logUpdate receives objects for the old and new values.
			Long oldValue = new Long(this.getWIParticID());
			getUserObject().setWIParticID(i);
			super.logUpdate("WIParticID", oldValue, new Long(i));
		}else{
			getUserObject().setWIParticID(i);
		}
	}

	public void setWorkItemID(long i) {
		if (inCache) {
			Long oldValue = new Long(this.getWorkItemID());
			getUserObject().setWorkItemID(i);
			super.logUpdate("workItemID", oldValue, new Long(i));
		}else{
			getUserObject().setWorkItemID(i);
		}

	}

	public String getTableName() {
		return "WFWIParticipant";
	}

	@Override
	public Object getKeyValue() {
		// The key is WIParticID boxed as a Long.
		return new Long(getWIParticID());
	}

	/**
	 * Returns the same value as getGlobalID.
	 */
	public String getGlobalParticipant() {
		return StringUtil.ifNullToBlank(getUserObject().getGlobalID());
	}
	
	/**
	 * 按照参与者索引排序
	 */
	public int compareTo(Object o) {
		// Subtracts the indexes: comparing index 3 with index 5 gives -2, so the lower index sorts
		// first; an argument that is not a WFWIParticipant throws ClassCastException.
		return this.getParticipantIndex() - ((WFWIParticipant)o).getParticipantIndex();
	}
	
	public String getGlobalID() {
		return StringUtil.ifNullToBlank(getUserObject().getGlobalID());
	}

	public void setGlobalID(String globalID) {
		if (inCache) {
			String oldValue = this.getGlobalID();
			getUserObject().setGlobalID(globalID);
			super.logUpdate("globalID", oldValue, globalID);
		}else{
			getUserObject().setGlobalID(globalID);
		}
	}

	/**
	 * Unlike the earlier string getters, the catalog, dealOpinion and dealResult getters return
	 * the wrapped value without passing it through StringUtil.ifNullToBlank.
	 */
	public String getCatalogName() {
		return getUserObject().getCatalogName();
	}

	public void setCatalogName(String catalogName) {
		if(inCache) {
			String oldValue = this.getCatalogName();
			getUserObject().setCatalogName(catalogName);
			super.logUpdate("catalogName", oldValue, catalogName);
		}else {
			getUserObject().setCatalogName(catalogName);
		}
	}

	public String getCatalogUUID() {
		return getUserObject().getCatalogUUID();
	}

	public void setCatalogUUID(String catalogUUID) {
		if (inCache) {
			String oldValue = this.getCatalogUUID();
			getUserObject().setCatalogUUID(catalogUUID);
			super.logUpdate("catalogUUID", oldValue, catalogUUID);
		}else {
			getUserObject().setCatalogUUID(catalogUUID);
		}
	}
	public String getDealOpinion() {
		return getUserObject().getDealOpinion();
	}

	public void setDealOpinion(String dealOpinion) {
		if (inCache) {
			// The old value is read from the wrapped object itself, which is the same raw value
			// that getDealOpinion returns.
			String oldValue = getUserObject().getDealOpinion();
			getUserObject().setDealOpinion(dealOpinion);
			super.logUpdate("dealOpinion", oldValue, dealOpinion);
		}else {
			getUserObject().setDealOpinion(dealOpinion);
		}
	}

	public String getDealResult() {
		return getUserObject().getDealResult();
	}

	public void setDealResult(String dealResult) {
		if (inCache) {
			String oldValue = getUserObject().getDealResult();
			getUserObject().setDealResult(dealResult);
			super.logUpdate("dealResult", oldValue, dealResult);
		}else {
			getUserObject().setDealResult(dealResult);
		}
	}
	
	public int getPressNum() {
		return getUserObject().getPressNum();
	}
	
	public void setPressNum(int pressNum) {
		if(inCache) {
			int oldValue = getUserObject().getPressNum();
			getUserObject().setPressNum(pressNum);
			// The int old and new values are autoboxed to Integer for logUpdate.
			super.logUpdate("pressNum", oldValue, pressNum);
		}else {
			getUserObject().setPressNum(pressNum);
		}
	}
}
