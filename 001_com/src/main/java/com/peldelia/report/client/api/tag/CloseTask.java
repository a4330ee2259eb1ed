/*
 * Closes and clears the report session when the tag ends, passing clearOutputFile (default true)
 * to the inherited closeAndClear.
 */
package com.peldelia.report.client.api.tag;

import com.peldelia.report.client.api.tag.exception.ReportTagException;
import com.peldelia.report.server.api.ReportSession;

import javax.servlet.jsp.JspException;

public class CloseTask extends SessionHelper {

    private boolean clearOutputFile = true;

    public CloseTask() {
        super();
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
     * @param clearOutputFile The clearOutputFile to set
     */
    public void setClearOutputFile(boolean clearOutputFile) {
        this.clearOutputFile = clearOutputFile;
    }

    public int doEndTag() throws JspException {
        try {
            ReportSession session = this.getReportSession();
            // With no session there is nothing to close, and the tag just finishes.
            if (session != null)
                this.closeAndClear(session, clearOutputFile);
        } catch (ReportTagException e) {
            throw e;
        } catch (Exception ex) {
            throw new ReportTagException("Report Tag：TaskInfo2TaskName：错误！", ex);
        }
        return super.doEndTag();
    }
}
