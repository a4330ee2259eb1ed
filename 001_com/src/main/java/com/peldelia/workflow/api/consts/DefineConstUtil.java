/*
 * Converts process priorities between their numeric form and Chinese labels, logging through
 * WFTraceLogger when a priority string cannot be parsed.
 */
package com.peldelia.workflow.api.consts;

import com.peldelia.workflow.commons.log.WFTraceLogger;

public class DefineConstUtil {

	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(DefineConstUtil.class);

	/**
	 * Rows run from 80 down to 30 in steps of 10, so the row index is 8 minus the tens digit.
	 */
	private static String[][] priorityMetrix = { { "80", "高" }, {
			"70", "次高" }, { "60", "中" }, { "50", "次中" }, { "40", "低" },
			{ "30", "极低" } };

	public static String getPriorityDesc(int priority) {
		if (priority >= 30 && priority <= 80) {
			// Integer division drops the units digit: 80 gives row 0 (高), 55 gives 8-5=3 (次中), and
			// 30 gives row 5 (极低).
			return priorityMetrix[8 - priority / 10][1];
		} else {
			return "";
		}
	}

	public static int getPriorityInt(String priority) {
		// Null or empty input returns 0 without logging; unparsable text such as "high" is logged
		// and also yields 0.
		if (priority == null || priority.equals("")) {
			return 0;
		}
		int priority_int = 0;
		try {
			priority_int = Integer.parseInt(priority);
		} catch (NumberFormatException e) {
			logger.log(40000, "Can't change priority to int:"
					+ priority);
		}
		return priority_int;
	}
}
