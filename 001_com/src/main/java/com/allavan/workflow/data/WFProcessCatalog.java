/*
 * Bean summarising one process for catalog listings. It holds the owning package's ID and name,
 * the process definition name and display name, a process count, and the latest and published
 * version labels.
 */
package com.allavan.workflow.data;

/**
 * 流程目录项：一个流程及其版本概况。
 */
public class WFProcessCatalog extends WFUserObject {

	private static final long serialVersionUID = 1L;

	private String packageID;
	private String packageName;
	private String processDefName;
	private String processChName;
	/**
	 * An int that defaults to 0 until set.
	 */
	private int processCount;
	/**
	 * Both version labels are strings, so a text comparison places "10" before "9"; parse them
	 * before comparing numerically.
	 */
	private String lastVersion;
	/**
	 * Null until set; the bean applies no default.
	 */
	private String publishedVersion;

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

	public String getProcessDefName() {
		return processDefName;
	}

	public void setProcessDefName(String processDefName) {
		this.processDefName = processDefName;
	}

	public String getProcessChName() {
		return processChName;
	}

	public void setProcessChName(String processChName) {
		this.processChName = processChName;
	}

	public int getProcessCount() {
		return processCount;
	}

	public void setProcessCount(int processCount) {
		this.processCount = processCount;
	}

	public String getLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}

	public String getPublishedVersion() {
		return publishedVersion;
	}

	public void setPublishedVersion(String publishedVersion) {
		this.publishedVersion = publishedVersion;
	}
}
