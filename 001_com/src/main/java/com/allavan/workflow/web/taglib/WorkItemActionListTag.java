/*
 * Looks up a work item when the tag starts and exposes its action mask to the tag body through
 * getExtend2. doStartTag calls initScope and initVariables itself, resolving workItemID, which may
 * be an @-prefixed xpath expression. It skips the body when no work item matches; otherwise it
 * stores the mask and includes the body.
 */
package com.allavan.workflow.web.taglib;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.web.taglib.base.WFHTMLBaseTag;

import javax.servlet.jsp.JspException;

public class WorkItemActionListTag extends WFHTMLBaseTag {
	
	public static final long serialVersionUID = -8266816130355763220L;

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WorkItemActionListTag.class);
	
	private String workItemID = null;
	
	/**
	 * Holds the work item's action mask and keeps its previous value when the body is skipped.
	 */
	private String extend2 = null;
	
	public void initVariables() {
        try {
            this.workItemID = TagUtil.getStringByXpathSupport(this.getRootObj(),
                this.workItemID);
        } catch (JspException e) {
			if (logger.isErrorEnabled()) {
				logger.log(40000, e);
			}
            e.printStackTrace();
        }
    }
	
	public int doStartTag() throws JspException {

        this.initScope();

        this.initVariables();
        
        IWFInstancePool instancePool = ServiceFactory.getInstancePool();
		WFWorkItemInternal workitem = instancePool
				.findWorkItemInstanceByID(this.workItemID);
		if(workitem ==null){
			return SKIP_BODY;
		}
		this.extend2 = workitem.getWorkItemContext().getWorkItem().getActionMask();
        return EVAL_BODY_INCLUDE;
	}

    public int doEndTag() throws JspException {
        // No state is cleared here.
        return EVAL_PAGE;
    }

	public String getWorkItemID() {
		return workItemID;
	}

	public void setWorkItemID(String workItemId) {
		this.workItemID = workItemId;
	}

	public String getExtend2() {
		return extend2;
	}

}
