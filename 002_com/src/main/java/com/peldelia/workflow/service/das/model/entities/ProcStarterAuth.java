/*
 * Holds one row of WFProcStarterAuth as plain fields, keyed by the string uniqueID rather than by
 * processDefID. Each setter assigns its field, and when the inherited inCache flag is set it first
 * captures the old value, then passes the property name, old value and new value to logUpdate. The
 * entity has no wrapped user object and no SDO form, so getUserObject and convert2DataObject both
 * return null.
 */
package com.peldelia.workflow.service.das.model.entities;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;

/**
 * Row of table WFProcStarterAuth. While cached, every setter logs the old and new value.
 */
public class ProcStarterAuth extends PersistentObject {

	/**
	 * The fields are package-private, so code in the same package can assign them directly, which
	 * skips the logUpdate call that the setters make while cached.
	 */
	long processDefID;
	String processDefName;
	String processChName;
	String versionSign;
	String globalID;
	String uniqueID;
	String catalogName;
	String catalogUUID;

	public String getTableName() {
		return "WFProcStarterAuth";
	}

	/**
	 * A new entity returns null here until setUniqueID is called, because uniqueID has no
	 * initializer.
	 */
	public Object getKeyValue() {
		return uniqueID;
	}

	public WFUserObject getUserObject() {
		return null;
	}

	public DataObject convert2DataObject() {
		return null;
	}

	public long getProcessDefID() {
		return this.processDefID;
	}

	/**
	 * The primitive old and new values are boxed into Long because logUpdate takes objects. The
	 * string passed is the field's name, and the other setters follow the same rule.
	 */
	public void setProcessDefID(long processDefID) {
		if (inCache) {
			Long oldValue = new Long(this.processDefID);
			this.processDefID = processDefID;
			super.logUpdate("processDefID", oldValue, new Long(processDefID));
		} else {
			this.processDefID = processDefID;
		}
	}

	public String getProcessDefName() {
		return this.processDefName;
	}

	public void setProcessDefName(String processDefName) {
		if (inCache) {
			String oldValue = this.processDefName;
			this.processDefName = processDefName;
			super.logUpdate("processDefName", oldValue, processDefName);
		} else {
			this.processDefName = processDefName;
		}
	}

	public String getProcessChName() {
		return this.processChName;
	}

	public void setProcessChName(String processChName) {
		if (inCache) {
			String oldValue = this.processChName;
			this.processChName = processChName;
			super.logUpdate("processChName", oldValue, processChName);
		} else {
			this.processChName = processChName;
		}
	}

	public String getVersionSign() {
		return this.versionSign;
	}

	public void setVersionSign(String versionSign) {
		if (inCache) {
			String oldValue = this.versionSign;
			this.versionSign = versionSign;
			super.logUpdate("versionSign", oldValue, versionSign);
		} else {
			this.versionSign = versionSign;
		}
	}

	public String getGlobalID() {
		return this.globalID;
	}

	public void setGlobalID(String globalID) {
		if (inCache) {
			String oldValue = this.globalID;
			this.globalID = globalID;
			super.logUpdate("globalID", oldValue, globalID);
		} else {
			this.globalID = globalID;
		}
	}

	public String getUniqueID() {
		return this.uniqueID;
	}

	/**
	 * Changing uniqueID while cached also changes what getKeyValue returns; the previous key
	 * reaches logUpdate as the old value.
	 */
	public void setUniqueID(String uniqueID) {
		if (inCache) {
			String oldValue = this.uniqueID;
			this.uniqueID = uniqueID;
			super.logUpdate("uniqueID", oldValue, uniqueID);
		} else {
			this.uniqueID = uniqueID;
		}
	}


	public String getCatalogName() {
		return this.catalogName;
	}

	public void setCatalogName(String catalogName) {
		if (inCache) {
			String oldValue = this.catalogName;
			this.catalogName = catalogName;
			super.logUpdate("catalogName", oldValue, catalogName);
		} else {
			this.catalogName = catalogName;
		}
	}

	public String getCatalogUUID() {
		return this.catalogUUID;
	}

	public void setCatalogUUID(String catalogUUID) {
		if (inCache) {
			String oldValue = this.catalogUUID;
			this.catalogUUID = catalogUUID;
			super.logUpdate("catalogUUID", oldValue, catalogUUID);
		} else {
			this.catalogUUID = catalogUUID;
		}
	}

}
