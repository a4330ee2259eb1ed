package com.peldelia.workflow.manager.api;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

/**
 * A process definition as the console draws it: its activities and transitions.
 */
public class ProcessViewObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ActivityViewObject> activityViewObjectList = new ArrayList<ActivityViewObject>();

	private List<TransactionViewObject> transactionViewObjectList = new ArrayList<TransactionViewObject>();

	public List<ActivityViewObject> getActivityViewObjectList() {
		return activityViewObjectList;
	}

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
