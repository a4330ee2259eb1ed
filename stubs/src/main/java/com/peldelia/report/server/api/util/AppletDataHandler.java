/* Stand-in for the maker's report server: turns a report document into the data the report applet shows. */
package com.peldelia.report.server.api.util;

import com.peldelia.report.server.api.ReportServerException;

public interface AppletDataHandler {

	String handleAppletData(String fileName, boolean previewEditable) throws ReportServerException;
}
