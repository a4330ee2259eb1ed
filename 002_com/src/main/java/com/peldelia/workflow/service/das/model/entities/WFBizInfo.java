package com.peldelia.workflow.service.das.model.entities;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;

import java.sql.Timestamp;

/**
 * Row of table WFBizInfo: an instance's business table name and the business columns that
 * WFBizMapping maps business fields onto; by name prefix a column is read as a number ("nm"), a
 * time ("dt") or text (WFWorkItemResultDisposerWithBizInfo). While cached, every setter logs the
 * old and new value.
 */
public class WFBizInfo extends PersistentObject {

	long processInstID;
	String bizTableName;
	String strField1;
	String strField2;
	String strField3;
	Long nmField1;
	Long nmField2;
	Long nmField3;
	Timestamp dtField1;
	Timestamp dtField2;
	Timestamp dtField3;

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

	public String getStrField2() {
		return this.strField2;
	}

	public void setStrField2(String strField2) {
		if (inCache) {
			String oldValue = this.strField2;
			this.strField2 = strField2;
			super.logUpdate("strField2", oldValue, strField2);
		} else {
			this.strField2 = strField2;
		}
	}

	public String getStrField3() {
		return this.strField3;
	}

	public void setStrField3(String strField3) {
		if (inCache) {
			String oldValue = this.strField3;
			this.strField3 = strField3;
			super.logUpdate("strField3", oldValue, strField3);
		} else {
			this.strField3 = strField3;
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

	public Long getNmField2() {
		return this.nmField2;
	}

	public void setNmField2(Long nmField2) {
		if (inCache) {
			Long oldValue = this.nmField2;
			this.nmField2 = nmField2;
			super.logUpdate("nmField2", oldValue, nmField2);
		} else {
			this.nmField2 = nmField2;
		}
	}

	public Long getNmField3() {
		return this.nmField3;
	}

	public void setNmField3(Long nmField3) {
		if (inCache) {
			Long oldValue = this.nmField3;
			this.nmField3 = nmField3;
			super.logUpdate("nmField3", oldValue, nmField3);
		} else {
			this.nmField3 = nmField3;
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

	public Timestamp getDtField2() {
		return this.dtField2;
	}

	public void setDtField2(Timestamp dtField2) {
		if (inCache) {
			Timestamp oldValue = this.dtField2;
			this.dtField2 = dtField2;
			super.logUpdate("dtField2", oldValue, dtField2);
		} else {
			this.dtField2 = dtField2;
		}
	}

	public Timestamp getDtField3() {
		return this.dtField3;
	}

	public void setDtField3(Timestamp dtField3) {
		if (inCache) {
			Timestamp oldValue = this.dtField3;
			this.dtField3 = dtField3;
			super.logUpdate("dtField3", oldValue, dtField3);
		} else {
			this.dtField3 = dtField3;
		}
	}

}
