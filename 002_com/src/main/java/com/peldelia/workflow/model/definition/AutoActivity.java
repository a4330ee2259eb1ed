package com.peldelia.workflow.model.definition;

/**
 * An activity that calls an application by itself (type "toolapp", or "webservice" for a web
 * service call): the kind of call and the application it calls.
 */
public class AutoActivity extends Activity {

	private String autoActivityType;

	/**
	 * Created with the activity and never replaced, so callers fill it in place.
	 */
	private ToolAppInfo toolAppInfo = new ToolAppInfo();

	public AutoActivity() {
		super();
		// Default type only; ActivityFactory overwrites it, for example with "webservice".
		this.setType("toolapp");
	}

	public String getAutoActivityType() {
		return autoActivityType;
	}

	public void setAutoActivityType(String autoActivityType) {
		this.autoActivityType = autoActivityType;
	}

	public ToolAppInfo getToolAppInfo() {
		return toolAppInfo;
	}
}
