/*
 * Holds the settings of an automatic activity: the tool application it runs, an activity ID to
 * jump to on exception, and a separate exception-handling application. It also keeps a reference
 * back to the owning Activity, which the constructor receives.
 */
package com.peldelia.workflow.model.definition;

public class AutoActivityInfo {
	private ToolAppInfo toolAppInfo = new ToolAppInfo();//知道该怎么处理全集的问题{Application_ID=****,Application_version,...}
	private String destActivityInException = "";//{@Block (jumpActivityID)}
	private ToolAppInfo exceptionAppInfo = null;
	private Activity activity;
	public AutoActivityInfo(Activity activity){
		this.activity = activity;
	}
	public ToolAppInfo getToolAppInfo() {
		return toolAppInfo;
	}

	public void setToolAppInfo(ToolAppInfo toolAppInfo) {

		this.toolAppInfo = toolAppInfo;

	}

	public String getDestActivityInException() {
		return destActivityInException;
	}

	public void setDestActivityInException(String destActivityInException) {
		this.destActivityInException = destActivityInException;
	}

	/**
	 * The exception application is created on first read. This getter therefore never returns
	 * null, even when none was set or null was passed to the setter.
	 */
	public ToolAppInfo getExceptionAppInfo() {
		if(this.exceptionAppInfo==null){
			this.exceptionAppInfo = new ToolAppInfo();
		}
		return exceptionAppInfo;
	}

	public void setExceptionAppInfo(ToolAppInfo exceptionAppInfo) {
		this.exceptionAppInfo = exceptionAppInfo;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
