/*
 * Gives every caller one shared ReportImpl, created when this class loads.
 */
package com.peldelia.report.client.serverapi;

public class ReportFactory {
	private static IReport instance = new ReportImpl();

	public static IReport getReportServer() {
		return instance;
	}
}
