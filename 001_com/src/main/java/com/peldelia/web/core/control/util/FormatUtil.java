package com.peldelia.web.core.control.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats control values for display: dates by a date pattern (e.g. "yyyy-MM-dd"), everything
 * else as a number by a decimal pattern (e.g. "#,##0.00").
 */
public class FormatUtil {

	private static final Formater NUMBER_FORMATER = new NumberFormaterImpl();

	public static String format(Object value, String pattern) throws FormatException {
		return format(value, null, pattern);
	}

	/**
	 * A Date value, or a text value read by a date source pattern, is written by the date
	 * pattern; other values go through the number formatter.
	 */
	public static String format(Object value, String srcPattern, String pattern) throws FormatException {
		try {
			if (value instanceof Date)
				return new SimpleDateFormat(pattern).format((Date) value);
			// Text is read as a date only when srcPattern has a date letter, so "#,##0.00" goes to
			// the number formatter.
			if (value != null && isDatePattern(srcPattern))
				return new SimpleDateFormat(pattern).format(new SimpleDateFormat(srcPattern).parse(value.toString()));
			// Null and non-date values end up here; NumberFormatException extends
			// IllegalArgumentException and so becomes FormatException.
			return NUMBER_FORMATER.format(value, srcPattern, pattern);
		} catch (ParseException e) {
			throw new FormatException("cannot read " + value + " by " + srcPattern, e);
		} catch (IllegalArgumentException e) {
			throw new FormatException("cannot format " + value + " by " + pattern, e);
		}
	}

	private static boolean isDatePattern(String pattern) {
		// Any y, M, d, H, h, m or s anywhere counts, e.g. "yyyy-MM-dd" or "HH:mm".
		return pattern != null && pattern.matches(".*[yMdHhms].*");
	}
}
