/*
 * Holds the process instance ID and activity instance ID that a work item belongs to.
 */
package com.peldelia.workflow.instpool.keytrans;

public class WIIDMap{
	public long processInstID = 0;
	public long activityInstID = 0;
	
	public WIIDMap(){}
	
	public WIIDMap(long ai_ProcessInstID, long ai_ActivityInstID){
		processInstID = ai_ProcessInstID;
		activityInstID = ai_ActivityInstID;
	}

	public long getProcessInstID() {
		return processInstID;
	}
	
	public long getActivityInstID() {
		return activityInstID;
	}
	
	/**
	 * The setters take int values widened into the long fields, so IDs beyond int range can only
	 * be set through the constructor or the public fields.
	 */
	public void setProcessInstID(int ai_ProcessInstID) {
		processInstID = ai_ProcessInstID;
	}
	
	public void setActivityInstID(int ai_ActivityInstID) {
		activityInstID = ai_ActivityInstID;
	}
	
	/**
	 * Example: new WIIDMap(7, 12) prints as "processinstid=7 actinstid=12".
	 */
	public String toString(){
		return "processinstid=" + processInstID + " " + "actinstid=" + activityInstID; 
	}
}
