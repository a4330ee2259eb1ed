/*
 * Builds and runs SQL that lists a participant's work items joined to WFBIZINFO rows for one
 * business table, adding that table's mapped columns to the select list. Each public query follows
 * the same path: parse the caller's work-item and business SQL fragments, load the column mapping
 * for bizTableName from the cache service, then assemble SELECT, FROM with INNER JOIN, a WHERE
 * made of " AND "-terminated pieces, and an ORDER BY workItemID whose direction comes from
 * configuration. Binds are collected in placeholder order and passed with the text to
 * DataAccessService, which fills a result disposer. Unfinished lists read WFWIPARTICIPANT;
 * finished lists read WFWORKITEM and, when isQueryHistroy is set, rerun the same text against the
 * history tables to fill the rest of the page.
 */
package com.peldelia.workflow.task.engtask.worklist;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.sqlparsing.travel.WISqlBuilder;
import com.peldelia.workflow.engine.common.engproc.EngineUtil;
import com.peldelia.workflow.service.bizinfo.IWFBizInfoCacheService;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.task.SQLCondition;
import com.peldelia.workflow.task.WFSQLCondGeneratorService;
import com.peldelia.workflow.task.api.sql.TaskProperty;
import com.peldelia.workflow.task.api.sql.TaskSource;
import com.peldelia.workflow.task.engine.IWorklistQueryWithBizInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description on this class: 附带业务表查询的工作列表
 */

public class WorklistQueryWithBizInfoImpl implements IWorklistQueryWithBizInfo {

    /**
     * Copied from WISqlBuilder so the fragments it parses and the columns written here use the
     * same alias for the joined WFBIZINFO table.
     */
    public static String bizInfoAlias = WISqlBuilder.bizInfoAlias;

    /**
     * Select list for WFWORKITEM queries. processInstID is qualified because the joined table also
     * has a processInstID column, the one used in the join. The list ends without a comma because
     * buildSelectClause puts a comma before each mapped column.
     */
    public static String  WorkItemQuerySQL = " SELECT DISTINCT "
                                        + " workItemID, "
                                        + " workItemName, workItemType, workItemDesc, currentState ,"
                                        + "participant, priority, isTimeOut,"
                                        + "limitNum, limitNumDesc, createTime, startTime, endTime, finalTime, remindTime, actionURL, statesList, timeOutNum,timeOutNumDesc, assistant, bizState, allowAgent, "
                                        + "WFWORKITEM.processInstID, processInstName, activityInstID, activityInstName, processDefID,  processDefName,processChName, activityDefID, rootProcInstID, actionMask, urlType, partiName, assistantName, dealOpinion, dealResult, "
                                        + WorklistQueryWithBizInfoImpl.bizInfoAlias + ".bizTableName";

    /**
     * Same select list as WorkItemQuerySQL except that processInstID is qualified with
     * WFWIPARTICIPANT, for queries whose FROM clause starts at that table.
     */
    public static String  WFWIParticipantQuerySQL = " SELECT DISTINCT "
                                        + " workItemID, "
                                        + " workItemName, workItemType, workItemDesc, currentState ,"
                                        + "participant, priority, isTimeOut,"
                                        + "limitNum, limitNumDesc, createTime, startTime, endTime, finalTime, remindTime, actionURL, statesList, timeOutNum,timeOutNumDesc, assistant, bizState, allowAgent, "
                                        + "WFWIPARTICIPANT.processInstID, processInstName, activityInstID, activityInstName, processDefID,  processDefName,processChName, activityDefID, rootProcInstID, actionMask, urlType, partiName, assistantName, dealOpinion, dealResult, "
                                        + WorklistQueryWithBizInfoImpl.bizInfoAlias + ".bizTableName";
    
    /**
     * Fixed join of participant rows on rootProcInstID to the alias's processInstID. Only the
     * entrust unfinished query uses it; queryPersonWorkItemsWithBizInfo builds its own join from
     * configurable columns.
     */
    public static String participantFromClause = " FROM WFWIPARTICIPANT "
                                        + " INNER JOIN "
                                        + "WFBIZINFO "
                                        + WorklistQueryWithBizInfoImpl.bizInfoAlias
                                        + " ON "
                                        + "WFWIPARTICIPANT"
                                        + ".rootProcInstID"
                                        + " ="
                                        + WorklistQueryWithBizInfoImpl.bizInfoAlias
                                            + ".processInstID";

    /**
     * WFWORKITEM counterpart of participantFromClause, used only by the entrust finished query;
     * the finished query with joinFields builds a local copy instead.
     */
    public static String wiFromClause = " FROM WFWORKITEM "
                                        + " INNER JOIN "
                                        + "WFBIZINFO "
                                        + WorklistQueryWithBizInfoImpl.bizInfoAlias
                                        + " ON "
                                        + "WFWORKITEM"
                                        + ".rootProcInstID"
                                        + " ="
                                        + WorklistQueryWithBizInfoImpl.bizInfoAlias
                                        + ".processInstID";

    /**
     * The 1=1 lets every later piece end with " AND ", so the statement is only complete once a
     * condition clause follows the last piece.
     */
    public static String wherePrefix = " WHERE 1=1 AND ";

    /**
     * Keys compared in buildTaskInnerCond to choose which condition generator runs.
     */
    public static String FORSELF = "forSelf";
    public static String FORENTRUST= "forEntrust";

    /**
     * Passes an empty joinFields; splitting "" gives a single element, so the two-part test fails
     * and the default join columns stay in place.
     */
    public List<WFWorkItemInternal> queryPersonWorkItemsWithBizInfo(WFSessionHandle handle, String participant, 
            String completePara, String bizPara, String bizTableName, String wiSql, String bizSql, List<String> wiBindList, List<String> bizBindList, PageCond pageCond) throws WFServiceException {
        return queryPersonWorkItemsWithBizInfo(handle, participant, completePara, bizPara, bizTableName, wiSql, bizSql, wiBindList, bizBindList,"",pageCond);
    }

    /**
     * Same delegation with an empty joinFields, so the finished query joins on rootProcInstID and
     * processInstID.
     */
    public List<WFWorkItemInternal> queryPersonFinishedWorkItemsWithBizInfo(WFSessionHandle handle, String participant, String bizParam, 
            boolean isQueryHistroy, String bizTableName, String wiSql, String bizSql, List<String> wiBindList, List<String> bizBindList, PageCond pageCond) throws WFServiceException {
        return queryPersonFinishedWorkItemsWithBizInfo(handle, participant, bizParam, isQueryHistroy,
                bizTableName, wiSql, bizSql, wiBindList, bizBindList, "", pageCond);
    }

    /**
     * Lists finished work items for agent through the FORENTRUST finished condition, reading
     * WFWORKITEM with the fixed join columns and, when isQueryHistroy is set, continuing into the
     * history tables until pageCond's length is filled.
     */
    public List<WFWorkItemInternal> queryPersonEntrustFinishedWorkItemsWithBizInfo(WFSessionHandle handle, String agent, 
            String bizCond, boolean isQueryHistroy, String bizTableName, String wiSql, String bizSql, List<String> wiBindList, List<String> bizBindList, PageCond pageCond) 
                throws WFServiceException {
        StringBuffer strsql = new StringBuffer(WorklistQueryWithBizInfoImpl.WorkItemQuerySQL);
        
        String wiConditionSql = WISqlBuilder.parsingWISql(wiSql);

        IWFBizInfoCacheService cacheService = WFServiceFactory.getService(IWFBizInfoCacheService.class);
        // The mapping decides which business columns are selected; with no mapping for
        // bizTableName the method throws before any SQL is built or run.
        Map<String, String> bizMapping = cacheService.getBizMapping(bizTableName);
        if(bizMapping == null) {
            throw new WFServiceException("Have not deployed mapping business table relation in the business redundancy data mapping table");
        }
        
        // The business fragment is parsed with the same mapping that drives the select list.
        String bizConditionSql = WISqlBuilder.parsingBizSql(bizMapping, bizSql);

        strsql.append(buildSelectClause(bizMapping));
        strsql.append(WorklistQueryWithBizInfoImpl.wiFromClause);

        // Binds are filled further down in the order their placeholders appear in strsql.
        List bindList = new ArrayList();

        strsql.append(WorklistQueryWithBizInfoImpl.wherePrefix);
        strsql.append("WFWORKITEM.rootProcInstID=" + WorklistQueryWithBizInfoImpl.bizInfoAlias + ".processInstID" + " AND ");
        strsql.append(WorklistQueryWithBizInfoImpl.bizInfoAlias+".bizTableName=? AND ");
        
        strsql.append(wiConditionSql.equals("") ? "" : wiConditionSql + " AND ");
        strsql.append(bizConditionSql.equals("") ? "" : bizConditionSql + " AND ");
        
        // agent fills the participant slot; the empty compete string is not read on the FORENTRUST
        // path, and true selects the finished generator.
        SQLCondition sqlcond = this.buildTaskInnerCond(agent, "", bizCond, WorklistQueryWithBizInfoImpl.FORENTRUST , true);
        
        strsql.append(sqlcond.getCondClause());

        // Placeholder order is bizTableName=? first, then the work-item fragment, then the
        // business fragment, then the condition clause, so the four lists are added in exactly
        // that order.
        bindList.add(bizTableName);
        bindList.addAll(wiBindList);
        bindList.addAll(bizBindList);
        bindList.addAll(sqlcond.getBandList());

        // Ordering by workItemID gives the beginIndex offsets a fixed row order across pages; ASC
        // or DESC comes from the workflow configuration.
        strsql.append(" ORDER BY workItemID " + (WFConfigurationHelper.retrieveWFConfiguration().isWorkItemOrderAsc() ? "ASC" : "DESC"));

        // Counting is forced on whenever history is queried, because the history offset and the
        // total are both computed from runPageCond's count even when the caller did not ask for a
        // count.
        PageCond runPageCond = new PageCond(pageCond.getBeginIndex(), pageCond.getLength(), isQueryHistroy || pageCond.getIsCount());

        DataAccessService das = (DataAccessService) WFServiceFactory.getService(DataAccessService.class);
        WFWorkItemResultDisposerWithBizInfo disposer = new WFWorkItemResultDisposerWithBizInfo();
        // The running query fills disposer and, when counting, runPageCond; the caller's pageCond
        // is not handed to DataAccessService.
        das.fetchSQLResult(disposer, strsql.toString(), bindList, runPageCond);

        List<WFWorkItemInternal> retlist = disposer.getWorkItemList();

        
        // Without history the caller's pageCond gets the running count only if it asked for
        // counting, and the running rows are returned as they are.
        if(!isQueryHistroy){
            if (pageCond.getIsCount()) {
                pageCond.setCount(runPageCond.getCount());
            }
            return retlist;
        }else{
            // The number of running rows on this page decides whether history rows are needed to
            // fill it.
            int recordCount = retlist.size();
            // The history SQL is the running SQL with every "WFWORKITEM" text replaced, including
            // column qualifiers, and the business rows read where the history transport moves them.
            // The same bindList is reused, so both statements must keep identical placeholders.
            String histSql = strsql.toString().replaceAll("WFWORKITEM", "WF_H_WORKITEM").replaceAll("WFBIZINFO", "WF_H_BIZINFO");
            PageCond histPageCond = null;
            
            // 运行表中数据比较小,要查询的参数实体数据都还在运行表中,直接设置参数返回结果就行
            if(recordCount < pageCond.getLength()){
                // The history offset shifts by the running total. Example: beginIndex 20, length
                // 10, 25 running rows: the running page holds rows 20 to 24, so recordCount is 5
                // and history is read from max(0, 20-25)=0 for 5 rows. With 12 running rows the
                // running page is empty and history is read from 8 for 10 rows.
                histPageCond = new PageCond(Math.max(0, pageCond.getBeginIndex() - runPageCond.getCount()), pageCond.getLength()-recordCount,pageCond.getIsCount());
                // 设置查询历史表的参数,可能历史表中没有数据也没关系
                WFWorkItemResultDisposerWithBizInfo histlistDispose = new WFWorkItemResultDisposerWithBizInfo();
                das.fetchSQLResult(histlistDispose, histSql.toString(), bindList, histPageCond);
                List<WFWorkItemInternal> histlist = histlistDispose.getWorkItemList();
                // History rows are appended after the running rows, so running items always come
                // first in the combined page.
                retlist.addAll(histlist);
            }else{
                // #FIXME 这种情况也要执行一次查询么
                WFWorkItemResultDisposerWithBizInfo histlistDispose = new WFWorkItemResultDisposerWithBizInfo();
                // The rows are not read; the history count is kept in its own PageCond and added
                // to the running count below.
                histPageCond = new PageCond(0, pageCond.getLength(), pageCond.getIsCount());
                das.fetchSQLResult(histlistDispose, histSql.toString(), bindList, histPageCond);
            }
            
            // The reported total spans both table sets; for example 25 running rows and 40 history
            // rows give a count of 65.
            if (pageCond.getIsCount()) {
                if( histPageCond==null ){
                    pageCond.setCount(runPageCond.getCount());
                }else{
                    pageCond.setCount(runPageCond.getCount() + histPageCond.getCount());
                }
            }
        }
        
        // Returns the running rows, followed by any history rows appended above.
        return retlist;
    }

    /**
     * Lists unfinished work items for agent through the FORENTRUST unfinished condition, reading
     * WFWIPARTICIPANT with the fixed join columns and no history lookup.
     */
    public List<WFWorkItemInternal> queryPersonEntrustWorkItemsWithBizInfo(WFSessionHandle handle, String agent, String bizCond, String bizTableName, String wiSql, String bizSql,List<String> wiBindList,List<String> bizBindList, PageCond pageCond) throws WFServiceException {
        StringBuffer strsql = new StringBuffer(WorklistQueryWithBizInfoImpl.WFWIParticipantQuerySQL);
        
        String wiConditionSql = WISqlBuilder.parsingWISql(wiSql);

        IWFBizInfoCacheService cacheService = WFServiceFactory.getService(IWFBizInfoCacheService.class);
        Map<String, String> bizMapping = cacheService.getBizMapping(bizTableName);
        if(bizMapping == null) {
            throw new WFServiceException("Have not deployed mapping business table relation in the business redundancy data mapping table");
        }
        
        String bizConditionSql = WISqlBuilder.parsingBizSql(bizMapping, bizSql);

        strsql.append(buildSelectClause(bizMapping));
        strsql.append(WorklistQueryWithBizInfoImpl.participantFromClause);

        List bindList = new ArrayList();

        strsql.append(WorklistQueryWithBizInfoImpl.wherePrefix);
        strsql.append("WFWIPARTICIPANT.rootProcInstID=" + WorklistQueryWithBizInfoImpl.bizInfoAlias + ".processInstID" + " AND ");
        strsql.append(WorklistQueryWithBizInfoImpl.bizInfoAlias+".bizTableName=? AND ");
        
        strsql.append(wiConditionSql.equals("") ? "" : wiConditionSql + " AND ");
        strsql.append(bizConditionSql.equals("") ? "" : bizConditionSql + " AND ");
        
        // false selects getPersonEntrustWorkItemsBasic inside buildTaskInnerCond.
        SQLCondition sqlcond = this.buildTaskInnerCond(agent, "", bizCond, WorklistQueryWithBizInfoImpl.FORENTRUST , false);
        
        strsql.append(sqlcond.getCondClause());

        // Same placeholder order as the other queries: bizTableName, work-item fragment, business
        // fragment, condition clause.
        bindList.add(bizTableName);
        bindList.addAll(wiBindList);
        bindList.addAll(bizBindList);
        bindList.addAll(sqlcond.getBandList());

        boolean orderValue = WFConfigurationHelper.retrieveWFConfiguration().isWorkItemOrderAsc();
        String orderType;
        if (orderValue) {
            orderType = "ASC";
        } else {
            orderType = "DESC";
        }
        
        strsql.append(" ORDER BY workItemID " + orderType);

        DataAccessService das = (DataAccessService) WFServiceFactory.getService(DataAccessService.class);
        WFWorkItemResultDisposerWithBizInfo disposer = new WFWorkItemResultDisposerWithBizInfo();
        // The caller's pageCond is passed straight through, so paging and any count it asks for
        // apply to this single query.
        das.fetchSQLResult(disposer, strsql.toString(), bindList, pageCond);

        List list = disposer.getWorkItemList();

        // Each item returned by the unfinished queries goes through
        // EngineUtil.setTimeOutNumberDynamic before being returned; the finished queries skip this
        // step.
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            WFWorkItemInternal wi = (WFWorkItemInternal) iter.next();

            EngineUtil.setTimeOutNumberDynamic(wi);
        }
        return (List<WFWorkItemInternal>)list;
    }
    
    /**
     * Join column names are pasted into the SQL text rather than bound, so a name must start with
     * a letter or underscore and may then contain only letters, digits, _, $ and #. For example,
     * rootProcInstID passes, while "a b" or "x;y" throws WFServiceException.
     */
    private static String checkColumnName(String name) throws WFServiceException {
        if (!name.matches("[A-Za-z_][A-Za-z0-9_$#]*")) {
            throw new WFServiceException("Invalid join field: " + name);
        }
        return name;
    }

    /**
     * Appends ",<alias>.<value>" for every mapping entry, using the values as WFBIZINFO column
     * names and ignoring the keys. The column order follows the map's iteration order, and an
     * empty map adds nothing.
     */
    private StringBuffer buildSelectClause(Map<String, String> bizMapping){
        StringBuffer strsql = new StringBuffer();
        Set<Map.Entry<String, String>> mappingList = bizMapping.entrySet();
        for(Iterator iter = mappingList.iterator();iter.hasNext();){
            Map.Entry<String, String> entry = (Map.Entry<String, String>)iter.next();
            String wfColumnName = entry.getValue();
            strsql.append("," + WorklistQueryWithBizInfoImpl.bizInfoAlias + "." + wfColumnName);
        }
        return strsql;
    }
    
    /**
     * Parses bizPara into a TaskSource for every branch and picks one of four generator calls from
     * requestType and isQueryFinished. An unrecognised requestType leaves sqlcond null, which
     * callers then dereference.
     */
    private SQLCondition buildTaskInnerCond(String participant, String competePara, String bizPara, String requestType, boolean isQueryFinished) throws WFServiceException{

        SQLCondition sqlcond = null;

        TaskSource bizCond = new TaskSource();
        bizCond.parse(bizPara);

        if(requestType.equals(WorklistQueryWithBizInfoImpl.FORSELF)){
            
            if(!isQueryFinished){
                TaskProperty competeCond = new TaskProperty();
                // competePara is parsed only on the FORSELF unfinished path, so callers on other
                // paths may pass null or "".
                competeCond.parse(competePara);
                sqlcond =WFSQLCondGeneratorService.INSTANCE.getPersonWorkItemsBasic(participant, competeCond, bizCond);
            }else{
                // The finished generators receive false as their third argument on both paths.
                sqlcond =WFSQLCondGeneratorService.INSTANCE.getPersonFinishedWorkItemsBasic(participant, bizCond, false);
            }
            
        }else if(requestType.equals(WorklistQueryWithBizInfoImpl.FORENTRUST)){

            if(!isQueryFinished){
                sqlcond = WFSQLCondGeneratorService.INSTANCE.getPersonEntrustWorkItemsBasic(participant, bizCond);
            }else{
                sqlcond =WFSQLCondGeneratorService.INSTANCE.getPersonEntrustFinishedWorkItemsBasic(participant, bizCond, false);
            }
            
        }
        return sqlcond;
    }

    /**
     * Lists a participant's unfinished public and/or private work items from WFWIPARTICIPANT,
     * joined on configurable columns. The WHERE has the shape "shared pieces AND (public condition
     * or 2=1) OR( private condition plus repeated shared pieces )", and binds are added in the
     * order these placeholders appear.
     */
    public List<WFWorkItemInternal> queryPersonWorkItemsWithBizInfo(WFSessionHandle handle, String participant, String completePara, String bizPara, String bizTableName, String wiSql, String bizSql, List<String> wiBindList, List<String> bizBindList, String joinFields, PageCond pageCond) throws WFServiceException {

        String wiJoinField = "rootProcInstID";
        String bizJoinField = "processInstID";
        if(StringUtil.isNotNullAndBlank(joinFields)){
            // joinFields must be "wiColumn,bizColumn". For example, " rootProcInstID ,
            // processInstID " is trimmed into two checked names, while one name or three
            // comma-separated names leave the defaults unchanged.
            String[] array = joinFields.trim().split(",");
            if(array.length==2){
                wiJoinField = checkColumnName(array[0].trim());
                bizJoinField = checkColumnName(array[1].trim());
            }
        }

        StringBuffer strsql = new StringBuffer(WorklistQueryWithBizInfoImpl.WFWIParticipantQuerySQL);

        String wiConditionSql = WISqlBuilder.parsingWISql(wiSql);

        IWFBizInfoCacheService cacheService = WFServiceFactory.getService(IWFBizInfoCacheService.class);
        Map<String, String> bizMapping = cacheService.getBizMapping(bizTableName);
        if(bizMapping == null) {
            throw new WFServiceException("Have not deployed mapping business table relation in the business redundancy data mapping table");
        }
        
        String bizConditionSql = WISqlBuilder.parsingBizSql(bizMapping, bizSql);

        strsql.append(buildSelectClause(bizMapping));
        
        // This local variable hides the static participantFromClause so that the join can use the
        // chosen columns.
        String participantFromClause = " FROM WFWIPARTICIPANT "
            + " INNER JOIN "
            + "WFBIZINFO "
            + WorklistQueryWithBizInfoImpl.bizInfoAlias
            + " ON "
            + "WFWIPARTICIPANT"
            + "."+wiJoinField
            + " ="
            + WorklistQueryWithBizInfoImpl.bizInfoAlias
            + "."+bizJoinField;
        
        strsql.append(participantFromClause);

        strsql.append(WorklistQueryWithBizInfoImpl.wherePrefix);
        strsql.append("WFWIPARTICIPANT." + wiJoinField + "=" + WorklistQueryWithBizInfoImpl.bizInfoAlias + "." + bizJoinField + " AND ");
        strsql.append(WorklistQueryWithBizInfoImpl.bizInfoAlias+".bizTableName=? AND ");
        
        strsql.append(wiConditionSql.equals("") ? "" : wiConditionSql + " AND ");
        strsql.append(bizConditionSql.equals("") ? "" : bizConditionSql + " AND ");

        // These binds cover only the pieces appended so far: bizTableName=?, then the two
        // fragments.
        List bindList = new ArrayList();
        bindList.add(bizTableName);
        bindList.addAll(wiBindList);
        bindList.addAll(bizBindList);
        
        SQLCondition sqlcond = new SQLCondition();

        TaskProperty taskProperty = new TaskProperty();
        taskProperty.parse(completePara);
        TaskSource taskSource = new TaskSource();
        taskSource.parse(bizPara);

        // When public items are excluded, " 2=1 " keeps the expression well formed and never
        // matches, so only the OR group that follows can select rows.
        if(taskProperty.isPublic()){
            WFSQLCondGeneratorService.INSTANCE.getPublicWorkItem(participant, taskSource, sqlcond);
        }else{
            sqlcond.appendCondClause(" 2=1 ");
        }

        // The OR group opens only for private or all requests; otherwise the clause is just the
        // public condition or 2=1.
        sqlcond.appendCondClause(taskProperty.isPrivate() || taskProperty.isAll() ? " OR( " : "");

        // AND binds tighter than OR, so the shared pieces before the public condition do not apply
        // to the OR group. This branch therefore repeats the join, the bizTableName=? test and
        // both fragments inside the group, each with its binds.
        if(taskProperty.isPrivate()){
            WFSQLCondGeneratorService.INSTANCE.getPrivateWorkItem(participant, taskProperty, taskSource, sqlcond);
            
            // Whatever binds sqlcond holds at this point belong to text written before the
            // repeated placeholders, so they are added first, followed by bizTableName and then
            // the fragment lists.
            bindList.addAll(sqlcond.getBandList());
            sqlcond.appendCondClause(" AND WFWIPARTICIPANT." + wiJoinField + "=" + WorklistQueryWithBizInfoImpl.bizInfoAlias + "." + bizJoinField + " AND ");
            sqlcond.appendCondClause(WorklistQueryWithBizInfoImpl.bizInfoAlias+".bizTableName=? ");
            bindList.add(bizTableName);

            if(!wiConditionSql.equals("")){
                sqlcond.appendCondClause(" AND " + wiConditionSql);
                bindList.addAll(wiBindList);
            }
            
            if(!bizConditionSql.equals("")){
                sqlcond.appendCondClause(" AND " + bizConditionSql);
                bindList.addAll(bizBindList);
            }
            
        }else{
            // Without a private part, the only binds in the condition are those sqlcond gathered
            // for the public part.
            bindList.addAll(sqlcond.getBandList());
        }

        // Closes the group opened above under the same test, so the parentheses always balance.
        sqlcond.appendCondClause(taskProperty.isPrivate()||taskProperty.isAll() ? " ) " : "");

        strsql.append(sqlcond.getCondClause());

        boolean orderValue = WFConfigurationHelper.retrieveWFConfiguration().isWorkItemOrderAsc();
        String orderType;
        if (orderValue) {
            orderType = "ASC";
        } else {
            orderType = "DESC";
        }
        strsql.append(" ORDER BY workItemID " + orderType);

        DataAccessService das = (DataAccessService) WFServiceFactory.getService(DataAccessService.class);
        WFWorkItemResultDisposerWithBizInfo disposer = new WFWorkItemResultDisposerWithBizInfo();
        // The caller's pageCond is passed directly, so no history lookup takes place and any count
        // lands straight on the caller's object.
        das.fetchSQLResult(disposer, strsql.toString(), bindList, pageCond);
        
        List list = disposer.getWorkItemList();

        for (Iterator iter = list.iterator(); iter.hasNext();) {
            WFWorkItemInternal wi = (WFWorkItemInternal) iter.next();
            EngineUtil.setTimeOutNumberDynamic(wi);
        }

        return (List<WFWorkItemInternal>)list;
    }

    /**
     *
     * （非 Javadoc）
     *
     * @see com.peldelia.workflow.task.engine.IWorklistQueryWithBizInfo#queryPersonFinishedWorkItemsWithBizInfo(com.peldelia.workflow.api.engine.WFSessionHandle,
     *      java.lang.String, java.lang.String, boolean,
     *      java.lang.String, java.lang.String, java.lang.String,
     *      java.util.List, java.util.List, java.lang.String,
     *      com.peldelia.workflow.api.PageCond)
     */
    public List<WFWorkItemInternal> queryPersonFinishedWorkItemsWithBizInfo(WFSessionHandle handle, String participant, String bizParam, boolean isQueryHistroy, String bizTableName, String wiSql, String bizSql, List<String> wiBindList, List<String> bizBindList, String joinFields, PageCond pageCond) throws WFServiceException {
        
        String wiJoinField = "rootProcInstID";
        String bizJoinField = "processInstID";
        // Same joinFields handling as the unfinished query: exactly two checked names replace the
        // defaults, and any other split leaves rootProcInstID and processInstID.
        if(StringUtil.isNotNullAndBlank(joinFields)){
            String[] array = joinFields.trim().split(",");
            if(array.length==2){
                wiJoinField = checkColumnName(array[0].trim());
                bizJoinField = checkColumnName(array[1].trim());
            }
        }

        StringBuffer strsql = new StringBuffer(WorklistQueryWithBizInfoImpl.WorkItemQuerySQL);

        String wiConditionSql = WISqlBuilder.parsingWISql(wiSql);

        IWFBizInfoCacheService cacheService = WFServiceFactory.getService(IWFBizInfoCacheService.class);
        Map<String, String> bizMapping = cacheService.getBizMapping(bizTableName);
        if(bizMapping == null) {
            throw new WFServiceException("Have not deployed mapping business table relation in the business redundancy data mapping table");
        }
        
        String bizConditionSql = WISqlBuilder.parsingBizSql(bizMapping, bizSql);

        strsql.append(buildSelectClause(bizMapping));

        // This local variable hides the static wiFromClause so that the join can use the chosen
        // columns.
        String wiFromClause = " FROM WFWORKITEM "
            + " INNER JOIN "
            + "WFBIZINFO "
            + WorklistQueryWithBizInfoImpl.bizInfoAlias
            + " ON "
            + "WFWORKITEM"
            + "."+wiJoinField
            + "="
            + WorklistQueryWithBizInfoImpl.bizInfoAlias
            + "."+bizJoinField;

        strsql.append(wiFromClause);

        strsql.append(WorklistQueryWithBizInfoImpl.wherePrefix);
        strsql.append("WFWORKITEM." + wiJoinField + "=" + WorklistQueryWithBizInfoImpl.bizInfoAlias + "." + bizJoinField + " AND ");
        strsql.append(WorklistQueryWithBizInfoImpl.bizInfoAlias+".bizTableName=? AND ");
        
        strsql.append(wiConditionSql.equals("") ? "" : wiConditionSql + " AND ");
        strsql.append(bizConditionSql.equals("") ? "" : bizConditionSql + " AND ");
        
        // FORSELF with true selects getPersonFinishedWorkItemsBasic, and the null compete string
        // is never parsed on that path.
        SQLCondition sqlcond = this.buildTaskInnerCond(participant, null, bizParam, WorklistQueryWithBizInfoImpl.FORSELF , true);
        strsql.append(sqlcond.getCondClause());

        // Binds follow placeholder order: bizTableName, work-item fragment, business fragment,
        // condition clause.
        List bindList = new ArrayList();
        bindList.add(bizTableName);
        bindList.addAll(wiBindList);
        bindList.addAll(bizBindList);
        bindList.addAll(sqlcond.getBandList());

        boolean orderValue = WFConfigurationHelper.retrieveWFConfiguration().isWorkItemOrderAsc();
        String orderType;
        if (orderValue) {
            orderType = "ASC";
        } else {
            orderType = "DESC";
        }
        strsql.append(" ORDER BY workItemID " + orderType);

        // As in the entrust finished query, counting is forced whenever history is wanted, because
        // the history offset needs the running total.
        PageCond runPageCond = new PageCond(pageCond.getBeginIndex(), pageCond.getLength(), isQueryHistroy || pageCond.getIsCount());

        DataAccessService das = (DataAccessService) WFServiceFactory.getService(DataAccessService.class);
        
        WFWorkItemResultDisposerWithBizInfo disposer = new WFWorkItemResultDisposerWithBizInfo();
        das.fetchSQLResult(disposer, strsql.toString(), bindList, runPageCond);

        List<WFWorkItemInternal> retlist = disposer.getWorkItemList();

        
        if(!isQueryHistroy){
            if (pageCond.getIsCount()) {
                pageCond.setCount(runPageCond.getCount());
            }
        }else{
            int recordCount = retlist.size();
            // Every WFWORKITEM and WFBIZINFO in the text, including qualifiers, is renamed to the
            // history tables, and the same bindList is reused; the placeholders must therefore
            // stay identical between the two statements.
            String histSql = strsql.toString().replaceAll("WFWORKITEM", "WF_H_WORKITEM").replaceAll("WFBIZINFO", "WF_H_BIZINFO");
            PageCond histPageCond = null;
            
            // 运行表中数据比较小,要查询的参数实体数据都还在运行表中,直接设置参数返回结果就行
            if(recordCount < pageCond.getLength()){
                // Example: beginIndex 0, length 10 and 4 running rows give a history read from
                // max(0, 0-4)=0 for 6 rows, so the page ends with 4 running and 6 history items.
                histPageCond = new PageCond(Math.max(0, pageCond.getBeginIndex() - runPageCond.getCount()), pageCond.getLength()-recordCount,pageCond.getIsCount());
                // 设置查询历史表的参数,可能历史表中没有数据也没关系
                WFWorkItemResultDisposerWithBizInfo histlistDispose = new WFWorkItemResultDisposerWithBizInfo();
                das.fetchSQLResult(histlistDispose, histSql.toString(), bindList, histPageCond);
                List<WFWorkItemInternal> histlist = histlistDispose.getWorkItemList();
                retlist.addAll(histlist);
            }else{
                // #FIXME 这种情况也要执行一次查询么
                WFWorkItemResultDisposerWithBizInfo histlistDispose = new WFWorkItemResultDisposerWithBizInfo();
                // The rows are not read; the history count is kept in its own PageCond and added
                // to the running count below.
                histPageCond = new PageCond(0, pageCond.getLength(), pageCond.getIsCount());
                das.fetchSQLResult(histlistDispose, histSql.toString(), bindList, histPageCond);
            }
            
            if (pageCond.getIsCount()) {
                if( histPageCond==null ){
                    pageCond.setCount(runPageCond.getCount());
                }else{
                    // The caller's count is the running total plus the history total, counted in
                    // their own PageCond objects.
                    pageCond.setCount(runPageCond.getCount() + histPageCond.getCount());
                }
            }
        }
        
        // With history, the list holds the running rows followed by the history rows appended on
        // this call.
        return retlist;
    }
}
