/*
 * Carries one transition-control record: its process instance, source and destination activity
 * definitions by ID and name, a weight and a last transition time, as plain fields without checks.
 */
package com.peldelia.workflow.manager.api;

import java.io.Serializable;

/**
 * One transition-control record of a process instance as the console shows it: the source and destination activities, the weight and the time of the last transition.
 */
public class TransCtrlBean implements Serializable {

	/**
	 * Kept at 1 so records serialized by one build read back in another.
	 */
	private static final long serialVersionUID = 1L;

	private long transCtrlID;

	private long processInstID;

	private String srcActDefID;

	private String srcActDefName;

	private String destActDefID;

	private String destActDefName;

	/**
	 * An int that stays 0 until set; it is stored as given, with no range check.
	 */
	private int transWeight;

	/**
	 * Kept as text and returned exactly as set, with no parsing or format check.
	 */
	private String lastTransTime;

	public long getTransCtrlID() {
		return transCtrlID;
	}

	public void setTransCtrlID(long transCtrlID) {
		this.transCtrlID = transCtrlID;
	}

	public long getProcessInstID() {
		return processInstID;
	}

	public void setProcessInstID(long processInstID) {
		this.processInstID = processInstID;
	}

	public String getSrcActDefID() {
		return srcActDefID;
	}

	public void setSrcActDefID(String srcActDefID) {
		this.srcActDefID = srcActDefID;
	}

	public String getSrcActDefName() {
		return srcActDefName;
	}

	public void setSrcActDefName(String srcActDefName) {
		this.srcActDefName = srcActDefName;
	}

	public String getDestActDefID() {
		return destActDefID;
	}

	public void setDestActDefID(String destActDefID) {
		this.destActDefID = destActDefID;
	}

	public String getDestActDefName() {
		return destActDefName;
	}

	public void setDestActDefName(String destActDefName) {
		this.destActDefName = destActDefName;
	}

	public int getTransWeight() {
		return transWeight;
	}

	public void setTransWeight(int transWeight) {
		this.transWeight = transWeight;
	}

	public String getLastTransTime() {
		return lastTransTime;
	}

	public void setLastTransTime(String lastTransTime) {
		this.lastTransTime = lastTransTime;
	}

}
