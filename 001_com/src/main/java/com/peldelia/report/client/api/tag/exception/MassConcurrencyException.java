/*
 * Checked report-tag exception that adds nothing to ReportTagException beyond its four
 * pass-through constructors.
 */
package com.peldelia.report.client.api.tag.exception;

public class MassConcurrencyException extends ReportTagException {
	
	public MassConcurrencyException() {
	}
	
	public MassConcurrencyException(String message) {
		super(message);
	}
	
	public MassConcurrencyException(String message, Throwable exception) {
		super(message, exception);
	}
	
	public MassConcurrencyException(Throwable exception) {
		super(exception);
	}
}
