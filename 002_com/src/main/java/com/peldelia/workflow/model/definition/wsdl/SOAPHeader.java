/*
 * Keeps the in and out parameter lists of the SOAP header parts. The getters hand out the live
 * lists, so a caller that adds to one changes this object.
 */
package com.peldelia.workflow.model.definition.wsdl;

import com.peldelia.workflow.model.definition.WFParameter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The SOAP header parts of a web service call, in and out.
 */
public class SOAPHeader implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<WFParameter> inputParameter = new ArrayList<WFParameter>();
	private List<WFParameter> outputParameter = new ArrayList<WFParameter>();

	public List<WFParameter> getInputParameter() {
		return inputParameter;
	}

	/**
	 * Stores the given list itself, not a copy; passing null here makes getInputParameter return
	 * null.
	 */
	public void setInputParameter(List<WFParameter> inputParameter) {
		this.inputParameter = inputParameter;
	}

	public List<WFParameter> getOutputParameter() {
		return outputParameter;
	}

	public void setOutputParameter(List<WFParameter> outputParameter) {
		this.outputParameter = outputParameter;
	}
}
