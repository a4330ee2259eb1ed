/*
 * Builds the HTML for the form fields of a process definition's start activity. initVariables
 * resolves formName, prefix and processID, each possibly an @-prefixed xpath expression.
 * getResults then loads the process definition by processID and takes the start activity's form
 * fields. encoding renders each field to HTML without a process instance, wraps the first asterisk
 * in red, and collects the rendered fields into the inherited results list. That list stays empty
 * when the ID is absent, not numeric, or matches no definition.
 */
package com.allavan.workflow.web.taglib;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.FormField;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.web.taglib.base.WFBaseFormTag;
import com.peldelia.workflow.web.taglib.component.HTMLComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 *  <p>
 * Title: 显示流程启动时的表单
 * </p>
 */
public class ShowProcessStartFormTag extends WFBaseFormTag {

    public static final long serialVersionUID = 3635730893468872933L;

    private static WFTraceLogger logger =
        WFTraceLogger.getWFTraceLogger(ShowProcessStartFormTag.class);

    /**
     * Numeric text is expected, because it is parsed with Long.parseLong when the definition is
     * loaded.
     */
    private String processID ; //流程定义ID

    /**
     * <p>
     * Description: 初始化参数
     * </p>
     */
    public void initVariables() {
        try {
            this.formName = TagUtil.getStringByXpathSupport(this.getRootObj(), this.formName);
            this.prefix = TagUtil.getStringByXpathSupport(this.getRootObj(),
                this.prefix);
            this.processID = TagUtil.getStringByXpathSupport(this.getRootObj(),
                this.processID);
        } catch (JspException ex) {
            if(logger.isErrorEnabled()){
				logger.log(40000,ex);
			}
            ex.printStackTrace();
        }
    }

    protected void encoding() throws JspException {
        List tempFields = this.getResults();
        // results is reset before the null check, so the page always sees a list, possibly an
        // empty one.
        this.results = new ArrayList();
        if (tempFields == null) {
            return;
        }
        Iterator iter = tempFields.iterator();
        // One handle serves every field and is disconnected after the loop.
        this.getSessionHandle();
        FormField field = null;
        while (iter.hasNext()) {
            field = (FormField) iter.next();
            if (field != null) {
                try {
                    String htmlComponentCode;
                    htmlComponentCode =
                        HTMLComponent.generatorHTMLComponent(this.handle,
                            field, null, this.prefix,this.formName);
                    // Only the first asterisk is wrapped: "Name*:" becomes "Name<font
                    // style="color:red">*</font>:", and any later asterisk stays plain.
                    if(htmlComponentCode.indexOf("*")!=-1){
                        htmlComponentCode = htmlComponentCode.substring(0,htmlComponentCode.indexOf("*")) + "<font style=\"color:red\">*</font>" + htmlComponentCode.substring(htmlComponentCode.indexOf("*")+1);
                    }
                    field.setHtmlComponentCode(htmlComponentCode);
                    this.results.add(field);
                } catch (NumberFormatException e) {
                    if (logger.isErrorEnabled()) {
                        logger.log(40000, e);
                    }
                    e.printStackTrace();
                } catch (WFServiceException e) {
                    if (logger.isErrorEnabled()) {
                        logger.log(40000, e);
                    }
                    e.printStackTrace();
                }
            }
        }
        this.disConnect();
    }

    protected List getResults() throws JspException {
        // A null result here is turned into an empty list by encoding.
        if (StringUtil.isNull(this.processID)) {
            return null;
        }
        Activity activity = null;
            activity = this.getActivityByProcDefID(this.processID);

        if (activity == null) {
            return null;
        }
        return activity.getFormFields();
    }

    /**
     * <p>
     * Description:取得流程的开始活动
     * </p>
     *
     * @param procDefID 流程定义ID
     * @return
     */
    private Activity getActivityByProcDefID(String procDefID){
        Activity activity = null;
        try {
        	WFProcess process = null;
        	// Definitions come from the definition cache service; a non-numeric ID is caught below
        	// and yields null.
        	process = ServiceFactory.getDefCatcheService().getProcessDefine(
    	            Long.parseLong(procDefID));
            if (process != null) {
                // Only the start activity's fields are shown, and a process with no start activity
                // yields null.
                activity = process.getStartActivity();
            }
        } catch (NumberFormatException e) {
            if (logger.isErrorEnabled()) {
                logger.log(40000, e);
            }
            e.printStackTrace();
        } catch (WFServiceException e) {
            if (logger.isErrorEnabled()) {
                logger.log(40000, e);
            }
            e.printStackTrace();
        }
        return activity;
    }

    public String getProcessID() {
        return this.processID;
    }

    public void setProcessID(String processDefID) {
        this.processID = processDefID;
    }

    /**
     * <p>
     * Description: 处理属性
     * </p>
     */
    public int doEndTag() throws JspTagException {
        // release only delegates to the parent, so processID is not cleared by this tag.
        this.release();
        return super.doEndTag();
    }

    /**
     * <p>
     * Description: 释放参数
     * </p>
     */
    public void release() {
        super.release();
    }
}
