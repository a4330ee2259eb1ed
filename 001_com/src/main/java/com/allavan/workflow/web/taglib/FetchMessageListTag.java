/*
 * Loads process log entries for a process instance, activity instance, work item and activity
 * definition into the inherited results field. initVariables resolves the four IDs through
 * TagUtil, and encoding delegates to getResults. getResults opens a session handle, queries the
 * delegate manager and disconnects before returning.
 */
package com.allavan.workflow.web.taglib;

import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.web.taglib.base.WFBaseFormTag;
import com.peldelia.workflow.web.taglib.validator.AssemblyValidator;
import com.peldelia.workflow.web.taglib.validator.DataValidateException;
import com.peldelia.workflow.web.taglib.validator.IValidator;

import java.util.List;

import javax.servlet.jsp.JspException;

/**
 *
 * 本类根据给出的流程实例ID、活动实例ID、工作项ID和活动定义ID，
 * 返回流程日志的列表。流程实例ID未给出时按0查询。
 * 
 *
 */
public class FetchMessageListTag extends WFBaseFormTag
{
	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(FetchMessageListTag.class);

	/**
	 *串化标
	 */
	public static final long serialVersionUID = 8807904663828943996L;
	
	/**
	 * 流程实例ID
	 */
	private String processInstID = null;
	/**
	 * 活动实例ID
	 */
	private String activityInstID = null;
	
	
	/**
	 * 工作项ID
	 */
	private String workItemID = null;
	
	/**
	 * 活动定义ID
	 */
	private String activityID = null;
	
	/**
	 * 初始化变量
	 */
	public void initVariables()
	{
	    try {
            processInstID = TagUtil.getStringByXpathSupport(getRootObj(), processInstID); 
            activityInstID = TagUtil.getStringByXpathSupport(getRootObj(), activityInstID);
            workItemID = TagUtil.getStringByXpathSupport(getRootObj(), workItemID);
            activityID = TagUtil.getStringByXpathSupport(getRootObj(), activityID);
            // The default is applied after resolution, so an attribute that resolves to null is
            // also queried as process instance 0. The other three IDs are passed on as given,
            // nulls included.
            processInstID = processInstID == null ? "0" : processInstID;
        } catch (JspException e) {
            if(logger.isErrorEnabled()){
                logger.log(40000, e);
            }
            e.printStackTrace();
        }
	}

	/**
	 * 重载方法
	 */
	protected void encoding() throws JspException
	{
		results = this.getResults();
	}

	/**
	 * 重载方法
	 */
	protected List getResults() throws JspException
	{
	    List results = null;

			try
			{
				// This sets the inherited handle field that the query on the next lines passes to
				// the engine.
				getSessionHandle();
				
				try
				{
					// processInstID is parsed inside the inner try, so a non-numeric value such as
					// "abc" still reaches disConnect before its NumberFormatException is caught
					// below.
					results = EngineService.getDelegateManager().getProcessLog(handle, new Long(processInstID), activityInstID, workItemID, activityID);
				}
				finally
				{
					disConnect();
				}

			}
			catch (NumberFormatException e1)
			{
			    if(logger.isErrorEnabled()){
	                logger.log(40000, e1);
	            }
	            e1.printStackTrace();
			}
			catch (WFServiceException e1)
			{
				if(logger.isErrorEnabled()){
                    logger.log(40000, e1);
                }
                e1.printStackTrace();
			}
		

		return results;
	}
	
    public void validate() throws DataValidateException {
        IValidator validator = AssemblyValidator.getInstance();
        // Unlike ActivityGraphTag, this tag propagates a validation failure to the caller instead
        // of logging it.
        validator.validate(this, serialVersionUID);
    }
	
	/**
	 * 获取活动定义ID
	 */
	public String getActivityID()
	{
		return activityID;
	}

	/**
	 * 设置活动定义ID
	 */
	public void setActivityID(String activityDefId)
	{
		this.activityID = activityDefId;
	}

	/**
	 * 获取活动实例ID
	 */
	public String getActivityInstID()
	{
		return activityInstID;
	}

	/**
	 * 设置活动实例ID
	 */
	public void setActivityInstID(String activityInstId)
	{
		this.activityInstID = activityInstId;
	}

	/**
	 * 获取流程实例ID
	 */
	public String getProcessInstID()
	{
		return processInstID;
	}

	/**
	 * 设置流程实例ID
	 */
	public void setProcessInstID(String processInstId)
	{
		this.processInstID = processInstId;
	}
	/**
	 * 获取作用域
	 */
	public String getScope()
	{
		// scope is an inherited field; these accessors expose it as a tag attribute.
		return scope;
	}

	/**
	 * 设置作用域
	 */
	public void setScope(String scope)
	{
		this.scope = scope;
	}
	/**
	 * 获取工作项ID
	 */
	public String getWorkItemID()
	{
		return workItemID;
	}

	/**
	 * 设置工作项ID
	 */
	public void setWorkItemID(String workItemId)
	{
		this.workItemID = workItemId;
	}
}
