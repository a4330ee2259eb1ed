/*
 * Lists the candidate next activities of a free-flow work item as WFActivityDefine objects for the
 * page. With appointed at its default "false", it asks the engine for the possible next activities
 * and removes those already appointed; any other value returns only the appointed ones. encoding
 * then stamps each definition with the process definition ID looked up from the work item and
 * stores the list in the inherited results. Each engine call opens the inherited session handle
 * and disconnects it in a finally block, so one encoding pass opens and closes it several times.
 */
package com.allavan.workflow.web.taglib;

import com.allavan.workflow.data.WFActivityDefine;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.web.taglib.base.WFBaseFormTag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;

/**
 * <p>
 * Title: 下一步活动列表
 * </p>
 */
public class ShowAppointActivityListTag extends WFBaseFormTag {

	private static final long serialVersionUID = 1L;

	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(ShowAppointActivityListTag.class);

	private String workItemID = null;

	/**
	 * Compared with equals("false"), so only that exact lowercase text selects the filtered list;
	 * "FALSE" or "no" select the appointed list.
	 */
	private String appointed = "false";

	public String getAppointed() {
		return appointed;
	}

	public void setAppointed(String appointed) {
		this.appointed = appointed;
	}

	/**
	 * Filled by getProcessDefId during encoding; it is 0 until a work item is found and keeps its
	 * prior value when the lookup fails.
	 */
	private long processDefId;

	public String getWorkItemID() {
		return this.workItemID;
	}

	public void setWorkItemID(String workItemId) {
		this.workItemID = workItemId;
	}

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

	protected void encoding() throws JspException {
		List temp = this.getResults();
		List<WFActivityDefine> resultList = null;
		// A null list leaves the tag with an empty list instead of null.
		if (null == temp) {
			this.results = new ArrayList<WFActivityDefine>();
			return;
		}
		Iterator iterator = temp.iterator();
		resultList = new ArrayList();
		// Looked up once before the loop, so every activity gets the same ID; null entries stay in
		// the list but are not stamped.
		processDefId = this.getProcessDefId();
		WFActivityDefine activityDef = null;
		while (iterator.hasNext()) {
			activityDef=(WFActivityDefine)iterator.next();
			if(activityDef!=null){
				activityDef.setProcessDefId(processDefId);
			}
			resultList.add(activityDef);
		}
		this.results=resultList;
	}

	protected List getResults() throws JspException {
		List<WFActivityDefine> results = new ArrayList();
		try {
			this.getSessionHandle();				
			if(appointed.equals("false")){		
				// workItemID must be numeric text; Long.parseLong throws NumberFormatException
				// otherwise, and this method does not catch it.
				Activity[] temp = EngineService.getFreeFlowManager().queryPossibleNextActsOfFreeActivity(this.handle,
						Long.parseLong(this.workItemID));
				WFActivityDefine actDefine;
				for(int i=0;i<temp.length;i++)
				{
					// Each Activity carries its WFActivityDefine as the user bean, and the cast
					// relies on that type.
					actDefine=(WFActivityDefine)temp[i].getUserBean();
					results.add(actDefine);				
				}
				// With possible activities A, B, C and B already appointed, the list becomes A, C.
				this.filterAppointed(results);
			}else{
				// The appointed list is returned as the engine gives it, without filtering.
				results = EngineService.getFreeFlowManager()
				.queryAppointedNextActivitysOfFreeActivity(this.handle,
						Long.parseLong(this.workItemID));
				
			}					
		} catch (WFServiceException e) {
			if (logger.isErrorEnabled()) {
				logger.log(40000, e);
			}
			e.printStackTrace();
		}finally{
			this.disConnect();
		}
		return results;
	}

	/**
	 * <p>
	 * Description: 获得ProcessDefId
	 * </p>
	 * 
	 * @return
	 */
	private long getProcessDefId() {								
		try {
			this.getSessionHandle();
			// If the work item is missing, processDefId is left as it was.
			WFWorkItemInternal workItem = EngineService.getWorkItemManager().queryWorkItemDetail(this.handle, Long.parseLong(this.workItemID));
			if(workItem!=null)
			{
				this.processDefId = workItem.getProcessDefID();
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
		}finally{
			this.disConnect();
		}		
		return processDefId;
	}

	/**
	 * <p>Description:筛选掉已指定的节点 </p>
	 * @param results
	 */
	private void filterAppointed(List results) {		
		// Matching uses List.contains and remove, so it depends on WFActivityDefine.equals, and
		// each appointed entry removes at most one occurrence.
		try {
			this.getSessionHandle();
			List temp = EngineService.getFreeFlowManager()
					.queryAppointedNextActivitysOfFreeActivity(this.handle,
							Long.parseLong(this.workItemID));
			// With no appointed activities there is nothing to remove.
			if(temp==null||temp.size()==0){
				return;
			}
			Iterator iterator = temp.iterator();
			while(iterator.hasNext()){
				WFActivityDefine define = (WFActivityDefine)iterator.next();				
				if(results.contains(define)){
					results.remove(define);
				}
			}
		} catch (WFServiceException e) {
			if (logger.isErrorEnabled()) {
				logger.log(40000, e);
			}
			e.printStackTrace();
			return;
		} catch (NumberFormatException e) {
			if (logger.isErrorEnabled()) {
				logger.log(40000, e);
			}
			e.printStackTrace();
			return;
		}finally{
			this.disConnect();
		}		
	}

}
