package com.peldelia.workflow.service.das.model.entities;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;

import java.sql.Timestamp;

/**
 * Row of table WFBizInfo: an instance's business table name and the business columns that
 * WFBizMapping maps business fields onto, one of each kind: by name prefix a column is read as a
 * number ("nm"), a time ("dt") or text (WFWorkItemResultDisposerWithBizInfo). While cached, every
 * setter logs the old and new value.
 */
public class WFBizInfo extends PersistentObject {

	long processInstID;
	String bizTableName;
	String strField1;
	Long nmField1;
	Timestamp dtField1;

	public String getTableName() {
		return "WFBizInfo";
	}

	public Object getKeyValue() {
		// Rows are keyed by processInstID alone, boxed as a Long, so an instance has one key
		// however its table name or fields are set.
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
		// The old value must be read before the field is overwritten. Swapping the two steps would
		// log the new value as both old and new. The other setters keep the same order.
		if (inCache) {
			// The primitive is boxed so that old and new values reach logUpdate as Long objects.
			Long oldValue = new Long(this.processInstID);
			this.processInstID = processInstID;
			super.logUpdate("processInstID", oldValue, new Long(processInstID));
		} else {
			this.processInstID = processInstID;
		}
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

	public String getStrField1() {
		return this.strField1;
	}

	public void setStrField1(String strField1) {
		if (inCache) {
			String oldValue = this.strField1;
			this.strField1 = strField1;
			super.logUpdate("strField1", oldValue, strField1);
		} else {
			this.strField1 = strField1;
		}
	}

	public Long getNmField1() {
		return this.nmField1;
	}

	public void setNmField1(Long nmField1) {
		if (inCache) {
			Long oldValue = this.nmField1;
			this.nmField1 = nmField1;
			super.logUpdate("nmField1", oldValue, nmField1);
		} else {
			this.nmField1 = nmField1;
		}
	}

	public Timestamp getDtField1() {
		return this.dtField1;
	}

	public void setDtField1(Timestamp dtField1) {
		if (inCache) {
			Timestamp oldValue = this.dtField1;
			this.dtField1 = dtField1;
			super.logUpdate("dtField1", oldValue, dtField1);
		} else {
			this.dtField1 = dtField1;
		}
	}

}
