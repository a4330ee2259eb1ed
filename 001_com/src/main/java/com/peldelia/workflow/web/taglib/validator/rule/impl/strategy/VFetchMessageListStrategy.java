package com.peldelia.workflow.web.taglib.validator.rule.impl.strategy;

import com.peldelia.workflow.web.taglib.validator.VUtils;

/**
 * Attribute checks of the message list tag.
 */
public class VFetchMessageListStrategy {

	/**
	 * True when at least one of the three ids is given.
	 */
	public boolean three_election(String processInstID, String activityInstID, String workItemID) {
		// Whitespace-only ids count as not given, so "  " for all three fails.
		return !VUtils.isBlank(processInstID) || !VUtils.isBlank(activityInstID) || !VUtils.isBlank(workItemID);
	}
}
