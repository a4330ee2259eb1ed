/*
 * Bean for one item delegated under an agent relation, linked back to its WFAgent through agentID.
 * It records the item's ID and type, an access type, and a validity string.
 */
package com.allavan.workflow.data;

/**
 * 代理项对象：代理关系所代理的一项内容。
 */
public class WFAgentItem extends WFUserObject {

	private static final long serialVersionUID = 1L;

	private long agentItemID;
	/**
	 * Holds the owning WFAgent's agentID; both are longs, so they compare with ==.
	 */
	private long agentID;
	private String itemID;
	private String itemType;
	private String accessType;
	/**
	 * Validity is a string flag, not a boolean, so callers compare its text.
	 */
	private String valid;

	public long getAgentItemID() {
		return agentItemID;
	}

	public void setAgentItemID(long agentItemID) {
		this.agentItemID = agentItemID;
	}

	public long getAgentID() {
		return agentID;
	}

	public void setAgentID(long agentID) {
		this.agentID = agentID;
	}

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getAccessType() {
		return accessType;
	}

	public void setAccessType(String accessType) {
		this.accessType = accessType;
	}

	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}
}
