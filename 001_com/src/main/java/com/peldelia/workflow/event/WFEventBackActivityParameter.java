/*
 * Holds the back strategy and destination activity definition ID given to the constructor; both
 * fields are package-visible and are only read here through the two getters.
 */
package com.peldelia.workflow.event;

/**
 * <p>Title:表示回退的时候特别指出需要回退到的activitydef</p>
 */
public class WFEventBackActivityParameter {
    WFEventBackActivityStrategy backStrategy; //回退规则
    String destActDefID; //目标活动（ACTDEFID）
        
    public WFEventBackActivityParameter(WFEventBackActivityStrategy v_backStrategy,String v_destActDefID) {
        this.backStrategy=v_backStrategy;
        this.destActDefID=v_destActDefID;
    }
    
	public WFEventBackActivityStrategy getBackStrategy() {
		return backStrategy;
	}

	public String getDestActDefID() {
		return destActDefID;
	}
}
