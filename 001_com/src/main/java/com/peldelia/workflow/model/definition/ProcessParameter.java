/*
 * Holds a process's parameter list and filters it by mode. Entries with mode parameter are inputs,
 * and entries with mode result that are marked fill-back are outputs.
 */
package com.peldelia.workflow.model.definition;

import java.util.ArrayList;
import java.util.List;

public class ProcessParameter {
	protected List<WFParameter> parameters;
	
	/**
	 * @return the parameters
	 */
	public List<WFParameter> getParameters() {
		// Creates and keeps an empty list on first call, so callers add parameters through the
		// returned list.
		if (this.parameters != null) {
			return this.parameters;
		} else {
			this.parameters = new ArrayList<WFParameter>();
			return this.parameters;
		}
	}
	/**
	 * @return
	 * @exclude
	 */
	public List<WFParameter> getInputParameters(){
		List<WFParameter> inParameters = new ArrayList<WFParameter>();
		// With no list yet, returns a fresh empty list without creating the field, unlike
		// getParameters.
		if (parameters==null)
			return inParameters;
		for(WFParameter parameter : parameters){
			if(parameter.getMode().equals("parameter")){
				inParameters.add(parameter);
			}
		}
		return inParameters;
	}

	/**
	 * @return
	 * @exclude
	 */
	public List<WFParameter> getOutputParameters(){
		List<WFParameter> outParameters = new ArrayList<WFParameter>(1);
		if (parameters==null)
			return outParameters;
		for(WFParameter parameter : parameters){
			// A result parameter not marked fill-back is left out. For example, of three result
			// parameters with only one marked fill-back, only that one is returned.
			if(parameter.getMode().equals("result") && parameter.isFillBack()){
				outParameters.add(parameter);
			}
		}
		return outParameters;
	}
}
