/*
 * Holds the program an activity calls: an action type, a URI and one list of parameters. The two
 * derived views filter that list by mode. Inputs are the parameters whose mode is "parameter".
 * Outputs are the "result" parameters that are also marked to be filled back. Each view is built
 * on its first call and cached.
 */
package com.peldelia.workflow.model.definition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Application implements Serializable {
	private static final long serialVersionUID = -115438694018823997L;

	// 应用类型
	protected String actionType = "";

	// 程序地址
	protected String applicationUri = "";

	// 参数集合 args
	protected List<WFParameter> parameters = new ArrayList<WFParameter>();

	// 输入参数
	private List<WFParameter> parameters_input;

	// 输出参数
	private List<WFParameter> parameters_out;

	// 获取actionType
	public String getActionType() {
		return actionType;
	}

	// 设置actionType
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	// 获取applicationUri
	public String getApplicationUri() {
		return applicationUri;
	}

	// 设置applicationUri
	public void setApplicationUri(String applicationUri) {
		this.applicationUri = applicationUri;
	}

	// 获取parameters
	public List<WFParameter> getParameters() {
		return parameters;
	}

	// 获取输入参数 获取程序参数
	public List<WFParameter> getInputParameters() {
		// After the first call, the cached list is returned as is, so parameters later added to
		// the list from getParameters never show up here.
		if (parameters_input != null) {
			return parameters_input;
		}
		parameters_input = new ArrayList<WFParameter>();
		WFParameter parameter;
		Iterator<WFParameter> it = parameters.iterator();
		while (it.hasNext()) {
			parameter = it.next();
			// Each parameter must have a non-null mode, since equals is called on it.
			if (parameter.getMode().equals("parameter")) {
				parameters_input.add(parameter);
			}
		}
		return parameters_input;
	}

	// 获取输出参数
	public List<WFParameter> getOutputParameters() {
		if (parameters_out != null) {
			return parameters_out;
		}
		parameters_out = new ArrayList<WFParameter>();
		WFParameter parameter;
		Iterator<WFParameter> it = parameters.iterator();
		while (it.hasNext()) {
			parameter = it.next();
			// A "result" parameter with fill-back turned off is left out, so this list can be
			// shorter than the count of all result parameters.
			if (parameter.getMode().equals("result")
					&& parameter.isFillBack()) {
				parameters_out.add(parameter);
			}
		}
		return parameters_out;
	}
}
