package com.peldelia.workflow.web.taglib.validator;

/**
 * Thrown when a tag's attributes break the tag's validation rule.
 */
public class DataValidateException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * A checked exception, so callers must handle or declare a failed validation.
	 */
	public DataValidateException(String message) {
		super(message);
	}
}
