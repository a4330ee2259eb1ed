package com.allavan.foundation.common.utils;

/**
 * String helpers of the foundation bizlets.
 */
public class StringUtil {

	/**
	 * True for null, the empty string, or a string of whitespace only.
	 */
	public static boolean isBlank(String str) {
		// trim() removes only characters up to U+0020, so a string made only of non-breaking
		// spaces is not blank.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * True when the string parses as a double, e.g. "12", "-3.5" or "1e3".
	 */
	public static boolean isDouble(String str) {
		if (str == null)
			return false;
		try {
			// Besides plain numbers, parseDouble also accepts "NaN", "Infinity" and type suffixes
			// such as "1d" or "2f", so all of these count as doubles.
			Double.parseDouble(str.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * The elements joined with the separator, e.g. {"a","b"} and "," give "a,b"; null elements
	 * are written as "null".
	 */
	public static String collectionToString(Object[] array, String separator) {
		if (array == null)
			return "";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < array.length; i++) {
			// The separator goes before every element except the first, so an empty array gives
			// "". A null separator is written as "null" between elements.
			if (i > 0)
				sb.append(separator);
			sb.append(array[i]);
		}
		return sb.toString();
	}
}
