/* Stand-in for the hosting application platform: the model of the logic engine's settings (the extra class path of compiled scripts). */
package com.allavan.engine.core.mbean;

import com.allavan.common.config.mbean.IConfigModel;

public class EngineConfigModel implements IConfigModel {

	private static final long serialVersionUID = 1L;

	private String classpath;

	public String getClasspath() {
		return classpath;
	}

	public void setClasspath(String classpath) {
		this.classpath = classpath;
	}
}
