/*
 * Plain persistent holder for an agent scope row, keyed by agentScopeID. Its setters assign fields
 * directly and never call logUpdate. It has no wrapped user object or SDO form, so both of those
 * accessors return null.
 */
package com.peldelia.workflow.service.das.model.entities;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import commonj.sdo.DataObject;

public class WFAgentScope extends PersistentObject {

	/**
	 * The starting key equals Long.MIN_VALUE + 1, the same start value that WFAuditRecord gives
	 * its long IDs.
	 */
	long agentScopeID = -9223372036854775807L;
	String agenterID = null;
	String agenterName = null;
	String agenterType = null;
	String personID = null;

	public Object getKeyValue() {
		return new Long(this.getAgentScopeID());
	}

	public String getAgenterID() {
		return agenterID;
	}

	public void setAgenterID(String agenterID) {
		this.agenterID = agenterID;
	}

	public String getAgenterName() {
		return agenterName;
	}

	public void setAgenterName(String agenterName) {
		this.agenterName = agenterName;
	}

	public String getAgenterType() {
		return agenterType;
	}

	public void setAgenterType(String agenterType) {
		this.agenterType = agenterType;
	}

	public long getAgentScopeID() {
		return agentScopeID;
	}

	public void setAgentScopeID(long agentScopeID) {
		this.agentScopeID = agentScopeID;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	@Override
	public DataObject convert2DataObject() {
		return null;
	}

	@Override
	public WFUserObject getUserObject() {
		return null;
	}
}
