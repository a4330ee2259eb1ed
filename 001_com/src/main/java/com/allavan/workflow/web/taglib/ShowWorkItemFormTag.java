/*
 * Builds the HTML for the form fields of the activity that a work item or an activity instance
 * belongs to. initVariables resolves workItemID, activityInstID, formName and prefix, each
 * possibly an @-prefixed xpath expression. getResults prefers workItemID and falls back to
 * activityInstID. Either lookup walks from the instance to its process instance, records the
 * process definition, activity definition and process instance IDs in fields, and finds the
 * activity in the cached process definition. encoding renders each form field against that process
 * instance ID, so getResults must run first, and it collects the rendered fields into the
 * inherited results list, which is empty when nothing resolves.
 */
package com.allavan.workflow.web.taglib;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.FormField;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.XML;
import com.peldelia.workflow.util.XMLException;
import com.peldelia.workflow.web.taglib.base.WFBaseFormTag;
import com.peldelia.workflow.web.taglib.component.HTMLComponent;
import com.peldelia.workflow.web.taglib.validator.AssemblyValidator;
import com.peldelia.workflow.web.taglib.validator.DataValidateException;
import com.peldelia.workflow.web.taglib.validator.IValidator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

import org.w3c.dom.Document;

/**
 * <p>
 * Title: 根据工作项显示表单
 * </p>
 */
public class ShowWorkItemFormTag extends WFBaseFormTag {

	public static final long serialVersionUID = 2791125084638894584L;

	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(ShowWorkItemFormTag.class);

	private String workItemID; // 工作项ID

	/**
	 * Read only when workItemID is absent.
	 */
	private String activityInstID;
	
	/**
	 * This field and the two below are set as a side effect of the activity lookups; encoding
	 * reads processInstID after getResults returns.
	 */
	private String processDefID = null; // 流程定义的ID

	private String activityDefID = null; // 活动定义ID

	private String processInstID = null; // 流程实例ID

	public String getActivityInstID() {
		return this.activityInstID;
	}

	public void setActivityInstID(String activityInstID) {
		this.activityInstID = activityInstID;
	}

	public String getWorkItemID() {
		return this.workItemID;
	}

	public void setWorkItemID(String workItemID) {
		this.workItemID = workItemID;
	}

	/**
	 * <p>
	 * Description: 初始化参数
	 * </p>
	 */
	public void initVariables() {
		try {
			this.workItemID = TagUtil.getStringByXpathSupport(this.getRootObj(),
					this.workItemID);
			this.activityInstID = TagUtil.getStringByXpathSupport(this.getRootObj(),
					this.activityInstID);
			this.formName = TagUtil.getStringByXpathSupport(this.getRootObj(),
					this.formName);
			this.prefix = TagUtil.getStringByXpathSupport(this.getRootObj(),
					this.prefix);
		} catch (JspException e) {
			if (logger.isErrorEnabled()) {
				logger.log(40000, e);
			}
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * Description: 覆盖父类实现，校验标签属性
	 * </p>
	 */
	public void validate() throws DataValidateException {
		IValidator validator = AssemblyValidator.getInstance();
		// Passes the tag and its serialVersionUID to the shared validator.
		validator.validate(this, this.serialVersionUID);
	}

	protected void encoding() throws JspException {
		List tempFields = this.getResults();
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
					// processInstID comes from getResults above, and it is still null on a fresh
					// tag when no lookup got far enough to set it.
					htmlComponentCode = HTMLComponent.generatorHTMLComponent(
							this.handle, field, processInstID, this.prefix,this.formName);
					// Same rule as the start form: only the first asterisk is wrapped in red.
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
		Activity activity = null;
		Document doc = XML.createDocument();
		try {
			// workItemID wins when both IDs are set; with neither set, activity stays null and the
			// method returns null.
			if(StringUtil.isNotNull(this.workItemID)){
				activity = this.getActivityByWorkItemID(doc, this.workItemID);
			}else if(StringUtil.isNotNull(this.activityInstID)){
				activity = this.getActivityByActivityInstID(doc, this.activityInstID);
			}
		} catch (XMLException ex) {
			if (logger.isErrorEnabled()) {
				logger.log(40000, ex);
			}
			ex.printStackTrace();
		} catch (NumberFormatException ex) {
			if (logger.isErrorEnabled()) {
				logger.log(40000, ex);
			}
			ex.printStackTrace();
		} catch (WFServiceException ex) {
			if (logger.isErrorEnabled()) {
				logger.log(40000, ex);
			}
			ex.printStackTrace();
		}

		if (activity == null) {
			return null;
		}
		return activity.getFormFields();
	}

	/**
	 * <p>
	 * Description: 取得活动
	 * </p>
	 * 
	 * @param doc
	 *            临时文档对象
	 * @param workItemID
	 *            工作项Id
	 * @return
	 * @throws XMLException
	 * @throws NumberFormatException
	 * @throws WFServiceException
	 */
	private Activity getActivityByWorkItemID(Document doc, String workItemID)
			throws XMLException, NumberFormatException, WFServiceException {
		// The work item is found in the instance pool by its string ID.
		WFWorkItemInternal wfWork = ServiceFactory.getInstancePool()
				.findWorkItemInstanceByID(workItemID);
		if (wfWork == null) {
			return null;
		}

		WFProcessInstInternal wfProcInst = ServiceFactory.getInstancePool()
				.findProcessInstanceByID(wfWork.getProcessInstID());
		if (wfProcInst == null) {
			return null;
		}
		// The activity instance is taken from the process instance's context, whereas
		// getActivityByActivityInstID reads it from the data access service.
		WFActivityInstInternal wfActInst = wfProcInst.getProcessInstContext()
				.findActInstByID(wfWork.getActivityInstID());

		// The three IDs are assigned before the definition lookup, so they stay set even when the
		// definition or activity is not found.
		this.processDefID = String.valueOf(wfProcInst.getProcessDefID());
		this.activityDefID = wfActInst.getActivityDefID();
		this.processInstID = String.valueOf(wfProcInst.getProcessInstID());
		
		Activity activity = null;
		WFProcess process = ServiceFactory.getDefCatcheService().getProcessDefine(
	            Long.parseLong(this.processDefID));
		if(process!=null){
			activity = process.findActivity(this.activityDefID);
		}
		return activity;
	}

	private Activity getActivityByActivityInstID(Document doc, String activityInstID)
			throws XMLException, NumberFormatException, WFServiceException {
		// The activity instance ID must be numeric; a bad value throws NumberFormatException,
		// which getResults catches.
		WFActivityInstInternal wfActInst = ServiceFactory.getDataAccessService()
				.findActivityInstanceByID(Long.parseLong(activityInstID));
		if (wfActInst == null) {
			return null;
		}
		WFProcessInstInternal wfProcInst = ServiceFactory.getDataAccessService()
				.findProcessInstanceByID(wfActInst.getProcessInstID());

		if (wfProcInst == null) {
			return null;
		}
		// The same three fields are filled as in getActivityByWorkItemID, so encoding behaves the
		// same whichever path ran.
		this.processDefID = String.valueOf(wfProcInst.getProcessDefID());
		this.activityDefID = wfActInst.getActivityDefID();
		this.processInstID = String.valueOf(wfProcInst.getProcessInstID());
		
		Activity activity = null;
		WFProcess process = ServiceFactory.getDefCatcheService().getProcessDefine(
	            Long.parseLong(this.processDefID));
		if(process!=null){
			activity = process.findActivity(this.activityDefID);
		}
		return activity;
	}

	/**
	 * <p>
	 * Description: 处理属性
	 * </p>
	 */
	public int doEndTag() throws JspTagException {
		// release only delegates to the parent, so the resolved IDs are not cleared by this tag.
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
