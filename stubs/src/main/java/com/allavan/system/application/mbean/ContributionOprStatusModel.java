/* Stand-in for the hosting application platform: the outcome of an operation (deploy, undeploy) on a contribution. */
package com.allavan.system.application.mbean;

import java.io.Serializable;

public class ContributionOprStatusModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String contributionName;

	private boolean ok = true;

	private Throwable exception;

	public ContributionOprStatusModel() {
	}

	public ContributionOprStatusModel(String contributionName) {
		this.contributionName = contributionName;
	}

	public void setOK(boolean ok) {
		this.ok = ok;
	}

	public void setException(Throwable exception) {
		this.exception = exception;
	}

	public String toString() {
		return contributionName + (ok ? ": ok" : ": failed" + (exception == null ? "" : ", " + exception));
	}
}
