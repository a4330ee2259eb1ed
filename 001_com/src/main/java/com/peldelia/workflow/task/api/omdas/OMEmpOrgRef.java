/*
 * Links an employee ID to an org ID, with a String position ID. getCriteriaObject sets both int
 * IDs to -2147483647 and positionID to null, where a plain new instance would hold 0, 0 and null.
 */
package com.peldelia.workflow.task.api.omdas;

public class OMEmpOrgRef {
	int orgID;
	int empID;
	String positionID;

	public static OMEmpOrgRef getCriteriaObject() {
		OMEmpOrgRef o = new OMEmpOrgRef();
		o.orgID = -2147483647;

		o.empID = -2147483647;

		o.positionID = null;

		return o;
	}

	public int getEmpID() {
		return this.empID;
	}

	public void setEmpID(int empID) {
		this.empID = empID;
	}

	public int getOrgID() {
		return this.orgID;
	}

	public void setOrgID(int orgID) {
		this.orgID = orgID;
	}

	public String getPositionID() {
		return this.positionID;
	}

	public void setPositionID(String positionID) {
		this.positionID = positionID;
	}
}
