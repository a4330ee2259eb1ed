/*
 * Wraps a WFPackage user object and exposes its package ID, name and process count through getters
 * and setters that read and write that object directly, with no update logging. The key is the
 * package ID. convert2DataObject turns the wrapped object into an SDO DataObject of the registered
 * WFPackage type.
 */
package com.peldelia.workflow.service.das.model.entities;

import com.allavan.workflow.data.WFPackage;
import com.peldelia.ext.data.sdo.DataUtil;
import com.peldelia.ext.data.sdo.helper.ExtendedTypeHelper;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.commons.utility.StringUtil;

import commonj.sdo.DataObject;
import commonj.sdo.Type;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 数据库记录持久化对象
 * @used_bizObj [com.allavan.workflow.data.WFPackage]
 * @dtd_org com.allavan.workflow.data
 */

public class WFPackageInternal extends PersistentObject {
	
	WFPackage userObject = null;

	public WFPackageInternal() {
		userObject = new WFPackage();
	}

	public WFPackageInternal(WFPackage userObj) throws IllegalAccessException, InvocationTargetException {
		// The field initializer has already run, so userObject is always null here. A fresh
		// WFPackage is created, and the bean properties of userObj are then copied into it.
		if (userObject == null) {
			userObject = new WFPackage();
		}
		BeanUtils.copyProperties(userObject, userObj);
	}

	@Override
	public DataObject convert2DataObject() {
		Type type = ExtendedTypeHelper.INSTANCE.getType("com.allavan.workflow.data", "WFPackage");
		return DataUtil.toDataObject(userObject, type);
	}

	@Override
	public WFPackage getUserObject() {
			return userObject;
	}
	
	public String getPackageID() {
		return StringUtil.ifNullToBlank(getUserObject().getPackageID());
	}

	public String getPackageName() {
		return StringUtil.ifNullToBlank(getUserObject().getPackageName());
	}

	public void setPackageID(String packageId) {
		getUserObject().setPackageID(packageId);
	}

	public void setPackageName(String packageName) {
		getUserObject().setPackageName(packageName);
	}

	@Override
	public Object getKeyValue() {
		// The key comes from getPackageID, so it is the value after StringUtil.ifNullToBlank, not
		// the raw stored ID.
		return getPackageID();
	}

	public int getProcessCount() {
		return getUserObject().getProcessCount();
	}

	public void setProcessCount(int processCount) {
		getUserObject().setProcessCount(processCount);		
	}
}
