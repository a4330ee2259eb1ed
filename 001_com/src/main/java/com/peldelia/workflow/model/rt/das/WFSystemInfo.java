/*
 * Holds one configuration entry of table WFSystemInfo as four string fields, keyed by configKey.
 * Unlike the process-instance and work-item wrappers, it keeps its values in its own fields and
 * has no user-object or data-object form.
 */
package com.peldelia.workflow.model.rt.das;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.model.rt.das.base.PersistentObject;

import commonj.sdo.DataObject;

/**
 * Row of table WFSystemInfo. While cached, every setter logs the old and new value.
 */
public class WFSystemInfo extends PersistentObject {

	String configKey;
	String configValue;
	String configType;
	String configDesc;

	/**
	 * Template for queries by example: numbers hold -2147483647 and strings null, which mark
	 * a field as no condition.
	 */
	public static WFSystemInfo getCriteriaObject() {
		// The class has only string fields, so every field of this template is null, and the
		// template constrains nothing until a caller sets a field.
		WFSystemInfo o = new WFSystemInfo();
		o.configKey = null;
		o.configValue = null;
		o.configType = null;
		o.configDesc = null;
		return o;
	}

	public String getTableName() {
		return "WFSystemInfo";
	}

	public Object getKeyValue() {
		// The key is the string itself, so a criteria object has a null key until setConfigKey is
		// called.
		return configKey;
	}

	public WFUserObject getUserObject() {
		// This returns null, as convert2DataObject does, so callers that need either form cannot
		// get it from this class.
		return null;
	}

	public DataObject convert2DataObject() {
		return null;
	}

	public String getConfigKey() {
		return this.configKey;
	}

	public void setConfigKey(String configKey) {
		if (inCache) {
			String oldValue = this.configKey;
			this.configKey = configKey;
			super.logUpdate("configKey", oldValue, configKey);
		} else {
			this.configKey = configKey;
		}
	}

	public String getConfigValue() {
		return this.configValue;
	}

	public void setConfigValue(String configValue) {
		if (inCache) {
			String oldValue = this.configValue;
			this.configValue = configValue;
			super.logUpdate("configValue", oldValue, configValue);
		} else {
			this.configValue = configValue;
		}
	}

	public String getConfigType() {
		return this.configType;
	}

	public void setConfigType(String configType) {
		if (inCache) {
			String oldValue = this.configType;
			this.configType = configType;
			super.logUpdate("configType", oldValue, configType);
		} else {
			this.configType = configType;
		}
	}

	public String getConfigDesc() {
		return this.configDesc;
	}

	public void setConfigDesc(String configDesc) {
		if (inCache) {
			String oldValue = this.configDesc;
			this.configDesc = configDesc;
			super.logUpdate("configDesc", oldValue, configDesc);
		} else {
			this.configDesc = configDesc;
		}
	}

}
