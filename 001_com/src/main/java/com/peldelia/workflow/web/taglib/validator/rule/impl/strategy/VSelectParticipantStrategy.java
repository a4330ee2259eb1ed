package com.peldelia.workflow.web.taglib.validator.rule.impl.strategy;

import com.peldelia.workflow.web.taglib.validator.VUtils;

/**
 * Attribute checks of the participant selection tag.
 */
public class VSelectParticipantStrategy {

	/**
	 * hiddenType names what the hidden field receives: id or participant in any case.
	 */
	public boolean validateHiddenType(String value) {
		return VUtils.isOneOf(value, new String[] { "id", "participant" });
	}

	public boolean validateGenScript(String value) {
		return VUtils.isBoolean(value);
	}

	/**
	 * Digits only, with no sign or spaces, so " 5" fails.
	 */
	public boolean validateMaxNum(String value) {
		return VUtils.isNumeric(value);
	}

	/**
	 * selectTypes is a list of participant kinds joined by ",", e.g. "org,role".
	 */
	public boolean validateSelectTypes(String value) {
		// Split on ","; a blank item, as in "org, ,role", fails.
		return VUtils.isList(value, ",");
	}}
