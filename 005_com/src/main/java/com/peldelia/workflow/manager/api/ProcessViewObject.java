/*
 * Holds a definition's ID with its activity and transition lists; both lists start empty, and
 * callers either add to the list a getter returns or swap in a whole list through a setter.
 */
package com.peldelia.workflow.manager.api;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

/**
 * A process definition as the console draws it: its ID, activities and transitions.
 */
public class ProcessViewObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The definition shown; -1 marks the placeholder for a process that was not found.
	 */
	private long processDefID;

	/**
	 * Leaves processDefID at 0; the other constructor sets it, e.g. new ProcessViewObject(-1) for
	 * the not-found placeholder.
	 */
	public ProcessViewObject() {
	}

	public ProcessViewObject(long processDefID) {
		this.processDefID = processDefID;
	}

	public long getProcessDefID() {
		return processDefID;
	}

	public void setProcessDefID(long processDefID) {
		this.processDefID = processDefID;
	}

	private List<ActivityViewObject> activityViewObjectList = new ArrayList<ActivityViewObject>();

	private List<TransactionViewObject> transactionViewObjectList = new ArrayList<TransactionViewObject>();

	public List<ActivityViewObject> getActivityViewObjectList() {
		return activityViewObjectList;
	}

	/**
	 * Replaces the list outright, so a list fetched before this call no longer belongs to the
	 * object.
	 */
	public void setActivityViewObjectList(List<ActivityViewObject> activityViewObjectList) {
		this.activityViewObjectList = activityViewObjectList;
	}

	public List<TransactionViewObject> getTransactionViewObjectList() {
		return transactionViewObjectList;
	}

	public void setTransactionViewObjectList(List<TransactionViewObject> transactionViewObjectList) {
		this.transactionViewObjectList = transactionViewObjectList;
	}

}
