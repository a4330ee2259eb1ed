/*
 * Builds and runs SQL that lists one person's work items, open or finished and own or entrusted,
 * joined to the WFBizInfo rows of a single business table. Each public method works the same way.
 * It starts from a fixed column list, adds the mapped business columns, and adds a FROM that
 * inner-joins WFBizInfo on the root process instance. Then it adds a WHERE that checks the table
 * name, the parsed work-item and business conditions, and a per-person condition from
 * WFSQLCondGeneratorService. Bind values are collected in the same order as their placeholders.
 * The query runs through DataAccessService into a WFWorkItemResultDisposerWithBizInfo, and the
 * finished-item queries can continue paging into the history table.
 */
package com.peldelia.workflow.task.engtask.worklist;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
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

public class WorklistQueryWithBizInfoImpl implements IWorklistQueryWithBizInfo {

    /**
     * Read once from WISqlBuilder when the class loads; every join, column and condition built
     * here uses this alias, so all fragments point at the same WFBizInfo row.
     */
    public static String bizInfoAlias = WISqlBuilder.bizInfoAlias;

    /**
     * Column list for queries over WFWorkItem. processInstID is qualified because the joined
     * WFBizInfo alias also has a processInstID column. The list ends without a comma because
     * buildSelectClause puts a comma before each extra column.
     */
    public static String WorkItemQuerySQL = " SELECT DISTINCT "
        + " workItemID, "
        + " workItemName, workItemType, workItemDesc, currentState ,participant, priority, isTimeOut,"
        + "limitNum, limitNumDesc, createTime, startTime, endTime, finalTime, remindTime, actionURL, statesList, "
        + "timeOutNum,timeOutNumDesc, assistant, bizState, allowAgent, WFWorkItem.processInstID, processInstName, "
        + "activityInstID, activityInstName, processDefID,  processDefName,processChName, activityDefID, "
        + "rootProcInstID, actionMask, urlType, partiName, assistantName, dealOpinion, dealResult, " + bizInfoAlias
        + ".bizTableName";

    /**
     * Same columns as WorkItemQuerySQL, but processInstID is qualified with WFWIParticipant, for
     * queries driven by the participant table.
     */
    public static String WFWIParticipantQuerySQL = " SELECT DISTINCT "
        + " workItemID, "
        + " workItemName, workItemType, workItemDesc, currentState ,participant, priority, isTimeOut,"
        + "limitNum, limitNumDesc, createTime, startTime, endTime, finalTime, remindTime, actionURL, statesList, "
        + "timeOutNum,timeOutNumDesc, assistant, bizState, allowAgent, WFWIParticipant.processInstID, processInstName, "
        + "activityInstID, activityInstName, processDefID,  processDefName,processChName, activityDefID, "
        + "rootProcInstID, actionMask, urlType, partiName, assistantName, dealOpinion, dealResult, " + bizInfoAlias
        + ".bizTableName";

    /**
     * Joins WFWIParticipant to WFBizInfo on the root process instance ID, so each work item is
     * matched to the business data of its top-level process.
     */
    public static String participantFromClause = new StringBuilder().append(" FROM ").append(
        "WFWIParticipant").append(" ").append(" INNER JOIN ").append("WFBizInfo").append(
        " ").append(bizInfoAlias).append(" ").append("ON ").append("WFWIParticipant").append(
        ".rootProcInstID =").append(bizInfoAlias).append(".").append("processInstID").toString();

    /**
     * Same join for WFWorkItem. For history queries the finished SQL text has every "WFWorkItem"
     * replaced with "WF_H_WorkItem", so this clause is renamed with it.
     */
    public static String wiFromClause = new StringBuilder().append(" FROM ").append("WFWorkItem")
        .append(" ").append(" INNER JOIN ").append("WFBizInfo").append(" ").append(bizInfoAlias).append(
            " ").append("ON ").append("WFWorkItem").append(".rootProcInstID =").append(bizInfoAlias)
        .append(".").append("processInstID").toString();

    /**
     * "1=1" lets every fragment be appended the same way. Because each fragment ends in " AND ", a
     * condition clause must always follow the prefix.
     */
    public static String wherePrefix = " WHERE 1=1 AND ";

    /**
     * Selector passed to buildTaskInnerCond for the person's own work items.
     */
    public static String FORSELF = "forSelf";

    /**
     * Selector passed to buildTaskInnerCond for work items entrusted to the person.
     */
    public static String FORENTRUST = "forEntrust";

    /**
     * Lists open work items from WFWIParticipant. competePara chooses public and/or private items,
     * and bizPara is parsed into a TaskSource that feeds the condition generator.
     */
    public List<WFWorkItemInternal> queryPersonWorkItemsWithBizInfo(WFSessionHandle handle, String personID,
            String competePara, String bizPara, String bizTableName, String wiSql, String bizSql,
            List<String> wiBindList, List<String> bizBindList, PageCond pageCond) throws WFServiceException {
        StringBuffer strsql = new StringBuffer(WFWIParticipantQuerySQL);
        // The work-item condition is parsed first, but the biz mapping is still fetched before any
        // SQL runs, so an unmapped table fails without touching the database.
        String wiConditionSql = WISqlBuilder.parsingWISql(wiSql);

        IWFBizInfoCacheService wfBizCacheService = WFServiceFactory.getService(IWFBizInfoCacheService.class);
        // The mapping values are WFBizInfo column names and are used as extra select columns. A
        // null mapping means the table has not been configured.
        Map<String, String> bizMapping = wfBizCacheService.getBizMapping(bizTableName);

        if (bizMapping == null) {
            throw new WFServiceException(
                "Have not deployed mapping business table relation in the business redundancy data mapping table");
        }

        String bizConditionSql = WISqlBuilder.parsingBizSql(bizMapping, bizSql);
        strsql.append(buildSelectClause(bizMapping));
        strsql.append(participantFromClause);
        strsql.append(wherePrefix);
        // The fixed prefix has three placeholder groups: bizTableName, then the work-item binds,
        // then the business binds. bindList below is filled in the same order. Empty parsed
        // conditions add nothing, so their bind lists are expected to be empty too.
        strsql.append(new StringBuilder().append("WFWIParticipant").append(".rootProcInstID=").append(
            bizInfoAlias).append(".").append("processInstID").append(" AND ").toString());
        strsql.append(bizInfoAlias + ".bizTableName=? AND ");
        strsql.append(wiConditionSql.equals("") ? "" : (wiConditionSql + " AND "));
        strsql.append(bizConditionSql.equals("") ? "" : (bizConditionSql + " AND "));

        List<String> bindList = new ArrayList<String>();
        bindList.add(bizTableName);
        bindList.addAll(wiBindList);
        bindList.addAll(bizBindList);

        SQLCondition sqlcond = new SQLCondition();

        TaskProperty taskProperty = new TaskProperty();
        taskProperty.parse(competePara);

        TaskSource taskSource = new TaskSource();
        taskSource.parse(bizPara);

        // If the public flag is not set, " 2=1 " stands in as a false term, so the expression
        // stays valid whether or not an OR group follows.
        if (taskProperty.isPublic())
            WFSQLCondGeneratorService.INSTANCE.getPublicWorkItem(personID, taskSource, sqlcond);
        else
            sqlcond.appendCondClause(" 2=1 "); // always false

        // Opens an OR group. The closing parenthesis further down uses the same test, so the
        // brackets always balance.
        sqlcond.appendCondClause(taskProperty.isPrivate() || taskProperty.isAll() ? " OR( " : "");

        // AND binds tighter than OR, so the prefix conditions only filter the public term. The
        // private group therefore repeats the join, table-name, work-item and business conditions
        // so both alternatives are filtered the same way.
        if (taskProperty.isPrivate()) {
            WFSQLCondGeneratorService.INSTANCE.getPrivateWorkItem(personID, taskProperty, taskSource,
                sqlcond);
            // getBandList is read after the private generator has appended to sqlcond, so it
            // supplies the public and private binds together. They come before the repeated
            // bizTableName, work-item and business binds, matching the placeholder order.
            bindList.addAll(sqlcond.getBandList());
            sqlcond.appendCondClause(" AND "
                + new StringBuilder().append("WFWIParticipant").append(".rootProcInstID=").append(
                    bizInfoAlias).append(".").append("processInstID").append(" AND ").toString());
            sqlcond.appendCondClause(bizInfoAlias + ".bizTableName=? ");
            bindList.add(bizTableName);
            if (!wiConditionSql.equals("")) {
                sqlcond.appendCondClause(" AND " + wiConditionSql);
                bindList.addAll(wiBindList);
            }
            if (!bizConditionSql.equals("")) {
                sqlcond.appendCondClause(" AND " + bizConditionSql);
                bindList.addAll(bizBindList);
            }
        }
        else
            bindList.addAll(sqlcond.getBandList());

        sqlcond.appendCondClause(taskProperty.isPrivate() || taskProperty.isAll() ? " ) " : "");

        strsql.append(sqlcond.getCondClause());

        // Sort direction comes from the workflow configuration: ascending when isWorkItemOrderAsc
        // is true, otherwise descending.
        boolean recValue = WFConfigurationHelper.retrieveWFConfiguration()
            .isWorkItemOrderAsc();
        String recStr = "";
        if (recValue)
            recStr = "ASC";
        else
            recStr = "DESC";
        // workItemID is qualified with WFWIParticipant here, matching the table this query is
        // driven by.
        strsql.append(" ORDER BY " + "WFWIParticipant" + "." + "workItemID" + " " + recStr);

        DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
        WFWorkItemResultDisposerWithBizInfo disposer = new WFWorkItemResultDisposerWithBizInfo();
        // The caller's pageCond is passed straight through, so any paging or counting is applied
        // to the caller's own object.
        das.fetchSQLResult(disposer, strsql.toString(), bindList, pageCond);

        List<WFWorkItemInternal> list = disposer.getWorkItemList();

        // Each returned item is passed through EngineUtil.setTimeOutNumberDynamic before the list
        // is returned.
        for (Iterator<WFWorkItemInternal> iter = list.iterator(); iter.hasNext();) {
            WFWorkItemInternal value = iter.next();
            EngineUtil.setTimeOutNumberDynamic(value);
        }

        return list;
    }

    /**
     * Lists the person's own finished work items from WFWorkItem. When forHistory is true, it
     * fills any space left on the page from the history table.
     */
    public List<WFWorkItemInternal> queryPersonFinishedWorkItemsWithBizInfo(WFSessionHandle handle,
            String personID, String scope, boolean forHistory, String bizTableName, String wiSql, String bizSql,
            List<String> wiBindList, List<String> bizBindList, PageCond pageCond) throws WFServiceException {

        StringBuffer strsql = new StringBuffer(WorkItemQuerySQL);
        String wiConditionSql = WISqlBuilder.parsingWISql(wiSql);

        IWFBizInfoCacheService wfBizCacheService = WFServiceFactory.getService(IWFBizInfoCacheService.class);
        Map<String, String> bizMapping = wfBizCacheService.getBizMapping(bizTableName);

        if (bizMapping == null) {
            throw new WFServiceException(
                "Have not deployed mapping business table relation in the business redundancy data mapping table");
        }
        String bizConditionSql = WISqlBuilder.parsingBizSql(bizMapping, bizSql);

        strsql.append(buildSelectClause(bizMapping));
        strsql.append(wiFromClause);
        strsql.append(wherePrefix);
        strsql.append(new StringBuilder().append("WFWorkItem").append(".rootProcInstID=").append(
            bizInfoAlias).append(".").append("processInstID").append(" AND ").toString());
        strsql.append(bizInfoAlias + ".bizTableName=? AND ");
        strsql.append(wiConditionSql.equals("") ? "" : (wiConditionSql + " AND "));
        strsql.append(bizConditionSql.equals("") ? "" : (bizConditionSql + " AND "));

        // FORSELF with state true goes to getPersonFinishedWorkItemsBasic, and competePara is not
        // used on that path, which is why null is passed.
        SQLCondition sqlcond = buildTaskInnerCond(personID, null, scope, FORSELF, true);
        strsql.append(sqlcond.getCondClause());

        // Binds follow the placeholder order: table name, work-item binds, business binds, then
        // the person-condition binds appended last in the SQL.
        List<String> bindList = new ArrayList<String>();
        bindList.add(bizTableName);
        bindList.addAll(wiBindList);
        bindList.addAll(bizBindList);
        bindList.addAll(sqlcond.getBandList());
        // workItemID is not qualified here, so the history rewrite below does not need to change
        // the ORDER BY.
        strsql.append(" ORDER BY workItemID " + (WFConfigurationHelper.retrieveWFConfiguration().isWorkItemOrderAsc() ? "ASC" : "DESC"));
        // A copy of the caller's paging is used. Counting is forced on when forHistory is set,
        // because the number of running rows is needed to work out where the history page starts.
        PageCond runPageCond = new PageCond(pageCond.getBeginIndex(), pageCond.getLength(), pageCond
            .getIsCount() || forHistory);
        DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
        WFWorkItemResultDisposerWithBizInfo disposer = new WFWorkItemResultDisposerWithBizInfo();
        das.fetchSQLResult(disposer, strsql.toString(), bindList, runPageCond);
        List<WFWorkItemInternal> retlist = disposer.getWorkItemList();

        // Without history, only the running-table count is copied back to the caller.
        if (!forHistory) {
            if (pageCond.getIsCount())
                pageCond.setCount(runPageCond.getCount());
            return retlist;
        } else {
            int recordCount = retlist.size();
            // replaceAll swaps every occurrence of WFWorkItem, including the table name and column
            // qualifiers, so the same binds and conditions run against the history table.
            String histSql = strsql.toString().replaceAll("WFWorkItem", "WF_H_WorkItem");
            PageCond histPageCond = null;
            // The page is not full, so the history query supplies the rest. Example: beginIndex
            // 25, length 10, 30 running rows. The running query returns rows 25 to 29, so
            // recordCount is 5, the history offset is max(0, 25-30)=0, and the history length is
            // 5. With beginIndex 40, the running query returns 0 rows and the history starts at
            // 40-30=10 with length 10.
            if (recordCount < pageCond.getLength()) {
                histPageCond = new PageCond(Math.max(0, pageCond.getBeginIndex() - runPageCond.getCount()), pageCond
                    .getLength()
                    - recordCount, pageCond.getIsCount());
                WFWorkItemResultDisposerWithBizInfo histlistDispose = new WFWorkItemResultDisposerWithBizInfo();
                das.fetchSQLResult(histlistDispose, histSql.toString(), bindList, histPageCond);
                List<WFWorkItemInternal> histlist = histlistDispose.getWorkItemList();
                retlist.addAll(histlist);
            } else {
                // The page is already full, so the history rows are thrown away. The query still
                // runs so that histPageCond can carry the history count used in the total below.
                histPageCond = new PageCond(0, pageCond.getLength(), pageCond.getIsCount());
                WFWorkItemResultDisposerWithBizInfo histlistDispose = new WFWorkItemResultDisposerWithBizInfo();
                das.fetchSQLResult(histlistDispose, histSql.toString(), bindList, histPageCond);
            }

            // The reported total is the running count plus the history count, so the caller's
            // paging covers both tables.
            if (pageCond.getIsCount())
                pageCond.setCount(runPageCond.getCount() + histPageCond.getCount());
            return retlist;
        }
    }

    /**
     * Same flow as queryPersonFinishedWorkItemsWithBizInfo, but the person condition covers
     * finished work items that were entrusted to the person.
     */
    public List<WFWorkItemInternal> queryPersonEntrustFinishedWorkItemsWithBizInfo(WFSessionHandle handle,
            String personID, String scope, boolean forHistory, String bizTableName, String wiSql,
            String bizSql, List<String> wiBindList, List<String> bizBindList, PageCond pageCond)
            throws WFServiceException {
        StringBuffer strsql = new StringBuffer(WorkItemQuerySQL);
        String wiConditionSql = WISqlBuilder.parsingWISql(wiSql);

        IWFBizInfoCacheService wfBizCacheService = WFServiceFactory.getService(IWFBizInfoCacheService.class);
        Map<String, String> bizMapping = wfBizCacheService.getBizMapping(bizTableName);

        if (bizMapping == null) {
            throw new WFServiceException(
                "Have not deployed mapping business table relation in the business redundancy data mapping table");
        }
        String bizConditionSql = WISqlBuilder.parsingBizSql(bizMapping, bizSql);

        strsql.append(buildSelectClause(bizMapping));
        strsql.append(wiFromClause);
        strsql.append(wherePrefix);
        strsql.append(new StringBuilder().append("WFWorkItem").append(".rootProcInstID=").append(
            bizInfoAlias).append(".").append("processInstID").append(" AND ").toString());
        strsql.append(bizInfoAlias + ".bizTableName=? AND ");
        strsql.append(wiConditionSql.equals("") ? "" : (wiConditionSql + " AND "));
        strsql.append(bizConditionSql.equals("") ? "" : (bizConditionSql + " AND "));

        // FORENTRUST with state true goes to getPersonEntrustFinishedWorkItemsBasic. competePara
        // is not read on that path.
        SQLCondition sqlcond = buildTaskInnerCond(personID, "", scope, FORENTRUST, true);
        strsql.append(sqlcond.getCondClause());

        List<String> bindList = new ArrayList<String>();
        bindList.add(bizTableName);
        bindList.addAll(wiBindList);
        bindList.addAll(bizBindList);
        bindList.addAll(sqlcond.getBandList());
        strsql.append(" ORDER BY workItemID " + (WFConfigurationHelper.retrieveWFConfiguration().isWorkItemOrderAsc() ? "ASC" : "DESC"));
        PageCond runPageCond = new PageCond(pageCond.getBeginIndex(), pageCond.getLength(), pageCond
            .getIsCount() || forHistory);
        DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
        WFWorkItemResultDisposerWithBizInfo disposer = new WFWorkItemResultDisposerWithBizInfo();
        das.fetchSQLResult(disposer, strsql.toString(), bindList, runPageCond);
        List<WFWorkItemInternal> retlist = disposer.getWorkItemList();

        if (!forHistory) {
            if (pageCond.getIsCount())
                pageCond.setCount(runPageCond.getCount());
            return retlist;
        } else {
            int recordCount = retlist.size();
            // Same history rewrite as for own finished items. Any binds are reused unchanged
            // because only the table names differ.
            String histSql = strsql.toString().replaceAll("WFWorkItem", "WF_H_WorkItem");
            PageCond histPageCond = null;
            if (recordCount < pageCond.getLength()) {
                histPageCond = new PageCond(Math.max(0, pageCond.getBeginIndex() - runPageCond.getCount()), pageCond
                    .getLength()
                    - recordCount, pageCond.getIsCount());
                WFWorkItemResultDisposerWithBizInfo histlistDispose = new WFWorkItemResultDisposerWithBizInfo();
                das.fetchSQLResult(histlistDispose, histSql.toString(), bindList, histPageCond);
                List<WFWorkItemInternal> histlist = histlistDispose.getWorkItemList();
                retlist.addAll(histlist);
            } else {
                // The history rows are discarded because the running page is full. The query only
                // provides histPageCond's count.
                histPageCond = new PageCond(0, pageCond.getLength(), pageCond.getIsCount());
                WFWorkItemResultDisposerWithBizInfo histlistDispose = new WFWorkItemResultDisposerWithBizInfo();
                das.fetchSQLResult(histlistDispose, histSql.toString(), bindList, histPageCond);
            }

            if (pageCond.getIsCount()) {
                pageCond.setCount(runPageCond.getCount() + histPageCond.getCount());
            }

            return retlist;
        }
    }

    /**
     * Lists open work items entrusted to the person, from WFWIParticipant. There is no history
     * step and no public/private split.
     */
    public List<WFWorkItemInternal> queryPersonEntrustWorkItemsWithBizInfo(WFSessionHandle handle,
            String personID, String scope, String bizTableName, String wiSql, String bizSql,
            List<String> wiBindList, List<String> bizBindList, PageCond pageCond) throws WFServiceException {

        StringBuffer strsql = new StringBuffer(WFWIParticipantQuerySQL);
        String wiConditionSql = WISqlBuilder.parsingWISql(wiSql);

        IWFBizInfoCacheService wfBizCacheService = WFServiceFactory.getService(IWFBizInfoCacheService.class);
        Map<String, String> bizMapping = wfBizCacheService.getBizMapping(bizTableName);

        if (bizMapping == null) {
            throw new WFServiceException(
                "Have not deployed mapping business table relation in the business redundancy data mapping table");
        }
        String bizConditionSql = WISqlBuilder.parsingBizSql(bizMapping, bizSql);

        strsql.append(buildSelectClause(bizMapping));
        strsql.append(participantFromClause);
        strsql.append(wherePrefix);
        strsql.append(new StringBuilder().append("WFWIParticipant").append(".rootProcInstID=").append(
            bizInfoAlias).append(".").append("processInstID").append(" AND ").toString());
        strsql.append(bizInfoAlias + ".bizTableName=? AND ");
        strsql.append(wiConditionSql.equals("") ? "" : (wiConditionSql + " AND "));
        strsql.append(bizConditionSql.equals("") ? "" : (bizConditionSql + " AND "));

        // FORENTRUST with state false goes to getPersonEntrustWorkItemsBasic.
        SQLCondition sqlcond = buildTaskInnerCond(personID, "", scope, FORENTRUST, false);
        strsql.append(sqlcond.getCondClause());

        List<String> bindList = new ArrayList<String>();
        bindList.add(bizTableName);
        bindList.addAll(wiBindList);
        bindList.addAll(bizBindList);
        // The condition binds go last because the condition clause is the last WHERE fragment.
        bindList.addAll(sqlcond.getBandList());

        boolean recValue = WFConfigurationHelper.retrieveWFConfiguration()
            .isWorkItemOrderAsc();
        String recStr = "";
        if (recValue)
            recStr = "ASC";
        else
            recStr = "DESC";
        strsql.append(" ORDER BY " + "WFWIParticipant" + "." + "workItemID" + " "
            + recStr);

        DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
        WFWorkItemResultDisposerWithBizInfo disposer = new WFWorkItemResultDisposerWithBizInfo();
        // As with the person's own open items, the caller's pageCond is used directly.
        das.fetchSQLResult(disposer, strsql.toString(), bindList, pageCond);

        List<WFWorkItemInternal> list = disposer.getWorkItemList();

        for (Iterator<WFWorkItemInternal> iter = list.iterator(); iter.hasNext();) {
            WFWorkItemInternal value = iter.next();
            EngineUtil.setTimeOutNumberDynamic(value);
        }
        return list;
    }

    /**
     * Builds the extra select columns for the mapped business-info columns.
     */
    private StringBuffer buildSelectClause(Map<String, String> bizMapping) {
        StringBuffer strsql = new StringBuffer();
        Set<Map.Entry<String, String>> mappingList = bizMapping.entrySet();

        for (Iterator<Map.Entry<String, String>> iter = mappingList.iterator(); iter.hasNext();) {
            Map.Entry<String, String> entry = iter.next();
            String wfColumnName = entry.getValue();
            // Appends one ",<alias>.<column>" per mapping value, in the map's iteration order. For
            // example, a value col1 adds ",<alias>.col1" after bizTableName.
            strsql.append("," + bizInfoAlias + "." + wfColumnName);
        }
        return strsql;
    }

    /**
     * Builds the work item condition for own or entrusted work items, either open or finished.
     */
    private SQLCondition buildTaskInnerCond(String personID, String competePara, String bizPara, String type,
            boolean state) throws WFServiceException {
        // If type matches neither FORSELF nor FORENTRUST, no branch runs and null is returned.
        SQLCondition sqlcond = null;
        TaskSource bizCond = new TaskSource();
        bizCond.parse(bizPara);
        // state false means open items and true means finished items. Only the open-own path
        // parses competePara into a TaskProperty.
        if (type.equals(FORSELF)) {
            if (state == false) {
                TaskProperty competeCond = new TaskProperty();
                competeCond.parse(competePara);
                sqlcond = WFSQLCondGeneratorService.INSTANCE.getPersonWorkItemsBasic(personID, competeCond,
                    bizCond);
            } else {
                sqlcond = WFSQLCondGeneratorService.INSTANCE.getPersonFinishedWorkItemsBasic(personID,
                    bizCond, false);
            }
        } else if (type.equals(FORENTRUST)) {
            if (!state) {
                sqlcond = WFSQLCondGeneratorService.INSTANCE
                    .getPersonEntrustWorkItemsBasic(personID, bizCond);
            } else {
                sqlcond = WFSQLCondGeneratorService.INSTANCE.getPersonEntrustFinishedWorkItemsBasic(
                    personID, bizCond, false);
            }
        }
        return sqlcond;
    }
}
