/* Stand-in for the maker's report server: refusal of a report run when too many run at once. */
package com.peldelia.report.server.api;

public class MassReportConcurrencyException extends ReportServerException {

	private static final long serialVersionUID = 1L;

	public MassReportConcurrencyException(String message) {
		super(message);
	}
}
