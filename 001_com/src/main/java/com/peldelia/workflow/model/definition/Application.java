/*
 * Describes an application an activity invokes: its action type, URI, parameters, call mode, and
 * transaction and exception handling, with defaults "synchronous", "join" and "rollback". The
 * parameter list is created on first read, and the input and output lists are filtered copies of
 * it.
 */
package com.peldelia.workflow.model.definition;

import java.util.ArrayList;
import java.util.List;

public class Application {
	
	private String exceptionStrategy = "rollback";
	
	public String getExceptionStrategy() {
		return exceptionStrategy;
	}

	public void setExceptionStrategy(String exceptionStrategy) {
		this.exceptionStrategy = exceptionStrategy;
	}

	protected String actionType = "";

	protected String applicationUri = "";

	protected List<WFParameter> parameters;

	protected String syncType = "synchronous";
	
	private String transactionType = "join";


	// ////////////////////////////////////////////////////////////////////////
	// getter and setter fucntion

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getApplicationUri() {
		return applicationUri;
	}

	public void setApplicationUri(String applicationUri) {
		this.applicationUri = applicationUri;
	}

	public List<WFParameter> getParameters() {
		// Creates the list once and keeps it, so callers add parameters through the returned list.
		if (this.parameters != null)
			return this.parameters;
		else {
			this.parameters = new ArrayList<WFParameter>();
			return this.parameters;
		}
	}

	/**
	 * getSynType and setSynType read and write the syncType field.
	 */
	public String getSynType() {
		return syncType;
	}

	public void setSynType(String synType) {
		syncType = synType;
	}
	
	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	/**
	 * 返回input类型参数列表
	 */
	public List<WFParameter> getInputParameters() {
		// Returns a new list of the parameters whose mode is "parameter". If no list exists yet,
		// it returns an empty one without creating the field. Each stored parameter's mode must be
		// non-null.
		List<WFParameter> inParameters = new ArrayList<WFParameter>();
		if (parameters == null)
			return inParameters;

		for (WFParameter parameter : parameters) {
			if (parameter.getMode().equals("parameter")) {
				inParameters.add(parameter);
			}
		}
		return inParameters;
	}

	/**
	 * 返回output类型参数列表
	 */
	public List<WFParameter> getOutputParameters() {
		List<WFParameter> outParameters = new ArrayList<WFParameter>(1);
		if (parameters == null)
			return outParameters;

		for (WFParameter parameter : parameters) {
			// Needs both mode "result" and fill-back set, so a "result" parameter without
			// fill-back appears in neither list.
			if (parameter.getMode().equals("result")
					&& parameter.isFillBack()) {
				outParameters.add(parameter);
			}
		}
		return outParameters;
	}

}
