/*
 * Holds one row of table WFTransCtrl, keyed by transCtrlID. The row links a process instance to a
 * source and a destination activity definition, each given by id and name, and carries a weight
 * and a last transition time. Values live in the object's own fields, and there is no user-object
 * or data-object form. getOwnerProcessInstID exposes the process instance id under a second name.
 */
package com.peldelia.workflow.model.rt.das;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.model.rt.das.base.PersistentObject;

import commonj.sdo.DataObject;

/**
 * Row of table WFTransCtrl. While cached, every setter logs the old and new value.
 */
public class WFTransCtrl extends PersistentObject {

	long transCtrlID;
	long processInstID;
	String srcActDefID;
	String srcActDefName;
	String destActDefID;
	String destActDefName;
	int transWeight;
	String lastTransTime;

	/**
	 * Template for queries by example: numbers hold -2147483647 and strings null, which mark
	 * a field as no condition.
	 */
	public static WFTransCtrl getCriteriaObject() {
		WFTransCtrl o = new WFTransCtrl();
		// The marker goes into the three numeric fields and null into the five strings. A caller
		// can therefore set, for example, only processInstID to match every row of one instance.
		o.transCtrlID = -2147483647;
		o.processInstID = -2147483647;
		o.srcActDefID = null;
		o.srcActDefName = null;
		o.destActDefID = null;
		o.destActDefName = null;
		o.transWeight = -2147483647;
		o.lastTransTime = null;
		return o;
	}

	public String getTableName() {
		return "WFTransCtrl";
	}

	public Object getKeyValue() {
		// The key is transCtrlID alone, not the process instance or the pair of activities.
		return new Long(transCtrlID);
	}

	public WFUserObject getUserObject() {
		return null;
	}

	public DataObject convert2DataObject() {
		return null;
	}

	public long getTransCtrlID() {
		return this.transCtrlID;
	}

	public void setTransCtrlID(long transCtrlID) {
		if (inCache) {
			Long oldValue = new Long(this.transCtrlID);
			this.transCtrlID = transCtrlID;
			super.logUpdate("transCtrlID", oldValue, new Long(transCtrlID));
		} else {
			this.transCtrlID = transCtrlID;
		}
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

	public String getSrcActDefID() {
		return this.srcActDefID;
	}

	public void setSrcActDefID(String srcActDefID) {
		if (inCache) {
			String oldValue = this.srcActDefID;
			this.srcActDefID = srcActDefID;
			super.logUpdate("srcActDefID", oldValue, srcActDefID);
		} else {
			this.srcActDefID = srcActDefID;
		}
	}

	public String getSrcActDefName() {
		return this.srcActDefName;
	}

	public void setSrcActDefName(String srcActDefName) {
		if (inCache) {
			String oldValue = this.srcActDefName;
			this.srcActDefName = srcActDefName;
			super.logUpdate("srcActDefName", oldValue, srcActDefName);
		} else {
			this.srcActDefName = srcActDefName;
		}
	}

	public String getDestActDefID() {
		return this.destActDefID;
	}

	public void setDestActDefID(String destActDefID) {
		if (inCache) {
			String oldValue = this.destActDefID;
			this.destActDefID = destActDefID;
			super.logUpdate("destActDefID", oldValue, destActDefID);
		} else {
			this.destActDefID = destActDefID;
		}
	}

	public String getDestActDefName() {
		return this.destActDefName;
	}

	public void setDestActDefName(String destActDefName) {
		if (inCache) {
			String oldValue = this.destActDefName;
			this.destActDefName = destActDefName;
			super.logUpdate("destActDefName", oldValue, destActDefName);
		} else {
			this.destActDefName = destActDefName;
		}
	}

	public int getTransWeight() {
		return this.transWeight;
	}

	public void setTransWeight(int transWeight) {
		// As in every setter here, the old value is read before the write so that logUpdate
		// receives both values. For example, setting transWeight from 1 to 2 while cached logs
		// ("transWeight", 1, 2).
		if (inCache) {
			Integer oldValue = new Integer(this.transWeight);
			this.transWeight = transWeight;
			super.logUpdate("transWeight", oldValue, new Integer(transWeight));
		} else {
			this.transWeight = transWeight;
		}
	}

	public String getLastTransTime() {
		return this.lastTransTime;
	}

	public void setLastTransTime(String lastTransTime) {
		if (inCache) {
			// lastTransTime is a string, not a number, and is stored as given.
			String oldValue = this.lastTransTime;
			this.lastTransTime = lastTransTime;
			super.logUpdate("lastTransTime", oldValue, lastTransTime);
		} else {
			this.lastTransTime = lastTransTime;
		}
	}


	/**
	 * Returns the same field as getProcessInstID, so both names always agree after
	 * setProcessInstID.
	 */
	public long getOwnerProcessInstID() {
		return this.getProcessInstID();
	}
}
