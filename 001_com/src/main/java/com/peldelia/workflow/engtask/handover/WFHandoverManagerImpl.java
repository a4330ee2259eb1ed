/*
 * Hands one person's open work, agent entries and process-definition participant lists over to
 * another person, and counts what changed in a WFHandoverResult. doHandover resolves both people,
 * queries the work items that list the handover person, and for each one runs a callback against
 * its process instance. The callback rewrites the item's participant rows through
 * modifyWIParticipant. It then deletes the person's agent entries and rewrites matching process
 * definitions, with every step adding to the same shared result. handoverWorkitem, handoverProDef
 * and the public removeALLAgentByPerson repeat single steps of this flow for one item, one
 * definition or agents only.
 */
package com.peldelia.workflow.engtask.handover;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.eos.wf.service.api.omdefinition.ParticipantConstUtil;
import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.OrderCond;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.engine.common.CommonInvocationAction;
import com.peldelia.workflow.api.engine.WFHandoverManager;
import com.allavan.workflow.data.WFHandoverResult;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.context.WFWorkItemContext;
import com.peldelia.workflow.task.api.agent.AgentInfo;
import com.peldelia.workflow.task.api.sql.SQLCondition;
import com.peldelia.workflow.task.util.WFParticipantUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WFHandoverManagerImpl implements WFHandoverManager {
    private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFHandoverManagerImpl.class);

    /**
     * Both IDs are resolved as the leaf participant type, and the whole handover fails before any
     * change if either is unknown. The single result object is filled step by step: names here,
     * work-item counts inside the callbacks, then the agent count and definition count.
     */
    public WFHandoverResult doHandover(WFSessionHandle handle, String handoverPerson, String takeoverPerson)
            throws WFServiceException, WFReasonableException {
        WFHandoverResult result = new WFHandoverResult();
        WFParticipant personFrom = ServiceFactory.getOMService().findParticipantByID(
                WFParticipantUtil.getLeafParticipantType(), handoverPerson);
        WFParticipant personTo = ServiceFactory.getOMService().findParticipantByID(
                WFParticipantUtil.getLeafParticipantType(), takeoverPerson);
        if (personFrom == null) {
            throw new WFServiceException(" Can't find person by personID : " + handoverPerson);
        }
        if (personTo == null) {
            throw new WFServiceException(" Can't find person by personID : " + takeoverPerson);
        }
        result.setHandoverPerson(personFrom.getName());
        result.setTakeoverPerson(personTo.getName());

        // Each returned row carries only the work item ID and process instance ID that the
        // callback needs. The live item is fetched again inside the callback.
        List list = getHandoverWI(handoverPerson);
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            WFWorkItemInternal element = (WFWorkItemInternal) iter.next();
            // The anonymous action reads everything from its argument array instead of captured
            // locals. It looks the item up again in the instance pool by ID, so the edits land on
            // the pooled instance of the process instance the invocation runs against, not on the
            // queried row.
            CommonInvocationAction action = new CommonInvocationAction() {
                public Object action(Object[] arg) throws WFServiceException {
                    long id = ((Long) arg[0]).longValue();
                    WFParticipant personFrom = (WFParticipant) arg[1];
                    WFParticipant personTo = (WFParticipant) arg[2];
                    WFHandoverResult result = (WFHandoverResult) arg[3];
                    WFWorkItemInternal wi = ServiceFactory.getInstancePool().findWorkItemInstanceByID(id);
                    if (wi == null) {
                        throw new WFServiceException(" Can't find workItem in InstancePool with workItem ID : " + id);
                    }
                    // The item's own participant field is replaced only when it names the handover
                    // person. Items where the person appears only in participant rows keep their
                    // main participant, and only the rows change.
                    if (wi.getParticipant().equals(personFrom.getId())) {
                        wi.setPartiName(personTo.getName());
                        wi.setParticipant(personTo.getId());
                    }
                    modifyWIParticipant(wi, personFrom, personTo, result);
                    return result;
                }
            };
            // The array order must match the casts in the action: index 0 the work item ID as
            // Long, 1 the from person, 2 the to person, 3 the shared result.
            Object[] objs = new Object[] { new Long(element.getWorkItemID()), personFrom, personTo, result };
            EngineService.getCommonInvocation().actionOnProcessInstance(handle, element.getProcessInstID(), action,
                    objs);
        }
        // Agent removal and definition rewriting start only after every work-item callback has
        // returned without throwing.
        removeALLAgentByPerson(handle, handoverPerson, result);
        modifyDefParticipant(handle, personFrom, personTo, result);

        // Builds the summary log text from the final counts. 200 is only the builder's starting
        // capacity.
        StringBuilder msg = new StringBuilder(200);
        msg.append("<root><data><WFHandover>").append("<handoverPerson>").append(handoverPerson)
                .append("</handoverperson>").append("<takeoverPreson>").append(takeoverPerson).append("</takeoverPerson>")
                .append("<executeWICount>").append(result.getExecuteWICount()).append("/executeWICount>")
                .append("<enturstWICount>").append(result.getEnturstWICount()).append("</enturstWICount>")
                .append("<delegateWICount>").append(result.getDelegateWICount()).append("</delegateWICount>")
                .append("<agentCount>").append(result.getAgentCount()).append("</agentCount>")
                .append("</WFHandover></data></root>");
        logger.log(20000, msg.toString());
        return result;
    }

    /**
     * For each definition chosen by getHandoverDef, it increments proDefCount, edits the copy
     * returned by cloneNewProcess rather than the object getProcessDefine returned, and saves that
     * copy under the same definition ID. Matching of participants relies on Participant.equals
     * between objects built from the WFParticipant records.
     */
    private void modifyDefParticipant(WFSessionHandle handle, WFParticipant from, WFParticipant to,
            WFHandoverResult result) throws WFServiceException {
        Participant pFrom = new Participant(from);
        Participant pTo = new Participant(to);
        List<WFProcessDefineInternal> dList = getHandoverDef(handle, pFrom.getParticipantID());
        Iterator<WFProcessDefineInternal> iter = dList.iterator();
        while (iter.hasNext()) {
            result.setProDefCount(result.getProDefCount() + 1);
            WFProcessDefineInternal def = iter.next();
            WFProcess proDef = ServiceFactory.getDefCatcheService().getProcessDefine(def.getProcessDefID())
                    .cloneNewProcess();
            List<Participant> pList = proDef.getParticipants();
            // List.remove(Object) drops only the first equal element, so the loop repeats until no
            // entry equal to pFrom remains. Only then is pTo appended once.
            while (pList.contains(pFrom)) {
                pList.remove(pFrom);
            }
            pList.add(pTo);
            EngineService.getDefinitionManager().saveProcess(handle, def.getProcessDefID(), proDef, "");
        }

    }

    /**
     * Walks every participant row of the item and compares each row's global ID with IDs built
     * from both people. It moves rows of type EXE, GET, and any type starting with OEXE, AEXE or
     * OGET from the handover person to the takeover person. Counting depends on the type. For EXE,
     * an index of 0 counts as executed and above 0 as delegated. An OEXE match counts as
     * entrusted. An AEXE match is moved without counting. GET counts depend on the item's states.
     */
    private void modifyWIParticipant(WFWorkItemInternal wi, WFParticipant from, WFParticipant to,
            WFHandoverResult result) {
        String ext1from = ParticipantConstUtil.getGlobalWFParticipantID(from);
        String ext1to = ParticipantConstUtil.getGlobalWFParticipantID(to);
        WFWorkItemContext context = wi.getWorkItemContext();
        WFWIParticipant oexe = null;
        WFWIParticipant exe = null;

        WFWIParticipant fromget = null;
        WFWIParticipant toget = null;
        WFWIParticipant ofget = null;
        WFWIParticipant otget = null;

        List list = context.findAllWIParticipant();
        // An item with no participant rows is left untouched and adds nothing to any count.
        if (list == null || list.size() <= 0) {
            return;
        }
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            WFWIParticipant wip = (WFWIParticipant) iter.next();
            if ("EXE".equals(wip.getPartiInType())) {
                if (ext1from.equals(wip.getGlobalID())) {
                    // An EXE row with a negative index is still reassigned below but falls into
                    // neither count.
                    if (wip.getParticipantIndex() > 0) {
                        result.setDelegateWICount(result.getDelegateWICount() + 1);

                    }
                    if (wip.getParticipantIndex() == 0) {
                        result.setExecuteWICount(result.getExecuteWICount() + 1);
                    }
                    wip.setGlobalID(ext1to);
                    wip.setParticipantID(to.getId());
                    wip.setParticipantName(to.getName());
                }
                exe = wip;
            } else if (wip.getPartiInType().startsWith("OEXE")) {
                if (ext1from.equals(wip.getGlobalID())) {
                    wip.setGlobalID(ext1to);
                    wip.setParticipantID(to.getId());
                    wip.setParticipantName(to.getName());
                    result.setEnturstWICount(result.getEnturstWICount() + 1);
                }
                oexe = wip;
            } else if (wip.getPartiInType().startsWith("AEXE")) {
                if (ext1from.equals(wip.getGlobalID())) {
                    wip.setGlobalID(ext1to);
                    wip.setParticipantID(to.getId());
                    wip.setParticipantName(to.getName());
                }
            } else if ("GET".equals(wip.getPartiInType())) {
                // This check runs before the same row is reassigned. A row just moved to the
                // takeover person is therefore never recorded as one the takeover person already
                // held.
                if (ext1to.equals(wip.getGlobalID())) {
                    toget = wip;
                }
                if (ext1from.equals(wip.getGlobalID())) {
                    wip.setGlobalID(ext1to);
                    wip.setParticipantID(to.getId());
                    wip.setParticipantName(to.getName());
                    // When bizState is 0 and currentState is 4, the item's display name is rebuilt
                    // from all rows. This row's name is already updated, so the new person
                    // appears. For example, rows named A (handover) and B become a name list of
                    // the takeover person and B. With currentState 4 and a nonzero bizState, the
                    // match counts as delegated instead.
                    if (wi.getBizState() == 0 && wi.getCurrentState() == 4) {
                        wi.setPartiName(genParticipantNames(list));
                        result.setPublicWICount(result.getPublicWICount() + 1);
                    }
                    if (wi.getBizState() != 0 && wi.getCurrentState() == 4) {
                        result.setDelegateWICount(result.getDelegateWICount() + 1);
                    }
                    fromget = wip;
                }
            } else if (wip.getPartiInType().startsWith("OGET")) {
                // The else-if keeps a row that was just reassigned from also being recorded as a
                // pre-existing takeover row.
                if (ext1from.equals(wip.getGlobalID())) {
                    wip.setGlobalID(ext1to);
                    wip.setParticipantID(to.getId());
                    wip.setParticipantName(to.getName());
                    ofget = wip;
                } else if (ext1to.equals(wip.getGlobalID())) {
                    otget = wip;
                }
            }
        }
        // the takeover person already had an entry, so drop the reassigned duplicate
        if (fromget != null && toget != null) {
            context.removeWIParticipant(fromget.getWIParticID());
        }
        // Same duplicate removal for OGET-prefixed rows. ofget and otget are shared by every type
        // with that prefix, so one row of each is enough to trigger it.
        if (ofget != null && otget != null) {
            context.removeWIParticipant(ofget.getWIParticID());
        }
    }

    /**
     * Builds the person's global participant ID and binds it as a parameter. The join keeps work
     * items whose currentState is 10, 4 or 8 and that have a participant row with that ID. It
     * passes a PageCond of Integer.MAX_VALUE and null ordering.
     */
    private List getHandoverWI(String personID) throws WFServiceException {
        String ext1 = ParticipantConstUtil.getGlobalWFParticipantID(WFParticipantUtil.getLeafParticipantType(),
                personID);
        SQLCondition strSql = new SQLCondition();
        strSql.appendCondClause(" FROM WFWorkItem , WFWIParticipant WHERE WFWorkItem.workItemID = WFWIParticipant.workItemID ");
        strSql.appendCondClause(" AND WFWorkItem.currentState IN (10,4,8) ");
        strSql.appendCondClause(" AND WFWIParticipant.globalID =?");
        strSql.getBandList().add(ext1);
        List list = ServiceFactory.getDataAccessService().findBeanList(WFWorkItemInternal.class, strSql.toString(),
                strSql.getBandList(), new PageCond(Integer.MAX_VALUE), null, true);
        return list;
    }

    /**
     * Loads every definition whose currentState is 3 using an example bean as the filter. It keeps
     * those that procStartupControl accepts for this person.
     */
    public List<WFProcessDefineInternal> getHandoverDef(WFSessionHandle handle, String personID)
            throws WFServiceException {
        List<WFProcessDefineInternal> list_result = new ArrayList<WFProcessDefineInternal>();
        WFProcessDefineInternal bean = new WFProcessDefineInternal();
        bean.setCurrentState(3);

        List<WFProcessDefineInternal> rs = new ArrayList<WFProcessDefineInternal>();
        rs = ServiceFactory.getDataAccessService().findBeanList(bean, new PageCond(Integer.MAX_VALUE));
        for (WFProcessDefineInternal aProc : rs) {
            long procDefID = aProc.getProcessDefID();
            if (procStartupControl(procDefID, personID)) {
                list_result.add(aProc);
            }

        }
        return list_result;
    }

    /**
     * Only definitions whose starter type is "organization-list" can match. Any other starter type
     * returns false without looking at participants. A match is an exact string comparison of
     * participant IDs, returning at the first hit.
     */
    private boolean procStartupControl(long procDefID, String personID) throws WFServiceException {
        WFProcess procDef = ServiceFactory.getDefCatcheService().getProcessDefine(procDefID);
        String startupType = procDef.getProcessStarterType();

        if (startupType.equals("organization-list")) {
            List list = procDef.getParticipants();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Participant part = (Participant) it.next();
                if (part.getParticipantID().equals(personID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Collects participant names in first-seen order without repeats before the utility turns them
     * into a display name. For example, rows named X, Y, X give [X, Y].
     */
    private static String genParticipantNames(List participantList) {
        Iterator it = participantList.iterator();
        List<String> pNameList = new ArrayList<String>();
        while (it.hasNext()) {
            WFWIParticipant partic = (WFWIParticipant) it.next();
            if (!pNameList.contains(partic.getParticipantName())) {
                pNameList.add(partic.getParticipantName());
            }
        }
        return WFParticipantUtil.getAvailParticipantNameFromNameList(pNameList);
    }

    /**
     * Collects the agent entries where the person is the agent-from side. It adds agent-to entries
     * only when their agent-to type is the leaf participant type, so entries naming other
     * participant types on the to side survive. A null from either lookup is treated as empty.
     * ParseException is rewrapped as WFServiceException using its text.
     */
    private void removeALLAgentByPerson(WFSessionHandle handle, String handoverPerson, WFHandoverResult result)
            throws WFServiceException {
        List<AgentInfo> allList = null;
        try {
            List<AgentInfo> flist = ServiceFactory.getWFAgentCacheFacade().getAgentByAgentFrom(handoverPerson);
            List<AgentInfo> tlist = ServiceFactory.getWFAgentCacheFacade().getAgentByAgentToPerson(handoverPerson);
            allList = new ArrayList<AgentInfo>();
            if (flist != null) {
                allList.addAll(flist);
            }
            if (tlist != null) {
                for (AgentInfo ag : tlist) {
                    if (ag.getAgentToType().equals(WFParticipantUtil.getLeafParticipantType())) {
                        allList.add(ag);
                    }
                }
            }
        } catch (DataAccessException e) {
            throw e;
        } catch (ParseException e) {
            throw new WFServiceException(e.toString());
        }
        long[] agents = new long[allList.size()];
        for (int i = 0; i < allList.size(); i++) {
            AgentInfo agent = allList.get(i);
            agents[i] = agent.getAgentID();
        }
        // The batch delete runs only when there is something to delete, yet agentCount is still
        // set below, to 0 in that case.
        if (agents.length > 0) {
            EngineService.getAgentManager().deleteAgentBatch(handle, agents);
        }
        result.setAgentCount(agents.length);
    }

    

    /**
     * Narrower than getHandoverWI: only items in currentState 4 where the person holds a GET row,
     * the rows that modifyWIParticipant may count as public. An empty OrderCond is passed in place
     * of null.
     */
    @SuppressWarnings("unchecked")
    public List queryPublicHandoverWorkItems(WFSessionHandle handle, String personID) throws WFServiceException {
        String ext1 = ParticipantConstUtil.getGlobalWFParticipantID(WFParticipantUtil.getLeafParticipantType(),
                personID);
        SQLCondition strSql = new SQLCondition();
        strSql.appendCondClause(" FROM WFWorkItem , WFWIParticipant WHERE WFWorkItem.workItemID = WFWIParticipant.workItemID ");
        strSql.appendCondClause(" AND WFWorkItem.currentState = 4 ");
        strSql.appendCondClause(" AND WFWIParticipant.globalID =?");
        strSql.appendCondClause(" AND WFWIParticipant.partiInType = 'GET'");
        strSql.getBandList().add(ext1);
        List list = ServiceFactory.getDataAccessService().findBeanList(WFWorkItemInternal.class, strSql.toString(),
                strSql.getBandList(), new PageCond(Integer.MAX_VALUE), new OrderCond(), true);
        return list;
    }

    /**
     * Applies the same reassignment callback as doHandover to one item. queryWorkItemDetail is
     * used first only to learn the item's process instance ID, and the pooled instance is then
     * edited inside the callback.
     */
    public void handoverWorkitem(WFSessionHandle handle, final long wid, final String from, final String to)
            throws WFServiceException {
        WFHandoverResult result = new WFHandoverResult();
        WFParticipant personFrom = ServiceFactory.getOMService().findParticipantByID(
                WFParticipantUtil.getLeafParticipantType(), from);
        WFParticipant personTo = ServiceFactory.getOMService().findParticipantByID(
                WFParticipantUtil.getLeafParticipantType(), to);
        result.setHandoverPerson(personFrom.getName());
        result.setTakeoverPerson(personTo.getName());
        WFWorkItemInternal wi = EngineService.getWorkItemManager().queryWorkItemDetail(handle, wid);
        if (wi == null) {
            throw new WFServiceException(" Can't find workitem with workitem ID : " + wid);
        }
        CommonInvocationAction action = new CommonInvocationAction() {
            public Object action(Object[] arg) throws WFServiceException {
                long id = ((Long) arg[0]).longValue();
                WFParticipant personFrom = (WFParticipant) arg[1];
                WFParticipant personTo = (WFParticipant) arg[2];
                WFHandoverResult result = (WFHandoverResult) arg[3];
                WFWorkItemInternal wi = ServiceFactory.getInstancePool().findWorkItemInstanceByID(id);
                if (wi == null) {
                    throw new WFServiceException(" Can't find workItem in InstancePool with workItem ID : " + id);
                }
                if (wi.getParticipant().equals(personFrom.getId())) {
                    wi.setPartiName(personTo.getName());
                    wi.setParticipant(personTo.getId());
                }
                modifyWIParticipant(wi, personFrom, personTo, result);
                return result;
            }
        };
        Object[] objs = new Object[] { new Long(wi.getWorkItemID()), personFrom, personTo, result };
        EngineService.getCommonInvocation().actionOnProcessInstance(handle, wi.getProcessInstID(), action, objs);

    }
    
    /**
     * Same participant-list rewrite as modifyDefParticipant, but for one given definition ID. It
     * skips the starter-type filter of getHandoverDef and counts nothing.
     */
    public void handoverProDef(WFSessionHandle handle, String from, String to, long defID) throws WFServiceException {
        WFParticipant personFrom = ServiceFactory.getOMService().findParticipantByID(
                WFParticipantUtil.getLeafParticipantType(), from);
        WFParticipant personTo = ServiceFactory.getOMService().findParticipantByID(
                WFParticipantUtil.getLeafParticipantType(), to);
        Participant pFrom = new Participant(personFrom);
        Participant pTo = new Participant(personTo);
        WFProcess proDef = ServiceFactory.getDefCatcheService().getProcessDefine(defID)
                .cloneNewProcess();
        List<Participant> pList = proDef.getParticipants();
        while(pList.contains(pFrom)){
            pList.remove(pFrom);
        }
        pList.add(pTo);
        EngineService.getDefinitionManager().saveProcess(handle, defID, proDef, "");
    }
    
    
    /**
     * Unlike the private overload, this keeps every agent-to entry whatever its agent-to type and
     * records no count.
     */
    public void removeALLAgentByPerson(WFSessionHandle handle, String person) throws WFServiceException{
        List<AgentInfo> allList = null;
        try {
            List<AgentInfo> flist = ServiceFactory.getWFAgentCacheFacade().getAgentByAgentFrom(person);
            List<AgentInfo> tlist = ServiceFactory.getWFAgentCacheFacade().getAgentByAgentToPerson(person);
            allList = new ArrayList<AgentInfo>();
            if (flist != null) {
                allList.addAll(flist);
            }
            if (tlist != null) {
                allList.addAll(tlist);
            }
        } catch (DataAccessException e) {
            throw e;
        } catch (ParseException e) {
            throw new WFServiceException(e.toString());
        }
        long[] agents = new long[allList.size()];
        for (int i = 0; i < allList.size(); i++) {
            AgentInfo agent = allList.get(i);
            agents[i] = agent.getAgentID();
        }
        if (agents.length > 0) {
            EngineService.getAgentManager().deleteAgentBatch(handle, agents);
        }
    }

}
