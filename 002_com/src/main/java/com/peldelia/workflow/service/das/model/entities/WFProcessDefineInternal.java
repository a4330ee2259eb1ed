/*
 * Wraps a WFProcessDefine user object for the persistence layer, with getters and setters that
 * delegate to it. String getters pass their value through StringUtil.ifNullToBlank, while
 * getCatalogUUID returns it as stored. The wrapper can start empty or from a copy of an existing
 * WFProcessDefine. convert2DataObject builds an SDO DataObject of the registered WFProcessDefine
 * type one property at a time and parses the two time strings into dates. Only setCatalogUUID
 * reports changes through logUpdate while cached; every other setter writes straight to the
 * wrapped object. The key is the process definition ID.
 */
package com.peldelia.workflow.service.das.model.entities;

import com.allavan.workflow.data.WFProcessDefine;
import com.peldelia.ext.data.sdo.helper.ExtendedTypeHelper;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.commons.utility.StringUtil;

import commonj.sdo.DataObject;
import commonj.sdo.Type;
import commonj.sdo.helper.DataFactory;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 数据库记录持久化对象
 * @used_bizObj [com.allavan.workflow.data.WFProcessDefine]
 * @dtd_org com.allavan.workflow.data
 */

public class WFProcessDefineInternal  extends PersistentObject {
	
	public static final String LASTVERSION_FLAG_ON = "1";
	
	public static final String LASTVERSION_FLAG_OFF = "0";
	
	private WFProcessDefine userObject;
	
	public WFProcessDefineInternal() {
		userObject = new WFProcessDefine();
	}

	public WFProcessDefineInternal(WFProcessDefine userObj) {
		// userObject has no initializer, so it is always null at this point and receives a fresh
		// WFProcessDefine.
		if (userObject == null) {
			userObject = new WFProcessDefine();
		}
		// A null argument leaves the wrapper holding an empty WFProcessDefine. Otherwise the
		// argument's bean properties are copied into the new object, and the argument itself is
		// not kept.
		if (userObj != null) {
			try {
				BeanUtils.copyProperties(userObject, userObj);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (InvocationTargetException e) {
				throw new IllegalStateException(e);
			}
		}
	}
	
	/**
	 * @return Returns the userObject.
	 */
	@Override
	public WFProcessDefine getUserObject() {
		return userObject;
	}

	@Override
	public DataObject convert2DataObject() {
		Type type = ExtendedTypeHelper.INSTANCE.getType("com.allavan.workflow.data", "WFProcessDefine");
		// The object starts empty and each property is set by name. Only createTime and updateTime
		// are converted, from stored strings into parsed dates.
		DataObject dataObject = DataFactory.INSTANCE.create(type);
		
		try {
			// A time is parsed only when StringUtil.isNotNull accepts it. Both parses share one
			// try, so if createTime fails to parse, updateTime is not set either. In that case the
			// stack trace is printed and the remaining properties are still filled in.
			if (StringUtil.isNotNull(getUserObject().getCreateTime())) {
				dataObject.set("createTime", df.parse(userObject.getCreateTime()));
			}
			if (StringUtil.isNotNull(userObject.getUpdateTime())) {
				dataObject.set("updateTime", df.parse(userObject.getUpdateTime()));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		dataObject.set("currentFlag", userObject.getCurrentFlag());
		dataObject.set("currentState", userObject.getCurrentState());
		dataObject.set("description", userObject.getDescription());
		dataObject.set("hasActiveInstance", userObject.getHasActiveInstance());
		dataObject.set("operator", userObject.getOperator());
		
		dataObject.set("packageID", userObject.getPackageID());
		dataObject.set("packageName", userObject.getPackageName());
		dataObject.set("processChName", userObject.getProcessChName());
		dataObject.set("processDefID", userObject.getProcessDefID());
		dataObject.set("processDefName", userObject.getProcessDefName());
		dataObject.set("processDefOwner", userObject.getProcessDefOwner());
		dataObject.set("versionDesc", userObject.getVersionDesc());
		dataObject.set("versionSign", userObject.getVersionSign());
		
		return dataObject;
	}

	/**
	 * The pattern yyyyMMddHHmmss reads a 14-digit string: a four-digit year, then two digits each
	 * for month, day, hour, minute and second. The field is initialized at construction, so
	 * convert2DataObject can use it even though it is declared further down.
	 */
	private DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

	
	public String getCreateTime() {
		return StringUtil.ifNullToBlank(getUserObject().getCreateTime());
	}

	public String getCurrentFlag() {
		return StringUtil.ifNullToBlank(getUserObject().getCurrentFlag());
	}

	public Integer getCurrentState() {
		return getUserObject().getCurrentState();
	}

	public String getDescription() {
		return StringUtil.ifNullToBlank(getUserObject().getDescription());
	}

	public String getPackageID() {
		return StringUtil.ifNullToBlank(getUserObject().getPackageID());
	}

	public String getPackageName() {
		return StringUtil.ifNullToBlank(getUserObject().getPackageName());
	}

	public String getProcessChName() {
		return StringUtil.ifNullToBlank(getUserObject().getProcessChName());
	}

	public Long getProcessDefID() {
		return getUserObject().getProcessDefID();
	}

	public String getProcessDefName() {
		return StringUtil.ifNullToBlank(getUserObject().getProcessDefName());
	}

	public String getProcessDefOwner() {
		return StringUtil.ifNullToBlank(getUserObject().getProcessDefOwner());
	}

	public String getUpdateTime() {
		return StringUtil.ifNullToBlank(getUserObject().getUpdateTime());
	}

	public String getVersionDesc() {
		return StringUtil.ifNullToBlank(getUserObject().getVersionDesc());
	}

	public String getVersionSign() {
		return StringUtil.ifNullToBlank(getUserObject().getVersionSign());
	}

	public void setCreateTime(String createTime) {
		getUserObject().setCreateTime(createTime);
	}

	public void setCurrentFlag(String currentFlag) {
		getUserObject().setCurrentFlag(currentFlag);
	}

	public void setCurrentState(Integer currentState) {
		getUserObject().setCurrentState(currentState);
	}

	public void setDescription(String description) {
		getUserObject().setDescription(description);
	}

	public void setPackageID(String packageId) {
		getUserObject().setPackageID(packageId);
	}

	public void setPackageName(String packageName) {
		getUserObject().setPackageName(packageName);
	}

	public void setProcessChName(String processChName) {
		getUserObject().setProcessChName(processChName);
	}

	public void setProcessDefID(Long processDefId) {
		getUserObject().setProcessDefID(processDefId);
	}

	public void setProcessDefName(String processDefName) {
		getUserObject().setProcessDefName(processDefName);
	}

	public void setProcessDefOwner(String processDefOwner) {
		getUserObject().setProcessDefOwner(processDefOwner);
	}

	public void setUpdateTime(String updateTime) {
		getUserObject().setUpdateTime(updateTime);
	}

	public void setVersionDesc(String versionDesc) {
		getUserObject().setVersionDesc(versionDesc);
	}

	public void setVersionSign(String versionSign) {
		getUserObject().setVersionSign(versionSign);
	}
	
	public String getHasActiveInstance() {
		return StringUtil.ifNullToBlank(getUserObject().getHasActiveInstance());
	}

	public void setHasActiveInstance(String hasActiveInstance) {
		getUserObject().setHasActiveInstance(hasActiveInstance);
	}

	public String getOperator() {
		return StringUtil.ifNullToBlank(getUserObject().getOperator());
	}

	public void setOperator(String operator) {
		getUserObject().setOperator(operator);
	}

	@Override
	public Object getKeyValue(){
		// Requires a process definition ID. getProcessDefID passes the Long through unchanged, and
		// a null ID makes longValue throw NullPointerException.
		return new Long(this.getProcessDefID().longValue());
	}

	public String getCatalogUUID() {
		return this.getUserObject().getCatalogUUID();
	}

	public void setCatalogUUID(String catalogUUID) {
		// The old value is read before the write so that logUpdate receives both. Outside the
		// cache the value is only stored.
		if (inCache) {
			String oldValue = this.getUserObject().getCatalogUUID();
			this.getUserObject().setCatalogUUID(catalogUUID);
			super.logUpdate("catalogUUID", oldValue, catalogUUID);
		} else {
			this.getUserObject().setCatalogUUID(catalogUUID);
		}
	}

}
