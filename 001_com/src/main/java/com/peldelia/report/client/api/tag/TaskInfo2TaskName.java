/*
 * Takes a ReportSession stored as a request attribute under sessionName and saves it through the
 * inherited saveTaskInfo2HTTP. A task name must be set before it runs.
 */
package com.peldelia.report.client.api.tag;

import com.peldelia.report.client.api.tag.exception.ReportTagException;
import com.peldelia.report.server.api.ReportServerException;
import com.peldelia.report.server.api.ReportSession;

import javax.servlet.jsp.JspException;

/**
 * 保存报表会话信息到HTTP请求<br>
 * 
 */
public class TaskInfo2TaskName extends SessionHelper {

    private String sessionName = null;

    public int doEndTag() throws JspException {
        try {
            // Both checks run before saving; a missing task name or attribute stops the tag with
            // an error.
            if (this.getTaskName() == null) {
                throw new ReportServerException("Report Tag：TaskInfo2TaskName：taskName不能为空！");
            }
            // An attribute of another type fails the cast and is reported through the generic
            // catch.
            ReportSession reportSession = (ReportSession) this.pageContext.getRequest().getAttribute(this.sessionName);
            if (reportSession == null) {
                throw new ReportServerException("Report Tag：TaskInfo2TaskName：ReportSession不能为空！");
            }
            saveTaskInfo2HTTP(reportSession);
            // super.doEndTag runs inside the try, so its failures are wrapped as well.
            return super.doEndTag();
        } catch (ReportTagException re) {
            throw re;
        } catch (Exception e) {
            throw new ReportTagException("Report Tag：TaskInfo2TaskName：错误！", e);
        }
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

}
