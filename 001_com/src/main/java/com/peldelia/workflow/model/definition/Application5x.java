/*
 * Holds an application's attributes plus its list of actual parameters. The string fields and the
 * flag are plain properties with no checks. The parameter list is created empty with the object
 * and has no setter.
 */
package com.peldelia.workflow.model.definition;

import java.util.ArrayList;
import java.util.List;

/**
 * 5.x 版本流程定义中的应用程序：标识、类型、调用方式（同步或异步）、说明、是否返回业务逻辑结果，以及实际参数。
 */
public class Application5x {

	private String appID;
	private String appType;
	private String syncType;
	private String description;
	/**
	 * Defaults to false when never set.
	 */
	private boolean returnBizLogicResult;

	/** 实际参数；ToolAppInfo 直接设置此字段 */
	List<ActualParameter5x> acturalParameters = new ArrayList<ActualParameter5x>();

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getSyncType() {
		return syncType;
	}

	public void setSyncType(String syncType) {
		this.syncType = syncType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isReturnBizLogicResult() {
		return returnBizLogicResult;
	}

	public void setReturnBizLogicResult(boolean returnBizLogicResult) {
		this.returnBizLogicResult = returnBizLogicResult;
	}

	/**
	 * Returns the stored list itself, not a copy. Parameters a caller adds appear in this object,
	 * and the result is never null unless package code replaces the field with null.
	 */
	public List<ActualParameter5x> getActuralParameters() {
		return acturalParameters;
	}
}
