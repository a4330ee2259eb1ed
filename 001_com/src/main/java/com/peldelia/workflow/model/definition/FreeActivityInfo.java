/*
 * Holds the free-flow settings of an activity: two flags, a range strategy, a list of next
 * activity IDs and a map of extra attributes. Both collections are created lazily by their getters
 * and have no setters. Callers fill them by changing the returned list or map in place.
 */
package com.peldelia.workflow.model.definition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FreeActivityInfo {
	boolean isFreeActivity = false;
	boolean isOnlyLimitedManualActivity = false;
	String freeRangeStrategy = "freeWithinProcess";
	List<String> nextActivities;
	HashMap<String, String> extendsAttr;

	public String getFreeRangeStrategy() {
		return freeRangeStrategy;
	}
	public boolean isFreeActivity() {
		return this.isFreeActivity;
	}
	public boolean isOnlyLimitedManualActivity() {
		return this.isOnlyLimitedManualActivity;
	}
	/**
	 * Returns the live field, not a copy. An empty ArrayList is created and kept on the first
	 * call, so later calls see what earlier callers added.
	 */
	public List<String> getNextActivities() {
		if (this.nextActivities != null) {
			return nextActivities;
		} else {
			this.nextActivities = new ArrayList<String>();
			return nextActivities;
		}
	}
	public void setFreeRangeStrategy(String freeRangeStrategy) {
		this.freeRangeStrategy = freeRangeStrategy;
	}
	public void setFreeActivity(boolean isFreeActivity) {
		this.isFreeActivity = isFreeActivity;
	}
	public void setOnlyLimitedManualActivity(boolean isOnlyLimitedManualActivity) {
		this.isOnlyLimitedManualActivity = isOnlyLimitedManualActivity;
	}
	public HashMap<String, String> getExtendsAttr() {
		if(this.extendsAttr!=null){
			return this.extendsAttr;
		}else{
			this.extendsAttr = new HashMap<String, String>();
			return extendsAttr;
		}
	}

}
