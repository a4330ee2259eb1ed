/* Stand-in for the maker's report server: date and time helpers. */
package com.peldelia.report.server.api.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {

	/** The current time as a debug log prefix, e.g. "[2007-05-01 12:00:00.000]". */
	public static String getCurDebugFormat() {
		return "[" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + "]";
	}
}
