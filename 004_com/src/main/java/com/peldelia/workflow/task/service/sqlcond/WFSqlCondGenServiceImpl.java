/*
 * Builds SQL WHERE fragments and their bind values to select work items by state and participant.
 * The fragments cover a person's own items, and the items of the agentFrom persons on agent
 * records found for a person ID. Each public method fills an SQLCondition: text goes in through
 * appendCondClause, and each "?" placeholder's value is added to the bind list in the same order
 * the placeholders appear in the text. Agent conditions read records from
 * IWFAgentCacheFacade.INSTANCE and keep those AgentUtil.usefulAgent accepts. For each kept record
 * they build an executing-or-claimable test for its agentFrom person, narrowed by the record's
 * process and activity items. Claimable tests also ask IWFOMService for the person's parent
 * participants, so an item offered to any of those participants matches too.
 */
package com.peldelia.workflow.task.service.sqlcond;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.model.engine.WFPrivateInfo;
import com.peldelia.workflow.service.das.model.entities.WFAgentItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;
import com.peldelia.workflow.task.SQLCondition;
import com.peldelia.workflow.task.api.agent.AgentInfo;
import com.peldelia.workflow.task.api.agent.IWFAgentCacheFacade;
import com.peldelia.workflow.task.util.AgentUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class WFSqlCondGenServiceImpl {

    private static final String SQL_BRACKET_L = "(";
    private static final String SQL_BRACKET_R = ")";

    /**
     * Operators carry their own surrounding spaces, so fragments can be concatenated without extra
     * separators.
     */
    private static final String SQL_AND = " AND ";
    private static final String SQL_OR = " OR ";
    private static final String SQL_IN = " IN ";
    private static final String SQL_EXIST = " EXIST ";
    private static final String SQL_NOTIN = " NOT IN ";
    private static final String SQL_NOTEXIST = " NOT\t EXIST ";

    /**
     * Matches work items in state 10 whose participant row is of kind EXE for the given person;
     * the person ID is the only bind value.
     */
    public SQLCondition getPersonExecutableWISqlCondition(String personID) {
        SQLCondition sqlCond = new SQLCondition();
        sqlCond.appendCondClause(" (WFWORKITEM.currentState = 10 "
                + " AND WFWIPARTICIPANT.participant = ? AND WFWIPARTICIPANT.partiInType='EXE')");
        sqlCond.getBandList().add(personID);
        return sqlCond;
    }

    /**
     * forHistory only switches between WF_H_WORKITEM and WFWORKITEM; both forms select state 12
     * for the person, with the ID as the single bind value.
     */
    public SQLCondition getPersonFinishedWISqlCondition(String personID, boolean forHistory) {
        SQLCondition sqlCond = new SQLCondition();
        if (forHistory) {
            sqlCond.appendCondClause(" (WF_H_WORKITEM.currentState = 12 AND WF_H_WORKITEM.participant = ?)");
        } else {
            sqlCond.appendCondClause(" (WFWORKITEM.currentState = 12 AND WFWORKITEM.participant = ?)");
        }
        sqlCond.getBandList().add(personID);
        return sqlCond;
    }

    /**
     * Builds "(state 4 AND kind GET AND (leaf-type match for the person OR one branch per parent
     * participant))". With two parents the text holds three "?" placeholders, and the bind list
     * holds the person ID and then the two parent IDs in list order. Participant type codes are
     * written into the text as literals; only IDs are bound.
     */
    public SQLCondition getPersonAvailWISqlCondition(String personID) throws WFOMException {
        SQLCondition sqlCond = new SQLCondition();
        IWFOMService omSvc = WFServiceFactory.getService(IWFOMService.class);
        List<WFParticipant> parParticipantList =
            omSvc.getAllParentParticipants(WFParticipantUtil.getLeafParticipantType(), personID);
        sqlCond.appendCondClause(SQL_BRACKET_L);
        sqlCond.appendCondClause(" WFWORKITEM.currentState=4 AND WFWIPARTICIPANT.partiInType='GET'");
        sqlCond.appendCondClause(SQL_AND);
        sqlCond.appendCondClause(SQL_BRACKET_L);
        sqlCond.appendCondClause(" (WFWIPARTICIPANT.participantType = '" + WFParticipantUtil.getLeafParticipantType()
            + "' and " + "WFWIPARTICIPANT" + ".participant = ? )");
        sqlCond.getBandList().add(personID);
        Iterator<WFParticipant> it = parParticipantList.iterator();
        while (it.hasNext()) {
            WFParticipant wfp = it.next();
            sqlCond.appendCondClause(SQL_OR);
            sqlCond.appendCondClause(" (WFWIPARTICIPANT.participantType = '" + wfp.getTypeCode() + "' and "
                + "WFWIPARTICIPANT" + ".participant = ? )");
            sqlCond.getBandList().add(wfp.getId());
        }
        sqlCond.appendCondClause(SQL_BRACKET_R + SQL_BRACKET_R);
        return sqlCond;
    }

    /**
     * Returns null for every input, so callers receive no condition object from it.
     */
    public SQLCondition getSelfAvailWISqlCondition(WFPrivateInfo pi) {

        return null;

    }

    /**
     * Same as the two-argument form with no existing condition, so a new SQLCondition is created.
     */
    public SQLCondition getAgentSqlCondition(String personID) throws WFServiceException {
        return this.getAgentSqlCondition(personID, null);
    }

    /**
     * Appends to sqlCond, or to a new SQLCondition when it is null, an OR of one clause per usable
     * record that getAgentByAgentToPerson returns for personID. The clauses are built in a
     * separate condition so the whole group gets one pair of brackets. Its bind values then go
     * after any already in sqlCond, keeping placeholder order.
     */
    public SQLCondition getAgentSqlCondition(String personID, SQLCondition sqlCond) throws WFServiceException {

        IWFAgentCacheFacade cacheFacade = IWFAgentCacheFacade.INSTANCE;
        List liAgentCache;
        try {
            liAgentCache = cacheFacade.getAgentByAgentToPerson(personID);
        } catch (ParseException e) {
            throw new WFServiceException(e.toString());
        }

        if (sqlCond == null) {
            sqlCond = new SQLCondition(1000);
        }

        // no agents: always-false condition
        if (liAgentCache == null) {
            sqlCond.appendCondClause(" 2=1 ");
            return sqlCond;
        }

        Iterator it = liAgentCache.iterator();
        SQLCondition agtSqlCond = new SQLCondition(1000);
        agtSqlCond.appendCondClause(SQL_BRACKET_L);
        while (it.hasNext()) {
            AgentInfo agentInfo = (AgentInfo)it.next();
            // A ParseException for one record is printed and that record is skipped, so the other
            // agents still contribute; getAgentWISFromPerson rethrows in this case instead.
            try {
                if (AgentUtil.usefulAgent(agentInfo)) {
                    getAgentWorkItem(agtSqlCond, agentInfo);
                    // Every accepted record leaves a trailing " OR ", which is removed once after
                    // the loop.
                    agtSqlCond.appendCondClause(SQL_OR);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // If no record was accepted, the buffer still holds only "(", so the false term is added
        // to give "( 2=1 )" rather than empty brackets.
        if (agtSqlCond.getCondClause().toString().indexOf(SQL_OR) == -1) {
            agtSqlCond.appendCondClause(" 2=1 ");
        }
        agtSqlCond.removeLastSubString(SQL_OR);
        agtSqlCond.appendCondClause(SQL_BRACKET_R);
        sqlCond.appendCondClause(agtSqlCond.toString());
        sqlCond.getBandList().addAll(agtSqlCond.getBandList());
        return sqlCond;
    }

    /**
     * Matches finished (state 12) work items with bizState 1 and an EXE participant row of the
     * leaf participant type for personID. No agent cache is consulted, and the ID is the single
     * bind value.
     */
    public SQLCondition getAgentFinishedSqlCondition(String personID) throws WFServiceException {
        SQLCondition sqlCond = new SQLCondition(500);
        sqlCond.appendCondClause(SQL_BRACKET_L);
        sqlCond.appendCondClause(" WFWORKITEM.currentState=12");
        sqlCond.appendCondClause(SQL_AND);
        sqlCond.appendCondClause("WFWORKITEM.bizState=1");
        sqlCond.appendCondClause(SQL_AND);
        sqlCond.appendCondClause("WFWIPARTICIPANT.partiInType='EXE'");

        sqlCond.appendCondClause(SQL_AND);
        sqlCond.appendCondClause(SQL_BRACKET_L);
        sqlCond.appendCondClause("WFWIPARTICIPANT.participantType = '" + WFParticipantUtil.getLeafParticipantType()
            + "'");
        sqlCond.appendCondClause(SQL_AND);
        sqlCond.appendCondClause("WFWIPARTICIPANT.participant = ? ");
        sqlCond.getBandList().add(personID);
        sqlCond.appendCondClause(SQL_BRACKET_R);

        sqlCond.appendCondClause(SQL_BRACKET_R);
        return sqlCond;
    }

    /**
     * Same shape as getAgentSqlCondition, with three differences. It looks records up with
     * getAgentByAgentFrom and always builds a fresh condition. A ParseException from any record is
     * rethrown as WFServiceException rather than skipped.
     */
    public SQLCondition getAgentWISFromPerson(String personID) throws WFServiceException {
        IWFAgentCacheFacade cacheFacade = IWFAgentCacheFacade.INSTANCE;
        List liAgentCache;
        try {
            liAgentCache = cacheFacade.getAgentByAgentFrom(personID);
        } catch (ParseException e) {
            throw new WFServiceException(e.toString());
        }
        SQLCondition sqlCond = new SQLCondition();
        if (liAgentCache == null) {
            sqlCond.appendCondClause(" 2=1 ");
            return sqlCond;
        }

        Iterator it = liAgentCache.iterator();
        SQLCondition agtSqlCond = new SQLCondition();
        agtSqlCond.appendCondClause(SQL_BRACKET_L);
        while (it.hasNext()) {
            AgentInfo agtObject = (AgentInfo)it.next();
            try {
                if (AgentUtil.usefulAgent(agtObject)) {
                    getAgentWorkItem(agtSqlCond, agtObject);
                    agtSqlCond.appendCondClause(SQL_OR);
                }

            } catch (ParseException e) {
                throw new WFServiceException(e.toString());
            }
        }
        if (agtSqlCond.getCondClause().toString().indexOf(SQL_OR) == -1) {
            agtSqlCond.appendCondClause(" 2=1 ");
        }
        agtSqlCond.removeLastSubString(SQL_OR);
        agtSqlCond.appendCondClause(SQL_BRACKET_R);
        sqlCond.appendCondClause(agtSqlCond.toString());
        sqlCond.getBandList().addAll(agtSqlCond.getBandList());
        return sqlCond;
    }

    /**
     * Writes "((EXE clause OR GET clause) [AND (item filter)])" for the record's agentFrom person.
     * The EXE and GET bind values are added before the filter's, matching the text order.
     */
    private void getAgentWorkItem(SQLCondition sqlCond, AgentInfo agentInfo) throws WFServiceException {
        String personID = agentInfo.getAgentFrom();
        sqlCond.appendCondClause(SQL_BRACKET_L);

        sqlCond.appendCondClause(SQL_BRACKET_L);
        getAgentWorkItemEXE(sqlCond, personID);
        sqlCond.appendCondClause(SQL_OR);
        getAgentWorkItemGET(sqlCond, personID);
        sqlCond.appendCondClause(SQL_BRACKET_R);
        getAgentItemFilter(sqlCond, agentInfo);

        sqlCond.appendCondClause(SQL_BRACKET_R);
    }

    /**
     * Narrows one agent clause by the record's items: process items give a list of process IDs,
     * and activity items give (processDefID, activityDefID) pairs. With no items, or nothing
     * usable for the agent type, nothing is appended and the clause covers all of the person's EXE
     * and GET items. Type ALL excludes the listed processes and ignores activity pairs. PART
     * includes the listed processes OR the pairs, and any other type throws WFServiceException.
     */
    private void getAgentItemFilter(SQLCondition sqlCond, AgentInfo agtObject) throws WFServiceException {
        String agtProcDefIDStr = "";
        HashMap actMap = new HashMap();

        WFAgentItemInternal[] items = agtObject.getItems();
        if (items == null || items.length == 0) {
            return;
        }
        agtProcDefIDStr = parseItemInfo(items, agtProcDefIDStr, actMap);

        // parseItemInfo leaves a comma after each ID, so "p1,p2," becomes "p1,p2". With no process
        // IDs the string stays empty and split yields one empty element, giving one "?", but
        // hasProcDef is then false so neither is used.
        if (agtProcDefIDStr.indexOf(",") > 0) {
            agtProcDefIDStr = agtProcDefIDStr.substring(0, agtProcDefIDStr.length() - 1);
        }
        List procDefIDs = new ArrayList();
        String procDefParams = "";
        String[] procDefIDArr = agtProcDefIDStr.split(",");
        for (int i = 0; i < procDefIDArr.length; i++) {
            if (procDefParams.length() > 0) {
                procDefParams += ",";
            }
            procDefParams += "?";
            procDefIDs.add(procDefIDArr[i]);
        }
        List actValues = new ArrayList();
        String actStr = "";
        Set set = actMap.keySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            String actID = (String)it.next();
            // Each pair binds the process ID (the map value) first and then the activity ID (the
            // key), matching its two placeholders. Since the map is keyed by activity ID, repeated
            // activity IDs keep only the last process ID.
            actStr +=
                "(" + "WFWORKITEM.processDefID" + "=? " + SQL_AND + " "
                    + "WFWORKITEM.activityDefID" + " =?" + ")" + SQL_OR;
            actValues.add(actMap.get(actID));
            actValues.add(actID);
        }
        // Cutting three characters removes "OR " from the final " OR ", leaving a trailing space
        // before the closing bracket.
        if (actStr.indexOf("OR") > 0) {
            actStr = actStr.substring(0, actStr.length() - 3);
        }

        boolean hasProcDef = StringUtil.isNotNullAndBlank(agtProcDefIDStr);
        boolean hasAct = StringUtil.isNotNullAndBlank(actStr);
        // An ALL agent with only activity items gets no filter, because ALL ignores activity
        // pairs.
        if (!hasProcDef && (!hasAct || "ALL".equals(agtObject.getAgentType()))) {
            return;
        }
        sqlCond.appendCondClause(SQL_AND);
        sqlCond.appendCondClause(SQL_BRACKET_L);

        if ("ALL".equals(agtObject.getAgentType())) {
            createAllAgentCond(sqlCond, procDefParams, hasProcDef);
            if (hasProcDef) {
                sqlCond.getBandList().addAll(procDefIDs);
            }
        } else if ("PART".equals(agtObject.getAgentType())) {
            createPartAgentcond(sqlCond, procDefParams, actStr, hasProcDef, hasAct);
            if (hasProcDef) {
                sqlCond.getBandList().addAll(procDefIDs);
            }
            if (hasAct) {
                sqlCond.getBandList().addAll(actValues);
            }
        } else {
            throw new WFServiceException("agent type error!");
        }

        sqlCond.appendCondClause(SQL_BRACKET_R);
    }

    /**
     * Writes "processDefID IN (?,..) OR (pairs)" when both parts exist, or just the one that does.
     * The caller binds process IDs before activity values to follow this order.
     */
    private void createPartAgentcond(SQLCondition sqlCond, String agtProcDefIDStr, String actStr, boolean hasProcDef,
        boolean hasAct) {
        if (hasProcDef) {
            sqlCond.appendCondClause("WFWORKITEM.processDefID");
            sqlCond.appendCondClause(SQL_IN);
            sqlCond.appendCondClause(SQL_BRACKET_L);
            sqlCond.appendCondClause(agtProcDefIDStr);
            sqlCond.appendCondClause(SQL_BRACKET_R);
            if (hasAct) {
                sqlCond.appendCondClause(SQL_OR);
                sqlCond.appendCondClause(SQL_BRACKET_L);
                sqlCond.appendCondClause(actStr);
                sqlCond.appendCondClause(SQL_BRACKET_R);
            }
        } else if (hasAct) {
            sqlCond.appendCondClause(SQL_BRACKET_L);
            sqlCond.appendCondClause(actStr);
            sqlCond.appendCondClause(SQL_BRACKET_R);
        }

    }

    /**
     * Reached only with hasProcDef true, because the caller returns early for ALL agents without
     * process IDs.
     */
    private void createAllAgentCond(SQLCondition sqlCond, String agtProcDefIDStr, boolean hasProcDef) {
        if (hasProcDef) {
            sqlCond.appendCondClause("WFWORKITEM.processDefID");
            sqlCond.appendCondClause(SQL_NOTIN);
            sqlCond.appendCondClause(SQL_BRACKET_L);
            sqlCond.appendCondClause(agtProcDefIDStr);
            sqlCond.appendCondClause(SQL_BRACKET_R);
        }
    }

    /**
     * Appends the ID of each PROCESS item whose access type is not EXEWI to retP as "id,",
     * skipping null IDs. Every other item stays out of the process list. Among those, ACTIVITY
     * items of any access type are split on "$". For example, "a1$p7" stores a1 -> p7 in actMap:
     * the first part is used as the activity ID and the second as its process ID.
     */
    private String parseItemInfo(WFAgentItemInternal[] items, String retP, HashMap actMap) {
        for (int i = 0; i < items.length; i++) {
            if (!"PROCESS".equals(items[i].getItemType())
                || "EXEWI".equals(items[i].getAccessType())) {
                if ("ACTIVITY".equals(items[i].getItemType())) {
                    // activity item IDs are two parts joined by "$"
                    String actItemID = items[i].getItemID();
                    String ids[] = StringUtil.splitStr(actItemID, "$");
                    if (ids == null || ids.length == 0) {
                        continue;
                    }
                    actMap.put(ids[0], ids[1]);
                }
                continue;
            }
            if (items[i].getItemID() != null) {
                retP += items[i].getItemID() + ",";
            }
        }
        return retP;
    }

    /**
     * Executing items: state 10, the work item's own participant column equals the person, and the
     * participant row is of kind EXE; one bind value.
     */
    private void getAgentWorkItemEXE(SQLCondition sqlCond, String personID) {
        sqlCond.appendCondClause(SQL_BRACKET_L);
        sqlCond.appendCondClause("WFWORKITEM.currentState" + " = ");
        sqlCond.appendCondClause(10);
        sqlCond.appendCondClause(SQL_AND);
        sqlCond.appendCondClause("WFWORKITEM.participant" + " = ?");
        sqlCond.getBandList().add(personID);
        sqlCond.appendCondClause(SQL_AND);
        sqlCond.appendCondClause("WFWIPARTICIPANT.partiInType='");
        sqlCond.appendCondClause("EXE");
        sqlCond.appendCondClause("'");
        sqlCond.appendCondClause(SQL_BRACKET_R);
    }

    /**
     * Claimable items: state 4, a GET participant row, and a type and ID matching either the
     * person at the leaf type or any parent participant from the organization service. Bind values
     * are the person ID followed by each parent ID in list order. The two closing brackets at the
     * end close the participant OR group and then the clause.
     */
    private void getAgentWorkItemGET(SQLCondition sqlCond, String personID) throws WFOMException {
        final String participantColumn = "WFWIPARTICIPANT.participant";
        final String participantTypeColumn = "WFWIPARTICIPANT.participantType";

        IWFOMService omSvc = WFServiceFactory.getService(IWFOMService.class);

        List<WFParticipant> parent =
            omSvc.getAllParentParticipants(WFParticipantUtil.getLeafParticipantType(), personID);

        sqlCond.appendCondClause(SQL_BRACKET_L);
        sqlCond.appendCondClause(" " + "WFWORKITEM.currentState" + "=");
        sqlCond.appendCondClause(4);
        sqlCond.appendCondClause(SQL_AND);

        sqlCond.appendCondClause(" " + "WFWIPARTICIPANT.partiInType" + "='");
        sqlCond.appendCondClause("GET");
        sqlCond.appendCondClause("'");
        sqlCond.appendCondClause(SQL_AND);
        sqlCond.appendCondClause(SQL_BRACKET_L);

        sqlCond.appendCondClause(SQL_BRACKET_L);
        sqlCond.appendCondClause(" " + participantTypeColumn + " = '");
        sqlCond.appendCondClause(WFParticipantUtil.getLeafParticipantType());
        sqlCond.appendCondClause("'");
        sqlCond.appendCondClause(SQL_AND);
        sqlCond.appendCondClause(participantColumn + " = ?");
        sqlCond.getBandList().add(personID);
        sqlCond.appendCondClause(SQL_BRACKET_R);

        Iterator<WFParticipant> iterator = parent.iterator();
        while (iterator.hasNext()) {
            WFParticipant participant = iterator.next();
            sqlCond.appendCondClause(SQL_OR);
            sqlCond.appendCondClause(SQL_BRACKET_L);
            sqlCond.appendCondClause(" " + participantTypeColumn + " = '");
            sqlCond.appendCondClause(participant.getTypeCode());
            sqlCond.appendCondClause("'");
            sqlCond.appendCondClause(SQL_AND);
            sqlCond.appendCondClause(participantColumn + " = ?");
            sqlCond.getBandList().add(participant.getId());
            sqlCond.appendCondClause(SQL_BRACKET_R);
        }
        sqlCond.appendCondClause(SQL_BRACKET_R);
        sqlCond.appendCondClause(SQL_BRACKET_R);
    }
}
