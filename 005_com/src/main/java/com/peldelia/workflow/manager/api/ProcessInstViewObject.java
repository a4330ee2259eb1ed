/*
 * Bundles a process instance with its activity instances and transition-control records; both
 * lists start empty and have no setters, so callers fill them through the getters.
 */
package com.peldelia.workflow.manager.api;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

/**
 * A process instance as the console draws it: its definition, the last instance of each activity and the transition controls.
 */
public class ProcessInstViewObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private long processDefID;

	private long procInstID;

	private boolean transHistoryed;

	/**
	 * The getter returns this list itself, not a copy, so adding to the returned list changes the
	 * object; nothing reassigns it, so it is not null.
	 */
	private List<ActivityInstViewObject> actInstViewObjectList = new ArrayList<ActivityInstViewObject>();

	private List<TransCtrlBean> transCtrlBeans = new ArrayList<TransCtrlBean>();

	public long getProcessDefID() {
		return processDefID;
	}

	public void setProcessDefID(long processDefID) {
		this.processDefID = processDefID;
	}

	public long getProcInstID() {
		return procInstID;
	}

	public void setProcInstID(long procInstID) {
		this.procInstID = procInstID;
	}

	public boolean isTransHistoryed() {
		return transHistoryed;
	}

	public void setTransHistoryed(boolean transHistoryed) {
		this.transHistoryed = transHistoryed;
	}

	public List<ActivityInstViewObject> getActInstViewObjectList() {
		return actInstViewObjectList;
	}

	public List<TransCtrlBean> getTransCtrlBeans() {
		return transCtrlBeans;
	}

}
