package com.peldelia.web.core.control.util;

/**
 * Thrown when a value cannot be formatted by the given pattern.
 */
public class FormatException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * cause carries the ParseException or IllegalArgumentException caught in FormatUtil.format.
	 */
	public FormatException(String message, Throwable cause) {
		super(message, cause);
	}
}
