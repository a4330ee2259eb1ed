/*
 * Builds and runs the SQL that lists one person's work items: pending or suspended items, items
 * entrusted to the person, and finished items, either alone or joined to a business-entity table.
 * Each query parses its string parameters into TaskProperty or TaskSource objects. It asks the SQL
 * condition generator for a WHERE fragment and its bind values, and appends that fragment to a
 * SELECT. The SELECT is either a fixed column list or one produced by an IDataObjectSqlParser from
 * SDO criteria, and the result goes to the data access service or to WorklistQueryManagerHelp.
 * Finished-item queries page the current table first; when forHistory is set they fill the rest of
 * the page from WF_H_WorkItem and put the sum of both totals into the caller's PageCond.
 * expandWorkItemBizInfo attaches business-entity rows to work items that are already loaded, keyed
 * by root process instance ID.
 */
package com.peldelia.workflow.engtask.worklist;

import com.allavan.common.connection.ConnectionHelper;
import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.OrderCond;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFQueryCriteria;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.api.engine.WorklistQueryManagerBasic;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.engproc.EngineUtil;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.task.SQLCondition;
import com.peldelia.workflow.task.api.sql.TaskProperty;
import com.peldelia.workflow.task.api.sql.TaskSource;
import com.peldelia.workflow.task.api.sqlparser.IDataObjectSqlParser;
import com.peldelia.workflow.task.api.sqlparser.SqlParserFactory;
import com.peldelia.workflow.util.StringUtil;

import commonj.sdo.DataObject;
import commonj.sdo.helper.DataFactory;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no instance state; the only field is the static logger, so the methods can be called in
 * any order and share nothing but that logger.
 */
public class WorklistQueryManagerBasicImpl implements WorklistQueryManagerBasic {

	/**
	 * Receives failures from freeing a connection, logged with code 40000 instead of thrown,
	 * because an exception raised in a finally block would replace the query's own exception or
	 * result.
	 */
	private static WFTraceLogger traceLog = WFTraceLogger.getWFTraceLogger(WorklistQueryManagerBasicImpl.class);

	/**
	 * 查询参与者当前待办工作项或者已挂起的工作项,并统计总记录数
	 * 
	 * @param handle -WFSessionHandle 服务对象
	 * @param personID -String 人员ID
	 * @param competePara -String 派工属性字符串
	 * @param bizPara -String 业务数据字符串
	 * @param pageCond -PageCond 分页相关属性
	 * @return List 查询的结果集
	 * @throws WFServiceException
	 */
	@SuppressWarnings("unchecked")
	public List<WFWorkItemInternal> queryPersonWorkItems(WFSessionHandle handle, String personID, String competePara,
			String bizPara, PageCond pageCond) throws WFServiceException {
		// WFWorkItem、WFWIParticipant表中相同字段
		StringBuffer strsql = new StringBuffer("SELECT DISTINCT ").append(
				" workItemID,  workItemName, workItemType, workItemDesc, " + "currentState ,participant, priority, "
						+ "isTimeOut,limitNum, limitNumDesc, createTime, "
						+ "startTime, endTime, finalTime, remindTime, "
						+ "actionURL, statesList, timeOutNum,timeOutNumDesc, "
						+ "assistant, bizState, allowAgent, processInstID, "
						+ "processInstName, activityInstID, activityInstName, "
						+ "processDefID,  processDefName,processChName, activityDefID, "
						+ "rootProcInstID, actionMask, urlType, partiName, assistantName").append(
				" FROM WFWIParticipant WHERE 1=1 AND ");
		// competePara and bizPara are parsed into condition objects; the generator combines them
		// with personID into a WHERE fragment whose placeholders are filled, in order, by
		// getBandList().
		TaskProperty competeCond = new TaskProperty();
		competeCond.parse(competePara);

		TaskSource bizCond = new TaskSource();
		bizCond.parse(bizPara);
		SQLCondition sqlcond = ServiceFactory.getSQLCondGeneratorService().getPersonWorkItemsBasic(personID,
				competeCond, bizCond);
		strsql.append(sqlcond.getCondClause());
		// The sort direction is read from the workflow configuration on every call: true gives ASC
		// and false gives DESC, and the sort key here is always workItemID.
		boolean orderValue = WFConfigurationHelper.retrieveWFConfiguration().isWorkItemOrderAsc();
		String orderType;
		if (orderValue) {
			orderType = "ASC";
		} else {
			orderType = "DESC";
		}
		strsql.append(" ORDER BY WFWIParticipant.workItemID " + orderType);
		DataAccessService das = ServiceFactory.getDataAccessService();
		WFWorkItemResultDisposer disposer = new WFWorkItemResultDisposer();
		// The disposer collects the fetched rows as work items; pageCond is passed straight to the
		// data access service, which applies the paging.
		das.fetchSQLResult(disposer, strsql.toString(), sqlcond.getBandList(), pageCond);
		List<WFWorkItemInternal> list = disposer.getWorkItemList();
		// Each returned item has its timeout number recomputed through EngineUtil before it is
		// returned; an empty result simply skips the loop.
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			EngineUtil.setTimeOutNumberDynamic((WFWorkItemInternal) iter.next());
		}
		return list;
	}

	/**
	 * 查询参与者的委托给自己的工作项列表
	 * 
	 * @param handle -WFSessionHandle 服务对象
	 * @param personID -String 人员ID
	 * @param bizPara -String 业务数据字符串
	 * @param pageCond -PageCond 分页相关属性
	 * @return List 查询的结果集
	 * @throws WFServiceException
	 */
	@SuppressWarnings("unchecked")
	public List<WFWorkItemInternal> queryPersonEntrustWorkItems(WFSessionHandle handle, String personID,
			String bizPara, PageCond pageCond) throws WFServiceException {
		// Uses the same fixed column list and WFWIParticipant source as queryPersonWorkItems; only
		// the condition differs, and no compete parameter takes part.
		StringBuffer strsql = new StringBuffer("SELECT DISTINCT ").append(
				" workItemID,  workItemName, workItemType, workItemDesc, "
						+ "currentState ,participant, priority, "
						+ "isTimeOut,limitNum, limitNumDesc, createTime, "
						+ "startTime, endTime, finalTime, remindTime, "
						+ "actionURL, statesList, timeOutNum,timeOutNumDesc, "
						+ "assistant, bizState, allowAgent, processInstID, "
						+ "processInstName, activityInstID, activityInstName, "
						+ "processDefID,  processDefName,processChName, activityDefID, "
						+ "rootProcInstID, actionMask, urlType, partiName, assistantName ").append(
				" FROM WFWIParticipant WHERE 1=1 AND ");
		TaskSource tasks = new TaskSource();
		tasks.parse(bizPara);
		// No TaskProperty is parsed here; the entrust condition is built from personID and the
		// business source only.
		SQLCondition sqlcond = ServiceFactory.getSQLCondGeneratorService().getPersonEntrustWorkItemsBasic(personID,
				tasks);
		strsql.append(sqlcond.getCondClause());
		boolean orderValue = WFConfigurationHelper.retrieveWFConfiguration().isWorkItemOrderAsc();
		String orderType;
		if (orderValue) {
			orderType = "ASC";
		} else {
			orderType = "DESC";
		}
		strsql.append(" ORDER BY WFWIParticipant.workItemID " + orderType);
		DataAccessService das = ServiceFactory.getDataAccessService();
		WFWorkItemResultDisposer disposer = new WFWorkItemResultDisposer();
		// Paging, ordering and the timeout pass follow the same steps as queryPersonWorkItems, so
		// both lists come back sorted the same way for a given configuration.
		das.fetchSQLResult(disposer, strsql.toString(), sqlcond.getBandList(), pageCond);
		List<WFWorkItemInternal> list = disposer.getWorkItemList();
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			EngineUtil.setTimeOutNumberDynamic((WFWorkItemInternal) iter.next());
		}
		return list;
	}

	/**
	 * 查询已完成工作项，包括本地和历史库中的工作记录
	 * 
	 * @param handle -WFSessionHandle 服务对象
	 * @param personID -String 人员ID
	 * @param bizPara -String 业务数据字符串
	 * @param forHistory -boolean 是否查找历史库，是：true 否：false
	 * @param pageCond -PageCond 分页相关属性
	 * @return List 查询的结果集
	 * @throws WFServiceException
	 */
	@SuppressWarnings("unchecked")
	public List<WFWorkItemInternal> queryPersonFinishedWorkItems(WFSessionHandle handle, String personID,
			String bizPara, boolean forHistory, PageCond pageCond) throws WFServiceException {
		// Only the FROM and WHERE text is built here; findBeanList receives it together with the
		// WFWorkItemInternal class, the bind values and the ordering.
		StringBuffer strsql = new StringBuffer(" FROM WFWorkItem  WHERE 1=1 AND ");
		TaskSource tasks = new TaskSource();
		tasks.parse(bizPara);
		// The false flag asks the generator for the current-table condition; the history branch
		// below repeats the call with true for WF_H_WorkItem.
		SQLCondition sqlcond = ServiceFactory.getSQLCondGeneratorService().getPersonFinishedWorkItemsBasic(personID,
				tasks, false);
		strsql.append(sqlcond.getCondClause());
		// The workItemID ordering from WorklistQueryManagerHelp is reused for the history query,
		// so both parts sort on the same key.
		OrderCond order = WorklistQueryManagerHelp.getWFWorkItemOrder("workItemID");

		// 查询本地库
		PageCond runPageCond = new PageCond(pageCond.getBeginIndex(), pageCond.getLength(), pageCond.getIsCount());
		// runPageCond copies the caller's begin, length and count flag, so the local query fills
		// its own count and the caller's pageCond is changed only at the very end.
		java.util.List retlist = ServiceFactory.getDataAccessService().findBeanList(WFWorkItemInternal.class,
				strsql.toString(), sqlcond.getBandList(), runPageCond, order, false);

		// 如果不需要查询历史库，直接返回本地库查询的信息
		if (!forHistory) {
			// Without history, the caller's total is just the local total, and it is set only when
			// counting was requested.
			if (pageCond.getIsCount()) {
				pageCond.setCount(runPageCond.getCount());
			}
			return retlist;
		}
		// 数据库查询时，起始位置是从0开始的；在获得记录数的情况下，runPageCond查询完之后setCount为，符合条件的结果集数目,
		// 可以为下一次查询的起始位置开始设值；下面查询历史库时的PageCond初始位置，应该是查询本地化时条数runPageCond.getCount()
		int recordCount = retlist.size();
		// The history condition is generated separately with the history flag and applied to
		// WF_H_WorkItem, using the same parsed TaskSource as the local query.
		StringBuffer histSql = new StringBuffer(" FROM WF_H_WorkItem  WHERE 1=1 AND ");
		SQLCondition hiscond = ServiceFactory.getSQLCondGeneratorService().getPersonFinishedWorkItemsBasic(personID,
				tasks, true);
		histSql.append(hiscond.getCondClause());
		PageCond histPageCond = null;
		// 如果本地库查询的记录数小于设置的PageCond的最大长度，需要继续向历史库查询数据
		if (recordCount < pageCond.getLength()) {
			// 填充分页信息,剩余的长度,起始位置
			histPageCond = new PageCond(pageCond.getBeginIndex() - runPageCond.getCount(), pageCond.getLength()
					- recordCount, pageCond.getIsCount());
			// The history page begins after the rows the current table holds and asks only for
			// what the page still lacks. Example: begin 30, length 10 and a local total of 25 give
			// 0 local rows, so history is read from index 5 with length 10.
			List histlist = ServiceFactory.getDataAccessService().findBeanList(WFWorkItemInternal.class,
					histSql.toString(), hiscond.getBandList(), histPageCond, order, false, true);
			// History rows are appended after the local rows, so a page that spans both tables
			// lists current items first.
			retlist.addAll(histlist);
		} else {
			// The local page is already full, so history is queried with a one-row page and
			// counting on, only to learn its total for the combined count; the returned rows are
			// not used.
			histPageCond = new PageCond(1, true);
			ServiceFactory.getDataAccessService().findBeanList(WFWorkItemInternal.class, histSql.toString(),
					hiscond.getBandList(), histPageCond, order, false, true);
		}
		// The reported total is the current total plus the history total; for example, 25 local
		// and 40 historical give 65.
		if (pageCond.getIsCount()) {
			pageCond.setCount(runPageCond.getCount() + histPageCond.getCount());
		}
		return retlist;
	}

	/**
	 * 查询参与者已经由委托产生的已完成的工作项列表
	 * 
	 * @param handle -WFSessionHandle 服务对象
	 * @param personID -String 人员ID
	 * @param bizPara -String 业务数据字符串
	 * @param forHistory -boolean 是否查找历史库，是：true 否：false
	 * @param pageCond -PageCond 分页相关属性
	 * @return List 查询的结果集
	 * @throws WFServiceException
	 */
	@SuppressWarnings("unchecked")
	public List<WFWorkItemInternal> queryPersonEntrustFinishedWorkItems(WFSessionHandle handle, String personID,
			String bizPara, boolean forHistory, PageCond pageCond) throws WFServiceException {
		// Follows the same two-table paging as queryPersonFinishedWorkItems, but every condition
		// comes from getPersonEntrustFinishedWorkItemsBasic.
		StringBuffer strsql = new StringBuffer(" FROM WFWorkItem WHERE 1=1 AND ");
		TaskSource tasks = new TaskSource();
		tasks.parse(bizPara);
		SQLCondition sqlCond = ServiceFactory.getSQLCondGeneratorService().getPersonEntrustFinishedWorkItemsBasic(
				personID, tasks, false);
		strsql.append(sqlCond.getCondClause());

		// 查询本地库
		OrderCond order = WorklistQueryManagerHelp.getWFWorkItemOrder("workItemID");
		// 填充分页信息,起始位置,最大游标索引
		PageCond runPageCond = new PageCond(pageCond.getBeginIndex(), pageCond.getLength(), pageCond.getIsCount());
		// The local query runs on a copy of the page so that the caller's pageCond keeps its begin
		// and length for the history arithmetic below.
		java.util.List retlist = ServiceFactory.getDataAccessService().findBeanList(WFWorkItemInternal.class,
				strsql.toString(), sqlCond.getBandList(), runPageCond, order, false);
		// 如果不需要查询历史库，直接返回本地库查询的信息
		if (!forHistory) {
			// When history is not wanted, the result and count come from WFWorkItem alone.
			if (pageCond.getIsCount()) {
				pageCond.setCount(runPageCond.getCount());
			}
			return retlist;
		}

		// 数据库查询时，起始位置是从0开始的；在获得记录数的情况下，runPageCond查询完之后setCount为，符合条件的结果集数目,
		// 可以为下一次查询的起始位置开始设值；下面查询历史库时的PageCond初始位置，应该是查询本地化时条数runPageCond.getCount()
		int recordCount = retlist.size();
		// The history condition is regenerated with the flag set to true rather than reused,
		// because it targets WF_H_WorkItem.
		StringBuffer histSql = new StringBuffer(" FROM WF_H_WorkItem  WHERE 1=1 AND ");
		SQLCondition hiscond = ServiceFactory.getSQLCondGeneratorService().getPersonEntrustFinishedWorkItemsBasic(
				personID, tasks, true);
		histSql.append(hiscond.getCondClause());

		PageCond histPageCond = null;
		// 如果本地库查询的记录数小于设置的PageCond的最大长度，需要继续向历史库查询数据
		if (recordCount < pageCond.getLength()) {
			// 填充分页信息,剩余的长度,起始位置
			histPageCond = new PageCond(pageCond.getBeginIndex() - runPageCond.getCount(), pageCond.getLength()
					- recordCount, pageCond.getIsCount());
			List histlist = ServiceFactory.getDataAccessService().findBeanList(WFWorkItemInternal.class,
					histSql.toString(), hiscond.getBandList(), histPageCond, order, true, true);
			retlist.addAll(histlist);
		} else {
			// The local page is full; history runs with a one-row page only to obtain its total.
			histPageCond = new PageCond(1, true);
			ServiceFactory.getDataAccessService().findBeanList(WFWorkItemInternal.class, histSql.toString(),
					hiscond.getBandList(), histPageCond, order, false, true);
		}
		// The combined count covers both tables even though the returned list may hold rows from
		// only one of them.
		if (pageCond.getIsCount()) {
			pageCond.setCount(runPageCond.getCount() + histPageCond.getCount());
		}
		return retlist;
	}

	/**
	 * Pending-item query driven by SDO criteria. The parser supplies the select columns, an
	 * optional WHERE clause and its bind values, all written against the alias this_, which is
	 * renamed to WFWIParticipant. The generator's condition follows the criteria clause, so bind
	 * values are listed criteria first and then the generator's band list, matching the
	 * placeholder order. Any failure in the query is wrapped in WFServiceException, and the
	 * connection is freed in finally.
	 */
	@SuppressWarnings("unchecked")
	public List<WFWorkItemInternal> commonQueryPersonWorkItems(WFSessionHandle handle, String personID,
			String competePara, String bizPara, DataObject workItemCriteria, PageCond pageCond)
			throws WFServiceException {
		IDataObjectSqlParser wiParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(workItemCriteria));
		StringBuffer strsql = new StringBuffer("SELECT DISTINCT ");
		// Every this_ in the parser's select list becomes the table name; for example,
		// this_.workItemID becomes WFWIParticipant.workItemID.
		String wiSelectColStr = wiParser.getSelectColStr().replaceAll("this_", "WFWIParticipant");
		strsql.append(wiSelectColStr).append(" FROM WFWIParticipant WHERE ");

		List parameters = new ArrayList();

		// The trailing AND is added only when the criteria have a WHERE clause; otherwise the SQL
		// reads WHERE (condition) with nothing before it.
		if (wiParser.getWhere() != null) {
			strsql.append(wiParser.getWhere().replaceAll("this_", "WFWIParticipant")).append(" AND ");
			Collections.addAll(parameters, wiParser.getParaValues());
		}

		TaskProperty competeCond = new TaskProperty();
		competeCond.parse(competePara);
		TaskSource bizCond = new TaskSource();
		bizCond.parse(bizPara);
		SQLCondition sqlCond = ServiceFactory.getSQLCondGeneratorService().getPersonWorkItemsBasic(personID,
				competeCond, bizCond);
		// The parentheses keep an OR inside the generated condition from binding to the criteria
		// clause that precedes it.
		strsql.append("(" + sqlCond.getCondClause() + " )");
		parameters.addAll(sqlCond.getBandList());

		// The helper appends ORDER BY taken from the criteria; this must come after the whole
		// WHERE text, which is why the call follows the condition.
		WorklistQueryManagerBasicHelp.assembleOrderBy(wiParser, strsql);

		// Every WFWorkItem in the finished text, including names produced by the parser or helper,
		// is rewritten to WFWIParticipant before the query runs.
		String sql = strsql.toString().replaceAll("WFWorkItem", "WFWIParticipant");

		List<WFWorkItemInternal> list = new ArrayList<WFWorkItemInternal>();
		Connection conn = null;
		try {
			// 获取连接
			conn = ServiceFactory.getDataAccessService().getDBConnection();
			// Fills list in place with the page described by pageCond; the two nulls stand where
			// the join variants pass the business parser and the entity name.
			WorklistQueryManagerHelp.doQuery(list, pageCond, sql, parameters, wiParser, null, null, conn);
		} catch (Exception e) {
			// The original exception is kept as the cause of the WFServiceException; the message
			// is empty.
			throw new WFServiceException(e, "");
		} finally {
			// 释放Connection
			if (conn != null) {
				try {
					// The connection is freed only if one was obtained, and a failure here is
					// logged so it cannot hide an exception already raised in the try block.
					ServiceFactory.getDataAccessService().freeDBConnection(conn);
				} catch (Exception e) {
					traceLog.log(40000, e);
				}
			}
		}

		// As in the fixed-column queries, each item's timeout number is recomputed after the
		// fetch.
		Iterator<WFWorkItemInternal> iter = list.iterator();
		while (iter.hasNext()) {
			WFWorkItemInternal element = iter.next();
			EngineUtil.setTimeOutNumberDynamic(element);

		}

		return list;
	}

	/**
	 * Entrusted-item counterpart of commonQueryPersonWorkItems: the criteria clause, then the
	 * parenthesised entrust condition, then ORDER BY, with bind values in the same order. The SQL
	 * is rewritten to WFWIParticipant, and errors are wrapped the same way.
	 */
	@SuppressWarnings("unchecked")
	public List<WFWorkItemInternal> commonQueryPersonEntrustWorkItems(WFSessionHandle handle, String personID,
			String bizPara, DataObject workItemCriteria, PageCond pageCond) throws WFServiceException {
		StringBuffer strsql = new StringBuffer("SELECT DISTINCT ");
		IDataObjectSqlParser wiParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(workItemCriteria));
		// Columns are qualified with WFWIParticipant here, so the later WFWorkItem rewrite only
		// affects names that the parser or the helpers introduce.
		String wiSelectColStr = wiParser.getSelectColStr().replaceAll("this_", "WFWIParticipant");
		strsql.append(wiSelectColStr).append(" FROM WFWIParticipant WHERE ");

		List<Object> parameters = new ArrayList<Object>();

		if (wiParser.getWhere() != null) {
			strsql.append(wiParser.getWhere().replaceAll("this_", "WFWIParticipant")).append(" AND ");
			Collections.addAll(parameters, wiParser.getParaValues());
		}

		TaskSource bizCond = new TaskSource();
		bizCond.parse(bizPara);
		SQLCondition sqlCond = ServiceFactory.getSQLCondGeneratorService().getPersonEntrustWorkItemsBasic(personID,
				bizCond);
		strsql.append("(" + sqlCond.getCondClause() + ")");
		parameters.addAll(sqlCond.getBandList());

		WorklistQueryManagerBasicHelp.assembleOrderBy(wiParser, strsql);

		// The rewrite runs after ORDER BY is assembled, so sort columns are renamed too.
		String sql = strsql.toString().replaceAll("WFWorkItem", "WFWIParticipant");

		List<WFWorkItemInternal> list = new ArrayList<WFWorkItemInternal>();
		Connection conn = null;
		try {
			// 获取连接
			conn = ServiceFactory.getDataAccessService().getDBConnection();
			WorklistQueryManagerHelp.doQuery(list, pageCond, sql, parameters, wiParser, null, null, conn);
		} catch (Exception e) {
			throw new WFServiceException(e, "");
		} finally {
			// 释放Connection
			if (conn != null) {
				try {
					ServiceFactory.getDataAccessService().freeDBConnection(conn);
				} catch (Exception e) {
					traceLog.log(40000, e);
				}
			}
		}

		Iterator<WFWorkItemInternal> iter = list.iterator();
		while (iter.hasNext()) {
			WFWorkItemInternal element = iter.next();
			EngineUtil.setTimeOutNumberDynamic(element);
		}
		return list;
	}

	/**
	 * Finished-item query driven by criteria. The table name comes from the parser instead of a
	 * fixed participant table, and no rewrite to WFWIParticipant is applied. Paging and the
	 * history merge work as in queryPersonFinishedWorkItems, but the history SQL is made by text
	 * replacement of the local SQL.
	 */
	@SuppressWarnings("unchecked")
	public List<WFWorkItemInternal> commonQueryPersonFinishedWorkItems(WFSessionHandle handle, String personID,
			String bizPara, DataObject workItemCriteria, boolean forHistory, PageCond pageCond)
			throws WFServiceException {
		StringBuffer strsql = new StringBuffer("SELECT DISTINCT ");
		IDataObjectSqlParser wiParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(workItemCriteria));
		String wiTableName = wiParser.getTableName();
		// this_ is replaced by the parser's own table name, so the select list and WHERE clause
		// name the same table as the FROM clause.
		String wiSelectColStr = wiParser.getSelectColStr().replaceAll("this_", wiTableName);
		strsql.append(wiSelectColStr).append(" FROM " + wiTableName + " WHERE ");

		List<Object> parameters = new ArrayList<Object>();

		if (wiParser.getWhere() != null) {
			strsql.append(wiParser.getWhere().replaceAll("this_", wiTableName)).append(" AND ");
			Collections.addAll(parameters, wiParser.getParaValues());
		}

		TaskSource bizCond = new TaskSource();
		bizCond.parse(bizPara);
		SQLCondition sqlCond = ServiceFactory.getSQLCondGeneratorService().getPersonFinishedWorkItemsBasic(personID,
				bizCond, false);
		strsql.append("(" + sqlCond.getCondClause() + ")");
		parameters.addAll(sqlCond.getBandList());

		// 查询本地库
		PageCond runPageCond = new PageCond(pageCond.getBeginIndex(), pageCond.getLength(), pageCond.getIsCount());
		WorklistQueryManagerBasicHelp.assembleOrderBy(wiParser, strsql);

		List<WFWorkItemInternal> retlist = new ArrayList<WFWorkItemInternal>();
		Connection conn = null;
		try {
			// 获取连接
			conn = ServiceFactory.getDataAccessService().getDBConnection();

			// There is no catch block here, so whatever doQuery throws propagates unchanged once
			// the connection has been freed.
			WorklistQueryManagerHelp.doQuery(retlist, runPageCond, strsql.toString(), parameters, wiParser, null,
					null, conn);
		} finally {
			// 释放Connection
			if (conn != null) {
				try {
					ServiceFactory.getDataAccessService().freeDBConnection(conn);
				} catch (Exception e) {
					traceLog.log(40000, e);
				}
			}
		}

		// 如果不需要查询历史库，直接返回本地库查询的信息
		if (!forHistory) {
			// Without history, only the local total is reported to the caller.
			if (pageCond.getIsCount()) {
				pageCond.setCount(runPageCond.getCount());
			}
			return retlist;
		}

		// 数据库查询时，起始位置是从0开始的；在获得记录数的情况下，runPageCond查询完之后setCount为，符合条件的结果集数目,
		// 可以为下一次查询的起始位置开始设值；下面查询历史库时的PageCond初始位置，应该是查询本地化时条数runPageCond.getCount()
		int recordCount = retlist.size();
		// The history SQL is the local SQL with every WFWorkItem replaced by WF_H_WorkItem. The
		// bind values list is reused unchanged, because the placeholders stay in the same places.
		String sqlForHistory = strsql.toString();
		sqlForHistory = StringUtil.replaceStr(sqlForHistory, "WFWorkItem", "WF_H_WorkItem");

		PageCond histPageCond = null;
		List<WFWorkItemInternal> hislist = new ArrayList<WFWorkItemInternal>();
		// 如果本地库查询的记录数小于设置的PageCond的最大长度，需要继续向历史库查询数据
		if (recordCount < pageCond.getLength()) {
			// 填充分页信息,剩余的长度,起始位置
			histPageCond = new PageCond(pageCond.getBeginIndex() - runPageCond.getCount(), pageCond.getLength()
					- recordCount, pageCond.getIsCount());
			try {
				// 获取连接
				conn = ServiceFactory.getDataAccessService().getDBConnection();
				WorklistQueryManagerHelp.doQuery(hislist, histPageCond, sqlForHistory, parameters, wiParser, null,
						null, conn);
				// History rows follow the local rows in the returned list.
				retlist.addAll(hislist);
			} finally {
				// 释放Connection
				if (conn != null) {
					try {
						ServiceFactory.getDataAccessService().freeDBConnection(conn);
					} catch (Exception e) {
						traceLog.log(40000, e);
					}
				}
			}
		} else {
			// Counting only: history goes through findBeanList with a one-row page and no
			// ordering, because only its total is used.
			histPageCond = new PageCond(1, true);
			ServiceFactory.getDataAccessService().findBeanList(WFWorkItemInternal.class, sqlForHistory.toString(),
					parameters, histPageCond, null, false, true);
		}

		// The reported total is the local count plus the history count.
		if (pageCond.getIsCount()) {
			pageCond.setCount(runPageCond.getCount() + histPageCond.getCount());
		}
		return retlist;
	}

	/**
	 * Entrusted counterpart of commonQueryPersonFinishedWorkItems. It has the same parser-driven
	 * table name, the same two-table paging and the same text-replaced history SQL, but its
	 * conditions come from getPersonEntrustFinishedWorkItemsBasic.
	 */
	@SuppressWarnings("unchecked")
	public List<WFWorkItemInternal> commonQueryPersonEntrustFinishedWorkItems(WFSessionHandle handle,
			String personID, String bizPara, DataObject workItemCriteria, boolean forHistory, PageCond pageCond)
			throws WFServiceException {
		StringBuffer strsql = new StringBuffer("SELECT DISTINCT ");
		IDataObjectSqlParser wiParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(workItemCriteria));
		String wiTableName = wiParser.getTableName();
		String wiSelectColStr = wiParser.getSelectColStr().replaceAll("this_", wiTableName);
		strsql.append(wiSelectColStr).append(" FROM " + wiTableName + " WHERE ");

		List<Object> parameters = new ArrayList<Object>();

		if (wiParser.getWhere() != null) {
			strsql.append(wiParser.getWhere().replaceAll("this_", wiTableName)).append(" AND ");
			Collections.addAll(parameters, wiParser.getParaValues());
		}

		TaskSource bizCond = new TaskSource();
		bizCond.parse(bizPara);

		SQLCondition sqlCond = ServiceFactory.getSQLCondGeneratorService().getPersonEntrustFinishedWorkItemsBasic(
				personID, bizCond, false);
		strsql.append("(" + sqlCond.getCondClause() + ")");
		// Bind values are listed in the order their placeholders appear: the criteria's values
		// first, then the generator's band list.
		parameters.addAll(sqlCond.getBandList());

		// 查询本地库
		PageCond runPageCond = new PageCond(pageCond.getBeginIndex(), pageCond.getLength(), pageCond.getIsCount());
		WorklistQueryManagerBasicHelp.assembleOrderBy(wiParser, strsql);

		List<WFWorkItemInternal> retlist = new ArrayList<WFWorkItemInternal>();
		Connection conn = null;
		try {
			// 获取连接
			conn = ServiceFactory.getDataAccessService().getDBConnection();
			WorklistQueryManagerHelp.doQuery(retlist, runPageCond, strsql.toString(), parameters, wiParser, null,
					null, conn);
		} finally {
			// 释放Connection
			if (conn != null) {
				try {
					ServiceFactory.getDataAccessService().freeDBConnection(conn);
				} catch (Exception e) {
					traceLog.log(40000, e);
				}
			}
		}

		// 如果不需要查询历史库，直接返回本地库查询的信息
		if (!forHistory) {
			if (pageCond.getIsCount()) {
				pageCond.setCount(runPageCond.getCount());
			}
			return retlist;
		}

		// 数据库查询时，起始位置是从0开始的；在获得记录数的情况下，runPageCond查询完之后setCount为，符合条件的结果集数目,
		// 可以为下一次查询的起始位置开始设值；下面查询历史库时的PageCond初始位置，应该是查询本地化时条数runPageCond.getCount()
		int recordCount = retlist.size();
		String sqlForHistory = strsql.toString();
		// WF_H_WorkItem replaces WFWorkItem in the full text, which includes the ORDER BY appended
		// by assembleOrderBy.
		sqlForHistory = StringUtil.replaceStr(sqlForHistory, "WFWorkItem", "WF_H_WorkItem");

		PageCond histPageCond = null;
		List<WFWorkItemInternal> hislist = new ArrayList<WFWorkItemInternal>();
		// 如果本地库查询的记录数小于设置的PageCond的最大长度，需要继续向历史库查询数据
		if (recordCount < pageCond.getLength()) {
			// 填充分页信息,剩余的长度,起始位置
			histPageCond = new PageCond(pageCond.getBeginIndex() - runPageCond.getCount(), pageCond.getLength()
					- recordCount, pageCond.getIsCount());

			try {
				// 获取连接
				conn = ServiceFactory.getDataAccessService().getDBConnection();
				// The history page asks only for the rows the local page lacked, starting past the
				// local total.
				WorklistQueryManagerHelp.doQuery(hislist, histPageCond, sqlForHistory, parameters, wiParser, null,
						null, conn);
				retlist.addAll(hislist);
			} finally {
				// 释放Connection
				if (conn != null) {
					try {
						ServiceFactory.getDataAccessService().freeDBConnection(conn);
					} catch (Exception e) {
						traceLog.log(40000, e);
					}
				}
			}
		} else {
			// When the local page is full, history contributes only its count.
			histPageCond = new PageCond(1, true);
			ServiceFactory.getDataAccessService().findBeanList(WFWorkItemInternal.class, sqlForHistory.toString(),
					parameters, histPageCond, null, false, true);
		}

		if (pageCond.getIsCount()) {
			pageCond.setCount(runPageCond.getCount() + histPageCond.getCount());
		}
		return retlist;
	}

	/**
	 * Joins participant work items to a business-entity table. The work-item criteria and the
	 * business criteria each get a parser; the business table keeps the alias this_, while the
	 * work-item columns are qualified with the work-item table name. The join columns come from
	 * joinFeild, and the SQL is framed with fragments from SepcialQuerySqlHandler. Bind values are
	 * ordered work-item criteria first, then business criteria, then the generator's band list,
	 * which matches the order of the WHERE text.
	 */
	public List<WFWorkItemInternal> commonQueryPersonBizEntity(WFSessionHandle handle, String personID,
			String competePara, String bizPara, DataObject bizEntityCriteria, DataObject workItemCriteria,
			String joinFeild, PageCond pageCond) throws WFServiceException {

		IDataObjectSqlParser wiParser = null;
		IDataObjectSqlParser bizParser = null;
		// The _entity value of the business criteria is the entity name later handed to doQuery.
		String entityName = bizEntityCriteria.getString("_entity");

		wiParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(workItemCriteria));
		bizParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(bizEntityCriteria));

		// initialize() runs before any of its getters are read; their fragments are placed after
		// SELECT, before and after FROM, and before and after WHERE.
		SepcialQuerySqlHandler.initialize();
		StringBuffer querySQL = new StringBuffer("SELECT DISTINCT ");
		querySQL.append(SepcialQuerySqlHandler.getAfterSelect());
		// 获取WorkItemSelect的Column名称
		String wiTableName = wiParser.getTableName();
		String wiSelectColStr = wiParser.getSelectColStr().replaceAll("this_", wiTableName);
		String[] wiSelects = wiParser.getSelectCols();
		// When the first work-item select column equals y0_, every column alias gets the prefix
		// wi, in the select text and in the array; for example, y0_ becomes wiy0_. replaceFirst
		// changes only the first match of each alias.
		if (wiSelects[0].equals("y0_")) {
			String temp = "";
			for (int i = 0; i < wiSelects.length; i++) {
				temp = "wi" + wiSelects[i];
				wiSelectColStr = wiSelectColStr.replaceFirst(wiSelects[i], temp);
				wiSelects[i] = temp;
			}
		}
		// Work-item columns come first, then business columns, in a single select list.
		querySQL.append(wiSelectColStr).append(", ").append(bizParser.getSelectColStr());

		String from = bizParser.getFrom();
		// The business FROM is split at its " this_" alias. The table text before the alias is
		// inner-joined to the work-item table, and the alias this_ is written back after it.
		querySQL.append(SepcialQuerySqlHandler.getBeforeFrom()).append(" FROM ").append(
				SepcialQuerySqlHandler.getAfterFrom()).append(wiTableName).append(" inner join ").append(
				from.substring(0, from.indexOf(" this_"))).append(" ").append("this_");

		String workItemJoinField = null;
		String bizEntityJoinField = null;

		// joinFeild is "businessField,workItemField" or just "businessField". For example,
		// "orderId,rootProcInstID" sets both fields, while "orderId" leaves the work-item side to
		// the default below.
		String[] joinFeilds = joinFeild.split(",");
		if (joinFeilds.length >= 2) {
			bizEntityJoinField = joinFeilds[0];
			workItemJoinField = joinFeilds[1];
		} else {
			bizEntityJoinField = joinFeilds[0];
		}

		// The default work-item join column is rootProcInstID on the work-item table, for example
		// WFWorkItem.rootProcInstID.
		if (workItemJoinField == null) {
			workItemJoinField = new StringBuilder().append(wiTableName).append(".").append("rootProcInstID")
					.toString();
		} else {
			// A given work-item property name is resolved to its this_-qualified column, which is
			// then requalified with the work-item table name.
			workItemJoinField = getRelevantKey(wiParser, workItemJoinField).replace("this_", wiTableName);
		}

		if ("default".equals(bizEntityJoinField)) {
			bizEntityJoinField = getRelevantKey(bizParser);
		}

		if (bizEntityJoinField == null) {
			throw new WFServiceException("bizEntityJoinField is null.");
		}
		// The business join field is a property name; it is resolved through the business parser's
		// selected properties to a this_-qualified column.
		bizEntityJoinField = getRelevantKey(bizParser, bizEntityJoinField);

		querySQL.append(" on ").append(workItemJoinField).append("=").append(bizEntityJoinField);

		// 如果存在表别名
		if (from.indexOf(" this_") + 6 < from.length()) {
			querySQL.append(from.substring(from.indexOf(" this_") + 6));
		}

		// The getAfterWhere fragment is emitted only together with the work-item criteria clause,
		// so it is absent when that clause is missing.
		querySQL.append(SepcialQuerySqlHandler.getBeforeWhere()).append(" WHERE ");
		if (wiParser.getWhere() != null) {
			querySQL.append(SepcialQuerySqlHandler.getAfterWhere()).append(
					wiParser.getWhere().replaceAll("this_", wiTableName)).append(" AND ");
		}
		if (bizParser.getWhere() != null) {
			querySQL.append(bizParser.getWhere()).append(" AND ");
		}

		TaskProperty competeCond = new TaskProperty();
		competeCond.parse(competePara);

		TaskSource bizCond = new TaskSource();
		bizCond.parse(bizPara);
		SQLCondition sqlcond = ServiceFactory.getSQLCondGeneratorService().getPersonWorkItemsBasic(personID,
				competeCond, bizCond);
		// The generator's condition closes the WHERE clause in parentheses; every criteria clause
		// before it ends in AND.
		querySQL.append("(").append(sqlcond.getCondClause()).append(")");

		// Ordering is built from both parsers through the variant of the helper that takes hints.
		WorklistQueryManagerBasicHelp.assembleOrderBy4Hints(wiParser, bizParser, querySQL);

		Object[] workItemBindValues = wiParser.getParaValues();
		Object[] bizEntityBindValues = bizParser.getParaValues();

		// The helper joins the work-item and business bind values in that order; the condition's
		// band list is appended last, matching placeholder order.
		List<Object> parameters = WorklistQueryManagerBasicHelp.assemberParameters(workItemBindValues,
				bizEntityBindValues);

		parameters.addAll(sqlcond.getBandList());

		List<WFWorkItemInternal> resultlist = new ArrayList<WFWorkItemInternal>();

		// WFWorkItem becomes WFWIParticipant throughout, so the work-item side reads the
		// participant table.
		String sql = querySQL.toString().replaceAll("WFWorkItem", "WFWIParticipant");

		Connection conn = null;
		try {
			// 获取连接
			conn = ServiceFactory.getDataAccessService().getDBConnection();
			// With both parsers and the entity name, doQuery fills resultlist with the page
			// described by pageCond.
			WorklistQueryManagerHelp.doQuery(resultlist, pageCond, sql, parameters, wiParser, bizParser, entityName,
					conn);
		} catch (Exception e) {
			throw new WFServiceException(e, "");
		} finally {
			// 释放Connection
			if (conn != null) {
				try {
					ServiceFactory.getDataAccessService().freeDBConnection(conn);
				} catch (Exception e) {
					traceLog.log(40000, e);
				}
			}
		}
		return resultlist;
	}

	/**
	 * Entrusted-item counterpart of commonQueryPersonBizEntity. It builds the same join and WHERE
	 * structure without SepcialQuerySqlHandler fragments and orders through assembleOrderBy with
	 * both parsers. It has no catch block, so doQuery's exceptions propagate unchanged.
	 */
	public List<WFWorkItemInternal> commonQueryPersonEntrustBizEntity(WFSessionHandle handle, String personID,
			String bizPara, DataObject bizEntityCriteria, DataObject workItemCriteria, String joinFeild,
			PageCond pageCond) throws WFServiceException {

		IDataObjectSqlParser wiParser = null;
		IDataObjectSqlParser bizParser = null;

		wiParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(workItemCriteria));
		bizParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(bizEntityCriteria));

		StringBuffer querySQL = new StringBuffer("SELECT distinct ");
		// 获取WorkItemSelect的Column名称
		String wiTableName = wiParser.getTableName();
		String wiSelectColStr = wiParser.getSelectColStr().replaceAll("this_", wiTableName);
		String[] wiSelects = wiParser.getSelectCols();
		if (wiSelects[0].equals("y0_")) {
			String temp = "";
			for (int i = 0; i < wiSelects.length; i++) {
				temp = "wi" + wiSelects[i];
				wiSelectColStr = wiSelectColStr.replaceFirst(wiSelects[i], temp);
				wiSelects[i] = temp;
			}
		}

		querySQL.append(wiSelectColStr).append(", ").append(bizParser.getSelectColStr());

		String from = bizParser.getFrom();
		// The business table is joined under the alias this_; the work-item side uses its table
		// name.
		querySQL.append(" FROM ").append(wiTableName).append(" inner join ").append(
				from.substring(0, from.indexOf(" this_"))).append(" ").append("this_");

		String workItemJoinField = null;
		String bizEntityJoinField = null;

		String[] joinFeilds = joinFeild.split(",");
		if (joinFeilds.length >= 2) {
			bizEntityJoinField = joinFeilds[0];
			workItemJoinField = joinFeilds[1];
		} else {
			bizEntityJoinField = joinFeilds[0];
		}

		if (workItemJoinField == null) {
			workItemJoinField = new StringBuilder().append(wiTableName).append(".").append("rootProcInstID")
					.toString();
		} else {
			workItemJoinField = getRelevantKey(wiParser, workItemJoinField).replace("this_", wiTableName);
		}

		if ("default".equals(bizEntityJoinField))
			bizEntityJoinField = getRelevantKey(bizParser);
		if (bizEntityJoinField == null)
			throw new WFServiceException("bizEntityJoinField is null.");
		bizEntityJoinField = getRelevantKey(bizParser, bizEntityJoinField);

		querySQL.append(" on ").append(workItemJoinField).append("=").append(bizEntityJoinField);

		// 如果存在表别名
		if (from.indexOf(" this_") + 6 < from.length()) {
			// The remainder after " this_" is taken from a new getFrom() call, using the index
			// found in the earlier from value.
			querySQL.append(bizParser.getFrom().substring(from.indexOf(" this_") + 6));
		}

		querySQL.append(" WHERE ");
		if (wiParser.getWhere() != null) {
			querySQL.append(wiParser.getWhere().replaceAll("this_", wiTableName)).append(" AND ");
		}
		if (bizParser.getWhere() != null) {
			querySQL.append(bizParser.getWhere()).append(" AND ");
		}

		TaskSource tasks = new TaskSource();
		tasks.parse(bizPara);

		SQLCondition sqlcond = ServiceFactory.getSQLCondGeneratorService().getPersonEntrustWorkItemsBasic(personID,
				tasks);
		// The entrust condition is wrapped in parentheses after any criteria clauses.
		querySQL.append("(").append(sqlcond.getCondClause()).append(")");

		WorklistQueryManagerBasicHelp.assembleOrderBy(wiParser, bizParser, querySQL);

		Object[] workItemBindValues = wiParser.getParaValues();
		Object[] bizEntityBindValues = bizParser.getParaValues();

		List<Object> parameters = WorklistQueryManagerBasicHelp.assemberParameters(workItemBindValues,
				bizEntityBindValues);

		// The final parameter order is work-item values, then business values, then the entrust
		// band list.
		parameters.addAll(sqlcond.getBandList());

		List<WFWorkItemInternal> resultlist = new ArrayList<WFWorkItemInternal>();

		String sql = querySQL.toString().replaceAll("WFWorkItem", "WFWIParticipant");
		String entityName = bizEntityCriteria.getString("_entity");

		Connection conn = null;
		try {
			// 获取连接
			conn = ServiceFactory.getDataAccessService().getDBConnection();
			WorklistQueryManagerHelp.doQuery(resultlist, pageCond, sql, parameters, wiParser, bizParser, entityName,
					conn);
		} finally {
			// 释放Connection
			if (conn != null) {
				try {
					ServiceFactory.getDataAccessService().freeDBConnection(conn);
				} catch (Exception e) {
					traceLog.log(40000, e);
				}
			}
		}
		return resultlist;
	}

	/**
	 * Finished entrusted items joined to a business entity, with the same two-table paging as the
	 * other finished queries. The join SQL runs on the current table, and history reuses the same
	 * text with WFWorkItem replaced by WF_H_WorkItem, together with the same bind values.
	 */
	public List<WFWorkItemInternal> commonQueryPersonEntrustFinishedBizEntity(WFSessionHandle handle,
			String personID, String bizPara, DataObject bizEntityCriteria, DataObject workItemCriteria,
			String joinFeild, boolean forHistory, PageCond pageCond) throws WFServiceException {
		IDataObjectSqlParser wiParser = null;
		IDataObjectSqlParser bizParser = null;

		wiParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(workItemCriteria));
		bizParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(bizEntityCriteria));

		StringBuffer querySQL = new StringBuffer("SELECT distinct ");
		// 获取WorkItemSelect的Column名称
		String wiTableName = wiParser.getTableName();
		String wiSelectColStr = wiParser.getSelectColStr().replaceAll("this_", wiTableName);
		String[] wiSelects = wiParser.getSelectCols();
		if (wiSelects[0].equals("y0_")) {
			String temp = "";
			for (int i = 0; i < wiSelects.length; i++) {
				temp = "wi" + wiSelects[i];
				wiSelectColStr = wiSelectColStr.replaceFirst(wiSelects[i], temp);
				wiSelects[i] = temp;
			}
		}

		querySQL.append(wiSelectColStr).append(", ").append(bizParser.getSelectColStr());

		String from = bizParser.getFrom();
		// The substring keeps " this_" itself (index plus 6), which gives the same "table this_"
		// text that the pending variants build in two steps.
		querySQL.append(" FROM ").append(wiTableName).append(" inner join ").append(
				from.substring(0, from.indexOf(" this_") + 6));

		String workItemJoinField = null;
		String bizEntityJoinField = null;

		String[] joinFeilds = joinFeild.split(",");
		if (joinFeilds.length >= 2) {
			bizEntityJoinField = joinFeilds[0];
			workItemJoinField = joinFeilds[1];
		} else {
			bizEntityJoinField = joinFeilds[0];
		}

		if (workItemJoinField == null) {
			workItemJoinField = new StringBuilder().append(wiTableName).append(".").append("rootProcInstID")
					.toString();
		} else {
			workItemJoinField = getRelevantKey(wiParser, workItemJoinField).replace("this_", wiTableName);
		}

		if ("default".equals(bizEntityJoinField))
			bizEntityJoinField = getRelevantKey(bizParser);
		if (bizEntityJoinField == null)
			throw new WFServiceException("bizEntityJoinField is null.");
		bizEntityJoinField = getRelevantKey(bizParser, bizEntityJoinField);

		querySQL.append(" on ").append(workItemJoinField).append("=").append(bizEntityJoinField);

		// 如果存在表别名
		if (from.indexOf(" this_") + 6 < from.length()) {
			querySQL.append(from.substring(from.indexOf(" this_") + 6));
		}

		querySQL.append(" WHERE ");
		if (wiParser.getWhere() != null) {
			querySQL.append(wiParser.getWhere().replaceAll("this_", wiTableName)).append(" AND ");
		}
		if (bizParser.getWhere() != null) {
			querySQL.append(bizParser.getWhere()).append(" AND ");
		}
		TaskSource bizCond = new TaskSource();
		bizCond.parse(bizPara);

		SQLCondition sqlCond = ServiceFactory.getSQLCondGeneratorService().getPersonEntrustFinishedWorkItemsBasic(
				personID, bizCond, false);

		querySQL.append(sqlCond.getCondClause());

		WorklistQueryManagerBasicHelp.assembleOrderBy(wiParser, bizParser, querySQL);

		Object[] workItemBindValues = wiParser.getParaValues();
		Object[] bizEntityBindValues = bizParser.getParaValues();

		List<Object> parameters = WorklistQueryManagerBasicHelp.assemberParameters(workItemBindValues,
				bizEntityBindValues);
		parameters.addAll(sqlCond.getBandList());

		// 查询本地库
		PageCond runPageCond = new PageCond(pageCond.getBeginIndex(), pageCond.getLength(), pageCond.getIsCount());

		List<WFWorkItemInternal> resultlist = new ArrayList<WFWorkItemInternal>();
		String entityName = bizEntityCriteria.getString("_entity");

		Connection conn = null;
		try {
			// 获取连接
			conn = ServiceFactory.getDataAccessService().getDBConnection();
			// The SQL is not rewritten to WFWIParticipant here, so the work-item table is the one
			// the parser named.
			WorklistQueryManagerHelp.doQuery(resultlist, runPageCond, querySQL.toString(), parameters, wiParser,
					bizParser, entityName, conn);
		} finally {
			// 释放Connection
			if (conn != null) {
				try {
					ServiceFactory.getDataAccessService().freeDBConnection(conn);
				} catch (Exception e) {
					traceLog.log(40000, e);
				}
			}
		}

		// 如果不需要查询历史库，直接返回本地库查询的信息
		if (!forHistory) {
			if (pageCond.getIsCount()) {
				pageCond.setCount(runPageCond.getCount());
			}
			return resultlist;
		}

		// 数据库查询时，起始位置是从0开始的；在获得记录数的情况下，runPageCond查询完之后setCount为，符合条件的结果集数目,
		// 可以为下一次查询的起始位置开始设值；下面查询历史库时的PageCond初始位置，应该是查询本地化时条数runPageCond.getCount()
		int recordCount = resultlist.size();
		// The history query swaps every WFWorkItem for WF_H_WorkItem, including the work-item
		// columns in the ON clause.
		String sqlForHistory = querySQL.toString();
		sqlForHistory = StringUtil.replaceStr(sqlForHistory, "WFWorkItem", "WF_H_WorkItem");

		PageCond histPageCond = null;
		List<WFWorkItemInternal> hislist = new ArrayList<WFWorkItemInternal>();
		// 如果本地库查询的记录数小于设置的PageCond的最大长度，需要继续向历史库查询数据
		if (recordCount < pageCond.getLength()) {
			// 填充分页信息,剩余的长度,起始位置
			histPageCond = new PageCond(pageCond.getBeginIndex() - runPageCond.getCount(), pageCond.getLength()
					- recordCount, pageCond.getIsCount());

			try {
				// 获取连接
				conn = ServiceFactory.getDataAccessService().getDBConnection();
				// The history rows requested are limited to what the local page left unfilled,
				// starting past the local total.
				WorklistQueryManagerHelp.doQuery(hislist, histPageCond, sqlForHistory, parameters, wiParser,
						bizParser, entityName, conn);
				resultlist.addAll(hislist);
			} finally {
				// 释放Connection
				if (conn != null) {
					try {
						ServiceFactory.getDataAccessService().freeDBConnection(conn);
					} catch (Exception e) {
						traceLog.log(40000, e);
					}
				}
			}
		} else {
			// When the local page is full, history is counted with a one-row page, and its rows
			// are discarded.
			histPageCond = new PageCond(1, true);
			ServiceFactory.getDataAccessService().findBeanList(WFWorkItemInternal.class, sqlForHistory.toString(),
					parameters, histPageCond, null, true, true);
		}

		if (pageCond.getIsCount()) {
			pageCond.setCount(runPageCond.getCount() + histPageCond.getCount());
		}

		return resultlist;
	}

	/**
	 * Finished items joined to a business entity, built like
	 * commonQueryPersonEntrustFinishedBizEntity but with the finished-work-item condition instead
	 * of the entrust one.
	 */
	public List<WFWorkItemInternal> commonQueryPersonFinishedBizEntity(WFSessionHandle handle, String personID,
			String bizPara, DataObject bizEntityCriteria, DataObject workItemCriteria, String joinFeild,
			boolean forHistory, PageCond pageCond) throws WFServiceException {
		IDataObjectSqlParser wiParser = null;
		IDataObjectSqlParser bizParser = null;

		wiParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(workItemCriteria));
		bizParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(bizEntityCriteria));

		StringBuffer querySQL = new StringBuffer("SELECT distinct ");
		// 获取WorkItemSelect的Column名称
		String wiTableName = wiParser.getTableName();
		String wiSelectColStr = wiParser.getSelectColStr().replaceAll("this_", wiTableName);
		String[] wiSelects = wiParser.getSelectCols();
		if (wiSelects[0].equals("y0_")) {
			String temp = "";
			for (int i = 0; i < wiSelects.length; i++) {
				temp = "wi" + wiSelects[i];
				wiSelectColStr = wiSelectColStr.replaceFirst(wiSelects[i], temp);
				wiSelects[i] = temp;
			}
		}

		querySQL.append(wiSelectColStr).append(", ").append(bizParser.getSelectColStr());

		String from = bizParser.getFrom();
		querySQL.append(" FROM ").append(wiTableName).append(" inner join ").append(
				from.substring(0, from.indexOf(" this_") + 6));

		String workItemJoinField = null;
		String bizEntityJoinField = null;

		String[] joinFeilds = joinFeild.split(",");
		if (joinFeilds.length >= 2) {
			bizEntityJoinField = joinFeilds[0];
			workItemJoinField = joinFeilds[1];
		} else {
			bizEntityJoinField = joinFeilds[0];
		}

		if (workItemJoinField == null) {
			workItemJoinField = new StringBuilder().append(wiTableName).append(".").append("rootProcInstID")
					.toString();
		} else {
			workItemJoinField = getRelevantKey(wiParser, workItemJoinField).replace("this_", wiTableName);
		}

		if ("default".equals(bizEntityJoinField))
			bizEntityJoinField = getRelevantKey(bizParser);
		if (bizEntityJoinField == null)
			throw new WFServiceException("bizEntityJoinField is null.");
		bizEntityJoinField = getRelevantKey(bizParser, bizEntityJoinField);

		querySQL.append(" on ").append(workItemJoinField).append("=").append(bizEntityJoinField);

		// 如果存在表别名
		if (from.indexOf(" this_") + 6 < from.length()) {
			querySQL.append(from.substring(from.indexOf(" this_") + 6));
		}

		querySQL.append(" WHERE ");
		if (wiParser.getWhere() != null) {
			querySQL.append(wiParser.getWhere().replaceAll("this_", wiTableName)).append(" AND ");
		}
		if (bizParser.getWhere() != null) {
			querySQL.append(bizParser.getWhere()).append(" AND ");
		}
		TaskSource tasks = new TaskSource();
		tasks.parse(bizPara);

		SQLCondition sqlCond = ServiceFactory.getSQLCondGeneratorService().getPersonFinishedWorkItemsBasic(
				personID, tasks, false);
		// The condition text is appended directly after the criteria clauses' trailing AND.
		querySQL.append(sqlCond.getCondClause());

		WorklistQueryManagerBasicHelp.assembleOrderBy(wiParser, bizParser, querySQL);

		Object[] workItemBindValues = wiParser.getParaValues();
		Object[] bizEntityBindValues = bizParser.getParaValues();

		List<Object> parameters = WorklistQueryManagerBasicHelp.assemberParameters(workItemBindValues,
				bizEntityBindValues);
		parameters.addAll(sqlCond.getBandList());

		// The local page copy lets the history offset be computed from the local total while the
		// caller's begin and length stay unchanged.
		PageCond runPageCond = new PageCond(pageCond.getBeginIndex(), pageCond.getLength(), pageCond.getIsCount());
		List<WFWorkItemInternal> resultlist = new ArrayList<WFWorkItemInternal>();
		String entityName = bizEntityCriteria.getString("_entity");

		Connection conn = null;
		try {
			// 获取连接
			conn = ServiceFactory.getDataAccessService().getDBConnection();
			WorklistQueryManagerHelp.doQuery(resultlist, runPageCond, querySQL.toString(), parameters, wiParser,
					bizParser, entityName, conn);
		} finally {
			// 释放Connection
			if (conn != null) {
				try {
					ServiceFactory.getDataAccessService().freeDBConnection(conn);
				} catch (Exception e) {
					traceLog.log(40000, e);
				}
			}
		}

		// 如果不需要查询历史库，直接返回本地库查询的信息
		if (!forHistory) {
			if (pageCond.getIsCount()) {
				pageCond.setCount(runPageCond.getCount());
			}
			return resultlist;
		}

		// recordCount is the number of rows actually returned for this page, not the local total;
		// it decides whether history is needed.
		int recordCount = resultlist.size();
		String sqlForHistory = querySQL.toString();
		sqlForHistory = StringUtil.replaceStr(sqlForHistory, "WFWorkItem", "WF_H_WorkItem");

		PageCond histPageCond = null;
		List<WFWorkItemInternal> hislist = new ArrayList<WFWorkItemInternal>();
		// 如果本地库查询的记录数小于设置的PageCond的最大长度，需要继续向历史库查询数据
		if (recordCount < pageCond.getLength()) {
			// 填充分页信息,剩余的长度,起始位置
			histPageCond = new PageCond(pageCond.getBeginIndex() - runPageCond.getCount(), pageCond.getLength()
					- recordCount, pageCond.getIsCount());

			try {
				// 获取连接
				conn = ServiceFactory.getDataAccessService().getDBConnection();
				// The history rows, mapped with both parsers and the entity name, are appended
				// after the local rows.
				WorklistQueryManagerHelp.doQuery(hislist, histPageCond, sqlForHistory, parameters, wiParser,
						bizParser, entityName, conn);
				resultlist.addAll(hislist);
			} finally {
				// 释放Connection
				if (conn != null) {
					try {
						ServiceFactory.getDataAccessService().freeDBConnection(conn);
					} catch (Exception e) {
						traceLog.log(40000, e);
					}
				}
			}
		} else {
			histPageCond = new PageCond(1, true);
			ServiceFactory.getDataAccessService().findBeanList(WFWorkItemInternal.class, sqlForHistory.toString(),
					parameters, histPageCond, null, true, true);
		}
		// The caller receives the sum of the local and history totals only when it asked for a
		// count.
		if (pageCond.getIsCount()) {
			pageCond.setCount(runPageCond.getCount() + histPageCond.getCount());
		}

		return resultlist;
	}

	/**
	 * Loads business-entity rows for the given work items and attaches them as each item's
	 * business object. Items are grouped by process definition, each definition supplies an entity
	 * name and a relevant key, and root instance IDs are merged per distinct entity and key pair,
	 * so each entity is queried once. A null or empty list is returned unchanged.
	 */
	@SuppressWarnings("unchecked")
	public List<WFWorkItemInternal> expandWorkItemBizInfo(WFSessionHandle handle,
			List<WFWorkItemInternal> workItems, String dsName) throws WFServiceException {
		List<WFWorkItemInternal> workitemCache = workItems;
		if (workitemCache != null && workitemCache.size() > 0) {
			String entityName = null;
			String relevantKey = null;

			DataObject bizEntity = null;
			IDataObjectSqlParser bizParser = null;

			// Maps each process definition ID to the root instance IDs of its items; duplicates
			// are kept here and removed later by the set.
			Map<Long, List<Long>> procdefid2rootid = new HashMap<Long, List<Long>>();
			// EntityQueryUnit of entityname and rootid
			Map<EntityQueryUnit, Set<Long>> euMap = new HashMap<EntityQueryUnit, Set<Long>>();

			// retMap is filled by doExpand and read at the end with the root instance ID as a
			// string key.
			Map<String, Map<String, Object>> retMap = new HashMap<String, Map<String, Object>>();
			for (WFWorkItemInternal wi : workitemCache) {
				long procdefID = wi.getProcessDefID();
				long rootID = wi.getRootProcInstID();

				// This branch creates the list on the first item of a definition; later items of
				// the same definition append to it.
				if (procdefid2rootid.get(procdefID) == null) {
					List<Long> tempList = new ArrayList<Long>();
					tempList.add(rootID);
					procdefid2rootid.put(procdefID, tempList);
				} else {
					procdefid2rootid.get(procdefID).add(rootID);
				}
			}

			Iterator<Map.Entry<Long, List<Long>>> it = procdefid2rootid.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Long, List<Long>> item = it.next();
				long procdefID = item.getKey();
				List<Long> rootidList = item.getValue();
				WFProcess process = ServiceFactory.getDefCatcheService().getProcessDefine(procdefID);
				// Definitions not found in the cache are skipped, so their items receive no
				// business object.
				if (process == null) continue;
				entityName = process.getBizEntityName();
				relevantKey = process.getBizEntityRelevantKey();
				// A definition without both an entity name and a relevant key takes no part in
				// expansion.
				if (StringUtil.isNullOrBlank(entityName) || StringUtil.isNullOrBlank(relevantKey))
					continue;
				// Definitions sharing the same entity and key merge into one EntityQueryUnit
				// entry; the set removes repeated root IDs.
				EntityQueryUnit eu = new EntityQueryUnit(entityName, relevantKey);
				if (euMap.get(eu) == null) {
					Set<Long> tempSet = new HashSet<Long>();
					tempSet.addAll(rootidList);
					euMap.put(eu, tempSet);
				} else {
					euMap.get(eu).addAll(rootidList);
				}
			}

			Set temp = euMap.entrySet();
			Iterator it1 = temp.iterator();
			while (it1.hasNext()) {
				Map.Entry e = (Map.Entry) it1.next();
				EntityQueryUnit euTemp = (EntityQueryUnit) e.getKey();
				Set<Long> idSet = (Set<Long>) e.getValue();
				entityName = euTemp.entityName;
				relevantKey = euTemp.relationColumn;

				// Builds a comma-separated ID list; for example, {101, 102} becomes "101, 102".
				// The order follows the HashSet's iteration.
				StringBuffer buf = new StringBuffer();
				for (Iterator<Long> i = idSet.iterator(); i.hasNext();) {
					Object o = i.next();
					buf.append(String.valueOf(o));
					if (i.hasNext()) {
						buf.append(", ");
					}
				}
				String paraStr = buf.toString();

				// 构建criteria
				bizEntity = DataFactory.INSTANCE.create("com.peldelia.das.criteria", "criteriaType");
				// A fresh criteria object naming only the entity makes the parser produce that
				// entity's select columns and FROM.
				bizEntity.set("_entity", entityName);

				try {
					bizParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(bizEntity));
					// The relevant key is a property name resolved to its this_-qualified column,
					// so the IN test names a real column.
					relevantKey = getRelevantKey(bizParser, relevantKey);
				} catch (DataAccessException ex) {
					throw ex;
				}

				StringBuffer querySQL = new StringBuffer("SELECT distinct ");
				querySQL.append(bizParser.getSelectColStr());

				String from = bizParser.getFrom();
				// The FROM is cut just after " this_", keeping the table and its alias and
				// dropping anything that follows.
				querySQL.append(" FROM ").append(from.substring(0, from.indexOf(" this_") + 6));

				// The IDs go into the SQL as literal numbers, which is why the parameter list
				// passed to doExpand is empty.
				querySQL.append(" WHERE ").append(relevantKey).append(" in (").append(paraStr).append(")");

				try {
					// A page of Integer.MAX_VALUE lets all matching rows come back in one pass;
					// the connection comes from dsName rather than from the data access service.
					WorklistQueryManagerHelp.doExpand(retMap, new PageCond(Integer.MAX_VALUE), querySQL
							.toString(), new ArrayList<Object>(), bizParser, euTemp, ConnectionHelper
							.getConnection(dsName));
				} catch (Exception ex) {
					throw new WFServiceException(ex, "");
				}
			}

			// 将业务数据注入到工作项
			for (WFWorkItemInternal wi : workitemCache) {
				// Items whose root ID has no entry in retMap keep whatever business object they
				// already had.
				if (retMap.get(String.valueOf(wi.getRootProcInstID())) != null)
					wi.setBizObject(retMap.get(String.valueOf(wi.getRootProcInstID())));
			}
			return workitemCache;
		}
		// A null or empty input reaches this line and is returned as given.
		return workitemCache;
	}

	/**
	 * Finds relevantKey among the parser's selected property names and returns "this_" plus the
	 * matching column name from its dot onward. For example, property orderId with column
	 * T.ORDER_ID gives this_.ORDER_ID. It returns null when no property matches.
	 */
	private String getRelevantKey(IDataObjectSqlParser bizParser, String relevantKey) {
		String[] tempCols = bizParser.getSelectPropertyNames();
		for (int i = 0; i < tempCols.length; i++) {
			if (relevantKey.equals(tempCols[i])) {
				return "this_"
						+ bizParser.getSelectColNames()[i].substring(bizParser.getSelectColNames()[i].indexOf("."));
			}
		}
		return null;
	}

	private String getRelevantKey(IDataObjectSqlParser bizParser) {
		return null;
	}

	/**
	 * A key for grouping business queries by entity name and relation column; equals and hashCode
	 * use both fields, so equal units hash alike.
	 */
	static class EntityQueryUnit {
		String entityName;
		String relationColumn;

		public EntityQueryUnit(String entityName, String relationColumn) {
			this.entityName = entityName;
			this.relationColumn = relationColumn;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof EntityQueryUnit) {
				EntityQueryUnit equ = (EntityQueryUnit) obj;
				// Both fields must match; the callers build units only from values already checked
				// as non-blank.
				return equ.entityName.equals(entityName) && equ.relationColumn.equals(relationColumn);
			}
			return false;
		}

		@Override
		public int hashCode() {
			// Summing the two string hashes keeps hashCode consistent with equals, which compares
			// the same two fields.
			return entityName.hashCode() + relationColumn.hashCode();
		}

	}
}
