/*
 * Links one group ID to one employee ID. getCriteriaObject sets both to Integer.MIN_VALUE+1
 * (-2147483647) rather than 0, and the fields are package-accessible.
 */
package com.peldelia.workflow.task.api.omdas;

public class OMGroupEmpRef{
	int groupID;
	int empID;

	public static OMGroupEmpRef getCriteriaObject(){
		OMGroupEmpRef o = new OMGroupEmpRef();
		o.groupID = Integer.MIN_VALUE+1;
		o.empID = Integer.MIN_VALUE+1;
		return o;
	}
	
	public int getEmpID() {
		return empID;
	}
	public void setEmpID(int empID) {
		this.empID = empID;
	}
	public int getGroupID() {
		return groupID;
	}
	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

}
