/*
 * Holds the subflow settings of an activity: the subflow id, sync type, parameters in the older
 * ActualParameter5x list or a ProcessParameter, and settings for running several subflows over an
 * iteration path. It keeps a back reference to the owning activity.
 */
package com.peldelia.workflow.model.definition;

import java.util.ArrayList;
import java.util.List;

public class SubFlow {
	private String id = "";
	/**
	 * Defaults to "synchronous" until setSyncType changes it.
	 */
	private String syncType = "synchronous";
	private boolean isParameterType5x = false;
	/**
	 * Starts empty and has no setter. getActualParameters5x returns this same list, so callers
	 * fill it in place.
	 */
	private List<ActualParameter5x> actualParameters5x = new ArrayList<ActualParameter5x>();
	private ProcessParameter processParameter = new ProcessParameter();

	private Activity activity;
	public SubFlow(Activity activity){
		this.activity = activity;
	}

	/**
	 * These three fields are package-private, so classes in the same package can read and write
	 * them without the accessors.
	 */
	boolean isMutliSubflow = false;
	String iterationPath = "";

	/**
	 * Defaults to "iteration" until setIterationVariableName changes it.
	 */
	String iterationVariableName = "iteration";

	public String getId() {
		return id;
	}
	public String getSyncType() {
		return syncType;
	}
	public List<ActualParameter5x> getActualParameters5x() {
		return actualParameters5x;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setSyncType(String syncType) {
		this.syncType = syncType;
	}
	/**
	 * 获取节点执行相关的参数对象
	 * @return
	 */
	public ProcessParameter getProcessParameter() {
		// Returns the stored object itself, not a copy, so changes made through it change this
		// subflow.
		return processParameter;
	}

	public void setProcessParameter(ProcessParameter processParameter) {
		this.processParameter = processParameter;
	}
	public boolean isParameterType5x() {
		return isParameterType5x;
	}
	public void setParameterType5x(boolean isParameter5x) {
		this.isParameterType5x = isParameter5x;
	}
	public boolean isMutliSubflow() {
		return isMutliSubflow;
	}
	public void setMutliSubflow(boolean isMutliSubflow) {
		this.isMutliSubflow = isMutliSubflow;
	}
	public String getIterationPath() {
		return iterationPath;
	}
	public void setIterationPath(String iterationPath) {
		this.iterationPath = iterationPath;
	}
	public Activity getActivity() {
		return activity;
	}
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public String getIterationVariableName() {
		return iterationVariableName;
	}

	public void setIterationVariableName(String iterationVariableName) {
		this.iterationVariableName = iterationVariableName;
	}
}
