/* Stand-in for the hosting application platform: the outcome of deploying resources, with the errors met. */
package com.allavan.system.deploy;

import java.util.ArrayList;
import java.util.List;

public class ExfResourceDeployResult {

	private boolean success;

	private final List<Exception> exceptions = new ArrayList<Exception>();

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void addException(Exception e) {
		exceptions.add(e);
	}
}
