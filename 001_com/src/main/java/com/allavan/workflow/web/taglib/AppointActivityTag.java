/*
 * Builds the script handler for a participant-selection control that calls appointActivity for a
 * work item. It does so only when the engine reports that the item's activity is free-flow or
 * needs participants appointed for its next activities. getHandler stores that outcome in
 * appointType. prepareParameter reads appointType, so it must run after getHandler.
 */
package com.allavan.workflow.web.taglib;

import com.allavan.workflow.api.helper.WFBizletUtil;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.web.taglib.base.WFSelectParticipantButton;

import javax.servlet.jsp.JspException;

/**
 *
 * 指定后续活动参与者。
 *
 *
 */
public class AppointActivityTag extends WFSelectParticipantButton
{
	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(AppointActivityTag.class);

    /**
	 *串化标
	 */
	public static final long serialVersionUID = -7163265805555563604L;

	/**
	 * 自由流程
	 */
	public static final String APPOIN_TYPE_FREEFLOW = "FREE_FLOW";

	/**
	 * 需要指后续活参与者
	 */
	public static final String APPOIN_TYPE_APPOINT = "APPOINT";

	/**
	 * 既不需要指定参与者也不是自由流程（用这个标签就没有必要了）
	 */
	public static final String APPOIN_TYPE_NONE = "NONE";

	/**
	 * 需要指定下一活动参与者的工作项
	 *
	 */
	private String workItemID = null;

	/**
	 * null:不需要此标签； FREE_FLOW: 自由流程； APPOINT：有后续活动
	 *
	 */
	private String appointType = null;

    /**
	 * 初始化变量
	 */
	public void initVariables()
	{
	    try {
            workItemID = TagUtil.getStringByXpathSupport(getRootObj(), workItemID); 
        } catch (JspException e) {
            if (logger.isErrorEnabled()) {
                logger.log(40000, e);
            }
            e.printStackTrace();
        }
	}

	/**
	 * 重载方法
	 */
	public String getHandler()
	{
		WFSessionHandle handle = null;
		StringBuffer sb = new StringBuffer();

		try
		{
			handle = WFBizletUtil.getSessionHandle();

			// workItemID must be a decimal long string; a null or non-numeric value throws
			// NumberFormatException, which is not caught here. Free flow is checked first, so an
			// activity that is both free and needs appointing is reported as FREE_FLOW.
			if ( EngineService.getFreeFlowManager().isFreeActivity(handle, Long.parseLong(workItemID)) )
			{
				appointType = APPOIN_TYPE_FREEFLOW;
			}
			else
			{
				if ( EngineService.getAppointParticipantManager().isNeedAppointNextActsParticipant(
						handle, Long.parseLong(workItemID)) )
				{
					appointType = APPOIN_TYPE_APPOINT;
				}
				else
				{
					appointType = APPOIN_TYPE_NONE;
				}
			}

			WFBizletUtil.disConnect(handle);
		}
		catch (WFServiceException e)
		{
		    if(logger.isErrorEnabled()){
                logger.log(40000, e);
            }
            e.printStackTrace();
		}
		finally
		{
			try {
                WFBizletUtil.disConnect(handle);
            } catch (WFServiceException e) {
                if(logger.isErrorEnabled()){
                    logger.log(40000, e);
                }
                e.printStackTrace();
            }
		}

		// The comparison is by reference and matches because appointType is only assigned the
		// constants themselves. NONE yields an empty string, while FREE_FLOW or APPOINT yields
		// appointActivity('...') wrapping the prepareParameter output. If the engine call failed,
		// appointType keeps whatever it held before.
		if (appointType != APPOIN_TYPE_NONE)
		{
			sb = new StringBuffer("appointActivity('");
			sb.append(prepareParameter());
			sb.append("')");
		}

		return sb.toString();
	}

	/**
	 * 转换参数
	 */
	protected String prepareParameter()
	{
		StringBuffer actionParameterBuffer = new StringBuffer("");

		// The argument string carries the two keys workItemId and appointType, built by the
		// inherited prepareActionParameter.
		prepareActionParameter(actionParameterBuffer , "workItemId",  getWorkItemID());
		prepareActionParameter(actionParameterBuffer , "appointType", appointType);

		return actionParameterBuffer.toString();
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

	public int doEndTag() throws JspException
	{
		// release here only delegates to the superclass, so it does not clear workItemID.
		this.release();

		return super.doEndTag();
	}

	public void release() 
	{
		super.release();
	}
}
