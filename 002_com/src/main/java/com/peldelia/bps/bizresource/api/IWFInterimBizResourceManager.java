/*
 * Declares edit-time storage for five kinds of business resource: operations, human tasks,
 * calendars, rules and variables, each keyed by a UUID string. Every kind follows the same
 * pattern: save returns a String, delete takes the UUID and returns an int, find takes the UUID,
 * and query takes an example object plus a PageCond for paging. Two more methods work across kinds
 * by a bizType string and a UUID: one checks for references, the other publishes.
 */
package com.peldelia.bps.bizresource.api;

import com.peldelia.bps.data.WFBizCalendar;
import com.peldelia.bps.data.WFBizHumantask;
import com.peldelia.bps.data.WFBizOperation;
import com.peldelia.bps.data.WFBizRule;
import com.peldelia.bps.data.WFBizVar;
import com.peldelia.workflow.api.PageCond;
import java.util.List;

/**
 * Business resources as they are edited: saving, querying and deleting human tasks, operations, variables, rules and calendars.
 */
public interface IWFInterimBizResourceManager {

	public String saveBizOperation(WFBizOperation operation);

	public int deleteBizOperation(String uuid);

	public WFBizOperation findBizOperation(String uuid);

	public List<WFBizOperation> queryBizOperation(WFBizOperation operation, PageCond pageCond);

	public String saveBizHumantask(WFBizHumantask bizHumantask);

	public WFBizHumantask findBizHumantask(String uuid);

	public int deleteBizHumantask(String uuid);

	public List<WFBizHumantask> queryBizHumantask(WFBizHumantask bizHumantask, PageCond pageCond);

	public int deleteBizCalendar(String uuid);

	public WFBizCalendar findBizCalendar(String uuid);

	public List<WFBizCalendar> queryBizCalendar(WFBizCalendar bizCalendar,PageCond pageCond);

	public String saveBizCalendar(WFBizCalendar bizCalendar);

	public String saveBizRule(WFBizRule bizRule);

	public int deleteBizRule(String uuid);

	public WFBizRule findBizRule(String uuid);

	public List<WFBizRule> queryBizRule(WFBizRule bizRule,PageCond pageCond);

	public String saveBizVar(WFBizVar bizVar);

	public int deleteBizVar(String uuid);

	public WFBizVar findBizVar(String uuid);

	public List<WFBizVar> queryBizVar(WFBizVar bizVar, PageCond pageCond);

	/**
	 * Takes the kind first and the UUID second, while publishBizResource takes them the other way
	 * round.
	 */
	public boolean isExistReferences(String bizType, String uuid);

	public boolean publishBizResource(String uuid,String bizType);

}
