/*
 * Builds and runs SQL queries that return work items for one person: items they can claim, items
 * delegated to them, items they have finished, items of participant groups, and items joined to
 * rows of a business entity. Most methods follow the same path. They parse the competition and
 * business parameter strings into TaskProperty and TaskSource, get a condition clause and its bind
 * values from WFSQLCondGeneratorService, append that clause to a SELECT over WFWIPARTICIPANT or
 * WFWORKITEM, and run the result through DataAccessService or WorklistQueryManagerHelp.doQuery
 * under a PageCond. When the history flag is set, the finished-item and group queries page the
 * runtime table first and fill any remaining page slots from the matching history table. They then
 * write the combined count back into the caller's PageCond. Apart from the static logger, the
 * class holds no state, so calls need no particular order.
 */
package com.peldelia.workflow.task.engtask.worklist;

import com.allavan.common.connection.ConnectionHelper;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFQueryCriteria;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.EngineContextManager;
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
 * The worklist query manager implements.
 * 
 */
@SuppressWarnings({ "unchecked" })
public class WorklistQueryManagerBasicImpl implements WorklistQueryManagerBasic {
	/** logger */
    private static WFTraceLogger traceLog = WFTraceLogger.getWFTraceLogger(WorklistQueryManagerBasicImpl.class);
    
    /**
     * query the person work items.
     * @param handle WFSessionHandle
     * @param personID String
     * @param competePara String
     * @param bizPara String
     * @param pageCond PageCond
     * @return List<WFWorkItem>
     */
    public List<WFWorkItemInternal> queryPersonWorkItems(final WFSessionHandle handle, final String personID, final String competePara, final String bizPara, final PageCond pageCond) throws WFServiceException {
        // A connection is borrowed here only to learn the database type, which decides whether the
        // SELECT is wrapped in a derived table; it is freed in the finally block before the query
        // runs.
        DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
        Connection conn = null;
        String dbType = null;
        try {
        	// Any failure while getting the connection or its type becomes a WFServiceException,
        	// so no query is attempted without a known database type.
        	conn = das.getDBConnection();
        	dbType = DataBaseUtil.getDataBaseType(conn);
        }
        catch (Exception sqlEx){throw new WFServiceException(sqlEx);}
        finally {if(conn!=null){ das.freeDBConnection(conn);}}
        StringBuffer strsql = null;
        // For the "DBTYPE_INFORMIX" type the SELECT stays unwrapped and gets no ORDER BY later.
        // For every other type it is wrapped as "SELECT * FROM (...) T" so it can be ordered
        // through the alias T.
        if(dbType.equals("DBTYPE_INFORMIX")){
        	strsql = new StringBuffer("SELECT DISTINCT  workItemID,  workItemName, workItemType, workItemDesc, currentState ,participant, priority, isTimeOut,limitNum, limitNumDesc, createTime, startTime, endTime, finalTime, remindTime, actionURL, statesList, timeOutNum,timeOutNumDesc, assistant, bizState, allowAgent, processInstID, processInstName, activityInstID, activityInstName, processDefID,  processDefName,processChName, activityDefID, rootProcInstID, actionMask, urlType, partiName, assistantName, dealOpinion, dealResult" +
        			" FROM WFWIPARTICIPANT WHERE ");}
        else{
        strsql = new StringBuffer("SELECT * FROM (SELECT DISTINCT  workItemID,  workItemName, workItemType, workItemDesc, currentState ,participant, priority, isTimeOut,limitNum, limitNumDesc, createTime, startTime, endTime, finalTime, remindTime, actionURL, statesList, timeOutNum,timeOutNumDesc, assistant, bizState, allowAgent, processInstID, processInstName, activityInstID, activityInstName, processDefID,  processDefName,processChName, activityDefID, rootProcInstID, actionMask, urlType, partiName, assistantName, dealOpinion, dealResult" +
        " FROM WFWIPARTICIPANT WHERE ");}
        // competePara and bizPara are free-form strings; parse turns them into the objects that
        // drive which claim, ownership and business filters the generated clause contains.
        TaskProperty competeCond = new TaskProperty();
        competeCond.parse(competePara);
        TaskSource bizCond = new TaskSource();
        bizCond.parse(bizPara);
        // The generated clause comes with bind values whose order matches its placeholders; only
        // this clause adds placeholders, so its list is passed on unchanged.
        SQLCondition sqlcond = WFSQLCondGeneratorService.INSTANCE.getPersonworkItemsBaseic2(personID, competeCond, bizCond);
        List<Object> bandList = sqlcond.getBandList();
        strsql.append(sqlcond.getCondClause());
        
        // When isAll() is set, two closing parentheses are appended instead of one, and the
        // unwrapped branch still gets one. So for the isAll case the clause from
        // getPersonworkItemsBaseic2 leaves one group open, and the other ")" closes the derived
        // table.
        if(!dbType.equals("DBTYPE_INFORMIX")){
        	if(competeCond.isAll())
        		strsql.append(")) T");
        	else
        		strsql.append(") T");
        }else if(competeCond.isAll())
        strsql.append(")");
       // The sort direction comes from the engine configuration, not from the caller: true gives
       // ASC and false gives DESC.
       boolean orderValue = WFConfigurationHelper.retrieveWFConfiguration().isWorkItemOrderAsc();
       String orderType;
	   if (orderValue){
		   orderType = "ASC";
	   }
       else
           orderType = "DESC";
	   // The ORDER BY names the derived alias T, so it is appended only when the derived table
	   // exists; rows from the unwrapped branch come back in whatever order the database returns.
	   if(!dbType.equals("DBTYPE_INFORMIX"))
        strsql.append(" ORDER BY T.workItemID " + orderType);
       WFWorkItemResultDisposer disposer = new WFWorkItemResultDisposer();
       // The disposer maps each row into a WFWorkItemInternal, and fetchSQLResult applies the
       // caller's PageCond for offset, length and optional counting.
       das.fetchSQLResult(disposer, strsql.toString(), bandList, pageCond);
       List<WFWorkItemInternal> list = disposer.getWorkItemList();
       // Each returned item has its timeout number recomputed in place by
       // EngineUtil.setTimeOutNumberDynamic, so callers see values current at query time rather
       // than the stored column.
       Iterator iter = list.iterator();
       while(iter.hasNext()) {
           EngineUtil.setTimeOutNumberDynamic((WFWorkItemInternal)iter.next());
       }
       return list;
    }

    /**
     * query the person entrust work items.
     * @param handle WFSessionHandle
     * @param personID String
     * @param bizPara String
     * @param pageCond PageCond
     * @return List<WFWorkItem>
     */
    public List<WFWorkItemInternal> queryPersonEntrustWorkItems(final WFSessionHandle handle, final String personID, final String bizPara, final PageCond pageCond) throws WFServiceException {
        // The delegated-items query is the same for every database type: a plain SELECT DISTINCT
        // with no derived table.
        StringBuffer strsql = new StringBuffer("SELECT DISTINCT  workItemID,  workItemName, workItemType, workItemDesc, currentState ,participant, priority, isTimeOut,limitNum, limitNumDesc, createTime, startTime, endTime, finalTime, remindTime, actionURL, statesList, timeOutNum,timeOutNumDesc, assistant, bizState, allowAgent, processInstID, processInstName, activityInstID, activityInstName, processDefID,  processDefName,processChName, activityDefID, rootProcInstID, actionMask, urlType, partiName, assistantName, dealOpinion, dealResult" +
                " FROM WFWIPARTICIPANT WHERE ");
        TaskSource tasks = new TaskSource();
        tasks.parse(bizPara);
        // getPersonEntrustWorkItemsBasic takes no competition filter, so only the person and the
        // business source narrow the delegated items.
        SQLCondition sqlcond = WFSQLCondGeneratorService.INSTANCE.getPersonEntrustWorkItemsBasic(personID, tasks);
        List<Object> bandList = sqlcond.getBandList();
        strsql.append(sqlcond.getCondClause());
        boolean orderValue = WFConfigurationHelper.retrieveWFConfiguration().isWorkItemOrderAsc();
        String orderType;
        if (orderValue)
            orderType = "ASC";
        else
            orderType = "DESC";
        // Without a derived table, the sort column is qualified with the table name instead of the
        // alias T.
        strsql.append(" ORDER BY WFWIPARTICIPANT.workItemID " + orderType);
        DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
        WFWorkItemResultDisposer disposer = new WFWorkItemResultDisposer();
        // The caller's PageCond goes straight to the query, so its count, if requested, is filled
        // for the runtime table only.
        das.fetchSQLResult(disposer, strsql.toString(), bandList, pageCond);
        List<WFWorkItemInternal> list = disposer.getWorkItemList();
        // As in the other runtime queries, timeout numbers are refreshed on every returned item
        // before returning.
        Iterator iter = list.iterator();
        while(iter.hasNext()) {
            EngineUtil.setTimeOutNumberDynamic((WFWorkItemInternal)iter.next());
        }
        return list;
    }

    /**
     *query the person finished work items.
     * @param handle WFSessionHandle
     * @param personID String
     * @param bizPara String
     * @param forHistory boolean
     * @param pageCond PageCond
     * @return List<WFWorkItem>
     */
    public List<WFWorkItemInternal> queryPersonFinishedWorkItems(final WFSessionHandle handle, final String personID, final String bizPara, final boolean forHistory ,final PageCond pageCond) throws WFServiceException {
        // The text starts at FROM; findBeanList is given the bean class WFWorkItemInternal for
        // mapping rows, so no select list is written here.
        StringBuffer strsql = new StringBuffer(" FROM WFWORKITEM  WHERE ");
        TaskSource tasks = new TaskSource();
        tasks.parse(bizPara);
        // The final false selects the runtime-table form of the finished-item condition; the
        // history query below asks for the true form.
        SQLCondition sqlcond = WFSQLCondGeneratorService.INSTANCE.getPersonFinishedWorkItemsBasic(personID, tasks ,false);
        List<Object> bandList = sqlcond.getBandList();
        strsql.append(sqlcond.getCondClause());
        // Rows are ordered by workItemID through an OrderCond passed to findBeanList rather than
        // through ORDER BY text.
        OrderCond order = WorklistQueryManagerHelp.getWFWorkItemOrder("workItemID");
        DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
        // runPageCond keeps the caller's offset and length but always counts when history is
        // wanted, because the runtime total is needed to place the history page. Example: begin
        // 20, length 10, 25 runtime rows gives 5 runtime rows and a count of 25, so history starts
        // at max(0, 20-25)=0 with length 10-5=5.
        PageCond runPageCond = new PageCond(pageCond.getBeginIndex(),pageCond.getLength(),forHistory || pageCond.getIsCount());
        List retlist = das.findBeanList(WFWorkItemInternal.class, strsql.toString(), bandList, runPageCond,order, false);
        
        // With no history wanted, the runtime count is copied into the caller's PageCond only if
        // the caller asked for counting.
        if(!forHistory){
        	if(pageCond.getIsCount())
        		pageCond.setCount(runPageCond.getCount());
			return retlist;
        }
		// recordCount is the number of runtime rows on this page; any shortfall below the
		// requested length is taken from WF_H_WORKITEM.
		int recordCount = retlist.size() ;
		StringBuffer histSql = new StringBuffer(" FROM WF_H_WORKITEM  WHERE ");
		SQLCondition hiscond = WFSQLCondGeneratorService.INSTANCE.getPersonFinishedWorkItemsBasic(personID, tasks ,true);
		List<Object> bandList2 = sqlcond.getBandList();
		histSql.append(hiscond.getCondClause());
		 
		PageCond  histPageCond = null;
		// History supplies only the missing slots. Example: begin 30, length 10, runtime count 25
		// returns 0 runtime rows, so history starts at 30-25=5 for 10 rows.
		if(recordCount < pageCond.getLength()){
			histPageCond = new PageCond(Math.max(0, pageCond.getBeginIndex() - runPageCond.getCount()),pageCond.getLength()-recordCount ,pageCond.getIsCount());
			 // History rows are appended after runtime rows, so one page can hold finished items
			 // from both tables in that order.
			 List histlist = WFServiceFactory.getService(DataAccessService.class).findBeanList(WFWorkItemInternal.class, histSql.toString(), bandList2, histPageCond, order, false,true);
			 retlist.addAll(histlist);	
			}
		else{
			// The page is already full from the runtime table. History is still queried for a
			// single row with counting on, only so histPageCond.getCount() gives the history
			// total; that row is dropped.
			histPageCond = new PageCond(1,true);  //只取一条记录
			  WFServiceFactory.getService(DataAccessService.class).findBeanList(WFWorkItemInternal.class, histSql.toString(), bandList2, histPageCond, order, false,true);
		}
		 // The total reported to the caller is the runtime count plus the history count, matching
		 // the combined ordering in which runtime rows come first.
		 if(pageCond.getIsCount())
	        	pageCond.setCount(runPageCond.getCount()+ histPageCond.getCount() );
		
		return retlist;
    }

    /**
     * query the person entrust finished work items.
     * @param handle WFSessionHandle
     * @param personID String
     * @param bizPara String
     * @param forHistory boolean
     * @param pageCond PageCond
     * @return List<WFWorkItem>
     */
    public List<WFWorkItemInternal> queryPersonEntrustFinishedWorkItems(final WFSessionHandle handle, final String personID, final String bizPara,
        final boolean forHistory, final PageCond pageCond) throws WFServiceException {
        // The structure matches queryPersonFinishedWorkItems, with the delegated-item condition
        // instead of the person's own finished items.
        StringBuffer strsql = new StringBuffer(" FROM WFWORKITEM WHERE ");
        TaskSource tasks = new TaskSource();
        tasks.parse(bizPara);
        // The false flag builds the runtime-table condition; the history query further down is
        // built with true.
        SQLCondition sqlcond = WFSQLCondGeneratorService.INSTANCE.getPersonEntrustFinishedWorkItemsBasic(personID, tasks,false);
        List<Object> bandList = sqlcond.getBandList();
        strsql.append(sqlcond.getCondClause());
        OrderCond order = WorklistQueryManagerHelp.getWFWorkItemOrder("workItemID");
		// runPageCond 用于正常的查询， pageCond 用于记录工作项的总条数
		PageCond runPageCond = new PageCond(pageCond.getBeginIndex(),pageCond.getLength(),forHistory || pageCond.getIsCount());
		 // runPageCond counts whenever history is wanted, because its count becomes the offset
		 // base for the history page.
		 List retlist = WFServiceFactory.getService(DataAccessService.class).findBeanList(WFWorkItemInternal.class, strsql.toString(), bandList, runPageCond, order, false);
      
        // If history is not wanted, the caller gets only the runtime rows, plus the runtime count
        // when counting was requested.
        if(!forHistory){
        	if(pageCond.getIsCount())
        		pageCond.setCount(runPageCond.getCount());
			return retlist;
        }
		// recordCount below the page length means the runtime table ran out on this page and
		// history must make up the rest.
		int recordCount = retlist.size() ;
		StringBuffer histSql = new StringBuffer(" FROM WF_H_WORKITEM  WHERE ");
		SQLCondition hiscond = WFSQLCondGeneratorService.INSTANCE.getPersonEntrustFinishedWorkItemsBasic(personID, tasks,true);
		List<Object> bandList2 = sqlcond.getBandList();
		histSql.append(hiscond.getCondClause());
		 
		PageCond  histPageCond = null;
		if(recordCount < pageCond.getLength()){
			// The history offset is the caller's begin index minus the runtime total, floored at
			// 0, and the length is whatever the runtime page left unfilled.
			histPageCond = new PageCond(Math.max(0, pageCond.getBeginIndex() - runPageCond.getCount()),pageCond.getLength()-recordCount ,pageCond.getIsCount());
			 List histlist = WFServiceFactory.getService(DataAccessService.class).findBeanList(WFWorkItemInternal.class, histSql.toString(), bandList2, histPageCond, order, true ,true);
			 retlist.addAll(histlist);	
			}
		else{
			// The page is full, so history is queried for one row only to get its total for the
			// combined count.
			histPageCond = new PageCond(1,true);  //只取一条记录
			  WFServiceFactory.getService(DataAccessService.class).findBeanList(WFWorkItemInternal.class, histSql.toString(), bandList2, histPageCond, order, false,true);
		}
		 // The reported total adds the runtime and history counts.
		 if(pageCond.getIsCount())
	        	pageCond.setCount(runPageCond.getCount()+ histPageCond.getCount() );
		
		return retlist;
    }

    // Generic form of the person query: the caller's WFQueryCriteria decides the select columns,
    // extra filters and ordering, and the person condition is ANDed onto them.
    public List<WFWorkItemInternal> commonQueryPersonWorkItems(final WFSessionHandle handle, final String personID, final String competePara,
            final String bizPara, final WFQueryCriteria workItemCriteria, final PageCond pageCond) throws WFServiceException {
        IDataObjectSqlParser wiParser = null;
        try {
            // Any failure to build a parser from the criteria is wrapped with the work-item entity
            // name so the caller can see which criteria were rejected.
            wiParser = SqlParserFactory.getSqlParser(workItemCriteria);
        } catch (Exception e) {
            throw new WFServiceException(21050007, new Object[]{e.getMessage(),"WFWorkItem"}, e);
        }

        StringBuffer strsql = new StringBuffer("SELECT DISTINCT ");
        // The parser writes columns against the alias "this_". The FROM here has no alias, so
        // every "this_" is replaced with the table name.
        String wiSelectColStr = wiParser.getSelectColStr().replaceAll("this_", "WFWIPARTICIPANT");
        strsql.append(wiSelectColStr).append(" FROM WFWIPARTICIPANT WHERE ");
        List parameters = new ArrayList();
        // When the criteria carry a filter, it comes first and its bind values go into parameters
        // first, because placeholders are bound in the order they appear in the text.
        if (wiParser.getWhere() != null) {
            strsql.append(wiParser.getWhere().replaceAll("this_", "WFWIPARTICIPANT")).append(" AND ");
            Collections.addAll(parameters, wiParser.getParaValues());
        }

        TaskProperty competeCond = new TaskProperty();
        competeCond.parse(competePara);
        TaskSource bizCond = new TaskSource();
        bizCond.parse(bizPara);
        // The person clause is wrapped in parentheses so any OR inside it cannot combine with the
        // criteria's filter ahead of it.
        SQLCondition sqlCond = WFSQLCondGeneratorService.INSTANCE.getPersonWorkItemsBasic(personID, competeCond, bizCond);
        
        strsql.append("(" + sqlCond.getCondClause() + " )");
        parameters.addAll(sqlCond.getBandList());
        // ORDER BY is appended by WorklistQueryManagerBasicHelp from the criteria's ordering,
        // after all WHERE text is complete.
        WorklistQueryManagerBasicHelp.assembleOrderBy(wiParser, strsql);
        // Every WFWORKITEM in the finished text, whether from the criteria or the generated
        // clause, is renamed to WFWIPARTICIPANT so the whole query reads the participant table.
        String sql = strsql.toString().replaceAll("WFWORKITEM", "WFWIPARTICIPANT");
        List<WFWorkItemInternal> list = new ArrayList<WFWorkItemInternal>();
        Connection conn = null;
        try {
        	// This method opens its own connection and hands it to doQuery. The finally block
        	// frees it and logs, rather than rethrows, any failure to free, so a query exception
        	// is not replaced.
        	conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
        	WorklistQueryManagerHelp.doQuery(list, pageCond, sql, parameters, wiParser, null, null,conn);
        } catch (Exception e) {
            // Any query failure, including one from doQuery, reaches the caller as a
            // WFServiceException.
            throw new WFServiceException(e, "");
        } finally {
        	if(conn!=null){
        		try {
        			WFServiceFactory.getService(DataAccessService.class).freeDBConnection(conn);
        		} catch (Exception e) {
        			traceLog.log(40000, e);
        		}
        	}
        }

        // Timeout numbers are refreshed on the mapped items, as in the fixed-column queries.
        Iterator<WFWorkItemInternal> iter = list.iterator();
        while (iter.hasNext()) {
            WFWorkItemInternal element = iter.next();
            EngineUtil.setTimeOutNumberDynamic(element);
        }
        return list;
    }
    
    /**
     * 通用的查询委托的工作项
     * @param handle
     * @param personID
     * @param bizPara
     * @param workItemCriteria
     * @param pageCond
     * @return
     */
    public List<WFWorkItemInternal> commonQueryPersonEntrustWorkItems(final WFSessionHandle handle, final String personID,
            final String bizPara, final WFQueryCriteria workItemCriteria, final PageCond pageCond) throws WFServiceException {
        // Same construction as commonQueryPersonWorkItems, but with the delegation condition and
        // no competition filter.
        StringBuffer strsql = new StringBuffer("SELECT DISTINCT ");
        IDataObjectSqlParser wiParser = null;
        try {
            // A criteria parse failure is wrapped with the work-item entity name.
            wiParser = SqlParserFactory.getSqlParser(workItemCriteria);
        } catch (Exception e) {
            throw new WFServiceException(21050007, new Object[]{e.getMessage(), "WFWorkItem"}, e);
        }

        // "this_" from the parser is replaced with WFWIPARTICIPANT because the FROM clause carries
        // no alias.
        String wiSelectColStr = wiParser.getSelectColStr().replaceAll("this_", "WFWIPARTICIPANT");
        strsql.append(wiSelectColStr).append(" FROM WFWIPARTICIPANT WHERE ");
        List<Object> parameters = new ArrayList<Object>();
        // The criteria's filter and bind values come first, followed by " AND " and the delegation
        // clause, keeping text order and bind order aligned.
        if (wiParser.getWhere() != null) {
            strsql.append(wiParser.getWhere().replaceAll("this_", "WFWIPARTICIPANT")).append(" AND ");
            Collections.addAll(parameters, wiParser.getParaValues());
        }

        TaskSource bizCond = new TaskSource();
        bizCond.parse(bizPara);
        SQLCondition sqlCond = WFSQLCondGeneratorService.INSTANCE.getPersonEntrustWorkItemsBasic(personID, bizCond);

        // The delegation clause is parenthesised so its own operators stay grouped after the AND.
        strsql.append("(" + sqlCond.getCondClause() + ")");
        parameters.addAll(sqlCond.getBandList());

        // Ordering comes only from the criteria; no default workItemID order is added here.
        WorklistQueryManagerBasicHelp.assembleOrderBy(wiParser, strsql);
        // Any WFWORKITEM reference is renamed so the query runs entirely on WFWIPARTICIPANT.
        String sql = strsql.toString().replaceAll("WFWORKITEM", "WFWIPARTICIPANT");
        List<WFWorkItemInternal> list = new ArrayList<WFWorkItemInternal>();
        Connection conn = null;
        try {
        	// The connection is freed in the finally block whether doQuery succeeds or fails.
        	conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
			WorklistQueryManagerHelp.doQuery(list, pageCond, sql, parameters, wiParser, null, null,conn);
		} catch (Exception e) {
			// Query failures are wrapped in WFServiceException.
			throw new WFServiceException(e, "");
		}finally{
			if(conn!=null){
				try {
					WFServiceFactory.getService(DataAccessService.class).freeDBConnection(conn);
				} catch (Exception e) {
					traceLog.log(40000, e);
				}
			}
		}
        // Each returned item has its timeout number recalculated before the list is returned.
        Iterator<WFWorkItemInternal> iter = list.iterator();
        while (iter.hasNext()) {
            WFWorkItemInternal element = iter.next();
            EngineUtil.setTimeOutNumberDynamic(element);
        }
        return list;
    }

    /**
     * 通用的查询已经办结的工作项
     * @param handle
     * @param personID
     * @param bizPara
     * @param workItemCriteria
     * @param forHistory
     * @param pageCond
     * @return
     */
    public List<WFWorkItemInternal> commonQueryPersonFinishedWorkItems(final WFSessionHandle handle, final  String personID,
            final String bizPara, final WFQueryCriteria workItemCriteria,
			final boolean forHistory, final PageCond pageCond) throws WFServiceException {
        // Generic finished-items query. Unlike the open-item forms, the table comes from the
        // criteria and is not renamed, so the history query can be derived by swapping the table
        // name.
        StringBuffer strsql = new StringBuffer("SELECT DISTINCT ");
        IDataObjectSqlParser wiParser = null;
        try {
            // A parse failure of the criteria is wrapped with the work-item entity name.
            wiParser = SqlParserFactory.getSqlParser(workItemCriteria);
        } catch (Exception e) {
            throw new WFServiceException(21050007, new Object[]{e.getMessage(),"WFWorkItem"}, e);
        }

        // The criteria's table name replaces "this_" both in the columns and in the WHERE filter,
        // since the FROM uses the bare table name.
        String wiTableName = wiParser.getTableName();
        String wiSelectColStr = wiParser.getSelectColStr().replaceAll("this_", wiTableName);
        strsql.append(wiSelectColStr).append(" FROM " + wiTableName + " WHERE ");
        
        List<Object> parameters = new ArrayList<Object>();
        // The criteria's filter and its bind values lead, matching the order in which placeholders
        // appear.
        if (wiParser.getWhere() != null) {
            strsql.append(wiParser.getWhere().replaceAll("this_", wiTableName)).append(" AND ");
            Collections.addAll(parameters, wiParser.getParaValues());
        }
        
        TaskSource bizCond = new TaskSource();
        bizCond.parse(bizPara);
        
        // false asks for the runtime-table form of the finished-item condition.
        SQLCondition sqlCond = WFSQLCondGeneratorService.INSTANCE.getPersonFinishedWorkItemsBasic(personID, bizCond ,false);

        strsql.append("(" + sqlCond.getCondClause() + ")");
        parameters.addAll(sqlCond.getBandList());
        
        // Counting is forced on when history is wanted, because the runtime total is needed to
        // offset the history page.
        PageCond runPageCond = new PageCond(pageCond.getBeginIndex(),pageCond.getLength(),forHistory || pageCond.getIsCount());
        WorklistQueryManagerBasicHelp.assembleOrderBy(wiParser, strsql);
        List<WFWorkItemInternal> retlist = new ArrayList<WFWorkItemInternal>();
        Connection conn = null;
        try {
        	conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
        	// There is no catch here: a doQuery failure propagates as thrown, after the connection
        	// is freed.
        	WorklistQueryManagerHelp.doQuery(retlist, runPageCond, strsql.toString(), parameters, wiParser, null, null, conn);
        } finally{
        	if(conn!=null){
        		try {
        			WFServiceFactory.getService(DataAccessService.class).freeDBConnection(conn);
        		} catch (Exception e) {
        			traceLog.log(40000, e);
        		}
        	}
        }
        // Without history, only runtime rows are returned, and the runtime count is passed back if
        // the caller asked for it.
        if(!forHistory){
			if(pageCond.getIsCount())
        		pageCond.setCount(runPageCond.getCount());
			return retlist;
        }
        int recordCount = retlist.size() ;
//     	查询历史表
        String sqlForHistory = strsql.toString();
        // The history SQL is the runtime SQL with every WFWORKITEM replaced by WF_H_WORKITEM.
        // Placeholders are unchanged, so the same parameters list binds it.
        sqlForHistory = StringUtil.replaceStr(sqlForHistory,"WFWORKITEM","WF_H_WORKITEM");
		
		PageCond  histPageCond = null;
		List<WFWorkItemInternal> hislist = new ArrayList<WFWorkItemInternal>();
		// History fills only the slots the runtime page left empty, starting at the caller's
		// offset minus the runtime total, floored at 0.
		if(recordCount < pageCond.getLength()){
				 histPageCond = new PageCond(Math.max(0, pageCond.getBeginIndex()-runPageCond.getCount()),pageCond.getLength()-recordCount ,pageCond.getIsCount());
				 try {
					 // conn is reassigned here; the earlier connection was already freed in the
					 // finally block above.
					 conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
					 WorklistQueryManagerHelp.doQuery(hislist, histPageCond, sqlForHistory, parameters, wiParser, null, null, conn);
					 retlist.addAll(hislist);
				 } finally{
					 if(conn!=null){
						 try {
							 WFServiceFactory.getService(DataAccessService.class).freeDBConnection(conn);
						 } catch (Exception e) {
							 traceLog.log(40000, e);
						 }
					 }
				}
			}
		else{
			// The page is already full. The history SQL runs with a disposer that reads nothing,
			// under a one-row PageCond with counting on, only so histPageCond receives the history
			// total.
			histPageCond = new PageCond(1,true);  //只取一条记录
			WFServiceFactory.getService(DataAccessService.class).fetchSQLResult(new ResultDisposer(){
				public void disposeResultSet(ResultSet rs) throws SQLException {
				}}, sqlForHistory, parameters, histPageCond);
		}
		// The reported total is runtime plus history, so paging across both tables stays
		// consistent.
		if(pageCond.getIsCount())
        	pageCond.setCount(runPageCond.getCount()+ histPageCond.getCount() );
		return retlist;
    }
    
    /**
     * 通用的查询委托的已办结的工作项
     * @param handle
     * @param personID
     * @param bizPara 
     * @param workItemCriteria
     * @param forHistory
     * @param pageCond
     * @return
     */
    public List<WFWorkItemInternal> commonQueryPersonEntrustFinishedWorkItems(final WFSessionHandle handle, final  String personID,
            final String bizPara, final WFQueryCriteria workItemCriteria, 
			final boolean forHistory, final PageCond pageCond) throws WFServiceException {
        // Mirror of commonQueryPersonFinishedWorkItems using the delegated finished-item
        // condition.
        StringBuffer strsql = new StringBuffer("SELECT DISTINCT ");
        IDataObjectSqlParser wiParser = null;
        try {
            // Criteria parse failures are wrapped with the work-item entity name.
            wiParser = SqlParserFactory.getSqlParser(workItemCriteria);
        } catch (Exception e) {
            throw new WFServiceException(21050007, new Object[]{e.getMessage(),"WFWorkItem"}, e);
        }

        // The table name from the criteria is kept unrenamed so the history swap below can find
        // WFWORKITEM.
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
        // false gives the runtime-table form of the delegated finished-item clause.
        SQLCondition sqlCond = WFSQLCondGeneratorService.INSTANCE.getPersonEntrustFinishedWorkItemsBasic(personID, bizCond ,false);

        strsql.append("(" + sqlCond.getCondClause() + ")");
        parameters.addAll(sqlCond.getBandList());
        
        // Counting is on whenever history is wanted, because the history offset is derived from
        // the runtime total.
        PageCond runPageCond = new PageCond(pageCond.getBeginIndex(),pageCond.getLength(),forHistory || pageCond.getIsCount());
        WorklistQueryManagerBasicHelp.assembleOrderBy(wiParser, strsql);
        List<WFWorkItemInternal> retlist = new ArrayList<WFWorkItemInternal>();
        Connection conn = null;
        try {
        	conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
        	// Failures propagate without wrapping; the connection is released in the finally
        	// block.
        	WorklistQueryManagerHelp.doQuery(retlist, runPageCond, strsql.toString(), parameters, wiParser, null, null, conn);
        } finally{
        	if(conn!=null){
        		try {
        			WFServiceFactory.getService(DataAccessService.class).freeDBConnection(conn);
        		} catch (Exception e) {
        			traceLog.log(40000, e);
        		}
        	}
        }
        if(!forHistory){
			if(pageCond.getIsCount())
        		pageCond.setCount(runPageCond.getCount());
			return retlist;
        }
        int recordCount = retlist.size() ;
//     	查询历史表
        String sqlForHistory = strsql.toString();
        // The history statement is produced by textual table-name substitution and reuses the same
        // parameters in the same order.
        sqlForHistory = StringUtil.replaceStr(sqlForHistory,"WFWORKITEM","WF_H_WORKITEM");
		
		PageCond  histPageCond = null;
		List<WFWorkItemInternal> hislist = new ArrayList<WFWorkItemInternal>();
		if(recordCount < pageCond.getLength()){
				 // Example: begin 0, length 10, 4 runtime rows with a runtime count of 4 gives a
				 // history page at max(0, 0-4)=0 for 6 rows.
				 histPageCond = new PageCond(Math.max(0, pageCond.getBeginIndex()-runPageCond.getCount()),pageCond.getLength()-recordCount ,pageCond.getIsCount());
				 try {
					 conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
					 // A fresh connection is taken for the history query and freed in its own
					 // finally block.
					 WorklistQueryManagerHelp.doQuery(hislist, histPageCond, sqlForHistory, parameters, wiParser, null, null, conn);
					 retlist.addAll(hislist);
				 } finally{
					 if(conn!=null){
						 try {
							 WFServiceFactory.getService(DataAccessService.class).freeDBConnection(conn);
						 } catch (Exception e) {
							 traceLog.log(40000, e);
						 }
					 }
				}
			}
		else{
			// With a full page, history is only counted; the empty disposer discards the single
			// fetched row.
			histPageCond = new PageCond(1,true);  //只取一条记录
			WFServiceFactory.getService(DataAccessService.class).fetchSQLResult(new ResultDisposer(){
				public void disposeResultSet(ResultSet rs) throws SQLException {
				}}, sqlForHistory, parameters, histPageCond);
		}
		// The caller's count combines both tables when counting was requested.
		if(pageCond.getIsCount())
        	pageCond.setCount(runPageCond.getCount()+ histPageCond.getCount() );
		return retlist;
    }
    

    /**
     * 通用的查询工作项及其关联的业务实体
     * @param handle
     * @param personID
     * @param competePara
     * @param bizPara
     * @param bizEntityCriteria
     * @param workItemCriteria
     * @param joinFeild
     * @param pageCond
     * @return
     */
    public List<WFWorkItemInternal> commonQueryPersonBizEntity(final WFSessionHandle handle, final String personID,
            final String competePara, final String bizPara, final DataObject bizEntityCriteria,
            final DataObject workItemCriteria, final String joinFeild, final PageCond pageCond) throws WFServiceException {
        // Joins work items to one business entity. Two parsers are built from the two criteria, a
        // SELECT DISTINCT with an inner join is assembled, and the person condition is applied
        // either once or as a public/private UNION ALL.
        IDataObjectSqlParser wiParser = null;
        IDataObjectSqlParser bizParser = null;
        // The business entity name is taken before parsing and later passed to doQuery so the
        // mapped rows can carry the entity's data.
        String entityName = bizEntityCriteria.getString("_entity");
        
        try {
            // Each parse failure is wrapped with the entity name of the criteria that failed.
            wiParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(workItemCriteria));
        } catch (Exception e) {
            throw new WFServiceException(21050007, new Object[]{e.getMessage(), workItemCriteria.getString("_entity")}, e);
        }
        try {
            bizParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(bizEntityCriteria));
        } catch (Exception e) {
            throw new WFServiceException(21050007, new Object[]{e.getMessage(), bizEntityCriteria.getString("_entity")}, e);
        }

        // initialize() must run before the get* calls below, which supply fragments spliced into
        // fixed positions: after SELECT, before and after FROM, and before and after WHERE.
        SepcialQuerySqlHandler.initialize();
        StringBuffer querySQL = new StringBuffer("SELECT DISTINCT ");
        querySQL.append(SepcialQuerySqlHandler.getAfterSelect());
        String wiTableName = wiParser.getTableName();
        String wiSelectColStr = wiParser.getSelectColStr().replaceAll("this_", wiTableName);
        // 查询列相同的情况加上别名
        String[] wiSelects = wiParser.getSelectCols();
        if(wiSelects[0].equals("y0_")){
        	String temp = "";
        	for(int i= 0 ; i<wiSelects.length ;i++){
        		temp = "wi" + wiSelects[i] ;
        		wiSelectColStr = wiSelectColStr.replaceFirst(wiSelects[i],temp);
        		wiSelects[i] = temp ;
        	}
        }
        // The select list is the work-item columns followed by the business entity's columns,
        // separated by a comma.
        querySQL.append(wiSelectColStr).append(", ").append(bizParser.getSelectColStr());
         
        // getFrom() must contain " this_". The text before it is the business table, joined as
        // "this_"; anything after it, such as further joins, is appended after the ON condition.
        String from = bizParser.getFrom();
        querySQL.append(SepcialQuerySqlHandler.getBeforeFrom()).append(" FROM ").
        	     append(SepcialQuerySqlHandler.getAfterFrom()).append(wiTableName).
        	     append(" inner join ").append(from.substring(0,from.indexOf(" this_"))).
        	     append(" ").append("this_");
        
        //工作项查询表与业务表关联字段joinFeild
        //格式1（单参数不存在工作项表关联字段）：bizEntityRelevantKeyID
        //格式2（双参数）：bizEntityRelevantKeyID,wfEntityRelevantFieldID
        String workItemJoinField = null;
        String bizEntityJoinField = null;
        // joinFeild must be non-null. "a,b" means business field a joined to work-item field b,
        // and a single value means business field only, with the work item joined on
        // rootProcInstID.
        String[] joinFeilds = joinFeild.split(",");
        if(joinFeilds.length>=2){
        	bizEntityJoinField = joinFeilds[0];
        	workItemJoinField = joinFeilds[1];
        }else{
        	bizEntityJoinField =  joinFeilds[0];
        	
        }
        if (workItemJoinField == null) {// 未指定工作项查询表与业务表关联field名，则默认使用RootInstId字段
            workItemJoinField = wiTableName + "." + "rootProcInstID";
        }
        else{
            // A named work-item field is resolved to a selected column via getRelevantKey, then
            // "this_" is swapped for the work-item table name. The field must be among the
            // work-item criteria's select properties, otherwise the lookup yields null.
            workItemJoinField = getRelevantKey(wiParser, workItemJoinField).replace("this_", wiTableName);
        }
        
        // "default" goes to getRelevantKey(bizParser), which always returns null, so that value
        // ends in the exception thrown below.
        if ("default".equals(bizEntityJoinField)) {
            bizEntityJoinField = getRelevantKey(bizParser);
        }
        
        if(bizEntityJoinField == null){
        	throw new WFServiceException("bizEntityJoinField is null.");
        }
        	// The business property name is turned into "this_.<column>" from the business
        	// parser's select list; a name that is not selected yields null.
        	bizEntityJoinField = getRelevantKey(bizParser, bizEntityJoinField);
        
        querySQL.append(" on ").append(workItemJoinField).append("=").append(bizEntityJoinField);
        // 6 is the length of " this_". The remainder is appended only when getFrom() has text
        // after the alias.
        if(from.indexOf(" this_")+6< from.length()){
        querySQL.append(from.substring(from.indexOf(" this_")+6));
        }
        
        StringBuffer commonWhereSQLSegment = new StringBuffer();
        // " 1=1 " makes the WHERE valid on its own, so each later condition can always be added
        // with a leading AND.
        commonWhereSQLSegment.append(SepcialQuerySqlHandler.getBeforeWhere()).append(" WHERE ");
        List sqlParameters = new ArrayList();
        
        commonWhereSQLSegment.append(" 1=1 ");

        if (wiParser.getWhere() != null) {
        	commonWhereSQLSegment.append(" AND ").append(SepcialQuerySqlHandler.getAfterWhere())
        			.append(wiParser.getWhere().replaceAll("this_", wiTableName));	
        }
        if (bizParser.getWhere() != null) 
        	commonWhereSQLSegment.append(" AND ").append(bizParser.getWhere());        	
        // Work-item bind values come before business bind values, matching the order of their
        // filters in the common segment.
        Object[] workItemBindValues = wiParser.getParaValues();
        Object[] bizEntityBindValues = bizParser.getParaValues();
        List<Object> commonWhereParameters = WorklistQueryManagerBasicHelp.assemberParameters(workItemBindValues,bizEntityBindValues);
        // 以上为普通查询条件，不包括关于用户的条件
        
        TaskProperty competeCond = new TaskProperty();
        competeCond.parse(competePara);
        TaskSource bizCond = new TaskSource();
        bizCond.parse(bizPara);
        // 以下sql条件为用户相关
        StringBuffer publicSQLSegment = new StringBuffer();
        SQLCondition publicSqlCond = null;
        // getPublicWorkItem fills the passed SQLCondition rather than returning one; its clause
        // and bind values are used only in the isAll branch.
        if (competeCond.isPublic()) {
            publicSqlCond = new SQLCondition();
            WFSQLCondGeneratorService.INSTANCE.getPublicWorkItem(personID,bizCond , publicSqlCond);
            publicSQLSegment.append(publicSqlCond.getCondClause());
        }
        StringBuffer privateSQLSegment = new StringBuffer();
        SQLCondition privateSqlCond = null;
        // The private condition is built the same way, from both the competition and business
        // filters.
        if (competeCond.isPrivate()) {
        	privateSqlCond = new SQLCondition();
            WFSQLCondGeneratorService.INSTANCE.getPrivateWorkItem(personID,competeCond,bizCond ,  privateSqlCond);
            privateSQLSegment.append(privateSqlCond.getCondClause());
        }
        
        StringBuffer querySQLP = new StringBuffer();
        querySQLP.append("SELECT * FROM (");
        querySQLP.append(querySQL);
        querySQLP.append(commonWhereSQLSegment);
        // For isAll the whole join is written twice, once with the public condition and once with
        // the private one, joined by UNION ALL inside "SELECT * FROM (...) this_". Parameters
        // follow the same order: common, public, common, private.
        if (competeCond.isAll()) {
        	// An " AND " is added unless the common segment's first " AND " sits at index 10. With
        	// an empty before-WHERE fragment, any " AND " is at index 12 or absent (-1), so the
        	// join word is added and follows " 1=1 ".
        	if(commonWhereSQLSegment.indexOf(" AND ")!=10){
        		querySQLP.append(" AND ");
        	}
        	querySQLP.append(publicSQLSegment);
        	querySQLP.append(" UNION ALL ");
        	querySQLP.append(querySQL);
            querySQLP.append(commonWhereSQLSegment);
            if(commonWhereSQLSegment.indexOf(" AND ")!=10){
        		querySQLP.append(" AND ");
        	}
            querySQLP.append(privateSQLSegment);
            
            // The common bind values are added twice because the common WHERE text appears in both
            // halves of the union.
            if(commonWhereParameters!=null){
            	sqlParameters.addAll(commonWhereParameters);
            }
            if(publicSqlCond!=null){
            	sqlParameters.addAll(publicSqlCond.getBandList());
            }
            if(commonWhereParameters!=null){
            	sqlParameters.addAll(commonWhereParameters);
            }
            if(privateSqlCond!=null){
            	sqlParameters.addAll(privateSqlCond.getBandList());
            }
            querySQLP.append(") this_ ");
        }
        else{
        	// Any case other than isAll uses one combined person condition from
        	// getPersonWorkItemsBasic, still wrapped in the outer derived table aliased this_.
        	SQLCondition sqlcond =WFSQLCondGeneratorService.INSTANCE.getPersonWorkItemsBasic(personID, competeCond,  bizCond);
        	if(commonWhereSQLSegment.indexOf(" AND ")!=10){
        		querySQLP.append(" AND ");
        	}
        	querySQLP.append(sqlcond.getCondClause());
        	if(commonWhereParameters!=null){
        		sqlParameters.addAll(commonWhereParameters);
        	}
        	sqlParameters.addAll(sqlcond.getBandList());
        	querySQLP.append(") this_ ");
        }
        // The order clause is appended after the derived table closes, so it sorts the combined
        // union result.
        WorklistQueryManagerBasicHelp.assembleOrderBy4Hints(wiParser, bizParser, querySQLP);
        List<WFWorkItemInternal> resultlist = new ArrayList<WFWorkItemInternal>();
        // Any WFWORKITEM reference is renamed so the query reads WFWIPARTICIPANT.
        String sql = querySQLP.toString().replaceAll("WFWORKITEM", "WFWIPARTICIPANT");
        Connection conn = null;
        try {
        	conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
            // doQuery receives both parsers and the entity name so each row can be split into
            // work-item fields and business fields.
            WorklistQueryManagerHelp.doQuery(resultlist, pageCond, sql, sqlParameters, wiParser, bizParser, entityName, conn);
        } catch (Exception e) {
            // Failures are wrapped in WFServiceException, and the connection is freed in the
            // finally block.
            throw new WFServiceException(e, "");
        } finally {
        	if(conn!=null){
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
     * 用来查询委托的工作项
     * @param handle
     * @param personID
     * @param bizPara
     * @param bizEntityCriteria
     * @param workItemCriteria
     * @param joinFeild
     * @param pageCond
     * @return
     * @throws WFServiceException
     */
    public List<WFWorkItemInternal> commonQueryPersonEntrustBizEntity(final WFSessionHandle handle, final String personID,
            final String bizPara, final DataObject bizEntityCriteria,
            final DataObject workItemCriteria, final String joinFeild, final PageCond pageCond) throws WFServiceException{
        IDataObjectSqlParser wiParser = null;
        IDataObjectSqlParser bizParser = null;
        
    	// Unlike the sibling methods, parser creation here is not wrapped, so its exceptions reach
    	// the caller unchanged.
    	wiParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(workItemCriteria));
        bizParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(bizEntityCriteria));

        // Same join construction as commonQueryPersonBizEntity, without the special SQL fragments
        // and without a public/private union.
        StringBuffer querySQL = new StringBuffer("SELECT DISTINCT ");
        String wiTableName = wiParser.getTableName();
        String wiSelectColStr = wiParser.getSelectColStr().replaceAll("this_", wiTableName);
        // 查询列相同的情况加上别名
        String[] wiSelects = wiParser.getSelectCols();
        // The "wi" prefix is applied to the work-item aliases only when the parser generated
        // aliases starting with "y0_".
        if(wiSelects[0].equals("y0_")){
        	String temp = "";
        	for(int i= 0 ; i<wiSelects.length ;i++){
        		temp = "wi" + wiSelects[i] ;
        		wiSelectColStr = wiSelectColStr.replaceFirst(wiSelects[i],temp);
        		wiSelects[i] = temp ;
        	}
        }
        querySQL.append(wiSelectColStr).append(", ").append(bizParser.getSelectColStr());
         
        // The business table is taken from before " this_" and re-aliased as this_ for the join.
        String from = bizParser.getFrom();
        querySQL.append(" FROM ").append(wiTableName).
        	     append(" inner join ").append(from.substring(0,from.indexOf(" this_"))).
        	     append(" ").append("this_");
        
        //工作项查询表与业务表关联字段joinFeild
        //格式1（单参数不存在工作项表关联字段）：bizEntityRelevantKeyID
        //格式2（双参数）：bizEntityRelevantKeyID,wfEntityRelevantFieldID
        String workItemJoinField = null;
        String bizEntityJoinField = null;
        // The joinFeild format is "businessField[,workItemField]", and it must not be null.
        String[] joinFeilds = joinFeild.split(",");
        if(joinFeilds.length>=2){
        	bizEntityJoinField = joinFeilds[0];
        	workItemJoinField = joinFeilds[1];
        }else{
        	bizEntityJoinField =  joinFeilds[0];
        	
        }
        // Without a work-item field, the join uses the work-item table's rootProcInstID.
        if (workItemJoinField == null) {// 未指定工作项查询表与业务表关联field名，则默认使用RootInstId字段
            workItemJoinField = wiTableName + "." + "rootProcInstID";
        }
        else{
            workItemJoinField = getRelevantKey(wiParser, workItemJoinField).replace("this_", wiTableName);
        }
        
        // "default" resolves to null through getRelevantKey(bizParser), which triggers the
        // exception below.
        if ("default".equals(bizEntityJoinField)) {
            bizEntityJoinField = getRelevantKey(bizParser);
        }
        
        if(bizEntityJoinField == null){
        	throw new WFServiceException("bizEntityJoinField is null.");
        }
        	// The business property is mapped to "this_.<column>" using the business parser's
        	// select columns.
        	bizEntityJoinField = getRelevantKey(bizParser, bizEntityJoinField);
        
        querySQL.append(" on ").append(workItemJoinField).append("=").append(bizEntityJoinField);
        // Any extra joins in getFrom() after " this_" are kept after the ON condition.
        if(from.indexOf(" this_")+6< from.length()){
        querySQL.append(bizParser.getFrom().substring(from.indexOf(" this_")+6));
        }
        // Each present filter is followed by " AND " so the parenthesised delegation clause always
        // completes the WHERE.
        querySQL.append(" WHERE ");
        if (wiParser.getWhere() != null) {
            querySQL.append(wiParser.getWhere().replaceAll("this_", wiTableName)).append(" AND ");	
        }
        if (bizParser.getWhere() != null) 
            querySQL.append(bizParser.getWhere()).append(" AND ");
        
        TaskSource tasks = new TaskSource();
        tasks.parse(bizPara);
        SQLCondition sqlcond = WFSQLCondGeneratorService.INSTANCE.getPersonEntrustWorkItemsBasic(personID, tasks);
        querySQL.append("(").append(sqlcond.getCondClause()).append(")");
        // This overload builds ORDER BY from both parsers, so either criteria can contribute sort
        // keys.
        WorklistQueryManagerBasicHelp.assembleOrderBy(wiParser, bizParser, querySQL);
        Object[] workItemBindValues = wiParser.getParaValues();
        Object[] bizEntityBindValues = bizParser.getParaValues();
        // The bind order is work-item values, then business values, then delegation values,
        // matching their text order.
        List<Object> parameters = WorklistQueryManagerBasicHelp.assemberParameters(workItemBindValues,bizEntityBindValues);
        parameters.addAll(sqlcond.getBandList());
        List<WFWorkItemInternal> resultlist = new ArrayList<WFWorkItemInternal>();
        // Table references to WFWORKITEM are renamed to WFWIPARTICIPANT before execution.
        String sql = querySQL.toString().replaceAll("WFWORKITEM", "WFWIPARTICIPANT");
        String entityName = bizEntityCriteria.getString("_entity");
        Connection conn = null;
        // With no catch block, a doQuery failure propagates after the connection is freed.
        try {
        	conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
            WorklistQueryManagerHelp.doQuery(resultlist, pageCond, sql, parameters, wiParser, bizParser, entityName, conn);
        } finally {
        	if(conn!=null){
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
     * 查询委托的已经办结的工作项
     * @param handle
     * @param personID
     * @param bizPara
     * @param bizEntityCriteria
     * @param workItemCriteria
     * @param joinFeild
     * @param forHistory
     * @param pageCond
     * @return
     */
    public List<WFWorkItemInternal> commonQueryPersonEntrustFinishedBizEntity(final WFSessionHandle handle, final String personID,
            final String bizPara, final DataObject bizEntityCriteria,
            final DataObject workItemCriteria, final String joinFeild, final boolean forHistory, final PageCond pageCond) throws WFServiceException {
        IDataObjectSqlParser wiParser = null;
        IDataObjectSqlParser bizParser = null;
        
        try {
            wiParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(workItemCriteria));
        }
        catch (Exception e) {
            throw new WFServiceException(21050007, new Object[]{e.getMessage(), workItemCriteria.getString("_entity")}, e);
        }
        try {
            bizParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(bizEntityCriteria));
        }
        catch (Exception e) {
            throw new WFServiceException(21050007, new Object[]{e.getMessage(), bizEntityCriteria.getString("_entity")}, e);
        }

        // Finished delegated items joined to a business entity. Runtime rows come first, then the
        // history table fills the page when the history flag is set.
        StringBuffer querySQL = new StringBuffer("SELECT distinct ");
        
        String wiTableName = wiParser.getTableName();
        String wiSelectColStr = wiParser.getSelectColStr().replaceAll("this_", wiTableName);
        // 查询列相同的情况加上别名
        String[] wiSelects = wiParser.getSelectCols();
        // Work-item aliases are prefixed with "wi" when the parser produced generated "y0_"-style
        // aliases, keeping them distinct from the business columns.
        if(wiSelects[0].equals("y0_")){
        	String temp = "";
        	for(int i= 0 ; i<wiSelects.length ;i++){
        		temp = "wi" + wiSelects[i] ;
        		wiSelectColStr = wiSelectColStr.replaceFirst(wiSelects[i],temp);
        		wiSelects[i] = temp ;
        	}
        }
        querySQL.append(wiSelectColStr).append(", ").append(bizParser.getSelectColStr());
         
        String from = bizParser.getFrom();
        // Here the substring includes " this_" (the +6), so the business table keeps its alias
        // directly in the join text.
        querySQL.append(" FROM ").append(wiTableName).
        	     append(" inner join ").append(from.substring(0,from.indexOf(" this_") + 6));
        
        //工作项查询表与业务表关联字段joinFeild
        //格式1（单参数不存在工作项表关联字段）：bizEntityRelevantKeyID
        //格式2（双参数）：bizEntityRelevantKeyID,wfEntityRelevantFieldID
        String workItemJoinField = null;
        String bizEntityJoinField = null;
        // joinFeild splits into a business field and an optional work-item field; a single entry
        // joins on rootProcInstID.
        String[] joinFeilds = joinFeild.split(",");
        if(joinFeilds.length>=2){
        	bizEntityJoinField = joinFeilds[0];
        	workItemJoinField = joinFeilds[1];
        }else{
        	bizEntityJoinField =  joinFeilds[0];
        	
        }
        if (workItemJoinField == null) {// 未指定工作项查询表与业务表关联field名，则默认使用RootInstId字段
            workItemJoinField = wiTableName + "." + "rootProcInstID";
        }
        else{
            workItemJoinField = getRelevantKey(wiParser, workItemJoinField).replace("this_", wiTableName);
        }
        
        // "default" becomes null via getRelevantKey(bizParser) and is rejected just below.
        if ("default".equals(bizEntityJoinField)) {
            bizEntityJoinField = getRelevantKey(bizParser);
        }
        
        if(bizEntityJoinField == null){
        	throw new WFServiceException("bizEntityJoinField is null.");
        }
        	// The business field is resolved to "this_.<column>" from the business parser's
        	// selected properties.
        	bizEntityJoinField = getRelevantKey(bizParser, bizEntityJoinField);
        
        querySQL.append(" on ").append(workItemJoinField).append("=").append(bizEntityJoinField);
        if(from.indexOf(" this_") + 6 < from.length()){
        querySQL.append(from.substring(from.indexOf(" this_") + 6));
        }
        
        querySQL.append(" WHERE ");
        // The work-item and business filters each end with " AND " so the finished-item clause can
        // follow directly.
        if (wiParser.getWhere() != null) {
            querySQL.append(wiParser.getWhere().replaceAll("this_", wiTableName)).append(" AND ");	
        }
        if (bizParser.getWhere() != null) 
            querySQL.append(bizParser.getWhere()).append(" AND ");
        
        TaskSource bizCond = new TaskSource();
        bizCond.parse(bizPara);
        
        // false selects the runtime-table form; this SQL is not renamed to WFWIPARTICIPANT, so
        // WFWORKITEM stays in it for the history swap.
        SQLCondition sqlCond = WFSQLCondGeneratorService.INSTANCE.getPersonEntrustFinishedWorkItemsBasic(personID, bizCond ,false);
        
        querySQL.append(sqlCond.getCondClause());
        
        WorklistQueryManagerBasicHelp.assembleOrderBy(wiParser, bizParser, querySQL);
        Object[] workItemBindValues = wiParser.getParaValues();
        Object[] bizEntityBindValues = bizParser.getParaValues();
        // Bind values are ordered work-item, business, then finished-item condition, as in the
        // text.
        List<Object> parameters = WorklistQueryManagerBasicHelp.assemberParameters(workItemBindValues,bizEntityBindValues);
        
        parameters.addAll(sqlCond.getBandList());
        
        // Counting is forced when history is wanted, because the runtime total sets the history
        // offset.
        PageCond runPageCond = new PageCond(pageCond.getBeginIndex(),pageCond.getLength(),forHistory || pageCond.getIsCount());
        List<WFWorkItemInternal> resultlist = new ArrayList<WFWorkItemInternal>();
        String entityName = bizEntityCriteria.getString("_entity");
        Connection conn = null;
        // 用于记录sql执行时间
        long time = System.currentTimeMillis();
        Throwable t = null;
        try {
        	conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
        	// The SQL runs as built, with no WFWORKITEM renaming.
        	WorklistQueryManagerHelp.doQuery(resultlist, runPageCond, querySQL.toString(), parameters, wiParser, bizParser, entityName, conn);
        } catch (Exception e) {
        	t = e;
            // Query failures are recorded in t for the SQL log and rethrown as the unchecked
            // WFRuntimeException.
            throw new WFRuntimeException(e);
        } finally {
        	WFSqlLogger.getWFSqlLogger(this.getClass()).logQuerySql(querySQL.toString(), parameters, System.currentTimeMillis() - time, resultlist.size(), t);
        	if(conn!=null){
        		try {
        			WFServiceFactory.getService(DataAccessService.class).freeDBConnection(conn);
        		} catch (Exception e) {
        			traceLog.log(40000, e);
        		}
        	}
        }
        // Without history, the runtime rows are returned, with the runtime count if requested.
        if(!forHistory){
        	if(pageCond.getIsCount())
        		pageCond.setCount(runPageCond.getCount());
			return resultlist;
        }
        
        int recordCount = resultlist.size() ;
//      查询历史表
      	String sqlForHistory = querySQL.toString();
      	// The history statement swaps WFWORKITEM for WF_H_WORKITEM and reuses the same parameters.
      	sqlForHistory = StringUtil.replaceStr(sqlForHistory,"WFWORKITEM","WF_H_WORKITEM");
		
		PageCond  histPageCond = null;
		List<WFWorkItemInternal> hislist = new ArrayList<WFWorkItemInternal>();
		if(recordCount < pageCond.getLength()){
				 // History covers the unfilled part of the page; its offset is the caller's begin
				 // index minus the runtime total, floored at 0.
				 histPageCond = new PageCond(Math.max(0, pageCond.getBeginIndex()-runPageCond.getCount()),pageCond.getLength()-recordCount ,pageCond.getIsCount());
				 // The timer and error holder are reset so the second log entry measures only the
				 // history query.
				 time = System.currentTimeMillis();
				 t = null;
				 try {
					 conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
					 WorklistQueryManagerHelp.doQuery(hislist, histPageCond, sqlForHistory, parameters, wiParser, bizParser, entityName, conn);
					 resultlist.addAll(hislist);
				 } catch (Exception e) {
					 t = e;
					 throw new WFRuntimeException(e);
				 }finally{
					 WFSqlLogger.getWFSqlLogger(this.getClass()).logQuerySql(querySQL.toString(), parameters, System.currentTimeMillis() - time, resultlist.size(), t);
					 if(conn!=null){
						 try {
							 WFServiceFactory.getService(DataAccessService.class).freeDBConnection(conn);
						 } catch (Exception e) {
							 traceLog.log(40000, e);
						 }
					 }
				}
			}
		else{
			// With a full page, history is run only for its count, with a one-row PageCond and an
			// empty disposer.
			histPageCond = new PageCond(1,true);  //只取一条记录
			WFServiceFactory.getService(DataAccessService.class).fetchSQLResult(new ResultDisposer(){
				public void disposeResultSet(ResultSet rs) throws SQLException {
				}}, sqlForHistory, parameters, histPageCond);
		}
		// The combined runtime and history total is stored in the caller's PageCond when counting
		// was requested.
		if(pageCond.getIsCount())
        	pageCond.setCount(runPageCond.getCount()+ histPageCond.getCount() );
		return resultlist;
    }
    /**
     * 查询已经办结的工作项
     * @param handle
     * @param personID
     * @param bizPara
     * @param bizEntityCriteria
     * @param workItemCriteria
     * @param joinFeild
     * @param forHistory
     * @param pageCond
     * @return
     */
    public List<WFWorkItemInternal> commonQueryPersonFinishedBizEntity(final WFSessionHandle handle, final String personID,
            final String bizPara, final DataObject bizEntityCriteria,
            final DataObject workItemCriteria, final String joinFeild, final boolean forHistory, final PageCond pageCond) throws WFServiceException {
        // Same as commonQueryPersonEntrustFinishedBizEntity, but with the person's own
        // finished-item condition; the history query is not sent to the SQL logger.
        IDataObjectSqlParser wiParser = null;
        IDataObjectSqlParser bizParser = null;
        
        try {
            // Parse failures are wrapped with the entity name of the criteria that failed.
            wiParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(workItemCriteria));
        } catch (Exception e) {
            throw new WFServiceException(21050007, new Object[]{e.getMessage(), workItemCriteria.getString("_entity")}, e);
        }
        try {
            bizParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(bizEntityCriteria));
        } catch (Exception e) {
            throw new WFServiceException(21050007, new Object[]{e.getMessage(), bizEntityCriteria.getString("_entity")}, e);
        }

        StringBuffer querySQL = new StringBuffer("SELECT distinct ");
        
        String wiTableName = wiParser.getTableName();
        String wiSelectColStr = wiParser.getSelectColStr().replaceAll("this_", wiTableName);
        // 查询列相同的情况加上别名
        String[] wiSelects = wiParser.getSelectCols();
        // Generated work-item aliases starting at "y0_" are prefixed with "wi" so they stay
        // distinct from business aliases.
        if(wiSelects[0].equals("y0_")){
        	String temp = "";
        	for(int i= 0 ; i<wiSelects.length ;i++){
        		temp = "wi" + wiSelects[i] ;
        		wiSelectColStr = wiSelectColStr.replaceFirst(wiSelects[i],temp);
        		wiSelects[i] = temp ;
        	}
        }
        querySQL.append(wiSelectColStr).append(", ").append(bizParser.getSelectColStr());
         
        String from = bizParser.getFrom();
        // The business table text keeps " this_" (the +6), giving the business side its alias in
        // the join.
        querySQL.append(" FROM ").append(wiTableName).
        	     append(" inner join ").append(from.substring(0,from.indexOf(" this_") + 6));
        
        //工作项查询表与业务表关联字段joinFeild
        //格式1（单参数不存在工作项表关联字段）：bizEntityRelevantKeyID
        //格式2（双参数）：bizEntityRelevantKeyID,wfEntityRelevantFieldID
        String workItemJoinField = null;
        String bizEntityJoinField = null;
        // joinFeild is "businessField[,workItemField]"; a missing work-item field means
        // rootProcInstID on the work-item table.
        String[] joinFeilds = joinFeild.split(",");
        if(joinFeilds.length>=2){
        	bizEntityJoinField = joinFeilds[0];
        	workItemJoinField = joinFeilds[1];
        }else{
        	bizEntityJoinField =  joinFeilds[0];
        	
        }
        if (workItemJoinField == null) {// 未指定工作项查询表与业务表关联field名，则默认使用RootInstId字段
            workItemJoinField = wiTableName + "." + "rootProcInstID";
        }
        else{
            workItemJoinField = getRelevantKey(wiParser, workItemJoinField).replace("this_", wiTableName);
        }
        
        // getRelevantKey(bizParser) always returns null, so "default" leads to the exception
        // below.
        if ("default".equals(bizEntityJoinField)) {
            bizEntityJoinField = getRelevantKey(bizParser);
        }
        
        if(bizEntityJoinField == null){
        	throw new WFServiceException("bizEntityJoinField is null.");
        }
        	bizEntityJoinField = getRelevantKey(bizParser, bizEntityJoinField);
        
        querySQL.append(" on ").append(workItemJoinField).append("=").append(bizEntityJoinField);
        if(from.indexOf(" this_") + 6 < from.length()){
        querySQL.append(from.substring(from.indexOf(" this_") + 6));
        }
        // Each filter that is present ends with " AND ", ready for the finished-item clause.
        querySQL.append(" WHERE ");
        if (wiParser.getWhere() != null) {
            querySQL.append(wiParser.getWhere().replaceAll("this_", wiTableName)).append(" AND ");	
        }
        if (bizParser.getWhere() != null) 
            querySQL.append(bizParser.getWhere()).append(" AND ");
        
        TaskSource tasks = new TaskSource();
        tasks.parse(bizPara);
        
        // false builds the runtime-table condition; WFWORKITEM is left in the SQL so the history
        // version can be derived from it.
        SQLCondition sqlCond = WFSQLCondGeneratorService.INSTANCE.getPersonFinishedWorkItemsBasic(personID, tasks ,false);
        
        querySQL.append(sqlCond.getCondClause());
        
        WorklistQueryManagerBasicHelp.assembleOrderBy(wiParser, bizParser, querySQL);
        Object[] workItemBindValues = wiParser.getParaValues();
        Object[] bizEntityBindValues = bizParser.getParaValues();
        // Bind order is work-item, business, then condition values, matching the placeholders.
        List<Object> parameters = WorklistQueryManagerBasicHelp.assemberParameters(workItemBindValues,bizEntityBindValues);
        
        parameters.addAll(sqlCond.getBandList());
        
        // runPageCond counts when history is wanted, since the runtime total offsets the history
        // page.
        PageCond runPageCond = new PageCond(pageCond.getBeginIndex(),pageCond.getLength(),forHistory || pageCond.getIsCount());
        List<WFWorkItemInternal> resultlist = new ArrayList<WFWorkItemInternal>();
        String entityName = bizEntityCriteria.getString("_entity");
        Connection conn = null;
        Throwable t = null;
        long time = System.currentTimeMillis();
        try {
        	conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
        	// The runtime query is timed and logged in the finally block, with its failure if any.
        	WorklistQueryManagerHelp.doQuery(resultlist, runPageCond, querySQL.toString(), parameters, wiParser, bizParser, entityName, conn);
        } catch (Exception e) {
        	t = e;
            // Failures are rethrown as the unchecked WFRuntimeException after being recorded for
            // the log.
            throw new WFRuntimeException(e);
        } finally {
        	WFSqlLogger.getWFSqlLogger(this.getClass()).logQuerySql(querySQL.toString(), parameters, System.currentTimeMillis() - time, resultlist.size(), t);
        	if(conn!=null){
        		try {
        			WFServiceFactory.getService(DataAccessService.class).freeDBConnection(conn);
        		} catch (Exception e) {
        			traceLog.log(40000, e);
        		}
        	}
        }
        // Without history, the runtime rows are returned, with the runtime count if requested.
        if(!forHistory){
        	if(pageCond.getIsCount())
        		pageCond.setCount(runPageCond.getCount());
			return resultlist;
        }
        
        int recordCount = resultlist.size() ;
//      查询历史表
      	String sqlForHistory = querySQL.toString();
      	// The history SQL is the runtime SQL with WFWORKITEM replaced by WF_H_WORKITEM; the
      	// parameters are reused as they are.
      	sqlForHistory = StringUtil.replaceStr(sqlForHistory,"WFWORKITEM","WF_H_WORKITEM");
		
		PageCond  histPageCond = null;
		List<WFWorkItemInternal> hislist = new ArrayList<WFWorkItemInternal>();
		// History fills the remaining slots, starting at the caller's offset minus the runtime
		// total, floored at 0.
		if(recordCount < pageCond.getLength()){
				 histPageCond = new PageCond(Math.max(0, pageCond.getBeginIndex()-runPageCond.getCount()),pageCond.getLength()-recordCount ,pageCond.getIsCount());
				 try {
					 conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
					 WorklistQueryManagerHelp.doQuery(hislist, histPageCond, sqlForHistory, parameters, wiParser, bizParser, entityName, conn);
					 resultlist.addAll(hislist);
				 }finally{
					 if(conn!=null){
						 try {
							 WFServiceFactory.getService(DataAccessService.class).freeDBConnection(conn);
						 } catch (Exception e) {
							 traceLog.log(40000, e);
						 }
					 }
				}
			}
		else{
			// A full page still triggers a one-row counting run on history so the combined total
			// can be reported.
			histPageCond = new PageCond(1,true);  //只取一条记录
			WFServiceFactory.getService(DataAccessService.class).fetchSQLResult(new ResultDisposer(){
				public void disposeResultSet(ResultSet rs) throws SQLException {
				}}, sqlForHistory, parameters, histPageCond);
		}
		// The total is runtime count plus history count when counting was requested.
		if(pageCond.getIsCount())
        	pageCond.setCount(runPageCond.getCount()+ histPageCond.getCount() );
		return resultlist;
    }
    
    // Grouping key for expandWorkItemBizInfo: one business entity plus the column that relates it
    // to a root process instance. Processes sharing both values are fetched in a single query.
    static class EntityQueryUnit{        
        String entityName;
        String relationColumn; 
        public EntityQueryUnit(String entityName,String relationColumn){
            this.entityName = entityName;
            this.relationColumn = relationColumn;
        }
        /**
         * Equality needs both the entity name and the relation column to match; both fields must
         * be non-null, which expandWorkItemBizInfo guarantees by skipping blank values.
         */
        @Override
		public boolean equals(Object obj){
            if(obj instanceof EntityQueryUnit){
                EntityQueryUnit equ = (EntityQueryUnit)obj;
                return (equ.entityName.equals(this.entityName) && equ.relationColumn.equals(this.relationColumn));
            }else{
                return false;
            }
        }
        
        @Override
		public int hashCode(){
            // The hash is the sum of both field hashes, so equal units land in the same HashMap
            // bucket.
            return this.entityName.hashCode() + this.relationColumn.hashCode();
        }
    }
    
    /**
     * 扩展工作项业务字段
     */
    public List<WFWorkItemInternal> expandWorkItemBizInfo(WFSessionHandle handle, List<WFWorkItemInternal> workItems, String dsName)
			throws WFServiceException {
		// A null or empty list is returned as given, with no lookups or queries.
		if(workItems!=null && workItems.size()>0){
			String entityName = null;
			String relevantKey = null;
			DataObject bizEntity = null;
			IDataObjectSqlParser bizParser = null;
			// Root process instance IDs are grouped by process definition so each definition is
			// looked up once; duplicate root IDs in one list are removed later when merged into a
			// set.
			Map<Long, List<Long>> procdefid2rootid = new HashMap<Long, List<Long>>();
			Map<EntityQueryUnit,Set<Long>> euMap = new HashMap<EntityQueryUnit,Set<Long>>();
			
			Map<String,Map<String, Object>> retMap = new HashMap<String,Map<String, Object>>();
			for(WFWorkItemInternal wi : workItems){
                long procdefID = wi.getProcessDefID();
                long rootID = wi.getRootProcInstID();
                if(procdefid2rootid.get(procdefID)==null){
                	List<Long> tempList = new ArrayList<Long>();
                    tempList.add(Long.valueOf(rootID));
                    procdefid2rootid.put(procdefID, tempList);
                }else{
                    procdefid2rootid.get(procdefID).add(Long.valueOf(rootID));
                }
            }
			//组织 entity:relevantkey:ids MAP
			Iterator<Map.Entry<Long, List<Long>>> it = procdefid2rootid.entrySet().iterator();
			while(it.hasNext()){
                Map.Entry<Long, List<Long>> item = it.next();
                long procdefID = item.getKey();
                List<Long> rootidList = item.getValue();

                // The process definition supplies the business entity and relevant key.
                // Definitions not found, or lacking either value, are skipped, leaving their work
                // items without business data.
                WFProcess process = WFServiceFactory
                        .getService(DefinationCatcheService.class)
                        .getProcessDefine(procdefID);
                if(process==null)
                	continue;
                entityName = process.getBizEntityName();
                relevantKey = process.getBizEntityRelevantKey();
                
                if(StringUtil.isNullOrBlank(entityName) || StringUtil.isNullOrBlank(relevantKey))
                	continue;
                
                // Definitions with the same entity and key are merged into one set of root IDs.
                // For example, two definitions both on entity E with key K give one query over the
                // union of their IDs.
                EntityQueryUnit eu = new EntityQueryUnit(entityName, relevantKey);
                if(euMap.get(eu)==null){
                	Set<Long> tempSet = new HashSet<Long>();
                    tempSet.addAll(rootidList);
                    euMap.put(eu, tempSet);
                }else{
                    euMap.get(eu).addAll(rootidList);
                }
            }
			Set temp = euMap.entrySet();  
			for (Iterator it1 = temp.iterator(); it1.hasNext();) {  
				Map.Entry e = (Map.Entry) it1.next();  
				EntityQueryUnit euTemp = (EntityQueryUnit) e.getKey();   
				Set<Long> idSet = (Set<Long>) e.getValue();
				
				entityName = euTemp.entityName;
		        relevantKey = euTemp.relationColumn;
		        
		        //格式化绑定参数
		        StringBuffer buf = new StringBuffer();
		        // The IDs are written as literal numbers, not placeholders: {101, 205} becomes
		        // "101, 205", in HashSet iteration order. This is why an empty parameter list is
		        // passed below.
		        for (Iterator<Long> i = idSet.iterator(); i.hasNext(); ) {
		            Long o = i.next();
		            buf.append(String.valueOf(o));
		            if (i.hasNext()) {
		                buf.append(", ");
		            }
		        }
		        String paraStr = buf.toString();
				
		        // A criteria object carrying only "_entity" makes the parser select the entity's
		        // columns with no filter of its own.
		        bizEntity = DataFactory.INSTANCE.create("com.peldelia.das.criteria","criteriaType");
				bizEntity.set("_entity", entityName);
				try {
					bizParser = SqlParserFactory.getSqlParser(new WFQueryCriteria(bizEntity));
				} catch (Exception ex) {
					throw new WFServiceException(21050007, new Object[]{ex.getMessage(), bizEntity.getString("_entity")}, ex);
				}
				
				// The relation key is mapped from a property name to "this_.<column>"; it must be
				// one of the entity's selected properties.
				relevantKey = getRelevantKey(bizParser,relevantKey);
				//拼装 SQL 语句
				StringBuffer querySQL = new StringBuffer("SELECT distinct ");
				querySQL.append(bizParser.getSelectColStr());
				String from = bizParser.getFrom();
				// The FROM keeps the business table with its " this_" alias, which the relation
				// key refers to.
				querySQL.append(" FROM ").append(from.substring(0,from.indexOf(" this_") + 6));
				querySQL.append(" WHERE ").append(relevantKey).append(" in (").append(paraStr).append(")");
				
				try {
					// PageCond(Integer.MAX_VALUE) sets the page length to Integer.MAX_VALUE, so
					// the query is not cut short by paging. doExpand fills retMap for this unit
					// using a connection from ConnectionHelper for dsName.
					WorklistQueryManagerHelp.doExpand(retMap,new PageCond(Integer.MAX_VALUE), querySQL.toString(), new ArrayList<Object>(), bizParser, euTemp, ConnectionHelper.getConnection(dsName));
				} catch (Exception ex) {
					// Any failure in the expand query stops the whole call as a
					// WFServiceException.
					throw new WFServiceException(ex, "");
				} 
			}
			// retMap is looked up by the root instance ID as a string; work items with no matching
			// business row keep their current business object.
			for(WFWorkItemInternal wi : workItems){
                if(retMap.get(String.valueOf(wi.getRootProcInstID()))!=null)
                	wi.setBizObject(retMap.get(String.valueOf(wi.getRootProcInstID())));
            }
			return workItems;
		}
		return workItems;
	}
    
	// Finds relevantKey among the parser's select property names and returns "this_" plus the
	// matching column name from its first dot. Example: a property at index 2 whose column is
	// "x.ORDER_NO" gives "this_.ORDER_NO". It returns null if the property is not selected.
	private String getRelevantKey(IDataObjectSqlParser bizParser,String relevantKey) {
        String[] tempCols = bizParser.getSelectPropertyNames();
        for(int i=0;i<tempCols.length;i++){
            if(relevantKey.equals(tempCols[i])){
                // The column name must contain a dot; the text from the dot onward is kept and
                // re-prefixed with the alias this_.
                return "this_" + bizParser.getSelectColNames()[i].substring(bizParser.getSelectColNames()[i].indexOf("."));
            }
        }
        return null;
    }
    
    // This overload ignores its argument and always returns null, so callers passing "default"
    // reach their null check.
    private String getRelevantKey(IDataObjectSqlParser bizParser) {
        return null;
    }

    // Guards names that are concatenated into ORDER BY. It accepts a letter or underscore followed
    // by letters, digits, underscores or dots, so "T.workItemID" passes, "workItemID DESC" fails
    // on the space, and null fails.
    private static boolean isColumnName(String name) {
        return name != null && name.matches("[A-Za-z_][A-Za-z0-9_.]*");
    }

	/**
	 *  根据群体ID查询群体工作项
	 */
	public List<WFWorkItemInternal> queryCollectiveWorkItems(final WFSessionHandle handle, final List<WFParticipant> collectiveIDs, final int wiState,
                                      String sortField, final boolean includeHistory, final PageCond pageCond) throws WFServiceException {

        DataAccessService das = WFServiceFactory.getService(DataAccessService.class);

        // The select opens a derived table that is closed by ") T" inside runCond, so the sort can
        // use the alias T.
        StringBuffer strsql = new StringBuffer(
                "SELECT * FROM (SELECT DISTINCT  workItemID,  workItemName, workItemType, workItemDesc, currentState ,participant, priority, isTimeOut,limitNum, limitNumDesc, createTime, startTime, endTime, finalTime, remindTime, actionURL, statesList, timeOutNum,timeOutNumDesc, assistant, bizState, allowAgent, processInstID, processInstName, activityInstID, activityInstName, processDefID,  processDefName,processChName, activityDefID, rootProcInstID, actionMask, urlType, partiName, assistantName, dealOpinion, dealResult");
		StringBuffer runSql = new StringBuffer(" FROM WFWIPARTICIPANT WHERE ");

		List bindParam = new ArrayList();

		// The sort direction comes from configuration; the caller can only choose the sort field.
		boolean orderValue = WFConfigurationHelper.retrieveWFConfiguration()
				.isWorkItemOrderAsc();
		String orderType;
		if (orderValue)
			orderType = "ASC";
		else
			orderType = "DESC";
		// A null or empty participant list is rejected before any SQL is built, since it would
		// leave an empty IN list.
		if (collectiveIDs == null || collectiveIDs.size() == 0) {
		    throw new WFEngineException("collectiveIDs is null, or collectiveIDs size is 0 !");
		}
		// 群体ID以绑定参数方式传入
		StringBuffer globalIDs = new StringBuffer();
        // The list is walked from last to first, writing one "?" per participant and adding each
        // global ID to bindParam in the same order. For three participants this gives "?, ?, ?"
        // bound to the IDs of entries 2, 1 and 0.
        for (int i = collectiveIDs.size()-1; i>=0; i--) {
            WFParticipant participant = collectiveIDs.get(i);
            String globalID = ParticipantConstUtil.getGlobalWFParticipantID(participant);
            globalIDs.append("?");
            bindParam.add(globalID);
            if (i > 0) {
                globalIDs.append(", ");
            }
        }
        // A null sort field defaults to workItemID; any field is then checked by isColumnName,
        // because it is concatenated into the ORDER BY.
        if (sortField == null) {
            sortField = "workItemID";
        }
        if (!isColumnName(sortField)) {
            throw new WFServiceException("invalid sortField: " + sortField);
        }
		// The state number and the 'GET' participation type are written inline, not bound, so
		// bindParam holds only the global IDs.
		StringBuffer runCond = new StringBuffer("WFWIPARTICIPANT.currentState=").append(wiState + " ")
                           .append("AND WFWIPARTICIPANT.partiInType='GET' ");
        boolean isMulti = WFConfigurationHelper.retrieveWFConfiguration().isMultiTenancy();
        // The tenant ID is read from the current engine context and written into the SQL only when
        // multi-tenancy is enabled.
        String tenantID = EngineContextManager.current().getTenantIDSilence();
        if (isMulti) {
        	runCond.append("AND WFWIPARTICIPANT.tenant_id='").append(tenantID + "' ");
        }
        // The IN list of placeholders is followed by the closing ") T" and the ORDER BY on the
        // derived alias.
        runCond.append("AND WFWIPARTICIPANT.globalID IN ( " + globalIDs + " ) ")
			.append(") T ORDER BY T." + sortField + " " + orderType);
        
        StringBuffer runSqlCond = new StringBuffer().append(strsql).append(runSql).append(runCond);
        WFWorkItemResultDisposer disposer = new WFWorkItemResultDisposer();
        // Counting is forced when history is included, because the runtime total offsets the
        // history page.
        PageCond runPageCond = new PageCond(pageCond.getBeginIndex(),pageCond.getLength(),includeHistory || pageCond.getIsCount());
        das.fetchSQLResult(disposer, runSqlCond.toString(), bindParam, runPageCond);
        List<WFWorkItemInternal> retlist = disposer.getWorkItemList();
        Iterator iter = retlist.iterator();
        while(iter.hasNext()) {
            EngineUtil.setTimeOutNumberDynamic((WFWorkItemInternal)iter.next());
        }

		// Without history, the runtime rows are returned, with the count if requested.
		if (!includeHistory) {
		    if(pageCond.getIsCount()) {
		        pageCond.setCount(runPageCond.getCount());
		    }
			return retlist;
		}
		//历史表查询
        int recordCount = retlist.size() ;
        // History reads WF_H_WIPARTICIPANT with the same state, type, tenant and participant
        // filters and the same ordering.
        StringBuffer histSql = new StringBuffer(" FROM WF_H_WIPARTICIPANT  WHERE ");
        StringBuffer histCond = new StringBuffer("WF_H_WIPARTICIPANT.currentState=").append(wiState + " ")
                      .append("AND WF_H_WIPARTICIPANT.partiInType='GET' ");
        if (isMulti) {
        	histCond.append("AND WF_H_WIPARTICIPANT.tenant_id='").append(tenantID + "' ");
        }
        histCond.append("AND WF_H_WIPARTICIPANT.globalID IN ( " + globalIDs + " ) ")
			.append(") T ORDER BY T." + sortField + " " + orderType);
		
		// The history query has the same placeholders in the same order, so a copy of the runtime
		// bind values binds it.
		List bindhisParam = new ArrayList(bindParam);
		StringBuffer histSqlCond = new StringBuffer().append(strsql).append(histSql).append(histCond);
		PageCond histPageCond = null;
		// A short page fetches the missing rows from history. A full page fetches one history row
		// with counting on, only for the total.
		if(recordCount < pageCond.getLength()) {
			histPageCond = new PageCond(Math.max(0, pageCond.getBeginIndex()-runPageCond.getCount()),pageCond.getLength()-recordCount ,pageCond.getIsCount());
		}else {
			histPageCond = new PageCond(1,true);  //只取一条记录
		}
		WFWorkItemResultDisposer histDisposer = new WFWorkItemResultDisposer();
		// The history query runs in both cases; its rows are appended only when the runtime page
		// was short.
		das.fetchSQLResult(histDisposer, histSqlCond.toString(), bindhisParam, histPageCond);
		List<WFWorkItemInternal> histlist = histDisposer.getWorkItemList();
		if(recordCount < pageCond.getLength()) {
			retlist.addAll(histlist);
		}
		// The total is the runtime count plus the history count when counting was requested.
		if(pageCond.getIsCount())
	        	pageCond.setCount(runPageCond.getCount()+ histPageCond.getCount() );
		return retlist;
	}
	
	 /**
     *query the person finished work items.
     * @param handle WFSessionHandle
     * @param personID String
     * @param bizPara String
     * @param forHistory boolean
     * @param pageCond PageCond
     * @param order OrderCond
     * @return List<WFWorkItem>
     */
    public List<WFWorkItemInternal> queryPersonFinishedWorkItemsWithOrder(final WFSessionHandle handle, final String personID, final String bizPara,
    		final boolean forHistory , PageCond pageCond , OrderCond order) throws WFServiceException {
        StringBuffer strsql = new StringBuffer(" FROM WFWORKITEM  WHERE ");
        // A null order falls back to ordering by workItemID; otherwise the caller's OrderCond
        // drives both the runtime and history queries.
        if (order == null) {
        	order = WorklistQueryManagerHelp.getWFWorkItemOrder("workItemID");
        }
        TaskSource tasks = new TaskSource();
        tasks.parse(bizPara);
        // The false flag builds the runtime-table form; the history condition below uses true.
        SQLCondition sqlcond = WFSQLCondGeneratorService.INSTANCE.getPersonFinishedWorkItemsBasic(personID, tasks,false);
        List<Object> bandList = sqlcond.getBandList();
        strsql.append(sqlcond.getCondClause());
        DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
        // Counting is forced when history is wanted, so the runtime total can offset the history
        // page.
        PageCond runPageCond = new PageCond(pageCond.getBeginIndex(),pageCond.getLength(),forHistory || pageCond.getIsCount());
        List retlist = das.findBeanList(WFWorkItemInternal.class, strsql.toString(), bandList, runPageCond,order, false);
        
        // Without history, the runtime rows return, with the runtime count if requested.
        if(!forHistory){
        	if(pageCond.getIsCount())
        		pageCond.setCount(runPageCond.getCount());
			return retlist;
        }
		// Runtime rows below the page length leave slots for WF_H_WORKITEM to fill.
		int recordCount = retlist.size() ;
		StringBuffer histSql = new StringBuffer(" FROM WF_H_WORKITEM  WHERE ");
		SQLCondition hiscond = WFSQLCondGeneratorService.INSTANCE.getPersonFinishedWorkItemsBasic(personID, tasks,true);
		List<Object> bandList2 = sqlcond.getBandList();
		histSql.append(hiscond.getCondClause());
		 
		PageCond  histPageCond = null;
		// The history offset is the begin index minus the runtime total, floored at 0, and its
		// length is the remaining slots.
		if(recordCount < pageCond.getLength()){
			histPageCond = new PageCond(Math.max(0, pageCond.getBeginIndex() - runPageCond.getCount()),pageCond.getLength()-recordCount ,pageCond.getIsCount());
			 List histlist = WFServiceFactory.getService(DataAccessService.class).findBeanList(WFWorkItemInternal.class, histSql.toString(), bandList2, histPageCond, order, false,true);
			 retlist.addAll(histlist);	
			}
		else{
			// A full page queries history for one row only to learn its total.
			histPageCond = new PageCond(1,true);  //只取一条记录
			  WFServiceFactory.getService(DataAccessService.class).findBeanList(WFWorkItemInternal.class, histSql.toString(), bandList2, histPageCond, order, false,true);
		}
		 // The runtime and history counts are summed into the caller's PageCond when counting was
		 // requested.
		 if(pageCond.getIsCount())
	        	pageCond.setCount(runPageCond.getCount()+ histPageCond.getCount() );
		
		return retlist;
    }


	// Same query as queryPersonWorkItems, except the caller may choose the ORDER BY column and
	// direction.
	public List<WFWorkItemInternal> queryPersonWorkItemsWithOrder(final WFSessionHandle handle, final String personID, final String competePara, final String bizPara,
            final PageCond pageCond, String orderName ,boolean isAsc ) throws WFServiceException {
        DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
        Connection conn = null;
        String dbType = null;
        try {
        	// A connection is borrowed only to read the database type and is freed before the
        	// query runs.
        	conn = das.getDBConnection();
        	dbType = DataBaseUtil.getDataBaseType(conn);
        }
        catch (Exception sqlEx){throw new WFServiceException(sqlEx);}
        finally {if(conn!=null){ das.freeDBConnection(conn);}}
        StringBuffer strsql = null;
        // The "DBTYPE_INFORMIX" type gets an unwrapped SELECT and no ORDER BY; every other type is
        // wrapped in a derived table aliased T.
        if(dbType.equals("DBTYPE_INFORMIX")){
        	strsql = new StringBuffer("SELECT DISTINCT  workItemID,  workItemName, workItemType, workItemDesc, currentState ,participant, priority, isTimeOut,limitNum, limitNumDesc, createTime, startTime, endTime, finalTime, remindTime, actionURL, statesList, timeOutNum,timeOutNumDesc, assistant, bizState, allowAgent, processInstID, processInstName, activityInstID, activityInstName, processDefID,  processDefName,processChName, activityDefID, rootProcInstID, actionMask, urlType, partiName, assistantName, dealOpinion, dealResult" +
            " FROM WFWIPARTICIPANT WHERE ");
        }
        else{
        strsql = new StringBuffer("SELECT * FROM (SELECT DISTINCT  workItemID,  workItemName, workItemType, workItemDesc, currentState ,participant, priority, isTimeOut,limitNum, limitNumDesc, createTime, startTime, endTime, finalTime, remindTime, actionURL, statesList, timeOutNum,timeOutNumDesc, assistant, bizState, allowAgent, processInstID, processInstName, activityInstID, activityInstName, processDefID,  processDefName,processChName, activityDefID, rootProcInstID, actionMask, urlType, partiName, assistantName, dealOpinion, dealResult" +
            " FROM WFWIPARTICIPANT WHERE ");}
        TaskProperty competeCond = new TaskProperty();
        competeCond.parse(competePara);
        TaskSource bizCond = new TaskSource();
        bizCond.parse(bizPara);
        // The condition and its bind values come from getPersonworkItemsBaseic2, as in
        // queryPersonWorkItems.
        SQLCondition sqlcond = WFSQLCondGeneratorService.INSTANCE.getPersonworkItemsBaseic2(personID, competeCond, bizCond);
        List<Object> bandList = sqlcond.getBandList();
        strsql.append(sqlcond.getCondClause());
        
        // One extra ")" is appended for isAll, and for other types one more closes the derived
        // table.
        if(!dbType.equals("DBTYPE_INFORMIX")){
        	if(competeCond.isAll())
        		strsql.append(")) T");
        	else
        		strsql.append(") T");
        }else if(competeCond.isAll())
        strsql.append(")");
        // A blank order name resets both the column and the direction: "T.workItemID" with the
        // configured direction, discarding the isAsc passed in.
        if (StringUtil.isNullOrBlank(orderName)) {
        	isAsc = WFConfigurationHelper.retrieveWFConfiguration().isWorkItemOrderAsc();
        	orderName = "T.workItemID"; 
        }
        // The column name is inserted into SQL text, so it must pass isColumnName; qualified names
        // such as "T.createTime" are accepted.
        if (!isColumnName(orderName)) {
            throw new WFServiceException("invalid orderName: " + orderName);
        }
       String orderType;
	   if (isAsc){
		   orderType = "ASC";
	   }
       else
           orderType = "DESC";
	   // The "DBTYPE_INFORMIX" type gets no ORDER BY, so a caller's orderName has no effect there.
	   if(!dbType.equals("DBTYPE_INFORMIX"))
        strsql.append(" ORDER BY " + orderName + " " + orderType);
       WFWorkItemResultDisposer disposer = new WFWorkItemResultDisposer();
       // The caller's PageCond is passed through unchanged for paging and counting.
       das.fetchSQLResult(disposer, strsql.toString(), bandList, pageCond);

       List<WFWorkItemInternal> list = disposer.getWorkItemList();
       // Timeout numbers are refreshed on every returned item.
       Iterator iter = list.iterator();
       while(iter.hasNext()) {
           EngineUtil.setTimeOutNumberDynamic((WFWorkItemInternal)iter.next());
       }
       return list;
    }
    
    
    // Same as queryPersonEntrustWorkItems, with a caller-chosen sort column and direction.
    public List<WFWorkItemInternal> queryPersonEntrustWorkItemsWithOrder(final WFSessionHandle handle, final String personID, 
    		final String bizPara, final PageCond pageCond , String orderName , boolean isAsc) throws WFServiceException {
        StringBuffer strsql = new StringBuffer("SELECT DISTINCT  workItemID,  workItemName, workItemType, workItemDesc, currentState ,participant, priority, isTimeOut,limitNum, limitNumDesc, createTime, startTime, endTime, finalTime, remindTime, actionURL, statesList, timeOutNum,timeOutNumDesc, assistant, bizState, allowAgent, processInstID, processInstName, activityInstID, activityInstName, processDefID,  processDefName,processChName, activityDefID, rootProcInstID, actionMask, urlType, partiName, assistantName, dealOpinion, dealResult" +
                " FROM WFWIPARTICIPANT WHERE ");
        TaskSource tasks = new TaskSource();
        tasks.parse(bizPara);
        // The delegation condition depends only on the person and the business source.
        SQLCondition sqlcond = WFSQLCondGeneratorService.INSTANCE.getPersonEntrustWorkItemsBasic(personID, tasks);
        List<Object> bandList = sqlcond.getBandList();
        strsql.append(sqlcond.getCondClause());
        // A blank order name falls back to workItemID with the configured direction, overriding
        // isAsc.
        if (StringUtil.isNullOrBlank(orderName)) {
        	isAsc = WFConfigurationHelper.retrieveWFConfiguration().isWorkItemOrderAsc();
        	orderName = "workItemID"; 
        }
        // Validation runs on the bare name, which is then prefixed with "WFWIPARTICIPANT.", so
        // callers should pass an unqualified column.
        if (!isColumnName(orderName)) {
            throw new WFServiceException("invalid orderName: " + orderName);
        }
        String orderType;
        if (isAsc){
        	orderType = "ASC";
        }else{
        	orderType = "DESC";
        }
        strsql.append(" ORDER BY WFWIPARTICIPANT." + orderName + " " + orderType);
        
        DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
        WFWorkItemResultDisposer disposer = new WFWorkItemResultDisposer();
        // Paging and counting follow the caller's PageCond directly.
        das.fetchSQLResult(disposer, strsql.toString(), bandList, pageCond);
        List<WFWorkItemInternal> list = disposer.getWorkItemList();
        // Each item's timeout number is recomputed before returning.
        Iterator iter = list.iterator();
        while(iter.hasNext()) {
            EngineUtil.setTimeOutNumberDynamic((WFWorkItemInternal)iter.next());
        }
        return list;
    }
    
    
    public List<WFWorkItemInternal> queryPersonEntrustFinishedWorkItemsWithOrder(WFSessionHandle handle, String personID, 
    		String bizPara, boolean forHistory , PageCond pageCond , OrderCond order) throws WFServiceException {
    	
    	// Delegated finished items with a caller-supplied OrderCond; history handling matches
    	// queryPersonEntrustFinishedWorkItems.
    	StringBuffer strsql = new StringBuffer(" FROM WFWORKITEM WHERE ");
        TaskSource tasks = new TaskSource();
        tasks.parse(bizPara);
        // false gives the runtime-table condition; the history clause below is built with true.
        SQLCondition sqlCond = WFSQLCondGeneratorService.INSTANCE.getPersonEntrustFinishedWorkItemsBasic(personID, tasks,false);
        List<Object> bandList = sqlCond.getBandList();
        strsql.append(sqlCond.getCondClause());
        // A null order falls back to workItemID, and the same OrderCond is used for the history
        // query.
        if (order == null) {
        	order = WorklistQueryManagerHelp.getWFWorkItemOrder("workItemID");
        }
		// runPageCond 用于正常的查询， pageCond 用于记录工作项的总条数
		PageCond runPageCond = new PageCond(pageCond.getBeginIndex(),pageCond.getLength(),forHistory || pageCond.getIsCount());
		 // runPageCond counts when history is wanted so the runtime total can offset the history
		 // page.
		 List retlist = WFServiceFactory.getService(DataAccessService.class).findBeanList(WFWorkItemInternal.class, strsql.toString(), bandList, runPageCond, order, false);
      
        // Without history, the runtime rows return, with the count copied when requested.
        if(!forHistory){
        	if(pageCond.getIsCount())
        		pageCond.setCount(runPageCond.getCount());
			return retlist;
        }
		// The number of runtime rows on this page decides whether history contributes rows or only
		// a count.
		int recordCount = retlist.size() ;
		StringBuffer histSql = new StringBuffer(" FROM WF_H_WORKITEM  WHERE ");
		SQLCondition hiscond = WFSQLCondGeneratorService.INSTANCE.getPersonEntrustFinishedWorkItemsBasic(personID, tasks,true);
		List<Object> bandList2 = sqlCond.getBandList();
		histSql.append(hiscond.getCondClause());
		 
		PageCond  histPageCond = null;
		// History fills the shortfall, starting at the caller's offset minus the runtime total,
		// floored at 0.
		if(recordCount < pageCond.getLength()){
			histPageCond = new PageCond(Math.max(0, pageCond.getBeginIndex() - runPageCond.getCount()),pageCond.getLength()-recordCount ,pageCond.getIsCount());
			 List histlist = WFServiceFactory.getService(DataAccessService.class).findBeanList(WFWorkItemInternal.class, histSql.toString(), bandList2, histPageCond, order, true ,true);
			 retlist.addAll(histlist);	
			}
		else{
			// A full page still triggers a one-row history lookup to get its total.
			histPageCond = new PageCond(1,true);  //只取一条记录
			  WFServiceFactory.getService(DataAccessService.class).findBeanList(WFWorkItemInternal.class, histSql.toString(), bandList2, histPageCond, order, false,true);
		}
		 // The count written back is the runtime total plus the history total.
		 if(pageCond.getIsCount())
	        	pageCond.setCount(runPageCond.getCount()+ histPageCond.getCount() );
		
		return retlist;
    }
}
