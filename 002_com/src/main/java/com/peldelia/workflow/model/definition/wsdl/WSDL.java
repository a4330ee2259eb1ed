/*
 * Describes one web service operation to call: the WSDL location, endpoint address, service, port,
 * operation and invoke type as plain strings, plus in and out parameter lists. Nothing is checked
 * or derived, and every value reads back as it was set.
 */
package com.peldelia.workflow.model.definition.wsdl;

import com.peldelia.workflow.model.definition.WFParameter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The web service operation an activity calls: where its WSDL is, the address, service, port and operation, and the parameters in and out.
 */
public class WSDL implements Serializable {

	private static final long serialVersionUID = 1L;

	private String wsdlLocation;
	private String locationURL;
	private String service;
	private String port;
	private String operation;
	private String invokeType;
	/**
	 * The parameter lists start empty and their getters hand them out live, so callers may add
	 * parameters in place instead of calling the setters.
	 */
	private List<WFParameter> inputParameters = new ArrayList<WFParameter>();
	private List<WFParameter> outputParameters = new ArrayList<WFParameter>();

	public String getWsdlLocation() {
		return wsdlLocation;
	}

	public void setWsdlLocation(String wsdlLocation) {
		this.wsdlLocation = wsdlLocation;
	}

	public String getLocationURL() {
		return locationURL;
	}

	public void setLocationURL(String locationURL) {
		this.locationURL = locationURL;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getInvokeType() {
		return invokeType;
	}

	public void setInvokeType(String invokeType) {
		this.invokeType = invokeType;
	}

	public List<WFParameter> getInputParameters() {
		return inputParameters;
	}

	/**
	 * Keeps the given list itself, not a copy. Later changes to that list show here, and null
	 * makes getInputParameters return null.
	 */
	public void setInputParameters(List<WFParameter> inputParameters) {
		this.inputParameters = inputParameters;
	}

	public List<WFParameter> getOutputParameters() {
		return outputParameters;
	}

	public void setOutputParameters(List<WFParameter> outputParameters) {
		this.outputParameters = outputParameters;
	}
}
