package com.peldelia.workflow.commons.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers of the workflow engine: null/blank tests, literal split and replace, padding,
 * number tests and version comparison.
 */
public class StringUtil {

	/** Longest piece of a string bound as one varchar parameter (Oracle's varchar2 limit in bytes). */
	private static final int VARCHAR_PIECE = 4000;

	protected StringUtil() {
	}

	/** True for null or the empty string. */
	public static boolean isNull(String str) {
		// A string of blanks such as " " is not null here; isNullOrBlank covers that case.
		return str == null || str.length() == 0;
	}

	public static boolean isNotNull(String str) {
		return !isNull(str);
	}

	/** True for null, the empty string or a string of blanks only. */
	public static boolean isNullOrBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotNullAndBlank(String str) {
		return !isNullOrBlank(str);
	}

	public static boolean isEmpty(String str) {
		return isNull(str);
	}

	/** The value as a string, or "" for null. */
	public static String ifNullToBlank(Object value) {
		return value == null ? "" : value.toString();
	}

	/** The string itself, or "" for null. */
	public static String cEmpty(String str) {
		return ifNullToBlank(str);
	}

	/**
	 * Splits at every occurrence of the literal separator (no regular expression); empty pieces
	 * are kept. Null or "" gives an empty array.
	 */
	public static String[] splitStr(String str, String separator) {
		if (isNull(str)) {
			return new String[0];
		}
		if (isNull(separator)) {
			return new String[] { str };
		}
		List<String> parts = new ArrayList<String>();
		int from = 0;
		int pos;
		// The search resumes after the separator, so overlapping matches count once: "aaa" split
		// by "aa" gives ["", "a"].
		while ((pos = str.indexOf(separator, from)) >= 0) {
			parts.add(str.substring(from, pos));
			from = pos + separator.length();
		}
		// The rest after the last separator is always added, so "a," gives ["a", ""] and text
		// without the separator gives one piece.
		parts.add(str.substring(from));
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Replaces every occurrence of the literal oldStr by newStr, ignoring ASCII case: most
	 * callers swap SQL table names, which the generated SQL may spell in another case.
	 */
	public static String replaceStr(String str, String oldStr, String newStr) {
		if (str == null || isNull(oldStr)) {
			return str;
		}
		// Pattern.quote keeps regex characters in oldStr literal, and quoteReplacement does the
		// same for $ and \ in newStr. A null newStr removes the matches.
		return Pattern.compile(Pattern.quote(oldStr), Pattern.CASE_INSENSITIVE)
				.matcher(str).replaceAll(Matcher.quoteReplacement(newStr == null ? "" : newStr));
	}

	/**
	 * Pads the string with blanks to the given length: on the left (right-aligned) when
	 * alignRight is true, else on the right. A longer string is returned as it is.
	 */
	public static String fillBlank(String str, int length, boolean alignRight) {
		String s = ifNullToBlank(str);
		StringBuilder blanks = new StringBuilder();
		// No blanks are added when the string already has the length or more.
		for (int i = s.length(); i < length; i++) {
			blanks.append(' ');
		}
		return alignRight ? blanks + s : s + blanks;
	}

	/** True for a non-empty string of decimal digits. */
	public static boolean isNum(String str) {
		if (isNull(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			// Character.isDigit also accepts digits of other scripts, not only 0-9.
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** True for a decimal number with an optional sign and fraction, such as "-10.5". */
	public static boolean isNumEx(String str) {
		if (isNullOrBlank(str)) {
			return false;
		}
		// Accepts "5", "5.", ".5" and "+5.0", but no exponent or thousands separator. Blanks
		// around the number are ignored.
		return str.trim().matches("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)");
	}

	/** Length of the string in bytes of the platform's encoding; 0 for null. */
	public static int nativeLength(String str) {
		// String.getBytes uses the platform's default charset, so the count changes with it: "é"
		// is 2 bytes in UTF-8 and 1 in ISO-8859-1.
		return str == null ? 0 : str.getBytes().length;
	}

	/** Drops line breaks and tabs, so the text fits on one line. */
	public static String replaceBlanks(String str) {
		if (str == null) {
			return null;
		}
		return str.replaceAll("[\\r\\n\\t]", "");
	}

	/**
	 * Makes the text safe inside a script block of a page: the closing tag "</script" is split
	 * so that it does not end the block.
	 */
	public static String replaceScriptKeyword(String str) {
		if (str == null) {
			return null;
		}
		// The output "<\/script" reads the same inside a script string, but the page parser no
		// longer sees a closing tag. (?i) also catches "</SCRIPT".
		return str.replaceAll("(?i)</script", "<\\\\/script");
	}

	/**
	 * Cuts a long string into pieces of at most 4000 bytes, adds each piece to parameters
	 * and returns the SQL text that joins them, such as "?||?". Null or "" adds nothing and
	 * returns "".
	 */
	public static String varcharSQLString(List parameters, String longValue) {
		if (isNull(longValue)) {
			return "";
		}
		StringBuilder sql = new StringBuilder();
		int to;
		for (int from = 0; from < longValue.length(); from = to) {
			// Each piece starts at up to 4000 characters and shrinks until its default-charset
			// bytes fit 4000. It ends on a high surrogate only as the last piece, so surrogate
			// pairs stay whole. Example: 4000 three-byte UTF-8 characters give pieces of 1333,
			// 1333, 1333 and 1, and "?||?||?||?".
			to = Math.min(longValue.length(), from + VARCHAR_PIECE);
			while (nativeLength(longValue.substring(from, to)) > VARCHAR_PIECE
					|| (to < longValue.length() && Character.isHighSurrogate(longValue.charAt(to - 1)))) {
				to--;
			}
			if (sql.length() > 0) {
				sql.append("||");
			}
			sql.append("?");
			// Pieces follow any parameters already in the list, in the order of their ? marks.
			parameters.add(longValue.substring(from, to));
		}
		return sql.toString();
	}

	/** Formats the date with the pattern; "" for null. */
	public static String formatDate(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/** Parses the text with the pattern; null for null, blank or unparseable text. */
	public static Date string2Date(String str, String pattern) {
		// Unlike CalenderUtil.parseTimeString, a failure gives null rather than an exception.
		if (isNullOrBlank(str)) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(str.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Compares two dotted versions part by part as numbers ("1.10" is greater than "1.9"); a
	 * missing part counts as 0, a part that is not a number is compared as text. Returns 1, 0
	 * or -1.
	 */
	public static int compareVersion(String version1, String version2) {
		// Null and "" count as version 0, the same as "0".
		String[] a = splitStr(ifNullToBlank(version1).trim(), ".");
		String[] b = splitStr(ifNullToBlank(version2).trim(), ".");
		int n = Math.max(a.length, b.length);
		for (int i = 0; i < n; i++) {
			// Missing parts count as "0", so "1.0" equals "1" and "1.0.1" is greater than "1".
			String x = i < a.length ? a[i].trim() : "0";
			String y = i < b.length ? b[i].trim() : "0";
			int c;
			// Numeric parts compare as numbers and others as text, so "1.a" is greater than "1.9"
			// because 'a' sorts after '9'.
			if (isNum(x) && isNum(y)) {
				c = Long.valueOf(x).compareTo(Long.valueOf(y));
			} else {
				c = x.compareTo(y);
			}
			if (c != 0) {
				return c > 0 ? 1 : -1;
			}
		}
		return 0;
	}
}
