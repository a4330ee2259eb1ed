package com.peldelia.workflow.model.definition;

import java.util.List;

/**
 * Wraps either a 5x application or a newer Application; applicationType is copied from whichever
 * constructor argument is given.
 */
public class ToolAppInfo {
	private Application5x application5x = new Application5x();
	private Application application;

	private String applicationType = "";

	boolean isOldVersion = false;

	public ToolAppInfo(){

	}

	public ToolAppInfo(Application5x application5x) {
		this.application5x = application5x;
		// applicationType is taken once here and is not updated if the application's type changes
		// later.
		this.applicationType = application5x.getAppType();
	}

	public ToolAppInfo(Application application){
		this.application = application;
		this.applicationType = application.getActionType();
	}

	public Application5x getApplication5x() {
		return application5x;
	}

	public Application getApplication() {
		// Created on first access, so this getter never returns null.
		if(this.application != null){
			return this.application;
		}else{
			this.application = new Application();
			return application;
		}
	}

	/**
	 * All the 5x accessors delegate to application5x and throw if it was constructed as null.
	 */
	public List<ActualParameter5x> getActuralParameters5x() {
		return application5x.getActuralParameters();
	}


	public String getAppID5x() {
		return application5x.getAppID();
	}

	public String getAppType5x() {
		return application5x.getAppType();
	}

	public String getSyncType5x() {
		return application5x.getSyncType();
	}

	public boolean isReturnBizLogicResult5x() {
		return application5x.isReturnBizLogicResult();
	}
	public String getDescription5x(){
		return application5x.getDescription();
	}

	public void setAppID5x(String appID) {
		application5x.setAppID(appID);
	}

	public void setAppType5x(String appType) {
		application5x.setAppType(appType);
	}

	public void setDescription5x(String description) {
		application5x.setDescription(description);
	}

	public void setReturnBizLogicResult5x(boolean isReturnBizLogicResult) {
		application5x.setReturnBizLogicResult(isReturnBizLogicResult);
	}

	public void setSyncType5x(String syncType) {
		application5x.setSyncType(syncType);
	}

	public String getApplicationType() {
		return applicationType;
	}
	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}

	public void setActualParameters5x(List<ActualParameter5x> parameterList){
		// Replaces the list on the 5x application rather than copying its elements.
		application5x.acturalParameters = parameterList;
	}

	public boolean isOldVersion() {
		return isOldVersion;
	}

	public void setOldVersion(boolean isOldVersion) {
		this.isOldVersion = isOldVersion;
	}
}
