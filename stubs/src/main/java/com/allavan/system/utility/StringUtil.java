/* Stand-in for the hosting application platform: string helpers, handing on to commons-lang and commons-io. */
package com.allavan.system.utility;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

public class StringUtil {

	public static boolean isNull(String s) {
		return s == null;
	}

	public static boolean isNotNull(String s) {
		return s != null;
	}

	public static boolean isBlank(String s) {
		return StringUtils.isBlank(s);
	}

	public static boolean isNullOrBlank(String s) {
		return StringUtils.isBlank(s);
	}

	public static boolean isNotNullAndBlank(String s) {
		return StringUtils.isNotBlank(s);
	}

	public static String ifNullToBlank(String s) {
		return s == null ? "" : s;
	}

	public static String concat(Object[] parts) {
		StringBuilder sb = new StringBuilder();
		if (parts != null) {
			for (Object p : parts) {
				sb.append(p);
			}
		}
		return sb.toString();
	}

	/** Replaces each "{n}" in the pattern by params[n]; placeholders without a parameter stay. */
	public static String format(String pattern, Object[] params) {
		if (pattern == null || params == null || params.length == 0) {
			return pattern;
		}
		String s = pattern;
		for (int i = 0; i < params.length; i++) {
			s = StringUtils.replace(s, "{" + i + "}", String.valueOf(params[i]));
		}
		return s;
	}

	/** Matches text against a pattern of "*" (any run of characters) and "?" (one character). */
	public static boolean isWildcardMatch(String text, String pattern) {
		return FilenameUtils.wildcardMatch(text, pattern);
	}
}
