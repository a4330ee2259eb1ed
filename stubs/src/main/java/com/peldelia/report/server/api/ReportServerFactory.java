/* Stand-in for the maker's report server: gives the report engine. No report engine is installed with this stand-in, so
   asking for it fails with a ReportServerException, which the client reports as usual. */
package com.peldelia.report.server.api;

public class ReportServerFactory {

	public static IReportServer getReportServer() throws ReportServerException {
		throw new ReportServerException("The report server is not installed.");
	}
}
