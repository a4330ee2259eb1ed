/*
 * Builds and runs the SQL that returns a person's work items: pending, delegated (entrust),
 * finished and collective work. Some queries are joined with a business entity table, and
 * expandWorkItemBizInfo attaches entity data afterwards. Each query method parses its filter
 * strings into TaskProperty or TaskSource and asks WFSQLCondGeneratorService for a WHERE fragment
 * with its ordered bind values. It adds any criteria an IDataObjectSqlParser supplies and runs the
 * text through DataAccessService or WorklistQueryManagerHelp.doQuery. When history is requested,
 * finished work is read from the runtime table first and the history table fills the rest of the
 * page, with the caller's PageCond receiving the combined count. Every connection taken from
 * DataAccessService is returned in a finally block, and the only field is a static trace logger.
 */
package com.peldelia.workflow.task.engtask.worklist;

import com.allavan.common.connection.ConnectionHelper;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFQueryCriteria;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.sql.monitor.WFSqlLogger;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.common.engproc.EngineUtil;
import com.peldelia.workflow.engine.common.exception.WFEngineException;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.ResultDisposer;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.ParticipantConstUtil;
import com.peldelia.workflow.task.SQLCondition;
import com.peldelia.workflow.task.WFSQLCondGeneratorService;
import com.peldelia.workflow.task.api.sql.TaskProperty;
import com.peldelia.workflow.task.api.sql.TaskSource;
import com.peldelia.workflow.task.api.sqlparser.IDataObjectSqlParser;
import com.peldelia.workflow.task.api.sqlparser.SqlParserFactory;
import com.peldelia.workflow.task.engine.WorklistQueryManagerBasic;
import com.peldelia.workflow.util.DataBaseUtil;

import commonj.sdo.DataObject;
import commonj.sdo.helper.DataFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 工作条查询管理基本实现类
 * 
 */
public class WorklistQueryManagerBasicImpl implements WorklistQueryManagerBasic {
    /**
     * 跟踪信息记录
     */
    private static WFTraceLogger traceLog = WFTraceLogger.getWFTraceLogger(WorklistQueryManagerBasicImpl.class);

    /**
     * 查询参与者是指定ID 的任务信息
     * 
     * @param handle 会话操作句柄
     * @param personID 参与者ID
     * @param competePara 过滤条件(竞争性)
     * @param bizPara 过滤条件(流程业务条件)
     * @param pageCond 服务页面控制(查询页面，查询页数，查询条数)
     * @return List 参与者的任务信息列表
     */
    public List<WFWorkItemInternal> queryPersonWorkItems(WFSessionHandle handle, String personID, String competePara,
            String bizPara, PageCond pageCond) throws WFServiceException {
        // The connection is borrowed only to read the database type and is freed in the finally
        // block before any SQL is built, so no connection is held while the text is assembled.
        DataAccessService das = WFServiceFactory.getService(DataAccessService.class);

        // 获取数据库类型
        Connection conn = null;
        String dbType = null;
        try {
            conn = das.getDBConnection();
            dbType = DataBaseUtil.getDataBaseType(conn);
        } catch (Exception sqlEx) {
            // A failure while getting the connection or reading its type is wrapped here, so the
            // code below runs only after that lookup has returned.
            throw new WFServiceException(sqlEx);
        } finally {
            if (conn != null) {
                das.freeDBConnection(conn);
            }
        }

        StringBuffer strsql = null;
        // Informix 不支持此处的子查询写法
        if (dbType.equals("DBTYPE_INFORMIX")) {
            // For the special-cased database type the SELECT is issued directly, without the outer
            // 'SELECT * FROM (' wrapper used in the other branch, so the alias T does not exist
            // for it.
            strsql = new StringBuffer(
                    "SELECT DISTINCT  workItemID,  workItemName, workItemType, workItemDesc, currentState ,participant, priority, isTimeOut,limitNum, limitNumDesc, createTime, startTime, endTime, finalTime, remindTime, actionURL, statesList, timeOutNum,timeOutNumDesc, assistant, bizState, allowAgent, processInstID, processInstName, activityInstID, activityInstName, "
                            + "processDefID,  processDefName,processChName, activityDefID, rootProcInstID, actionMask, urlType, partiName, assistantName, dealOpinion, dealResult")
                            .append(" FROM WFWIParticipant WHERE 1=1 AND ");
        } else {
            // The derived-table wrapper lets the ORDER BY below refer to the DISTINCT result
            // through the alias T; both branches end in 'WHERE 1=1 AND ', so the generated clause
            // can be appended directly.
            strsql = new StringBuffer(
                    "SELECT * FROM (SELECT DISTINCT  workItemID,  workItemName, workItemType, workItemDesc, currentState ,participant, priority, isTimeOut,limitNum, limitNumDesc, createTime, startTime, endTime, finalTime, remindTime, actionURL, statesList, timeOutNum,timeOutNumDesc, assistant, bizState, allowAgent, processInstID, processInstName, activityInstID, activityInstName, "
                            + "processDefID,  processDefName,processChName, activityDefID, rootProcInstID, actionMask, urlType, partiName, assistantName, dealOpinion, dealResult")
                            .append(" FROM WFWIParticipant WHERE 1=1 AND ");
        }

        // 解析竞争性条件
        TaskProperty competeCond = new TaskProperty();
        // What parse finds here is read below through isAll(), which decides how many parentheses
        // close the statement.
        competeCond.parse(competePara);

        // 解析业务性条件
        TaskSource bizCond = new TaskSource();
        bizCond.parse(bizPara);

        // 查找环节查询信息
        SQLCondition sqlcond = WFSQLCondGeneratorService.INSTANCE.getPersonworkItemsBaseic2(personID, competeCond, bizCond);
        // The clause and its bind list travel together: getBandList() is passed to fetchSQLResult,
        // and no other text in this statement adds placeholders, so the values line up with the
        // clause's own placeholders.
        strsql.append(sqlcond.getCondClause());
        if (!dbType.equals("DBTYPE_INFORMIX")) {
            // When all work is requested, two parentheses are closed before the alias T, otherwise
            // one; the last of them closes the 'SELECT * FROM (' opened above, so this branch has
            // to stay in step with that wrapper text.
            if (competeCond.isAll()) {
                strsql.append(")) T");
            } else {
                strsql.append(") T");
            }
        } else {
            // The special-cased type gets a single closing parenthesis and no alias.
            strsql.append(")");
        }

        // 通过配置判断工作项升序或降序排列
        boolean orderValue = WFConfigurationHelper.retrieveWFConfiguration().isWorkItemOrderAsc();
        String orderType;
        // The configuration flag maps straight to the SQL keyword: true gives ASC, false gives
        // DESC.
        if (orderValue) {
            orderType = "ASC";
        } else {
            orderType = "DESC";
        }

        // No ORDER BY is added for the special-cased type, so this code does not order its rows.
        if (!dbType.equals("DBTYPE_INFORMIX")) {
            strsql.append(" ORDER BY T.workItemID " + orderType);
        }

        // The disposer collects the rows that fetchSQLResult hands it; getWorkItemList() is read
        // only after the fetch has completed.
        WFWorkItemResultDisposer disposer = new WFWorkItemResultDisposer();
        // The caller's pageCond goes straight to the fetch, so paging and any count are applied to
        // the caller's own object.
        das.fetchSQLResult(disposer, strsql.toString(), sqlcond.getBandList(), pageCond);
        List<WFWorkItemInternal> list = disposer.getWorkItemList();

        // 根据任务截至时间，刷新任务超时时间的显示信息
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            // Each returned item is updated in place; an empty list skips the loop and is returned
            // as it is.
            EngineUtil.setTimeOutNumberDynamic((WFWorkItemInternal) iter.next());
        }
        return list;
    }

    /**
     * 查询委托类型参与者的任务信息
     * 
     * @param handle 会话操作句柄
     * @param personID 参与者ID
     * @param bizPara 过滤条件
     * @param pageCond 服务页面控制(查询页面，查询页数，查询条数)
     * @return List 协办方、经办人的任务信息列表
     */
    public List<WFWorkItemInternal> queryPersonEntrustWorkItems(WFSessionHandle handle, String personID, String bizPara,
            PageCond pageCond) throws WFServiceException {
        // Delegated work uses a plain SELECT DISTINCT with no derived table, which is why the
        // ORDER BY below names the table instead of an alias.
        StringBuffer strsql = new StringBuffer(
                "SELECT DISTINCT  workItemID,  workItemName, workItemType, workItemDesc, currentState ,participant, priority, isTimeOut,limitNum, limitNumDesc, createTime, startTime, endTime, finalTime, remindTime, actionURL, statesList, timeOutNum,timeOutNumDesc, assistant, bizState, allowAgent, processInstID, processInstName, activityInstID, activityInstName, "
                        + "processDefID,  processDefName,processChName, activityDefID, rootProcInstID, actionMask, urlType, partiName, assistantName, dealOpinion, dealResult")
                        .append(" FROM WFWIParticipant WHERE 1=1 AND ");

        // 解析业务性条件
        TaskSource tasks = new TaskSource();
        tasks.parse(bizPara);

        // No competition filter is parsed for delegated work, so the clause depends only on
        // personID and the business filter.
        SQLCondition sqlcond = WFSQLCondGeneratorService.INSTANCE.getPersonEntrustWorkItemsBasic(personID, tasks);
        strsql.append(sqlcond.getCondClause());

        // 通过配置判断工作项升序或降序排列
        boolean orderValue = WFConfigurationHelper.retrieveWFConfiguration().isWorkItemOrderAsc();
        String orderType;
        if (orderValue) {
            orderType = "ASC";
        } else {
            orderType = "DESC";
        }
        // The sort direction follows the same configuration flag as queryPersonWorkItems, always
        // on workItemID.
        strsql.append(" ORDER BY WFWIParticipant.workItemID " + orderType);

        DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
        WFWorkItemResultDisposer disposer = new WFWorkItemResultDisposer();
        // The caller's pageCond is used as is, so its count, when requested, comes straight from
        // this single query.
        das.fetchSQLResult(disposer, strsql.toString(), sqlcond.getBandList(), pageCond);

        List<WFWorkItemInternal> list = disposer.getWorkItemList();

        // 根据任务截至时间，刷新任务超时时间的显示信息
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            EngineUtil.setTimeOutNumberDynamic((WFWorkItemInternal) iter.next());
        }
        return list;

    }

    /**
     * Returns a person's finished work items from the runtime table and, when forHistory is true,
     * tops up a short page from the history table. The runtime query pages with its own copy of
     * pageCond, so the caller's count is written once at the end as the runtime total plus the
     * history total.
     */
    public List<WFWorkItemInternal> queryPersonFinishedWorkItems(WFSessionHandle handle, String personID, String bizPara,
            boolean forHistory, PageCond pageCond) throws WFServiceException {
        // The text starts at FROM and carries no column list; findBeanList is given the bean class
        // WFWorkItemInternal alongside it.
        StringBuffer strsql = new StringBuffer(" FROM WFWorkItem  WHERE 1=1 AND ");

        // 解析业务性条件
        TaskSource tasks = new TaskSource();
        tasks.parse(bizPara);

        // 查找环节查询信息
        SQLCondition sqlcond = WFSQLCondGeneratorService.INSTANCE.getPersonFinishedWorkItemsBasic(personID, tasks, false);
        // The false flag asks for the runtime-table condition; the same TaskSource is passed again
        // with true below to get the history-table condition.
        strsql.append(sqlcond.getCondClause());

        // The runtime and history queries share this ordering on workItemID.
        OrderCond order = WorklistQueryManagerHelp.getWFWorkItemOrder("workItemID");
        // runPageCond copies the caller's begin index, length and count flag, so the runtime total
        // can be read on its own and added to the history total later.
        PageCond runPageCond = new PageCond(pageCond.getBeginIndex(), pageCond.getLength(), pageCond.getIsCount());
        List retlist = WFServiceFactory.getService(DataAccessService.class).findBeanList(WFWorkItemInternal.class, strsql.toString(),
                sqlcond.getBandList(), runPageCond, order, false);

        // Without history the runtime total is the whole count, and the runtime page is returned
        // unchanged.
        if (!forHistory) {
            if (pageCond.getIsCount()) {
                pageCond.setCount(runPageCond.getCount());
            }
            return retlist;
        }

        // recordCount is the number of rows the runtime query actually placed on the page; a short
        // page means the runtime table had no more matching rows in this range.
        int recordCount = retlist.size();
        StringBuffer histSql = new StringBuffer(" FROM WF_H_WorkItem  WHERE 1=1 AND ");
        // The history condition carries its own bind list, which is the one passed with histSql
        // below.
        SQLCondition hiscond = WFSQLCondGeneratorService.INSTANCE.getPersonFinishedWorkItemsBasic(personID, tasks, true);
        histSql.append(hiscond.getCondClause());

        PageCond histPageCond = null;
        // Worked example: begin index 30, length 10, runtime total 25. The runtime page is empty,
        // so recordCount is 0, and history is read from index 30 - 25 = 5 for 10 - 0 = 10 rows,
        // carrying on from where the runtime rows stopped.
        if (recordCount < pageCond.getLength()) {
            histPageCond = new PageCond(pageCond.getBeginIndex() - runPageCond.getCount(), pageCond.getLength() - recordCount,
                    pageCond.getIsCount());
            List histlist = WFServiceFactory.getService(DataAccessService.class).findBeanList(WFWorkItemInternal.class,
                    histSql.toString(), hiscond.getBandList(), histPageCond, order, false, true);

            // History rows are appended after the runtime rows, so a page that spans both tables
            // lists runtime items first.
            retlist.addAll(histlist);
        } else {
            // When the runtime rows already fill the page, history is still queried with a one-row
            // page and counting on, only so that its total can be added; the returned list is not
            // kept.
            histPageCond = new PageCond(1, true);
            WFServiceFactory.getService(DataAccessService.class).findBeanList(WFWorkItemInternal.class, histSql.toString(),
                    hiscond.getBandList(), histPageCond, order, false, true);
        }
        if (pageCond.getIsCount()) {
            // The caller's count is the sum of both tables' totals, and it is set only when the
            // caller asked for counting.
            pageCond.setCount(runPageCond.getCount() + histPageCond.getCount());
        }

        return retlist;
    }

    /**
     * Uses the same runtime-then-history paging and count summing as queryPersonFinishedWorkItems,
     * with the delegated finished-work condition generator.
     */
    public List<WFWorkItemInternal> queryPersonEntrustFinishedWorkItems(WFSessionHandle handle, String personID,
            String bizPara, boolean forHistory, PageCond pageCond) throws WFServiceException {
        StringBuffer strsql = new StringBuffer(" FROM WFWorkItem WHERE 1=1 AND ");

        // 解析业务性条件
        TaskSource tasks = new TaskSource();
        tasks.parse(bizPara);

        SQLCondition sqlCond = WFSQLCondGeneratorService.INSTANCE.getPersonEntrustFinishedWorkItemsBasic(personID, tasks, false);
        strsql.append(sqlCond.getCondClause());

        OrderCond order = WorklistQueryManagerHelp.getWFWorkItemOrder("workItemID");
        PageCond runPageCond = new PageCond(pageCond.getBeginIndex(), pageCond.getLength(), pageCond.getIsCount());
        List retlist = WFServiceFactory.getService(DataAccessService.class).findBeanList(WFWorkItemInternal.class, strsql.toString(),
                sqlCond.getBandList(), runPageCond, order, false);

        if (!forHistory) {
            if (pageCond.getIsCount()) {
                pageCond.setCount(runPageCond.getCount());
            }
            return retlist;
        }

        int recordCount = retlist.size();
        StringBuffer histSql = new StringBuffer(" FROM WF_H_WorkItem  WHERE 1=1 AND ");
        // The history condition is generated with true from the same TaskSource, and its bind list
        // is the one paired with histSql.
        SQLCondition hiscond = WFSQLCondGeneratorService.INSTANCE.getPersonEntrustFinishedWorkItemsBasic(personID, tasks, true);
        histSql.append(hiscond.getCondClause());

        PageCond histPageCond = null;
        if (recordCount < pageCond.getLength()) {
            // The history page starts where the runtime total ends and asks only for the rows the
            // runtime page left empty.
            histPageCond = new PageCond(pageCond.getBeginIndex() - runPageCond.getCount(), pageCond.getLength() - recordCount,
                    pageCond.getIsCount());
            List histlist = WFServiceFactory.getService(DataAccessService.class).findBeanList(WFWorkItemInternal.class,
                    histSql.toString(), hiscond.getBandList(), histPageCond, order, true, true);

            retlist.addAll(histlist);
        } else {
            // This is a count-only history query: a one-row page with counting on whose rows are
            // not used.
            histPageCond = new PageCond(1, true);
            WFServiceFactory.getService(DataAccessService.class).findBeanList(WFWorkItemInternal.class, histSql.toString(),
                    hiscond.getBandList(), histPageCond, order, false, true);
        }
        if (pageCond.getIsCount()) {
            pageCond.setCount(runPageCond.getCount() + histPageCond.getCount());
        }

        return retlist;
    }

    /**
     * Runs a pending-work query shaped by a criteria object. The parser supplies the select
     * columns, an optional WHERE fragment with its values, and the ORDER BY; the generated
     * work-item condition is ANDed after them. Parameters are collected in the same order as their
     * placeholders, parser values first and generator binds second.
     */
    public List<WFWorkItemInternal> commonQueryPersonWorkItems(WFSessionHandle handle, String personID, String competePara,
            String bizPara, WFQueryCriteria workItemCriteria, PageCond pageCond) throws WFServiceException {
        // 解析满足jbo查询模型的dataobject
        IDataObjectSqlParser wiParser = null;
        try {
            wiParser = SqlParserFactory.getSqlParser(workItemCriteria);
        } catch (Exception e) {
            // A parser failure is wrapped with the parser's message and the name WFWorkItem as
            // message arguments, and the original exception is kept as the cause.
            throw new WFServiceException(21050007, new Object[] { e.getMessage(), "WFWorkItem" }, e);
        }

        StringBuffer strsql = new StringBuffer("SELECT DISTINCT ");
        // The parser names its root table this_; replacing it with WFWIParticipant makes the
        // column list refer to the table that actually appears in the FROM clause.
        String wiSelectColStr = wiParser.getSelectColStr().replaceAll("this_", "WFWIParticipant");

        strsql.append(wiSelectColStr).append(" FROM WFWIParticipant WHERE ");
        List parameters = new ArrayList();

        // 添加 jbo查询约束
        if (wiParser.getWhere() != null) {
            // The trailing AND joins the parser fragment to the generated condition appended
            // below; when the parser has no WHERE, the generated condition follows WHERE directly.
            strsql.append(wiParser.getWhere().replaceAll("this_", "WFWIParticipant")).append(" AND ");

            // Parser values are added first because their placeholders come first in the text.
            Collections.addAll(parameters, wiParser.getParaValues());

        }

        TaskProperty competeCond = new TaskProperty();
        competeCond.parse(competePara);

        // 解析业务性条件
        TaskSource bizCond = new TaskSource();
        bizCond.parse(bizPara);
        SQLCondition sqlCond = WFSQLCondGeneratorService.INSTANCE.getPersonWorkItemsBasic(personID, competeCond, bizCond);
        // The generated condition is parenthesised so that any OR inside it cannot bind with the
        // AND that joins it to the parser fragment.
        strsql.append("(" + sqlCond.getCondClause() + " )");
        parameters.addAll(sqlCond.getBandList());
        // 加排序约束
        WorklistQueryManagerBasicHelp.assembleOrderBy(wiParser, strsql);

        // 查询条件中的WFWorkItem对应表WFWIParticipant
        String sql = strsql.toString().replaceAll("WFWorkItem", "WFWIParticipant");

        // By this point the whole text, including any conditions written against WFWorkItem, has
        // been rewritten to WFWIParticipant, so the statement names only one work-item table.
        List<WFWorkItemInternal> list = new ArrayList<WFWorkItemInternal>();
        Connection conn = null;
        try {
            conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
            // doQuery fills list in place. If it fails, the exception is rethrown.
            WorklistQueryManagerHelp.doQuery(list, pageCond, sql, parameters, wiParser, null, null, conn);
        } catch (Exception e) {
            // Any failure in getting the connection or in doQuery comes out as WFServiceException;
            // the list stays unreturned in that case.
            throw new WFServiceException(e, "");
        } finally {
            if (conn != null) {
                try {
                    WFServiceFactory.getService(DataAccessService.class).freeDBConnection(conn);
                } catch (Exception e) {
                    // A failure while returning the connection is only logged, so it cannot
                    // replace the query's own exception or result.
                    traceLog.log(40000, e);
                }
            }
        }
        // 根据任务截至时间，刷新任务超时时间的显示信息
        Iterator<WFWorkItemInternal> iter = list.iterator();
        while (iter.hasNext()) {
            WFWorkItemInternal element = iter.next();
            EngineUtil.setTimeOutNumberDynamic(element);
        }
        return list;
    }

    /**
     * The delegated-work version of commonQueryPersonWorkItems: the same column and WHERE
     * rewriting and the same parameter order, but with no competition filter.
     */
    public List<WFWorkItemInternal> commonQueryPersonEntrustWorkItems(WFSessionHandle handle, String personID, String bizPara,
            WFQueryCriteria workItemCriteria, PageCond pageCond) throws WFServiceException {
        StringBuffer strsql = new StringBuffer("SELECT DISTINCT ");

        // 解析满足jbo查询模型的dataobject
        IDataObjectSqlParser wiParser = null;
        try {
            wiParser = SqlParserFactory.getSqlParser(workItemCriteria);
        } catch (Exception e) {
            throw new WFServiceException(21050007, new Object[] { e.getMessage(), "WFWorkItem" }, e);
        }
        String wiSelectColStr = wiParser.getSelectColStr().replaceAll("this_", "WFWIParticipant");
        strsql.append(wiSelectColStr).append(" FROM WFWIParticipant WHERE ");
        List<Object> parameters = new ArrayList<Object>();
        // 添加 jbo查询约束
        if (wiParser.getWhere() != null) {
            strsql.append(wiParser.getWhere().replaceAll("this_", "WFWIParticipant")).append(" AND ");
            // Parser values go in first, ahead of the generated binds added below, in the order
            // their placeholders appear.
            Collections.addAll(parameters, wiParser.getParaValues());
        }

        // 解析业务性条件
        TaskSource bizCond = new TaskSource();
        bizCond.parse(bizPara);
        SQLCondition sqlCond = WFSQLCondGeneratorService.INSTANCE.getPersonEntrustWorkItemsBasic(personID, bizCond);
        // The parentheses keep the generated condition's internal logic apart from the parser's
        // AND chain.
        strsql.append("(" + sqlCond.getCondClause() + ")");
        parameters.addAll(sqlCond.getBandList());

        // 加排序约束
        WorklistQueryManagerBasicHelp.assembleOrderBy(wiParser, strsql);

        // 查询条件中的WFWorkItem对应表WFWIParticipant
        String sql = strsql.toString().replaceAll("WFWorkItem", "WFWIParticipant");

        List<WFWorkItemInternal> list = new ArrayList<WFWorkItemInternal>();
        Connection conn = null;
        try {
            conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
            WorklistQueryManagerHelp.doQuery(list, pageCond, sql, parameters, wiParser, null, null, conn);
        } catch (Exception e) {
            // Connection and query failures are wrapped in WFServiceException; the finally block
            // below still returns the connection.
            throw new WFServiceException(e, "");
        } finally {
            if (conn != null) {
                try {
                    WFServiceFactory.getService(DataAccessService.class).freeDBConnection(conn);
                } catch (Exception e) {
                    traceLog.log(40000, e);
                }
            }
        }

        // 根据任务截至时间，刷新任务超时时间的显示信息
        Iterator<WFWorkItemInternal> iter = list.iterator();
        while (iter.hasNext()) {
            WFWorkItemInternal element = iter.next();
            EngineUtil.setTimeOutNumberDynamic(element);
        }
        return list;
    }

    /**
     * Runs a finished-work query driven by a criteria object. The table name comes from the
     * parser, not a fixed name. The history statement is produced by replacing WFWorkItem with
     * WF_H_WorkItem in the text, so the same parameter list fits both statements.
     */
    public List<WFWorkItemInternal> commonQueryPersonFinishedWorkItems(WFSessionHandle handle, String personID, String bizPara,
            WFQueryCriteria workItemCriteria, boolean forHistory, PageCond pageCond) throws WFServiceException {
        StringBuffer strsql = new StringBuffer("SELECT DISTINCT ");

        // 解析满足jbo查询模型的dataobject
        IDataObjectSqlParser wiParser = null;
        try {
            wiParser = SqlParserFactory.getSqlParser(workItemCriteria);
        } catch (Exception e) {
            throw new WFServiceException(21050007, new Object[] { e.getMessage(), "WFWorkItem" }, e);
        }
        String wiTableName = wiParser.getTableName();
        // this_ is replaced with the parser's own table name, so the columns stay tied to
        // whichever table the criteria describe.
        String wiSelectColStr = wiParser.getSelectColStr().replaceAll("this_", wiTableName);

        strsql.append(wiSelectColStr).append(" FROM " + wiTableName + " WHERE ");
        List<Object> parameters = new ArrayList<Object>();
        // 添加 jbo查询约束
        if (wiParser.getWhere() != null) {
            strsql.append(wiParser.getWhere().replaceAll("this_", wiTableName)).append(" AND ");
            Collections.addAll(parameters, wiParser.getParaValues());
        }

        // 解析业务性条件
        TaskSource bizCond = new TaskSource();
        bizCond.parse(bizPara);

        SQLCondition sqlCond = WFSQLCondGeneratorService.INSTANCE.getPersonFinishedWorkItemsBasic(personID, bizCond, false);
        strsql.append("(" + sqlCond.getCondClause() + ")");
        parameters.addAll(sqlCond.getBandList());

        // runPageCond keeps the runtime count apart; doQuery receives it instead of the caller's
        // pageCond.
        PageCond runPageCond = new PageCond(pageCond.getBeginIndex(), pageCond.getLength(), pageCond.getIsCount());
        // 加排序约束
        WorklistQueryManagerBasicHelp.assembleOrderBy(wiParser, strsql);

        List<WFWorkItemInternal> retlist = new ArrayList<WFWorkItemInternal>();
        Connection conn = null;
        try {
            conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
            // No catch surrounds this call, so exceptions from doQuery propagate as they are after
            // the finally block has returned the connection.
            WorklistQueryManagerHelp.doQuery(retlist, runPageCond, strsql.toString(), parameters, wiParser, null, null, conn);
        } finally {
            if (conn != null) {
                try {
                    WFServiceFactory.getService(DataAccessService.class).freeDBConnection(conn);
                } catch (Exception e) {
                    traceLog.log(40000, e);
                }
            }
        }
        if (!forHistory) {
            if (pageCond.getIsCount()) {
                pageCond.setCount(runPageCond.getCount());
            }
            return retlist;
        }

        int recordCount = retlist.size();
        String sqlForHistory = strsql.toString();
        // Every occurrence of WFWorkItem is replaced, including inside the generated condition, so
        // the history statement has the same placeholders in the same order and parameters can be
        // reused unchanged.
        sqlForHistory = StringUtil.replaceStr(sqlForHistory, "WFWorkItem", "WF_H_WorkItem");

        PageCond histPageCond = null;
        List<WFWorkItemInternal> hislist = new ArrayList<WFWorkItemInternal>();
        // The paging arithmetic matches queryPersonFinishedWorkItems: history begins at the
        // caller's index minus the runtime total and supplies only the rows still missing from the
        // page.
        if (recordCount < pageCond.getLength()) {
            histPageCond = new PageCond(pageCond.getBeginIndex() - runPageCond.getCount(), pageCond.getLength() - recordCount,
                    pageCond.getIsCount());
            try {
                // conn is assigned again for the history query and freed in this block's own
                // finally.
                conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
                WorklistQueryManagerHelp.doQuery(hislist, histPageCond, sqlForHistory, parameters, wiParser, null, null, conn);
                retlist.addAll(hislist);
            } finally {
                if (conn != null) {
                    try {
                        WFServiceFactory.getService(DataAccessService.class).freeDBConnection(conn);
                    } catch (Exception e) {
                        traceLog.log(40000, e);
                    }
                }
            }
        } else {
            histPageCond = new PageCond(1, true);
            // 此查询只为求历史表的记录数，结果集不做处理
            WFServiceFactory.getService(DataAccessService.class).fetchSQLResult(new ResultDisposer() {
                public void disposeResultSet(ResultSet rs) throws SQLException {
                }
            }, sqlForHistory, parameters, histPageCond);
        }
        if (pageCond.getIsCount()) {
            pageCond.setCount(runPageCond.getCount() + histPageCond.getCount());
        }
        return retlist;
    }

    /**
     * The delegated counterpart of commonQueryPersonFinishedWorkItems, with the same
     * runtime-then-history paging and count summing.
     */
    public List<WFWorkItemInternal> commonQueryPersonEntrustFinishedWorkItems(WFSessionHandle handle, String personID,
            String bizPara, WFQueryCriteria workItemCriteria, boolean forHistory, PageCond pageCond) throws WFServiceException {
        StringBuffer strsql = new StringBuffer("SELECT DISTINCT ");

        // 解析满足jbo查询模型的dataobject
        IDataObjectSqlParser wiParser = null;
        try {
            wiParser = SqlParserFactory.getSqlParser(workItemCriteria);
        } catch (Exception e) {
            throw new WFServiceException(21050007, new Object[] { e.getMessage(), "WFWorkItem" }, e);
        }
        String wiTableName = wiParser.getTableName();
        String wiSelectColStr = wiParser.getSelectColStr().replaceAll("this_", wiTableName);

        strsql.append(wiSelectColStr).append(" FROM " + wiTableName + " WHERE ");
        List<Object> parameters = new ArrayList<Object>();
        // 添加 jbo查询约束
        if (wiParser.getWhere() != null) {
            strsql.append(wiParser.getWhere().replaceAll("this_", wiTableName)).append(" AND ");
            Collections.addAll(parameters, wiParser.getParaValues());
        }

        // 解析业务性条件
        TaskSource bizCond = new TaskSource();
        bizCond.parse(bizPara);
        SQLCondition sqlCond = WFSQLCondGeneratorService.INSTANCE.getPersonEntrustFinishedWorkItemsBasic(personID, bizCond, false);
        strsql.append("(" + sqlCond.getCondClause() + ")");
        parameters.addAll(sqlCond.getBandList());

        // A separate runtime PageCond keeps the runtime total apart from the caller's count until
        // both totals are known.
        PageCond runPageCond = new PageCond(pageCond.getBeginIndex(), pageCond.getLength(), pageCond.getIsCount());
        // 加排序约束
        WorklistQueryManagerBasicHelp.assembleOrderBy(wiParser, strsql);

        List<WFWorkItemInternal> retlist = new ArrayList<WFWorkItemInternal>();
        Connection conn = null;
        try {
            conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
            WorklistQueryManagerHelp.doQuery(retlist, runPageCond, strsql.toString(), parameters, wiParser, null, null, conn);
        } finally {
            if (conn != null) {
                try {
                    WFServiceFactory.getService(DataAccessService.class).freeDBConnection(conn);
                } catch (Exception e) {
                    traceLog.log(40000, e);
                }
            }
        }

        if (!forHistory) {
            if (pageCond.getIsCount()) {
                pageCond.setCount(runPageCond.getCount());
            }
            return retlist;
        }

        int recordCount = retlist.size();
        String sqlForHistory = strsql.toString();
        // History SQL comes from the same textual swap of WFWorkItem for WF_H_WorkItem, so the
        // runtime parameters are reused unchanged.
        sqlForHistory = StringUtil.replaceStr(sqlForHistory, "WFWorkItem", "WF_H_WorkItem");
        PageCond histPageCond = null;
        List<WFWorkItemInternal> hislist = new ArrayList<WFWorkItemInternal>();
        // Example: begin index 10, length 10, runtime total 10. The runtime page holds 0 rows, so
        // history starts at 10 - 10 = 0 and supplies all 10 rows.
        if (recordCount < pageCond.getLength()) {
            histPageCond = new PageCond(pageCond.getBeginIndex() - runPageCond.getCount(), pageCond.getLength() - recordCount,
                    pageCond.getIsCount());
            try {
                conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
                WorklistQueryManagerHelp.doQuery(hislist, histPageCond, sqlForHistory, parameters, wiParser, null, null, conn);
                retlist.addAll(hislist);
            } finally {
                if (conn != null) {
                    try {
                        WFServiceFactory.getService(DataAccessService.class).freeDBConnection(conn);
                    } catch (Exception e) {
                        traceLog.log(40000, e);
                    }
                }
            }

        } else {
            // The runtime page is already full, so history is read only for its total, through a
            // one-row counting page.
            histPageCond = new PageCond(1, true);
            // 此查询只为求历史表的记录数，结果集不做处理
            WFServiceFactory.getService(DataAccessService.class).fetchSQLResult(new ResultDisposer() {
                public void disposeResultSet(ResultSet rs) throws SQLException {
                }
            }, sqlForHistory, parameters, histPageCond);
        }
        if (pageCond.getIsCount()) {
            pageCond.setCount(runPageCond.getCount() + histPageCond.getCount());
        }
        return retlist;
    }

    /**
     * Joins the person's pending work items with a business entity table. Two parsers build the
     * column lists, the FROM/ON join and the two WHERE fragments. competePara decides whether the
     * work-item condition is one generated clause or a UNION ALL of public and private clauses.
     * The statement is wrapped as a derived table named this_, sorted through
     * assembleOrderBy4Hints, and run through doQuery with both parsers and the entity name.
     */
    public List<WFWorkItemInternal> commonQueryPersonBizEntity(WFSessionHandle handle, String personID, String competePara,
            String bizPara, DataObject bizEntityCriteria, DataObject workItemCriteria, String joinFeild, PageCond pageCond)
            throws WFServiceException {
        // 解析满足jbo查询模型的dataobject
        IDataObjectSqlParser wiParser = null;
        IDataObjectSqlParser bizParser = null;

        // The entity name is read from the criteria before parsing and is passed to doQuery at the
        // end.
        String entityName = bizEntityCriteria.getString("_entity");
        try {
            wiParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(workItemCriteria));
        } catch (Exception e) {
            throw new WFServiceException(21050007, new Object[] { e.getMessage(), workItemCriteria.getString("_entity") }, e);
        }

        try {
            bizParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(bizEntityCriteria));
        } catch (Exception e) {
            throw new WFServiceException(21050007, new Object[] { e.getMessage(), bizEntityCriteria.getString("_entity") }, e);
        }
        // initialize() runs before any of the SepcialQuerySqlHandler segment getters used in the
        // SELECT, FROM and WHERE pieces below are read.
        SepcialQuerySqlHandler.initialize();

        StringBuffer selectSQLSegment = new StringBuffer("SELECT DISTINCT ");
        selectSQLSegment.append(SepcialQuerySqlHandler.getAfterSelect());

        // 工作项的列别名以"y0_"开头时加前缀"wi"，以免与业务实体的列别名冲突
        String wiTableName = wiParser.getTableName();
        String wiSelectColStr = wiParser.getSelectColStr().replaceAll("this_", wiTableName);
        String[] wiSelects = wiParser.getSelectCols();
        // Example: aliases y0_ and y1_ become wiy0_ and wiy1_, both in the column string (first
        // occurrence of each) and in the wiSelects array. replaceFirst takes a regex, and aliases
        // made of letters, digits and underscores match literally.
        if (wiSelects[0].equals("y0_")) {
            String temp = "";
            for (int i = 0; i < wiSelects.length; i++) {
                temp = "wi" + wiSelects[i];
                wiSelectColStr = wiSelectColStr.replaceFirst(wiSelects[i], temp);
                wiSelects[i] = temp;
            }
        }

        selectSQLSegment.append(wiSelectColStr).append(", ").append(bizParser.getSelectColStr());

        // from
        String from = bizParser.getFrom();
        // The entity FROM text must contain ' this_'. The part before it is the entity table,
        // joined here under the alias this_, and anything after it is appended after the ON
        // clause. Example: 'T_ORDER this_ left join T_X x on ...' gives 'T_ORDER' here and ' left
        // join T_X x on ...' later.
        selectSQLSegment.append(SepcialQuerySqlHandler.getBeforeFrom()).append(" FROM ")
                .append(SepcialQuerySqlHandler.getAfterFrom()).append(wiTableName).append(" inner join ")
                .append(from.substring(0, from.indexOf(" this_"))).append(" ").append("this_");
        String workItemJoinField = null;
        String bizEntityJoinField = null;
        // joinFeild is read as 'entityField' or 'entityField,workItemField'. With one part, the
        // work-item side falls back to rootProcInstID; parts beyond the second are ignored.
        String[] joinFeilds = joinFeild.split(",");

        // 判断字符创中是否有","
        if (joinFeilds.length >= 2) {
            bizEntityJoinField = joinFeilds[0];
            workItemJoinField = joinFeilds[1];
        } else {
            bizEntityJoinField = joinFeilds[0];
        }
        if (workItemJoinField == null) {// 默认使用WFWorkItem的rootProcInstID作为连接字段
            workItemJoinField = new StringBuilder().append(wiTableName).append(".").append("rootProcInstID").toString();

        } else {
            // A named work-item field is resolved to a column through the work-item parser, and
            // its this_ prefix becomes the work-item table name, because this_ denotes the entity
            // table in this statement.
            workItemJoinField = this.getRelevantKey(wiParser, workItemJoinField).replace("this_", wiTableName);
        }
        // The value 'default' therefore always reaches the exception below.
        if ("default".equals(bizEntityJoinField)) {
            bizEntityJoinField = this.getRelevantKey(bizParser); // 此方法返回null
        }
        if (bizEntityJoinField == null) {
            throw new WFServiceException("bizEntityJoinField is null.");
        }

        // 以便此方法返回的key能够满足sql对应的表达（如返回的是属性时，需查到对应的字段）
        bizEntityJoinField = this.getRelevantKey(bizParser, bizEntityJoinField);

        // Example: with no work-item field, a work-item table named WFWorkItem and an entity
        // property mapped to column BIZ.ROOT_ID give 'WFWorkItem.rootProcInstID=this_.ROOT_ID'.
        selectSQLSegment.append(" on ").append(workItemJoinField).append("=").append(bizEntityJoinField);
        // 6 is the length of ' this_'; the text after the alias is appended only when some
        // remains.
        if (from.indexOf(" this_") + 6 < from.length()) {
            selectSQLSegment.append(from.substring(from.indexOf(" this_") + 6));
        }

        // where
        StringBuffer commonWhereSQLSegment = new StringBuffer();
        // 'WHERE 1=1' lets every later fragment begin with AND whether or not either parser
        // produced a condition.
        commonWhereSQLSegment.append(SepcialQuerySqlHandler.getBeforeWhere()).append(" WHERE 1=1 ");

        if (wiParser.getWhere() != null) {
            commonWhereSQLSegment.append(" AND ");
            commonWhereSQLSegment.append(SepcialQuerySqlHandler.getAfterWhere());
            commonWhereSQLSegment.append(wiParser.getWhere().replaceAll("this_", wiTableName));
        }

        // The entity WHERE keeps this_ unchanged, since this_ is the entity table's alias in this
        // statement.
        if (bizParser.getWhere() != null) {
            commonWhereSQLSegment.append(" AND ");
            commonWhereSQLSegment.append(bizParser.getWhere());
        }
        // 添加 jbo查询约束
        Object[] workItemBindValues = wiParser.getParaValues();
        Object[] bizEntityBindValues = bizParser.getParaValues();
        // The work-item values are passed ahead of the entity values, the same order in which the
        // two WHERE fragments were appended.
        List<Object> commonWhereParameters = WorklistQueryManagerBasicHelp.assemberParameters(workItemBindValues,
                bizEntityBindValues);

        // 添加工作条件约束

        // 解析竞争性条件
        TaskProperty competeCond = new TaskProperty();
        competeCond.parse(competePara);

        // 解析业务性条件

        TaskSource bizCond = new TaskSource();
        bizCond.parse(bizPara);

        StringBuffer publicSQLSegment = new StringBuffer();
        SQLCondition publicSqlCond = null;
        // publicSqlCond stays null when public work is not requested, and its bind list is then
        // skipped below.
        if (competeCond.isPublic()) { // 仅当包含公共工作时才查共享工作

            publicSqlCond = new SQLCondition();
            WFSQLCondGeneratorService.INSTANCE.getPublicWorkItem(personID, bizCond, publicSqlCond);
            publicSQLSegment.append(publicSqlCond.getCondClause());
        }

        StringBuffer privateSQLSegment = new StringBuffer();
        SQLCondition privateSqlCond = null;
        // In the same way, privateSqlCond stays null when private work is not requested.
        if (competeCond.isPrivate()) {
            privateSqlCond = new SQLCondition();
            WFSQLCondGeneratorService.INSTANCE.getPrivateWorkItem(personID, competeCond, bizCond, privateSqlCond);
            privateSQLSegment.append(privateSqlCond.getCondClause());
        }

        List sqlParameters = new ArrayList();

        StringBuffer querySQL = new StringBuffer();
        // The whole statement becomes a derived table aliased this_, so the ORDER BY added later
        // can refer to this_ columns whichever branch built the body.
        querySQL.append("SELECT * FROM (");
        querySQL.append(selectSQLSegment);
        querySQL.append(commonWhereSQLSegment);
        if (competeCond.isAll()) {
            // 所有工作 = 公共 UNION ALL 私有
            if (commonWhereSQLSegment.indexOf(" AND ") != 10) {
                querySQL.append(" AND ");
            }
            querySQL.append(publicSQLSegment);

            // UNION ALL keeps rows that appear in both halves; each half repeats the full SELECT,
            // the join and the common WHERE.
            querySQL.append(" UNION ALL ");

            querySQL.append(selectSQLSegment);
            querySQL.append(commonWhereSQLSegment);
            if (commonWhereSQLSegment.indexOf(" AND ") != 10) {
                querySQL.append(" AND ");
            }
            querySQL.append(privateSQLSegment);

            // Parameters follow the placeholder order of the text: common values, public binds,
            // common values again for the second half, then private binds.
            if (commonWhereParameters != null) {
                sqlParameters.addAll(commonWhereParameters);
            }
            if (publicSqlCond != null) {
                sqlParameters.addAll(publicSqlCond.getBandList());
            }
            if (commonWhereParameters != null) {
                sqlParameters.addAll(commonWhereParameters);
            }
            if (privateSqlCond != null) {
                sqlParameters.addAll(privateSqlCond.getBandList());
            }
            // 结果集作为新表，表名统一用this_
            querySQL.append(") this_ ");
        } else {
            // Without 'all', a single generated clause covers the requested kind of work, so only
            // one copy of the common parameters is needed.
            SQLCondition sqlcond = WFSQLCondGeneratorService.INSTANCE.getPersonWorkItemsBasic(personID, competeCond, bizCond);

            if (commonWhereSQLSegment.indexOf(" AND ") != 10) {
                querySQL.append(" AND ");
            }
            querySQL.append(sqlcond.getCondClause());

            if (commonWhereParameters != null) {
                sqlParameters.addAll(commonWhereParameters);
            }
            sqlParameters.addAll(sqlcond.getBandList());
            // 结果集作为新表，表名统一用this_
            querySQL.append(") this_ ");
        }

        // Sorting is appended outside the derived table and is built from both parsers.
        WorklistQueryManagerBasicHelp.assembleOrderBy4Hints(wiParser, bizParser, querySQL);

        List<WFWorkItemInternal> resultlist = new ArrayList<WFWorkItemInternal>();

        // 查询条件中的WFWorkItem对应表WFWIParticipant
        String sql = querySQL.toString().replaceAll("WFWorkItem", "WFWIParticipant");
        Connection conn = null;
        try {
            conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
            // A failure is rethrown. pageCond is filled by doQuery only when it completes.
            WorklistQueryManagerHelp.doQuery(resultlist, pageCond, sql, sqlParameters, wiParser, bizParser, entityName, conn);
        } catch (Exception e) {
            // Wrapping happens before the finally block returns the connection, so the connection
            // is freed on both success and failure.
            throw new WFServiceException(e, "");
        } finally {
            if (conn != null) {
                try {
                    WFServiceFactory.getService(DataAccessService.class).freeDBConnection(conn);
                } catch (Exception e) {
                    traceLog.log(40000, e);
                }
            }
        }
        return resultlist;
    }

    /**
     * Joins delegated work items with a business entity table. The join is built as in
     * commonQueryPersonBizEntity, but without the SepcialQuerySqlHandler segments, the derived
     * table or the public/private split. Failures from doQuery propagate unchanged once the
     * connection has been returned.
     */
    public List<WFWorkItemInternal> commonQueryPersonEntrustBizEntity(WFSessionHandle handle, String personID, String bizPara,
            DataObject bizEntityCriteria, DataObject workItemCriteria, String joinFeild, PageCond pageCond)
            throws WFServiceException {
        IDataObjectSqlParser wiParser = null;
        IDataObjectSqlParser bizParser = null;
        wiParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(workItemCriteria));
        bizParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(bizEntityCriteria));

        StringBuffer querySQL = new StringBuffer("SELECT DISTINCT ");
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

        // The entity FROM is split at ' this_' as in the other join methods, and its tail is
        // appended after the ON clause below.
        querySQL.append(" FROM ").append(wiTableName).append(" inner join ").append(from.substring(0, from.indexOf(" this_")))
                .append(" ").append("this_");

        String workItemJoinField = null;
        String bizEntityJoinField = null;
        String[] joinFeilds = joinFeild.split(",");

        // 判断字符创中是否有","
        if (joinFeilds.length >= 2) {
            bizEntityJoinField = joinFeilds[0];
            workItemJoinField = joinFeilds[1];
        } else {
            bizEntityJoinField = joinFeilds[0];
        }
        if (workItemJoinField == null) {// 默认使用WFWorkItem的rootProcInstID作为连接字段
            workItemJoinField = new StringBuilder().append(wiTableName).append(".").append("rootProcInstID").toString();
        } else {
            workItemJoinField = this.getRelevantKey(wiParser, workItemJoinField).replace("this_", wiTableName);
        }
        // As in the other join methods, 'default' leads to the null check below and so to the
        // exception.
        if ("default".equals(bizEntityJoinField)) {
            bizEntityJoinField = this.getRelevantKey(bizParser); // 此方法返回null
        }
        if (bizEntityJoinField == null) {
            throw new WFServiceException("bizEntityJoinField is null.");
        }

        // 以便此方法返回的key能够满足sql对应的表达（如返回的是属性时，需查到对应的字段）
        bizEntityJoinField = this.getRelevantKey(bizParser, bizEntityJoinField);

        querySQL.append(" on ").append(workItemJoinField).append("=").append(bizEntityJoinField);
        if (from.indexOf(" this_") + 6 < from.length()) {
            querySQL.append(bizParser.getFrom().substring(from.indexOf(" this_") + 6));
        }

        // where
        querySQL.append(" WHERE ");
        // Each parser fragment ends with AND, so the generated condition appended below always
        // closes the chain.
        if (wiParser.getWhere() != null) {
            querySQL.append(wiParser.getWhere().replaceAll("this_", wiTableName)).append(" AND ");
        }
        if (bizParser.getWhere() != null) {
            querySQL.append(bizParser.getWhere()).append(" AND ");
        }

        // 解析业务性条件
        TaskSource tasks = new TaskSource();
        tasks.parse(bizPara);

        SQLCondition sqlcond = WFSQLCondGeneratorService.INSTANCE.getPersonEntrustWorkItemsBasic(personID, tasks);
        // The generated condition is parenthesised, as in the other criteria queries, so its inner
        // logic stays grouped.
        querySQL.append("(").append(sqlcond.getCondClause()).append(")");

        // 加排序约束
        WorklistQueryManagerBasicHelp.assembleOrderBy(wiParser, bizParser, querySQL);

        Object[] workItemBindValues = wiParser.getParaValues();
        Object[] bizEntityBindValues = bizParser.getParaValues();
        // Generator binds come after the parser values because the generated condition is the last
        // WHERE text, after both parser fragments.
        List<Object> parameters = WorklistQueryManagerBasicHelp.assemberParameters(workItemBindValues, bizEntityBindValues);
        parameters.addAll(sqlcond.getBandList());

        List<WFWorkItemInternal> resultlist = new ArrayList<WFWorkItemInternal>();
        // 查询条件中的WFWorkItem对应表WFWIParticipant
        String sql = querySQL.toString().replaceAll("WFWorkItem", "WFWIParticipant");
        String entityName = bizEntityCriteria.getString("_entity");
        Connection conn = null;
        try {
            conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
            WorklistQueryManagerHelp.doQuery(resultlist, pageCond, sql, parameters, wiParser, bizParser, entityName, conn);
        } finally {
            if (conn != null) {
                try {
                    WFServiceFactory.getService(DataAccessService.class).freeDBConnection(conn);
                } catch (Exception e) {
                    traceLog.log(40000, e);
                }
            }
        }
        return resultlist;
    }

    /**
     * Joins a person's delegated finished work items with a business entity and, when forHistory
     * is true, fills a short page from the history table. Each doQuery run is timed and reported
     * to WFSqlLogger with the SQL, the parameters, the elapsed milliseconds, the current row count
     * and any failure.
     */
    public List<WFWorkItemInternal> commonQueryPersonEntrustFinishedBizEntity(WFSessionHandle handle, String personID,
            String bizPara, DataObject bizEntityCriteria, DataObject workItemCriteria, String joinFeild, boolean forHistory,
            PageCond pageCond) throws WFServiceException {
        IDataObjectSqlParser wiParser = null;
        IDataObjectSqlParser bizParser = null;
        try {
            wiParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(workItemCriteria));
        } catch (Exception e) {
            throw new WFServiceException(21050007, new Object[] { e.getMessage(), workItemCriteria.getString("_entity") }, e);
        }

        try {
            bizParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(bizEntityCriteria));
        } catch (Exception e) {
            throw new WFServiceException(21050007, new Object[] { e.getMessage(), bizEntityCriteria.getString("_entity") }, e);
        }

        StringBuffer querySQL = new StringBuffer("SELECT distinct ");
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

        // Here ' this_' is kept inside the substring (offset plus 6) instead of being appended
        // separately, and the tail is appended after the ON clause.
        querySQL.append(" FROM ").append(wiTableName).append(" inner join ").append(from.substring(0, from.indexOf(" this_") + 6));

        String workItemJoinField = null;
        String bizEntityJoinField = null;
        String[] joinFeilds = joinFeild.split(",");

        // 判断字符创中是否有","
        if (joinFeilds.length >= 2) {
            bizEntityJoinField = joinFeilds[0];
            workItemJoinField = joinFeilds[1];
        } else {
            bizEntityJoinField = joinFeilds[0];
        }
        if (workItemJoinField == null) {// 默认使用WFWorkItem的rootProcInstID作为连接字段
            workItemJoinField = new StringBuilder().append(wiTableName).append(".").append("rootProcInstID").toString();
        } else {
            workItemJoinField = this.getRelevantKey(wiParser, workItemJoinField).replace("this_", wiTableName);
        }
        if ("default".equals(bizEntityJoinField)) {
            bizEntityJoinField = this.getRelevantKey(bizParser); // 此方法返回null

        }
        if (bizEntityJoinField == null) {
            throw new WFServiceException("bizEntityJoinField is null.");
        }

        // 以便此方法返回的key能够满足sql对应的表达（如返回的是属性时，需查到对应的字段）
        bizEntityJoinField = this.getRelevantKey(bizParser, bizEntityJoinField);
        querySQL.append(" on ").append(workItemJoinField).append("=").append(bizEntityJoinField);
        if (from.indexOf(" this_") + 6 < from.length()) {
            querySQL.append(from.substring(from.indexOf(" this_") + 6));
        }

        // where
        querySQL.append(" WHERE ");
        if (wiParser.getWhere() != null) {
            querySQL.append(wiParser.getWhere().replaceAll("this_", wiTableName)).append(" AND ");
        }

        if (bizParser.getWhere() != null) {
            querySQL.append(bizParser.getWhere()).append(" AND ");
        }

        // 解析业务性条件
        TaskSource bizCond = new TaskSource();
        bizCond.parse(bizPara);

        SQLCondition sqlCond = WFSQLCondGeneratorService.INSTANCE.getPersonEntrustFinishedWorkItemsBasic(personID, bizCond, false);
        // In this method the generated condition is appended without surrounding parentheses.
        querySQL.append(sqlCond.getCondClause());

        // 加排序约束
        WorklistQueryManagerBasicHelp.assembleOrderBy(wiParser, bizParser, querySQL);

        Object[] workItemBindValues = wiParser.getParaValues();
        Object[] bizEntityBindValues = bizParser.getParaValues();
        List<Object> parameters = WorklistQueryManagerBasicHelp.assemberParameters(workItemBindValues, bizEntityBindValues);
        parameters.addAll(sqlCond.getBandList());

        // The runtime query pages with this copy so that its total can later be added to the
        // history total.
        PageCond runPageCond = new PageCond(pageCond.getBeginIndex(), pageCond.getLength(), pageCond.getIsCount());
        List<WFWorkItemInternal> resultlist = new ArrayList<WFWorkItemInternal>();

        String entityName = bizEntityCriteria.getString("_entity");
        Connection conn = null;
        // The timer starts before the connection is borrowed, so the logged time includes getting
        // it.
        long time = System.currentTimeMillis();
        Throwable t = null;
        try {
            conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
            WorklistQueryManagerHelp.doQuery(resultlist, runPageCond, querySQL.toString(), parameters, wiParser, bizParser,
                    entityName, conn);
        } catch (Exception e) {
            t = e;
            // The failure is kept in t for the log entry and rethrown as the unchecked
            // WFRuntimeException.
            throw new WFRuntimeException(e);
        } finally {
            // Logging sits in finally, so both success and failure are reported; on success t is
            // null and the row count is resultlist.size().
            WFSqlLogger.getWFSqlLogger(this.getClass()).logQuerySql(querySQL.toString(), parameters,
                    System.currentTimeMillis() - time, resultlist.size(), t);

            if (conn != null) {
                try {
                    WFServiceFactory.getService(DataAccessService.class).freeDBConnection(conn);
                } catch (Exception e) {
                    traceLog.log(40000, e);
                }
            }
        }

        if (!forHistory) {
            if (pageCond.getIsCount()) {
                pageCond.setCount(runPageCond.getCount());
            }
            return resultlist;
        }

        int recordCount = resultlist.size();
        String sqlForHistory = querySQL.toString();
        // The history statement comes from a textual swap of WFWorkItem for WF_H_WorkItem, so one
        // parameter list serves both statements.
        sqlForHistory = StringUtil.replaceStr(sqlForHistory, "WFWorkItem", "WF_H_WorkItem");
        PageCond histPageCond = null;
        List<WFWorkItemInternal> hislist = new ArrayList<WFWorkItemInternal>();
        if (recordCount < pageCond.getLength()) {
            histPageCond = new PageCond(pageCond.getBeginIndex() - runPageCond.getCount(), pageCond.getLength() - recordCount,
                    pageCond.getIsCount());
            // time and t are reset so that the second log entry covers only the history query.
            time = System.currentTimeMillis();
            t = null;
            try {
                conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
                WorklistQueryManagerHelp.doQuery(hislist, histPageCond, sqlForHistory, parameters, wiParser, bizParser,
                        entityName, conn);
                resultlist.addAll(hislist);
            } catch (Exception e) {
                t = e;
                throw new WFRuntimeException(e);
            } finally {
                // After a successful history run, the logged row count includes the runtime rows
                // already on the page, because addAll runs before this finally.
                WFSqlLogger.getWFSqlLogger(this.getClass()).logQuerySql(querySQL.toString(), parameters,
                        System.currentTimeMillis() - time, resultlist.size(), t);

                if (conn != null) {
                    try {
                        WFServiceFactory.getService(DataAccessService.class).freeDBConnection(conn);
                    } catch (Exception e) {
                        traceLog.log(40000, e);
                    }
                }
            }

        } else {
            // A full runtime page still leads to a one-row history query, run only for its count.
            histPageCond = new PageCond(1, true);
            // 此查询只为求历史表的记录数，结果集不做处理
            WFServiceFactory.getService(DataAccessService.class).fetchSQLResult(new ResultDisposer() {
                public void disposeResultSet(ResultSet rs) throws SQLException {
                }
            }, sqlForHistory, parameters, histPageCond);
        }

        if (pageCond.getIsCount()) {
            pageCond.setCount(runPageCond.getCount() + histPageCond.getCount());
        }

        return resultlist;
    }

    /**
     * The finished-work counterpart of the delegated join above, with the same join building and
     * runtime-then-history paging. Only the runtime query is timed and logged.
     */
    public List<WFWorkItemInternal> commonQueryPersonFinishedBizEntity(WFSessionHandle handle, String personID, String bizPara,
            DataObject bizEntityCriteria, DataObject workItemCriteria, String joinFeild, boolean forHistory, PageCond pageCond)
            throws WFServiceException {
        IDataObjectSqlParser wiParser = null;
        IDataObjectSqlParser bizParser = null;
        try {
            wiParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(workItemCriteria));
        } catch (Exception e) {
            throw new WFServiceException(21050007, new Object[] { e.getMessage(), workItemCriteria.getString("_entity") }, e);
        }
        try {
            bizParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(bizEntityCriteria));
        } catch (Exception e) {
            throw new WFServiceException(21050007, new Object[] { e.getMessage(), bizEntityCriteria.getString("_entity") }, e);
        }

        StringBuffer querySQL = new StringBuffer("SELECT distinct ");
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

        // select
        querySQL.append(wiSelectColStr).append(", ").append(bizParser.getSelectColStr());

        String from = bizParser.getFrom();

        querySQL.append(" FROM ").append(wiTableName).append(" inner join ").append(from.substring(0, from.indexOf(" this_") + 6));

        String workItemJoinField = null;
        String bizEntityJoinField = null;
        String[] joinFeilds = joinFeild.split(",");

        // 判断字符创中是否有","
        if (joinFeilds.length >= 2) {
            bizEntityJoinField = joinFeilds[0];
            workItemJoinField = joinFeilds[1];
        } else {
            bizEntityJoinField = joinFeilds[0];
        }
        if (workItemJoinField == null) {// 默认使用WFWorkItem的rootProcInstID作为连接字段
            workItemJoinField = new StringBuilder().append(wiTableName).append(".").append("rootProcInstID").toString();
        } else {
            workItemJoinField = this.getRelevantKey(wiParser, workItemJoinField).replace("this_", wiTableName);
        }
        if ("default".equals(bizEntityJoinField)) {
            bizEntityJoinField = this.getRelevantKey(bizParser); // 此方法返回null
        }
        if (bizEntityJoinField == null) {
            throw new WFServiceException("bizEntityJoinField is null.");
        }

        // 以便此方法返回的key能够满足sql对应的表达（如返回的是属性时，需查到对应的字段）
        bizEntityJoinField = this.getRelevantKey(bizParser, bizEntityJoinField);

        querySQL.append(" on ").append(workItemJoinField).append("=").append(bizEntityJoinField);
        if (from.indexOf(" this_") + 6 < from.length()) {
            querySQL.append(from.substring(from.indexOf(" this_") + 6));
        }

        // where
        querySQL.append(" WHERE ");
        if (wiParser.getWhere() != null) {
            querySQL.append(wiParser.getWhere().replaceAll("this_", wiTableName)).append(" AND ");
        }
        if (bizParser.getWhere() != null) {
            querySQL.append(bizParser.getWhere()).append(" AND ");
        }

        // 解析业务性条件
        TaskSource tasks = new TaskSource();
        tasks.parse(bizPara);

        SQLCondition sqlCond = WFSQLCondGeneratorService.INSTANCE.getPersonFinishedWorkItemsBasic(personID, tasks, false);
        querySQL.append(sqlCond.getCondClause());

        // 加排序约束
        WorklistQueryManagerBasicHelp.assembleOrderBy(wiParser, bizParser, querySQL);

        Object[] workItemBindValues = wiParser.getParaValues();
        Object[] bizEntityBindValues = bizParser.getParaValues();
        List<Object> parameters = WorklistQueryManagerBasicHelp.assemberParameters(workItemBindValues, bizEntityBindValues);
        parameters.addAll(sqlCond.getBandList());

        // The runtime copy of the paging condition keeps its count apart from the history count
        // that is added to it later.
        PageCond runPageCond = new PageCond(pageCond.getBeginIndex(), pageCond.getLength(), pageCond.getIsCount());
        List<WFWorkItemInternal> resultlist = new ArrayList<WFWorkItemInternal>();
        String entityName = bizEntityCriteria.getString("_entity");
        Connection conn = null;
        Throwable t = null;
        long time = System.currentTimeMillis();
        try {
            conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
            WorklistQueryManagerHelp.doQuery(resultlist, runPageCond, querySQL.toString(), parameters, wiParser, bizParser,
                    entityName, conn);
        } catch (Exception e) {
            t = e;
            // The failure is recorded for the log in finally and rethrown unchecked as
            // WFRuntimeException.
            throw new WFRuntimeException(e);
        } finally {
            WFSqlLogger.getWFSqlLogger(this.getClass()).logQuerySql(querySQL.toString(), parameters,
                    System.currentTimeMillis() - time, resultlist.size(), t);

            if (conn != null) {
                try {
                    WFServiceFactory.getService(DataAccessService.class).freeDBConnection(conn);
                } catch (Exception e) {
                    traceLog.log(40000, e);
                }
            }
        }

        if (!forHistory) {
            if (pageCond.getIsCount()) {
                pageCond.setCount(runPageCond.getCount());
            }
            return resultlist;
        }

        int recordCount = resultlist.size();
        String sqlForHistory = querySQL.toString();
        sqlForHistory = StringUtil.replaceStr(sqlForHistory, "WFWorkItem", "WF_H_WorkItem");
        PageCond histPageCond = null;
        List<WFWorkItemInternal> hislist = new ArrayList<WFWorkItemInternal>();
        if (recordCount < pageCond.getLength()) {
            // Example: begin index 40, length 20, runtime total 35. The runtime page is empty, so
            // history starts at 40 - 35 = 5 and supplies 20 rows.
            histPageCond = new PageCond(pageCond.getBeginIndex() - runPageCond.getCount(), pageCond.getLength() - recordCount,
                    pageCond.getIsCount());
            try {
                conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
                WorklistQueryManagerHelp.doQuery(hislist, histPageCond, sqlForHistory, parameters, wiParser, bizParser,
                        entityName, conn);
                resultlist.addAll(hislist);
            } finally {
                if (conn != null) {
                    try {
                        WFServiceFactory.getService(DataAccessService.class).freeDBConnection(conn);
                    } catch (Exception e) {
                        traceLog.log(40000, e);
                    }
                }
            }
        } else {
            // The history table is counted through a one-row page, and its rows are not used.
            histPageCond = new PageCond(1, true);
            // 此查询只为求历史表的记录数，结果集不做处理
            WFServiceFactory.getService(DataAccessService.class).fetchSQLResult(new ResultDisposer() {
                public void disposeResultSet(ResultSet rs) throws SQLException {
                }
            }, sqlForHistory, parameters, histPageCond);
        }
        if (pageCond.getIsCount()) {
            pageCond.setCount(runPageCond.getCount() + histPageCond.getCount());
        }
        return resultlist;
    }

    /**
     * expand workitem for biz infomation
     */
    static class EntityQueryUnit {

        /**
         * The entity name from a process definition; it must be non-null because equals and
         * hashCode dereference it.
         */
        String entityName;

        /**
         * The property that links entity rows to a root process instance; it must also be non-null
         * for equals and hashCode.
         */
        String relationColumn;

        public EntityQueryUnit(String entityName, String relationColumn) {
            this.entityName = entityName;
            this.relationColumn = relationColumn;
        }

        /**
         * Two units are equal when both names match, so processes that share an entity and key are
         * merged into one query in expandWorkItemBizInfo.
         */
        public boolean equals(Object obj) {
            if (obj instanceof EntityQueryUnit) {
                EntityQueryUnit equ = (EntityQueryUnit) obj;
                return equ.entityName.equals(this.entityName) && equ.relationColumn.equals(this.relationColumn);
            } else {
                return false;
            }
        }

        /**
         * The sum of the two hashes agrees with equals: equal units always produce the same value.
         */
        public int hashCode() {
            return this.entityName.hashCode() + this.relationColumn.hashCode();
        }

    }

    /**
     * Attaches business entity data to each work item in place and returns the same list. Items
     * are grouped by process definition, and each definition's entity name and relevant key form
     * an EntityQueryUnit. One IN query per unit runs through doExpand into retMap, which is then
     * read with each item's root process instance ID as a string.
     */
    public List<WFWorkItemInternal> expandWorkItemBizInfo(WFSessionHandle handle, List<WFWorkItemInternal> workItems, String dsName)
            throws WFServiceException {
        // Null or empty input is returned as it is, without any lookup.
        if (workItems != null && workItems.size() > 0) {
            String entityName = null;
            String relevantKey = null;

            // 与业务实体相关的数据
            DataObject bizEntity = null;
            IDataObjectSqlParser bizParser = null;

            // Duplicates are kept in these lists; the HashSet built later removes them.
            Map<Long, List<Long>> procdefid2rootid = new HashMap<Long, List<Long>>(); // 归纳workitem以按流程定义
            Map<EntityQueryUnit, Set<Long>> euMap = new HashMap<EntityQueryUnit, Set<Long>>(); // 按业务实体（以relevantKey区分）归纳流程定义
            // 存储查询结果
            Map<String, Map<String, Object>> retMap = new HashMap<String, Map<String, Object>>();

            for (WFWorkItemInternal wi : workItems) {
                long procdefID = wi.getProcessDefID();
                long rootID = wi.getRootProcInstID();
                // Example: items (definition 5, root 7), (definition 5, root 7) and (definition 6,
                // root 9) give {5: [7, 7], 6: [9]}.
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
                WFProcess process = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(procdefID);
                // Definitions missing from the cache, or lacking an entity name or key, are
                // skipped, and their items get no business object.
                if (process == null) {
                    continue;
                }
                entityName = process.getBizEntityName();
                relevantKey = process.getBizEntityRelevantKey();

                if (StringUtil.isNullOrBlank(entityName) || StringUtil.isNullOrBlank(relevantKey)) {
                    continue;
                } else {
                    // If definitions 5 and 6 name the same entity and key, their root IDs merge
                    // into one set {7, 9}, so a single query serves both.
                    EntityQueryUnit eu = new EntityQueryUnit(entityName, relevantKey);
                    if (euMap.get(eu) == null) {
                        Set<Long> tempSet = new HashSet<Long>();
                        tempSet.addAll(rootidList);
                        euMap.put(eu, tempSet);
                    } else {
                        euMap.get(eu).addAll(rootidList);
                    }
                }
            }

            // Each entry runs one query, and retMap collects the results of all of them before any
            // item is updated.
            Set temp = euMap.entrySet();
            Iterator it1 = temp.iterator();
            while (it1.hasNext()) {
                Map.Entry e = (Map.Entry) it1.next();
                EntityQueryUnit euTemp = (EntityQueryUnit) e.getKey();
                Set<Long> idSet = (Set<Long>) e.getValue();
                entityName = euTemp.entityName;
                relevantKey = euTemp.relationColumn;
                // 构建参数
                StringBuffer buf = new StringBuffer();
                // The IDs are longs written straight into the SQL text, for example '7, 9';
                // HashSet iteration order decides their sequence.
                for (Iterator<Long> i = idSet.iterator(); i.hasNext();) {
                    Object o = i.next();
                    buf.append(String.valueOf(o));
                    if (i.hasNext()) {
                        buf.append(", ");
                    }
                }
                String paraStr = buf.toString();

                // 构造bizParser
                bizEntity = DataFactory.INSTANCE.create("com.peldelia.das.criteria", "criteriaType");
                bizEntity.set("_entity", entityName);
                try {
                    bizParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(bizEntity));
                } catch (Exception ex) {
                    throw new WFServiceException(21050007, new Object[] { ex.getMessage(), bizEntity.getString("_entity") }, ex);
                }

                // 确定查询字段
                relevantKey = this.getRelevantKey(bizParser, relevantKey);

                // construct query statement
                StringBuffer querySQL = new StringBuffer("SELECT distinct ");
                // By this point the key has been resolved to a this_ column, so it can be placed
                // directly in the IN condition.
                querySQL.append(bizParser.getSelectColStr());

                String from = bizParser.getFrom();
                // Only the FROM text up to and including the this_ alias is kept, so any further
                // joins in the entity FROM are left out of this statement.
                querySQL.append(" FROM ").append(from.substring(0, from.indexOf(" this_") + 6));
                // Example: key column this_.ROOT_ID with IDs 7 and 9 gives 'WHERE this_.ROOT_ID in
                // (7, 9)'.
                querySQL.append(" WHERE ").append(relevantKey).append(" in (").append(paraStr).append(")");

                // 获取结果
                try {
                    // No bind values are passed because the IDs are inline; the connection comes
                    // from the named data source dsName instead of DataAccessService.
                    WorklistQueryManagerHelp.doExpand(retMap, new PageCond(Integer.MAX_VALUE), querySQL.toString(),
                            new ArrayList<Object>(), bizParser, euTemp, ConnectionHelper.getConnection(dsName));
                } catch (Exception ex) {
                    throw new WFServiceException(ex, "");
                }
            }

            // 装载结果
            for (WFWorkItemInternal wi : workItems) {
                // Items whose root ID matched no row keep whatever biz object they already had.
                if (retMap.get(String.valueOf(wi.getRootProcInstID())) != null) {
                    wi.setBizObject(retMap.get(String.valueOf(wi.getRootProcInstID())));
                }
            }
            return workItems;
        } else {
            return workItems;
        }
    }

    /*
     * 确定关联字段
     */
    private String getRelevantKey(IDataObjectSqlParser bizParser, String relevantKey) {
        // Maps a property name to its column: the first matching property index selects the column
        // name, and everything from that name's first '.' is kept after this_. Example: property
        // 'rootId' with column 'BIZ_T.ROOT_ID' returns 'this_.ROOT_ID', and an absent property
        // returns null. Column names are expected to contain a dot.
        String[] tempCols = bizParser.getSelectPropertyNames();
        // 检查SelectName中是否有这个查询字段
        for (int i = 0; i < tempCols.length; i++) {
            if (relevantKey.equals(tempCols[i])) {
                return "this_" + bizParser.getSelectColNames()[i].substring(bizParser.getSelectColNames()[i].indexOf("."));
            }
        }
        return null;
    }

    private String getRelevantKey(IDataObjectSqlParser bizParser) {
        // This overload always returns null, so callers that pass 'default' as the entity join
        // field reach their null check.
        return null;
    }

    /**
     * Reads the work items held by a set of participants in a given state, matched by each
     * participant's global ID, and can add history rows with the same paging split as the
     * finished-work methods. Here the history query always runs when includeHistory is true, but
     * its rows are appended only when the runtime page was short.
     */
    public List<WFWorkItemInternal> queryCollectiveWorkItems(WFSessionHandle handle, List<WFParticipant> collectiveIDs,
            int wiState, String sortField, boolean includeHistory, PageCond pageCond) throws WFServiceException {
        DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
        // 生产strsql
        StringBuffer runSql;
        // The outer 'SELECT * FROM (' is closed by ') T' inside runCond and histCond, which lets
        // the ORDER BY reach the DISTINCT columns through T.
        StringBuffer strsql = new StringBuffer(
                "SELECT * FROM (SELECT DISTINCT  workItemID,  workItemName, workItemType, workItemDesc, currentState ,participant, priority, isTimeOut,limitNum, limitNumDesc, createTime, startTime, endTime, finalTime, remindTime, actionURL, statesList, timeOutNum,timeOutNumDesc, assistant, bizState, allowAgent, processInstID, processInstName, activityInstID, activityInstName, "
                        + "processDefID,  processDefName,processChName, activityDefID, rootProcInstID, actionMask, urlType, partiName, assistantName, dealOpinion, dealResult");
        // 正在进行的工作所在表
        runSql = new StringBuffer(" FROM WFWIParticipant WHERE 1=1 AND ");

        // 通过配置判断工作项升序或降序排列
        boolean orderValue = WFConfigurationHelper.retrieveWFConfiguration().isWorkItemOrderAsc();
        String orderType;
        if (orderValue) {
            orderType = "ASC";
        } else {
            orderType = "DESC";
        }
        // An empty list is rejected, since it would leave the IN list with no placeholders.
        if (collectiveIDs == null || collectiveIDs.size() == 0) {
            throw new WFEngineException("collectiveIDs is null, or collectiveIDs size is 0 !");
        }

        // 按参与者的全局ID查询，全局ID以绑定参数传入
        StringBuffer globalIDs = new StringBuffer();
        List<Object> globalIDParams = new ArrayList<Object>();
        // The loop walks the list from the end, adding one placeholder and one value per
        // participant, so the values stay aligned with the placeholders. Example: three
        // participants give '?, ?, ?' with the IDs of entries 2, 1 and 0 in that order.
        for (int i = collectiveIDs.size() - 1; i >= 0; i--) {
            WFParticipant participant = collectiveIDs.get(i);
            String globalID = ParticipantConstUtil.getGlobalWFParticipantID(participant);
            globalIDs.append("?");
            globalIDParams.add(globalID);
            if (i > 0) {
                globalIDs.append(", ");
            }
        }
        // 排序字段只允许普通列名
        if (sortField == null || !sortField.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            // Example: 'createTime' matches the pattern, while 'createTime desc' or 'a.b' does not
            // and falls back to workItemID, so only a bare identifier reaches the ORDER BY text.
            sortField = "workItemID";
        }
        // wiState is an int written into the text, and the global IDs are the only bind values.
        StringBuffer runCond = new StringBuffer()
                .append("WFWIParticipant.currentState=").append(wiState + " ")
                .append("AND WFWIParticipant.partiInType='GET' ")
                .append("AND WFWIParticipant.globalID IN ( " + globalIDs + " ) ").append(") T ORDER BY T." + sortField
                        + " " + orderType);
        // 正式生成最后的sql语句
        StringBuffer runSqlCond = new StringBuffer().append(strsql).append(runSql).append(runCond);
        // 注册一个逐行遍历ResultSet的disposer
        WFWorkItemResultDisposer disposer = new WFWorkItemResultDisposer();
        // 页面控制
        PageCond runPageCond = new PageCond(pageCond.getBeginIndex(), pageCond.getLength(), pageCond.getIsCount());
        // 执行获取正在进行的工作
        das.fetchSQLResult(disposer, runSqlCond.toString(), globalIDParams, runPageCond);
        // 将ResultSet一行行的转化为对象集合，用于返回
        List<WFWorkItemInternal> retlist = disposer.getWorkItemList();
        // 根据任务截至时间，刷新任务超时时间的显示信息
        Iterator iter = retlist.iterator();
        // Only the runtime rows are refreshed here; history rows are appended later without
        // passing through setTimeOutNumberDynamic.
        while (iter.hasNext()) {
            EngineUtil.setTimeOutNumberDynamic((WFWorkItemInternal) iter.next());
        }
        // 若不获取历史任务
        if (!includeHistory) {
            if (pageCond.getIsCount()) {
                pageCond.setCount(runPageCond.getCount());
            }
            return retlist;
        }
        // 获取历史任务
        int recordCount = retlist.size();

        // 已经结束的工作所在表
        StringBuffer histSql = new StringBuffer(" FROM WF_H_WIParticipant  WHERE 1=1 AND ");
        StringBuffer histCond = new StringBuffer()
                .append("WF_H_WIParticipant.currentState=").append(wiState + " ")
                .append("AND WF_H_WIParticipant.partiInType='GET' ")
                .append("AND WF_H_WIParticipant.globalID IN ( " + globalIDs + " ) ").append(") T ORDER BY T." + sortField
                        + " " + orderType);
        // 正式生成最后的sql语句
        StringBuffer histSqlCond = new StringBuffer().append(strsql).append(histSql).append(histCond);
        // 执行获取历史工作
        PageCond histPageCond = null;
        if (recordCount < pageCond.getLength()) {
            // Example: begin index 20, length 10, runtime total 20. The runtime page is empty, so
            // history starts at 0 and supplies 10 rows.
            histPageCond = new PageCond(pageCond.getBeginIndex() - runPageCond.getCount(), pageCond.getLength() - recordCount,
                    pageCond.getIsCount());
        } else {
            // A full runtime page still triggers a one-row counting query on the history table.
            histPageCond = new PageCond(1, true);
        }
        WFWorkItemResultDisposer histDisposer = new WFWorkItemResultDisposer();
        // globalIDParams is reused because histCond has the same placeholders in the same order as
        // runCond.
        das.fetchSQLResult(histDisposer, histSqlCond.toString(), globalIDParams, histPageCond);
        // 将ResultSet一行行的转化为对象集合，用于返回
        List<WFWorkItemInternal> histlist = histDisposer.getWorkItemList();
        // When the page was already full, the one history row read for counting is not appended.
        if (recordCount < pageCond.getLength()) {
            retlist.addAll(histlist);
        }
        if (pageCond.getIsCount()) {
            // The count covers both tables only on this path, where includeHistory is true.
            pageCond.setCount(runPageCond.getCount() + histPageCond.getCount());
        }
        return retlist;
    }
}
