/*
 * Deployment options bean, built empty or copied from an SDO DataObject. The mode field starts as
 * "default" and keeps that value unless the DataObject has mode explicitly set.
 */
package com.allavan.workflow.data;

import commonj.sdo.DataObject;

/**
 * 流程部署选项。
 */
public class WFDeployeeOption extends WFUserObject {

	private static final long serialVersionUID = 1L;

	private String mode = "default";
	private String packageID;
	private String packageName;
	private String versionDesc;
	private boolean publish;

	public WFDeployeeOption() {
	}

	/**
	 * 由 WFDeployeeOption 类型的数据对象构造，取其已设置的属性。
	 */
	public WFDeployeeOption(DataObject option) {
		// A null option throws NullPointerException here. The isSet test guards only mode, so an
		// unset mode keeps "default"; the remaining fields are copied whether set or not.
		if (option.isSet("mode")) {
			this.mode = option.getString("mode");
		}
		this.packageID = option.getString("packageID");
		this.packageName = option.getString("packageName");
		this.versionDesc = option.getString("versionDesc");
		// SDO getBoolean returns a primitive, so publish ends up true or false and never null.
		this.publish = option.getBoolean("publish");
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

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

	public String getVersionDesc() {
		return versionDesc;
	}

	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}

	public boolean isPublish() {
		return publish;
	}

	public void setPublish(boolean publish) {
		this.publish = publish;
	}

	/** The same flag as setPublish, under the name the management pages use. */
	public void setIsPublish(boolean isPublish) {
		this.publish = isPublish;
	}
}
