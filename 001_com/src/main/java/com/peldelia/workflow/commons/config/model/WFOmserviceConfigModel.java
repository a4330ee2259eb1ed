/*
 * Holds the OM service settings as strings, one per configuration group named in the trailing
 * field comments; WFOmserviceConfigurationHandler fills the model and writes it back.
 */
package com.peldelia.workflow.commons.config.model;

import com.allavan.common.config.mbean.IConfigModel;

public class WFOmserviceConfigModel implements IConfigModel {

	private static final long serialVersionUID = 1994176625785186414L;

	private String omServiceProvider; // omservice_provider

	/**
	 * maxnodes and max_tier stay strings, so callers needing numbers must parse them and handle
	 * null.
	 */
	private String maxnodes; // ommodel
	
	private String max_tier;//fetch_leaf_participant
	

	public String getMax_tier() {
		return max_tier;
	}

	public void setMax_tier(String max_tier) {
		this.max_tier = max_tier;
	}

	public String getMaxnodes() {
		return maxnodes;
	}

	public void setMaxnodes(String maxnodes) {
		this.maxnodes = maxnodes;
	}

	public String getOmServiceProvider() {
		return omServiceProvider;
	}

	public void setOmServiceProvider(String omServiceProvider) {
		this.omServiceProvider = omServiceProvider;
	}

	public WFOmserviceConfigModel getOmserviceConfigModel() {
		return null;
	}

}
