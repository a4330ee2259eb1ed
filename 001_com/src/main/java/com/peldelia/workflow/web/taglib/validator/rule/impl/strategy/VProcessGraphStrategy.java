package com.peldelia.workflow.web.taglib.validator.rule.impl.strategy;

import com.peldelia.workflow.web.taglib.validator.VUtils;

/**
 * Attribute checks of the process graph tag.
 */
public class VProcessGraphStrategy {

	/**
	 * Digits only: a negative, signed, empty or null id fails.
	 */
	public boolean validateProcessDefId(String value) {
		return VUtils.isNumeric(value);
	}

	public boolean validateProcessInstId(String value) {
		return VUtils.isNumeric(value);
	}

	/**
	 * The zoom factor must be a positive number, e.g. "1" or "0.8".
	 */
	public boolean validateZoomQuotiety(String value) {
		try {
			// Null and non-numbers fail through the caught exception; "NaN", "0" and "-1" fail the
			// comparison.
			return Double.parseDouble(value) > 0;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
