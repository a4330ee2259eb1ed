/*
 * Fetches one page of a person's work items from the workflow engine and stores them as WFWorkItem
 * beans in the inherited results field. initVariables resolves the attributes and falls back to
 * the session user. encoding turns the three paging strings into a PageCond, and getWorkItems
 * picks one of four worklist queries by workListType. getResults then copies each returned item's
 * user object into a new WFWorkItem.
 */
package com.allavan.workflow.web.taglib;

import com.allavan.data.datacontext.DataContextManager;
import com.allavan.workflow.data.WFWorkItem;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.task.engine.WorklistQueryManagerBasic;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.web.taglib.base.WFBaseFormTag;
import com.peldelia.workflow.web.taglib.validator.AssemblyValidator;
import com.peldelia.workflow.web.taglib.validator.DataValidateException;
import com.peldelia.workflow.web.taglib.validator.IValidator;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * 查询个人的工作。
 * 
 * <p>返回WFWorkItem的列表。</p>
 *
 */
public class FetchWorkListTag extends WFBaseFormTag 
{
	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(FetchWorkListTag.class);

	/**
	 *串化标
	 */
	public static final long serialVersionUID = 5350830397036503850L;

	/**
	 * 人员ID
	 */
	private String personID = null;

	/**
	 * 任务来源
	 */
	private String taskSource = null;

	/**
	 * 查询类型（ALL, FINISHED, ENTRUST, EFINISHED）
	 */
	private String workListType = "ALL";

	/**
	 * 待办工作项属性 
	 *
	 */
	private String taskProperty = "ALL";
	
	/**
	 * 分页起始号（起始值为0）
	 */
	private String pageBegin = "0";
	
	/**
	 * 分页宽度
	 */
	private String pageLength = "10";
	
	/**
	 * 分页总览
	 */
	private String pageCount = "100";
	
	/**
	 * 分页查询参数
	 */
	private PageCond pageCond = null;

	public FetchWorkListTag()
	{
		super();
	}

	/**
	 * 初始化变量
	 * 
	 * 1.解析表达式为变量赋值
	 * 
	 * 2.未指定人员时从会话中取当前用户
	 * 
	 */
	public void initVariables()
	{
	    try
        {
            personID = TagUtil.getStringByXpathSupport(getRootObj(), personID);
            
            // When the personID attribute is missing or resolves to null, the ID is read from the
            // session context under the user ID key named by the workflow configuration. The cast
            // requires the stored value to be a String.
            if (personID == null){
            	
            	String  userIDXpath = WFConfigurationHelper
						.retrieveWFConfiguration().getUserIdXpath();
            	personID = (String) DataContextManager.current().getSessionCtx().get(userIDXpath);
            }
            
            
            // These are resolved only after personID. A JspException at any earlier step skips
            // them, leaving their attribute or default values.
            taskSource = TagUtil.getStringByXpathSupport(getRootObj(), taskSource);
            workListType = TagUtil.getStringByXpathSupport(getRootObj(), workListType);
            taskProperty = TagUtil.getStringByXpathSupport(getRootObj(), taskProperty);
            pageBegin = TagUtil.getStringByXpathSupport(getRootObj(), pageBegin);
            pageLength = TagUtil.getStringByXpathSupport(getRootObj(), pageLength);
            pageCount = TagUtil.getStringByXpathSupport(getRootObj(), pageCount);
            
        }
        catch (JspException e)
        {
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
		pageCond = new PageCond();
		// Integer.parseInt makes a non-numeric paging attribute throw NumberFormatException out of
		// encoding. With the defaults, the query asks for begin index 0, length 10 and count 100.
		pageCond.setBeginIndex(Integer.parseInt(pageBegin));
		pageCond.setLength(Integer.parseInt(pageLength));
		pageCond.setCount(Integer.parseInt(pageCount));

		results = this.getResults();
	}
	
	/**
	 * 重载方法
	 */
	protected List getResults() throws JspException
	{
		List workItems = this.getWorkItems();
		// A null list, from an unknown workListType or a failed query, is passed through as null
		// rather than as an empty list.
		if (workItems == null) {
			return null;
		} 
		List<WFWorkItem> results = new ArrayList<WFWorkItem>();
		Iterator iterator = workItems.iterator();
		WFWorkItem workItem = null;
		while (iterator.hasNext()) {
			try {
				// Each element is cast to WFWorkItemInternal, and its user object, not the element
				// itself, supplies the copied bean properties.
				WFWorkItemInternal workItemInternal = (WFWorkItemInternal) iterator
				.next();
				workItem = new WFWorkItem();
				PropertyUtils.copyProperties(workItem, workItemInternal.getUserObject());
				if (workItem != null) {
					results.add(workItem);
				}
			} catch (IllegalAccessException e) {
				if(logger.isErrorEnabled()){
                    logger.log(40000, e);
                }
                e.printStackTrace();
			} catch (InvocationTargetException e) {
				if(logger.isErrorEnabled()){
                    logger.log(40000, e);
                }
                e.printStackTrace();
			} catch (NoSuchMethodException e) {
			    if(logger.isErrorEnabled()){
                    logger.log(40000, e);
                }
                e.printStackTrace();
			}
		}

		return results;
	}
	
    public void validate() throws DataValidateException {
        IValidator validator = AssemblyValidator.getInstance();
        validator.validate(this, serialVersionUID);
    }
	
	/**
	 * 查询工作项
	 */
	private List getWorkItems()
	{
		// This sets the inherited handle used by each query. disConnect below runs after both a
		// successful query and a caught WFServiceException.
		getSessionHandle();
		
		List workItems = null;

		try
		{
			WorklistQueryManagerBasic worklistManager = EngineService.getWorklistQueryManagerBasic();
			
			// The upper-cased value is written back to the field, so "finished" selects the
			// FINISHED query and getWorkListType returns the upper-cased text afterwards. A null
			// workListType throws NullPointerException here.
			workListType = workListType.toUpperCase();
			
			if (workListType.equals("ALL"))
			{
			    // Only the ALL query takes taskProperty. The FINISHED and EFINISHED queries
			    // instead pass true as an extra argument.
			    workItems = worklistManager.queryPersonWorkItems(handle, personID, taskProperty, taskSource, pageCond);
			}
			else if (workListType.equals("FINISHED"))
			{
				workItems = worklistManager.queryPersonFinishedWorkItems(handle, personID, taskSource, true, pageCond);
			}
			else if (workListType.equals("ENTRUST"))
			{
				workItems = worklistManager.queryPersonEntrustWorkItems(handle, personID, taskSource, pageCond);
			}
			else if (workListType.equals("EFINISHED"))
			{
				workItems = worklistManager.queryPersonEntrustFinishedWorkItems(handle, personID, taskSource, true, pageCond);
			}
		}
		catch (WFServiceException e)
		{
			if(logger.isErrorEnabled()){
                logger.log(40000, e);
            }
            e.printStackTrace();
		}
		
		disConnect();
		
		return workItems;
	}


	/**
	 * 获取分页起始号
	 */
	public String getPageBegin()
	{
		return pageBegin;
	}

	/**
	 * 设置分页起始号
	 */
	public void setPageBegin(String pageBegin)
	{
		this.pageBegin = pageBegin;
	}

	/**
	 * 获取分页总览
	 */
	public String getPageCount()
	{
		return pageCount;
	}

	/**
	 * 设置分页总览
	 */
	public void setPageCount(String pageCount)
	{
		this.pageCount = pageCount;
	}

	/**
	 * 获取分页宽度
	 */
	public String getPageLength()
	{
		return pageLength;
	}

	/**
	 * 设置分页宽度
	 */
	public void setPageLength(String pageLength)
	{
		this.pageLength = pageLength;
	}

	/**
	 * 获取待办工作项属性
	 */
	public String getTaskProperty()
	{
		return taskProperty;
	}

	/**
	 * 设置待办工作项属性 
	 */
	public void setTaskProperty(String taskProperty)
	{
		this.taskProperty = taskProperty;
	}

	/**
	 * 获取任务来源
	 */
	public String getTaskSource()
	{
		return taskSource;
	}

	/**
	 * 设置任务来源
	 */
	public void setTaskSource(String taskSource)
	{
		this.taskSource = taskSource;
	}

	/**
	 * 获取人员ID
	 */
	public String getPersonID()
	{
		return personID;
	}

	/**
	 * 设置人员ID
	 */
	public void setPersonID(String personId)
	{
		this.personID = personId;
	}

	/**
	 * 获取工作项查询类型
	 */
	public String getWorkListType()
	{
		return workListType;
	}

	/**
	 * 设置工作项查询类型
	 */
	public void setWorkListType(String workListType)
	{
		this.workListType = workListType;
	}
	
}
