package com.peldelia.workflow.service.das.model.entities;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;

/**
 * Row of table WFBizInfo. While cached, every setter logs the old and new value.
 */
public class WFBizInfo extends PersistentObject {

	long processInstID;

	public String getTableName() {
		return "WFBizInfo";
	}

	public Object getKeyValue() {
		return new Long(processInstID);
	}

	public WFUserObject getUserObject() {
		return null;
	}

	public DataObject convert2DataObject() {
		return null;
	}

	public long getProcessInstID() {
		return this.processInstID;
	}

	public void setProcessInstID(long processInstID) {
		if (inCache) {
			Long oldValue = new Long(this.processInstID);
			this.processInstID = processInstID;
			super.logUpdate("processInstID", oldValue, new Long(processInstID));
		} else {
			this.processInstID = processInstID;
		}
	}

}
