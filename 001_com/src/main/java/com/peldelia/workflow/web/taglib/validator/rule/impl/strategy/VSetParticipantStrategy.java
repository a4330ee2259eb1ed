package com.peldelia.workflow.web.taglib.validator.rule.impl.strategy;

import com.peldelia.workflow.web.taglib.validator.VUtils;

/**
 * Attribute checks of the participant setting tag.
 */
public class VSetParticipantStrategy {

	public boolean validateGenScript(String value) {
		return VUtils.isBoolean(value);
	}

	public boolean validateMaxNum(String value) {
		return VUtils.isNumeric(value);
	}

	/**
	 * selectTypes is a list of participant kinds joined by "/", e.g. "org/role".
	 */
	public boolean validateSelectTypes(String value) {
		// This tag splits on "/", not ",", so "org,role" counts as one item and passes.
		return VUtils.isList(value, "/");
	}}
