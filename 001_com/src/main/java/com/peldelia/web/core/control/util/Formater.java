package com.peldelia.web.core.control.util;

/**
 * Formats a value by a target pattern, optionally reading it first by a source pattern.
 */
public interface Formater {

	/**
	 * NumberFormatException is unchecked; FormatUtil turns it into FormatException.
	 */
	String format(Object value, String pattern) throws NumberFormatException;

	String format(Object value, String srcPattern, String pattern) throws NumberFormatException;
}
