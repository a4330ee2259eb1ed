package com.peldelia.workflow.model.definition;

import java.util.List;

/**
 * An activity that starts a sub-process (type "subflow"): which process, synchronously or not,
 * with which parameters, and, for a multiple sub-process, the relative data it iterates over.
 * The settings are kept in a {@link SubFlow}.
 */
public class SubProcessActivity extends Activity {

	/**
	 * Every setting lives in this object, created with the activity and never replaced. The
	 * getters and setters below read and write it directly.
	 */
	private SubFlow subFlow = new SubFlow(this);

	public SubProcessActivity() {
		super();
		// Default type only; ActivityFactory sets it again from the definition.
		this.setType("subflow");
	}

	public String getSubProcessId() {
		return subFlow.getId();
	}

	public void setSubProcessId(String subProcessId) {
		subFlow.setId(subProcessId);
	}

	public String getSyncType() {
		return subFlow.getSyncType();
	}

	public void setSyncType(String syncType) {
		subFlow.setSyncType(syncType);
	}

	public boolean isMutliSubflow() {
		return subFlow.isMutliSubflow();
	}

	public void setMutliSubflow(boolean mutliSubflow) {
		subFlow.setMutliSubflow(mutliSubflow);
	}

	public String getIterationPath() {
		return subFlow.getIterationPath();
	}

	public void setIterationPath(String iterationPath) {
		subFlow.setIterationPath(iterationPath);
	}

	public String getIterationVariableName() {
		return subFlow.getIterationVariableName();
	}

	public void setIterationVariableName(String iterationVariableName) {
		subFlow.setIterationVariableName(iterationVariableName);
	}

	public boolean isParameterType5x() {
		return subFlow.isParameterType5x();
	}

	public void setParameterType5x(boolean parameterType5x) {
		subFlow.setParameterType5x(parameterType5x);
	}

	public ProcessParameter getProcessParameter() {
		return subFlow.getProcessParameter();
	}

	public List<ActualParameter5x> getActualParameters5x() {
		return subFlow.getActualParameters5x();
	}
}
