package com.peldelia.workflow.web.taglib.validator.rule.impl.strategy;

import com.peldelia.workflow.web.taglib.validator.VUtils;

/**
 * Attribute checks of the activity graph tag.
 */
public class VActivityGraphStrategy {

	/** The activity kinds of a process definition. */
	private static final String[] ACTIVITY_TYPES = { "start", "finish", "manual", "toolapp", "auto", "subflow", "route" };

	/**
	 * Case is ignored, so "Manual" passes; null or any other word fails.
	 */
	public boolean validateActivityType(String value) {
		return VUtils.isOneOf(value, ACTIVITY_TYPES);
	}
}
