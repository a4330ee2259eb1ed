/*
 * Holds one row of agent detail information, filled by CreatAgentItemsMgr. A process row carries
 * its definition ID, display name, definition name and access type. An activity row carries the
 * activity ID, its name and the owning process ID in proDefID.
 */
package com.peldelia.workflow.manager.agent;

public class AgentDetailInfoMgr {
	String defID = null;
	String itemType = null;	
	String defCHName=null;
	/**
	 * Stays null unless a caller sets it; activity rows never get one.
	 */
	String accessType = null;
	String proDefID = null;
	String proDefName = null;
	
	public String getAccessType() {
		return accessType;
	}
	public void setAccessType(String accessType) {
		this.accessType = accessType;
	}
	
	public String getDefID() {
		return defID;
	}
	public void setDefID(String defID) {
		this.defID = defID;
	}
	public String getItemType() {
		return itemType;
	}
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
	public String getProDefID() {
		return proDefID;
	}
	public void setProDefID(String proDefID) {
		this.proDefID = proDefID;
	}
	public String getProDefName() {
		return proDefName;
	}
	public void setProDefName(String proDefName) {
		this.proDefName = proDefName;
	}
	public String getDefCHName() {
		return defCHName;
	}
	public void setDefCHName(String defCHName) {
		this.defCHName = defCHName;
	}	
}
