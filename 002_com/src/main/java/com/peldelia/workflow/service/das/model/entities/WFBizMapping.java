/*
 * Holds one row of table WFBizMapping, which pairs a business table and field with a workflow
 * field name. The key joins only the table and field names, so wfFieldName is the one column
 * outside the key. Each setter reads the old value before it writes the new one, so that logUpdate
 * receives both.
 */
package com.peldelia.workflow.service.das.model.entities;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;

/**
 * Row of table WFBizMapping. While cached, every setter logs the old and new value.
 */
public class WFBizMapping extends PersistentObject {

	String bizTableName;
	String bizFieldName;
	String wfFieldName;

	public String getTableName() {
		return "WFBizMapping";
	}

	public Object getKeyValue() {
		// String concatenation turns a null part into the text "null". For example, table T1 and
		// field F1 give the key "T1.F1".
		return bizTableName + "." + bizFieldName;
	}

	public WFUserObject getUserObject() {
		return null;
	}

	public DataObject convert2DataObject() {
		return null;
	}

	public String getBizTableName() {
		return this.bizTableName;
	}

	public void setBizTableName(String bizTableName) {
		if (inCache) {
			String oldValue = this.bizTableName;
			this.bizTableName = bizTableName;
			super.logUpdate("bizTableName", oldValue, bizTableName);
		} else {
			this.bizTableName = bizTableName;
		}
	}

	public String getBizFieldName() {
		return this.bizFieldName;
	}

	public void setBizFieldName(String bizFieldName) {
		if (inCache) {
			String oldValue = this.bizFieldName;
			this.bizFieldName = bizFieldName;
			super.logUpdate("bizFieldName", oldValue, bizFieldName);
		} else {
			this.bizFieldName = bizFieldName;
		}
	}

	public String getWfFieldName() {
		return this.wfFieldName;
	}

	public void setWfFieldName(String wfFieldName) {
		if (inCache) {
			String oldValue = this.wfFieldName;
			this.wfFieldName = wfFieldName;
			super.logUpdate("wfFieldName", oldValue, wfFieldName);
		} else {
			this.wfFieldName = wfFieldName;
		}
	}

}
