package com.peldelia.workflow.web.taglib.validator.rule.impl.strategy;

import com.peldelia.workflow.web.taglib.validator.VUtils;

/**
 * Attribute checks of the process and activity selection tag.
 */
public class VSelectProcessAndActivityStrategy {

	/**
	 * hiddenType names what the hidden field receives: process or activity in any case.
	 */
	public boolean validateHiddenType(String value) {
		// Unlike the participant tags, the choices here are process and activity, not id and
		// participant.
		return VUtils.isOneOf(value, new String[] { "process", "activity" });
	}

	public boolean validateGenScript(String value) {
		return VUtils.isBoolean(value);
	}

	public boolean validateMaxNum(String value) {
		// Plain digits only; null and "" fail.
		return VUtils.isNumeric(value);
	}
}
