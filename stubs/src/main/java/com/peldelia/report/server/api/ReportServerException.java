/* Stand-in for the maker's report server: the failure of a report operation. */
package com.peldelia.report.server.api;

public class ReportServerException extends Exception {

	private static final long serialVersionUID = 1L;

	public ReportServerException(String message) {
		super(message);
	}

	public ReportServerException(String message, Throwable cause) {
		super(message, cause);
	}

	public ReportServerException(Throwable cause) {
		super(cause);
	}
}
