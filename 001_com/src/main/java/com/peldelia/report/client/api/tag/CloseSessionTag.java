/*
 * Closes the current report session when the tag starts, then goes on with the parent tag's own
 * start handling. The session comes from the inherited getSession and the server from
 * ReportFactory. clearOutputFile (default true) is handed to closeSession, and any failure from
 * the server is rethrown as a JspException that keeps the cause.
 */
package com.peldelia.report.client.api.tag;

import com.peldelia.report.client.serverapi.IReport;
import com.peldelia.report.client.serverapi.ReportFactory;
import com.peldelia.report.server.api.ReportSession;

import javax.servlet.jsp.JspException;

public class CloseSessionTag extends SessionGet {

    private boolean clearOutputFile = true;

    public CloseSessionTag() {
        super();
    }

    public int doStartTag() throws JspException {
        ReportSession session = this.getSession();
        // A session without an id is skipped, so the server is not called for it.
        if (session.getSessionId() != null) {
            try {
                IReport server = ReportFactory.getReportServer();
                server.closeSession(session, clearOutputFile);
            } catch (Exception e) {
                throw new JspException("Report Tag：CloseSessionTag：错误！", e);
            }
        }
        return super.doStartTag();
    }

    /**
     * Returns the clearOutputFile.
     * @return boolean
     */
    public boolean isClearOutputFile() {
        return clearOutputFile;
    }

    /**
     * Sets the clearOutputFile.
     * @param clearOutput The clearOutputFile to set
     */
    public void setClearOutputFile(boolean clearOutput) {
        this.clearOutputFile = clearOutput;
    }

}
