/*
 * Bizlet operations that query published process and activity definitions and appoint or remove
 * next activities for a free-flow work item. Each method builds a new manager and converts string
 * IDs to long before calling it. A WFServiceException is caught and its stack trace printed; the
 * method then returns null or false rather than throwing.
 */
package com.peldelia.eos;

import com.allavan.system.annotation.Bizlet;
import com.allavan.workflow.api.IWFDefinitionQueryManager;
import com.allavan.workflow.api.IWFFreeFlowManager;
import com.allavan.workflow.api.impl.WFDefinitionQueryManager;
import com.allavan.workflow.api.impl.WFFreeFlowManager;
import com.allavan.workflow.data.WFActivityDefine;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 程序描述：<br>
 * 流程定义、活动定义的查询以及下一活动的指定。<br>
 */
@Bizlet("ProcessAndActMgr")
public class ProcessAndActivityMgr {
	/**
	 * 取得所有已发布的流程定义(模板)
	 * 
	 * @return 流程定义(模板)列表，出错时为null
	 */
	@Bizlet("")
	public List getProcess() {
		try {
			IWFDefinitionQueryManager defManager = new WFDefinitionQueryManager();
			// A page size of Integer.MAX_VALUE fetches every published process in a single page.
			return defManager.queryPublishedProcesses(new PageCond(Integer.MAX_VALUE));
		} catch (WFServiceException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获得特定流程中所有（或者由某种活动类型所组成的）活动的定义
	 * 
	 * @param isShowActivity
	 *            是否显示下拉框，为false时返回null。
	 * @param processDefId
	 *            流程定义(模板)ID。
	 * @param actType
	 *            活动的类型（人工，子流程等），多个类型用"/"分隔。
	 * @return 活动定义的列表。
	 */
	@Bizlet("getActivityByProcessId")
	public List getActivityByProcessId(boolean isShowActivity, String processDefId, String actType) {
		if (!isShowActivity)
			return null;

		if (processDefId == null)
			return null;

		try {
			IWFDefinitionQueryManager defManager = new WFDefinitionQueryManager();
			// processDefId must be numeric text for Long.parseLong.
			List<WFActivityDefine> tempResult = defManager.queryActivitiesOfProcess(Long.parseLong(processDefId));
			List<WFActivityDefine> result = new ArrayList<WFActivityDefine>();
			// A null or empty actType returns every activity of the process unfiltered.
			if (actType == null || actType.equals("")) {
				return tempResult;
			} else {
				// Each "/" token scans the whole list, so for "A/B" the matches of type A come
				// first and then those of B; a repeated token adds its matches twice.
				StringTokenizer stringTokenizer = new StringTokenizer(actType, "/");
				while (stringTokenizer.hasMoreTokens()) {
					String type = stringTokenizer.nextToken();
					WFActivityDefine actDefine;
					Iterator iterator = tempResult.iterator();
					actDefine = null;
					while (iterator.hasNext()) {
						actDefine = (WFActivityDefine) iterator.next();
						// 只保留类型匹配且允许代理（allowAgent为"true"）的活动。
						if (actDefine.getType().equals(type) && actDefine.getAllowAgent().equals("true")) {
							result.add(actDefine);
						}
					}
				}
			}

			return result;
		} catch (WFServiceException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 以追加方式将指定活动设为下一活动。
	 * 
	 * @param workItemId
	 *            工作项ID。
	 * @param activityDefID
	 *            活动定义ID。
	 * 
	 * @return 是否成功。
	 */
	public boolean appointActivity(String workItemId, String[] activityDefID) {
		if (workItemId == null || workItemId.equals(""))
			return false;

		boolean success = false;
		IWFFreeFlowManager manager = new WFFreeFlowManager();
		try {
			manager.appointNextActivities(Long.parseLong(workItemId), "append", activityDefID);
			// Reached only when the call returns normally; a service error or a non-numeric
			// workItemId leaves success false.
			success = true;
		} catch (WFServiceException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return success;
	}

	/**
	 * 删除已指定的下一活动。
	 * 
	 * @param workItemId
	 *            工作项ID。
	 * @param activityDefID
	 *            所要删除的活动定义ID。
	 * 
	 * @return 是否删除成功。
	 */
	public boolean removeAppointedActivity(String workItemId, String[] activityDefID) {
		if (workItemId == null || workItemId.equals(""))
			return false;

		boolean success = false;
		IWFFreeFlowManager manager = new WFFreeFlowManager();
		try {
			manager.removeAppointedNextActivities(Long.parseLong(workItemId), activityDefID);
			// As in appointActivity, true only when the removal call returns without an exception.
			success = true;
		} catch (WFServiceException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return success;
	}
}
