/*
 * Checks a work-item action type by looking up the raw string with VUtils.TYPE.valueOf, without
 * upper-casing. Any exception from the lookup is logged when error logging is on and yields false.
 */
package com.peldelia.workflow.web.taglib.validator.rule.impl.strategy;

import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.web.taglib.validator.VUtils;

public class VWorkItemActionStrategy {
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(VWorkItemActionStrategy.class);

	public boolean validateType(String value) {
		boolean validation = false;
		try {
			VUtils.TYPE.valueOf(value);
			validation = true;
		} catch (Exception ex) {
			if (logger.isErrorEnabled()) {
				logger.log(40000, ex);
			}
			validation = false;
		}

		return validation;
	}

}
