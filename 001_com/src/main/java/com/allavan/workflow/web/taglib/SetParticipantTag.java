/*
 * Renders a participant-selection button whose click calls the page script setParticipant with the
 * work item, process definition, activity and selection limits as action parameters. initVariables
 * resolves workItemID and activityID, either of which may be an @-prefixed xpath expression, and
 * looks up the work item to fill processDefId, so it must run before getHandler or
 * prepareParameter read these fields. getHandler then loads the process definition and the named
 * activity. It enables the button only when that activity's participants are an organization list
 * and appointing participants is allowed. When the activity is missing or fails that rule, it
 * disables the button and returns an empty string.
 */
package com.allavan.workflow.web.taglib;

import com.allavan.workflow.api.helper.WFBizletUtil;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.web.taglib.base.WFSelectParticipantButton;
import com.peldelia.workflow.web.taglib.validator.AssemblyValidator;
import com.peldelia.workflow.web.taglib.validator.DataValidateException;
import com.peldelia.workflow.web.taglib.validator.IValidator;

import javax.servlet.jsp.JspException;

/**
 * <p>
 * Title: 选择参与者，并生成提交时所需数据,设置参与者Tag
 * </p>
 */
public class SetParticipantTag extends WFSelectParticipantButton {

	public static final long serialVersionUID = 7692125257529907340L;

	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(SetParticipantTag.class);

	private String workItemID = null;

	private String activityID = null;

	/**
	 * Stays 0 unless initVariables finds the work item, and 0 is then used unchanged for the
	 * definition lookup and the parameter string.
	 */
	private long processDefId = 0;

	/**
	 *覆盖父类初始化变量方法，处理参数中以@开头的xpath表达式
	 */
	public void initVariables() {
		try {
			this.workItemID = TagUtil.getStringByXpathSupport(this.getRootObj(),
					this.workItemID);
			// Uses the already-resolved ID, so the xpath step above must come first; if no work
			// item matches, processDefId keeps its previous value.
			WFWorkItemInternal workItem = ServiceFactory.getInstancePool().findWorkItemInstanceByID(workItemID);
			if(workItem!=null){
				this.processDefId = workItem.getProcessDefID();
			}
			this.activityID = TagUtil.getStringByXpathSupport(this.getRootObj(),
					this.activityID);
		} catch (JspException e) {
			if (logger.isErrorEnabled()) {
				logger.log(40000, e);
			}
			e.printStackTrace();
		}
	}
	
	/**
	 * 覆盖父类getHandler方法，在这里为按钮事件注入处理方法
	 * @return
	 */
	public String getHandler() {				
		// Built first but returned only when the activity check passes; for parameters P the
		// result is setParticipant('P').
		StringBuffer handler = new StringBuffer("setParticipant('");		
		handler.append(this.prepareParameter());
		handler.append("')");
		WFProcess procDef = null;
		try {
			// If this lookup throws, procDef stays null, no activity is found and the button is
			// disabled below.
			procDef = ServiceFactory.getDefCatcheService().getProcessDefine(new Long(this.processDefId));
		} catch (Exception e) {
			e.printStackTrace();
		}	
		Activity activity = procDef == null ? null : procDef.findActivity(this.activityID);	
		//参与者类型为组织列表且允许指派参与者时才可用
		WFSessionHandle handle = null;
		try {
			// The finally block disconnects this handle on every exit, including both early
			// returns.
			handle = WFBizletUtil.getSessionHandle();
			if(activity == null){
				disable = true;
				return "";
			}else if(("organization-list".equals(activity.getManualInfo().getParticipantInfo().getParticipantType())
					&&activity.getManualInfo().isAllowAppointParticipants())){
				disable = false;
			}else{
				disable = true;
				return "";
			}
		} catch (WFServiceException e) {
			if (logger.isErrorEnabled()) {
				logger.log(40000, e);
			}
			e.printStackTrace();
		}finally{
			try {
				WFBizletUtil.disConnect(handle);
			} catch (WFServiceException e) {
				if (logger.isErrorEnabled()) {
					logger.log(40000, e);
				}
				e.printStackTrace();
			}
		}
		return handler.toString();
	}

	/**
	 * Appends five name/value pairs in a fixed order through the inherited prepareActionParameter;
	 * processDefId is turned into text, so an unresolved definition appears as 0.
	 */
	protected String prepareParameter() {
		StringBuffer actionParameterBuffer = new StringBuffer("");
		this.prepareActionParameter(actionParameterBuffer, "workItemId",
				this.getWorkItemID());		
		this.prepareActionParameter(actionParameterBuffer, "processDefId",
				String.valueOf(this.getProcessDefId()));
		this.prepareActionParameter(actionParameterBuffer, "activityDefId",
				this.getActivityID());
		this.prepareActionParameter(actionParameterBuffer, "maxNum",
				this.getMaxNum());
		this.prepareActionParameter(actionParameterBuffer, "selectTypes",
				this.getSelectTypes());		
		return actionParameterBuffer.toString();
	}

	/**
	 * 覆盖父类验证数据,验证的是标签的必填属性和类型
	 */
	public void validate() throws DataValidateException {
		IValidator validator = AssemblyValidator.getInstance();
		// The tag itself and its serialVersionUID constant are what the validator receives.
		validator.validate(this, serialVersionUID);
	}

	public String getActivityID() {
		return this.activityID;
	}

	public void setActivityID(String activityDefId) {
		this.activityID = activityDefId;
	}

	public String getWorkItemID() {
		return this.workItemID;
	}

	public void setWorkItemID(String workItemId) {
		this.workItemID = workItemId;
	}

	public long getProcessDefId() {
		return this.processDefId;
	}

	/**
	 * <p>
	 * Description: 处理属性
	 * </p>
	 */
	public int doEndTag() throws JspException {
		// release only delegates to the parent, so workItemID, activityID and processDefId are not
		// reset by this tag.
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
