/*
 * Bean for a business package: its ID, its name and a processCount integer.
 */
package com.allavan.workflow.data;

/**
 * 业务包对象。
 */
public class WFPackage extends WFUserObject {

	private static final long serialVersionUID = 1L;

	private String packageID;
	private String packageName;
	/**
	 * Int count defaulting to 0; it is set by whoever builds the bean, not computed here.
	 */
	private int processCount;

	public String getPackageID() {
		return packageID;
	}

	public void setPackageID(String packageID) {
		this.packageID = packageID;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getProcessCount() {
		return processCount;
	}

	public void setProcessCount(int processCount) {
		this.processCount = processCount;
	}
}
