package com.peldelia.workflow.web.taglib.validator;

/**
 * Checks shared by the tag validation strategies.
 */
public class VUtils {

	/**
	 * The work item actions a work item action tag may name.
	 */
	public enum TYPE {
		CANCELGET, GET, SUBMIT, DELEGATE, WITHDRAW, HELP, REJECT, REDO
	}

	/**
	 * True for a non-empty string of decimal digits, e.g. "10"; false for null, "", "-1" or "1.5".
	 */
	public static boolean isNumeric(String value) {
		if (value == null || value.length() == 0)
			return false;
		for (int i = 0; i < value.length(); i++) {
			// Character.isDigit also accepts non-ASCII digits, such as full-width ones.
			if (!Character.isDigit(value.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * True for "true" or "false" in any case.
	 */
	public static boolean isBoolean(String value) {
		// Null gives false, because equalsIgnoreCase on a literal accepts a null argument.
		return "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value);
	}

	/**
	 * True when value is one of the choices, compared without regard to case.
	 */
	public static boolean isOneOf(String value, String[] choices) {
		if (value == null)
			return false;
		for (int i = 0; i < choices.length; i++) {
			if (choices[i].equalsIgnoreCase(value))
				return true;
		}
		return false;
	}

	/**
	 * True when value is a list of non-empty items joined by the separator, e.g. "org,role" for
	 * ",".
	 */
	public static boolean isList(String value, String separator) {
		if (value == null || value.trim().length() == 0)
			return false;
		// The separator is quoted, so "/" or "." match literally. Limit -1 keeps trailing empty
		// items, so "org," fails.
		String[] items = value.split(java.util.regex.Pattern.quote(separator), -1);
		for (int i = 0; i < items.length; i++) {
			if (items[i].trim().length() == 0)
				return false;
		}
		return true;
	}

	/**
	 * True for null or a string of whitespace only.
	 */
	public static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}
}
