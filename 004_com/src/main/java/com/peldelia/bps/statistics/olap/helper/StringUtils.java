package com.peldelia.bps.statistics.olap.helper;

/**
 * String helpers for the statistics module.
 */
public class StringUtils {

	/**
	 * @return true when the string is not null and holds at least one non-whitespace character
	 */
	public static boolean hasText(String str) {
		if (str == null) {
			return false;
		}
		// Examples: "" and "  " give false, while " a " gives true.
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return true;
			}
		}
		return false;
	}
}
