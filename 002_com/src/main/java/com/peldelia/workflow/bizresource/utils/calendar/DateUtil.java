package com.peldelia.workflow.bizresource.utils.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date parsing and formatting with a pattern, for the business calendars.
 */
public class DateUtil {

	/**
	 * Static use only.
	 */
	private DateUtil() {
	}

	/**
	 * Parses the text with the pattern, cut to the text's length where the text is shorter (a
	 * calendar period "09:30" with "yyyy-MM-dd HH:mm:ss"); text that does not match throws
	 * IllegalArgumentException.
	 */
	public static Date parse(String text, String pattern) {
		try {
			// A new formatter is made on each call because SimpleDateFormat is not thread-safe. A
			// null text or pattern throws NullPointerException.
			return new SimpleDateFormat(pattern.substring(0, Math.min(pattern.length(), text.length()))).parse(text);
		} catch (ParseException e) {
			throw new IllegalArgumentException("date [" + text + "] does not match " + pattern, e);
		}
	}

	/**
	 * A new formatter per call, so callers on different threads share no state.
	 */
	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
