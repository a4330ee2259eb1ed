/*
 * Serializable description of an invoked application: how it is run, where it is, and its
 * parameter list, with input and output views derived from that list on demand.
 */
package com.peldelia.workflow.model.definition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Application implements Serializable {

	private static final long serialVersionUID = -115438694018823997L;

	/**
	 * 执行方式:  服务\网络调用等.
	 */
	protected String actionType = "";

	/**
	 * 执行地址:  地址或名称等.
	 */
	protected String applicationUri = "";

	/**
	 * 参数
	 */
	protected List<WFParameter> parameters = new ArrayList<WFParameter>();

	/**
	 * Filled lazily by getInputParameters and kept afterwards, so later changes to parameters are
	 * not reflected.
	 */
	private List<WFParameter> parameters_input;

	private List<WFParameter> parameters_out;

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
		return parameters;
	}


	/**
	 * Example: parameters with modes parameter, result and parameter give a two-element list on
	 * the first call; later calls return that same list object.
	 */
	public List<WFParameter> getInputParameters() {
		if(parameters_input!=null)
			return parameters_input;
		
		List<WFParameter> tmp=new ArrayList<WFParameter>();
		for (WFParameter parameter : parameters) {
			if (parameter.getMode().equals("parameter")) {
				tmp.add(parameter);
			}
		}
		
		this.parameters_input=tmp;
		
		return parameters_input;
	}


	public List<WFParameter> getOutputParameters() {
		
		if(parameters_out!=null)
			return parameters_out;
		
		List<WFParameter> tmp=new ArrayList<WFParameter>();
		for (WFParameter parameter : parameters) {
			// Only result-mode parameters marked fill-back count as outputs; a result parameter
			// whose isFillBack is false is left out.
			if (parameter.getMode().equals("result")&&parameter.isFillBack()) {
				tmp.add(parameter);
			}
		}
		
		this.parameters_out=tmp;
		
		return parameters_out;
	}

}
