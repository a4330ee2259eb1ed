/*
 * Holds how an activity is started and restarted, including a tool application used by the
 * activation rule. It also keeps a back reference to its activity.
 */
package com.peldelia.workflow.model.definition;

/**
 * 节点的启动策略
 */
public class StartActivityStrategy {
	/**
	 * Defaults to "directRunning"; the restart rule defaults to "restart".
	 */
	private String activateRule = "directRunning";
	private String reStartRule = "restart";

	/**
	 * Created eagerly, so it is non-null unless setActivateRuleToolApp is given null.
	 */
	private ToolAppInfo activateRuleToolApp = new ToolAppInfo();
	private Activity activity;

	public StartActivityStrategy(Activity activity){
		this.activity = activity;
	}

	public ToolAppInfo getActivateRuleToolApp() {
		return activateRuleToolApp;
	}
	public String getActivateRule() {
		return activateRule;
	}
	public String getActivateRuleApp5x(){
		// Reads the app ID through the tool app's Application5x, so it needs a non-null
		// activateRuleToolApp.
		return activateRuleToolApp.getApplication5x().getAppID();
	}
	public String getReStartRule() {
		return reStartRule;
	}
	public void setActivateRule(String activateRule) {
		this.activateRule = activateRule;
	}
	public void setReStartRule(String reStartRule) {
		this.reStartRule = reStartRule;
	}
	public void setActivateRuleToolApp(ToolAppInfo activateRuleToolApp) {
		this.activateRuleToolApp = activateRuleToolApp;
	}
	public Activity getActivity() {
		return activity;
	}
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
