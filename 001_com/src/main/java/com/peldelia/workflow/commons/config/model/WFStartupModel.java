/*
 * Holds the engine_name value read from the "startup" configuration group as a plain string.
 */
package com.peldelia.workflow.commons.config.model;

import com.allavan.common.config.mbean.IConfigModel;

public class WFStartupModel implements IConfigModel {

	// 本地引擎节点名称
	private String engine_name;

	public String getEngine_name() {
		return engine_name;
	}

	public void setEngine_name(String engine_name) {
		this.engine_name = engine_name;
	}

}
