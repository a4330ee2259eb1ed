/*
 * Moves one person's workflow responsibilities to another person. doHandover looks up both people,
 * then finds open work items where the handover person is a participant. For each item it runs an
 * action on that item's process instance, which rewrites the instance-pool copy and its
 * participant rows through modifyWIParticipant. It then deletes agents tied to the person,
 * rewrites process definitions whose starter list names them, and logs the totals. One
 * WFHandoverResult travels through every step and collects the counts. handoverWorkitem,
 * handoverProDef and the public removeALLAgentByPerson each perform one of these steps alone.
 */
package com.peldelia.workflow.task.engtask.handover;

import com.allavan.workflow.data.WFHandoverResult;
import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.engine.common.CommonInvocationAction;
import com.peldelia.workflow.engine.common.WFCommonEngineService;
import com.peldelia.workflow.engine.common.util.ProcessUtil;
import com.peldelia.workflow.engine.definition.DefinitionEngineService;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.context.WFWorkItemContext;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.ParticipantConstUtil;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;
import com.peldelia.workflow.task.SQLCondition;
import com.peldelia.workflow.task.TaskEngineService;
import com.peldelia.workflow.task.api.agent.AgentInfo;
import com.peldelia.workflow.task.api.agent.IWFAgentCacheFacade;
import com.peldelia.workflow.task.engine.IWFHandoverOperate;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 任务交接操作实现
 * 
 */
public class WFHandoverOperateImpl extends WFHandoverQueryImpl implements IWFHandoverOperate {
    private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFHandoverOperateImpl.class);

    /**
     * 交接所有任务项，直接调用这个方法就可以
     * 
     * @param handle
     * @param handoverPerson
     * @param takeoverPerson
     * @throws WFServiceException
     *             ,WFReasonableException
     */
    public WFHandoverResult doHandover(WFSessionHandle handle, String handoverPerson, String takeoverPerson) throws WFServiceException, WFReasonableException {

        // This result is the only accumulator. It is passed into each work-item action through the
        // argument array and into the agent and definition steps, so all of them add to the same
        // counts.
        WFHandoverResult result = new WFHandoverResult();

        // Both IDs are resolved as the leaf participant type, and both are checked for null before
        // anything is changed. An unknown person therefore aborts the handover with no side
        // effects.
        WFParticipant personFrom = WFServiceFactory.getService(IWFOMService.class).findParticipantByID(
                        WFParticipantUtil.getLeafParticipantType(), handoverPerson);
        WFParticipant personTo = WFServiceFactory.getService(IWFOMService.class).findParticipantByID(
                        WFParticipantUtil.getLeafParticipantType(), takeoverPerson);

        if (personFrom == null) {
            throw new WFServiceException(" Can't find person by personID : " + handoverPerson);
        }
        if (personTo == null) {
            throw new WFServiceException(" Can't find person by personID : " + takeoverPerson);
        }

        // The result stores display names, while the log message below uses the raw IDs.
        result.setHandoverPerson(personFrom.getName());
        result.setTakeoverPerson(personTo.getName());

        /* doHandover workitems */

        List list = getHandoverWI(handoverPerson);

        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            final WFWorkItemInternal element = (WFWorkItemInternal) iter.next();

            // The action reads its inputs only from the argument array, in the order id, from, to,
            // result, which must match the objs array built below.
            CommonInvocationAction action = new CommonInvocationAction() {

                public Object action(Object[] arg) throws WFServiceException {
                    long id = ((Long) arg[0]).longValue();
                    WFParticipant personFrom = (WFParticipant) arg[1];
                    WFParticipant personTo = (WFParticipant) arg[2];
                    WFHandoverResult result = (WFHandoverResult) arg[3];
                    // The item is reloaded from the instance pool by ID instead of using the query
                    // row. Changes therefore land on the pool's copy while the action runs for its
                    // process instance.
                    WFWorkItemInternal wi = WFServiceFactory.getService(IWFInstancePool.class).findWorkItemInstanceByID(id);
                    if (wi == null) {
                        throw new WFServiceException(" Can't find workItem in InstancePool with workItem ID : " + id);
                    }

                    // This is an exact string match on the work item's participant field. A field
                    // holding any other value is left alone here, and only the participant rows
                    // are rewritten.
                    if (wi.getParticipant().equals(personFrom.getId())) {
                        wi.setPartiName(personTo.getName());
                        wi.setParticipant(personTo.getId());
                    }
                    // If the takeover person was already the assistant, the assistant fields are
                    // cleared and the biz state is set back to 0. This keeps them from being both
                    // participant and assistant.
                    if (personTo.getId().equals(wi.getAssistant())) {// 可能存在此情况
                        wi.setAssistant(null);
                        wi.setAssistantName(null);
                        wi.setBizState(0);
                    }
                    modifyWIParticipant(wi, personFrom, personTo, result);
                    return result;
                }
            };
            // The ID is boxed because the action unboxes arg[0] with a Long cast.
            Object[] objs = new Object[] { new Long(element.getWorkItemID()), personFrom, personTo, result };

            // Each work item is handed over in its own call scoped to that item's process
            // instance, one at a time in query order.
            WFCommonEngineService.getCommonInvocation().actionOnProcessInstance(handle, element.getProcessInstID(), action, objs);

        }

        /* doHandover Agent */

        removeALLAgentByPerson(handle, handoverPerson, result);

        /* doHandover ProcessDefinition */
        modifyDefParticipant(handle, personFrom, personTo, result);

        // The summary is built as an XML fragment from the IDs and the result counts gathered by
        // the steps above. Because of this, it must come after the agent and definition steps.
        StringBuilder msg = new StringBuilder(200);
        msg.append("<root><data><WFHandover><handoverPerson>");
        msg.append(handoverPerson);
        msg.append("</handoverPerson><takeoverPerson>");
        msg.append(takeoverPerson);
        msg.append("</takeoverPerson><executeWICount>");
        msg.append(result.getExecuteWICount());
        msg.append("</executeWICount><enturstWICount>");
        msg.append(result.getEnturstWICount());
        msg.append("</enturstWICount><delegateWICount>");
        msg.append(result.getDelegateWICount());
        msg.append("</delegateWICount><agentCount>");
        msg.append(result.getAgentCount());
        msg.append("</agentCount></WFHandover></data></root>");
        logger.log(20000, msg.toString());
        return result;
    }

    /**
     * Takes the definitions that getHandoverDef reports for the from person and edits each one.
     * For each, it edits a copy of the cached definition so that from is no longer listed and to
     * is appended, then saves it. The definition count is incremented before the save, so a failed
     * save still leaves it counted.
     */
    private void modifyDefParticipant(WFSessionHandle handle, WFParticipant from, WFParticipant to, WFHandoverResult result) throws WFServiceException {
        Participant pFrom = new Participant(from);
        Participant pTo = new Participant(to);
        List<WFProcessDefineInternal> dList = getHandoverDef(handle, pFrom.getParticipantID());
        Iterator<WFProcessDefineInternal> iter = dList.iterator();
        while (iter.hasNext()) {
            result.setProDefCount(result.getProDefCount() + 1);
            WFProcessDefineInternal def = iter.next();
            // The cached definition is cloned so its participant list is changed only in the copy
            // being saved, not in the cache.
            WFProcess proDef = ProcessUtil.cloneNewProcess(WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(def.getProcessDefID()));
            List<Participant> pList = proDef.getParticipants();
            // List.remove drops only the first equal element, so the loop repeats until no
            // Participant equal to pFrom is left.
            while (pList.contains(pFrom)) {
                pList.remove(pFrom);
            }
            // The to person is appended at the end whether or not they are already listed.
            pList.add(pTo);
            DefinitionEngineService.getDefinitionManager().saveProcess(handle, def.getProcessDefID().longValue(), proDef, "");
        }
    }

    /**
     * Scans every participant row of the work item and branches on partiInType. EXE and GET are
     * exact matches, while OEXE, AEXE and OGET are prefix matches. Any row whose global ID equals
     * the from person's is rewritten to the to person's global ID, ID and name. Counts are added
     * to result depending on the row type and the work item's states.
     */
    private void modifyWIParticipant(WFWorkItemInternal wi, WFParticipant from, WFParticipant to, WFHandoverResult result) {

        // Rows are matched on these global participant IDs, not on bare person IDs.
        String ext1from = ParticipantConstUtil.getGlobalWFParticipantID(from);
        String ext1to = ParticipantConstUtil.getGlobalWFParticipantID(to);

        WFWorkItemContext context = wi.getWorkItemContext();

        WFWIParticipant oexe = null;
        WFWIParticipant exe = null;

        // These two track the from person's GET row, after it has been rewritten, and any GET row
        // already held by the to person. Together they let a duplicate be dropped once the loop
        // ends.
        WFWIParticipant fromget = null;
        WFWIParticipant toget = null;

        // These two do the same for OGET rows.
        WFWIParticipant ofget = null;
        WFWIParticipant otget = null;

        List<WFWIParticipant> list = context.findAllWIParticipant();
        // A null or empty participant list leaves the work item unchanged and adds no counts.
        if (null != list && list.size() > 0) {
            Iterator<WFWIParticipant> iter = list.iterator();
            while (iter.hasNext()) {
                WFWIParticipant wip = iter.next();

                // Index 0 counts as an execute item and any higher index as a delegate item. For
                // example, an EXE row for from with index 2 adds 1 to delegateWICount. A negative
                // index adds to neither count, but the row is still rewritten.
                if ("EXE".equals(wip.getPartiInType())) {
                    if (ext1from.equals(wip.getGlobalID())) {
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
                    // The to check runs before the from row is rewritten, so a row that only now
                    // becomes the to person's is not taken as the existing one. If from and to are
                    // the same person, one row becomes both fromget and toget and is removed after
                    // the loop.
                    if (ext1to.equals(wip.getGlobalID())) {
                        toget = wip;
                    }
                    if (ext1from.equals(wip.getGlobalID())) {
                        wip.setGlobalID(ext1to);
                        wip.setParticipantID(to.getId());
                        wip.setParticipantName(to.getName());
                        // 4: 工作项处于待领取状态
                        if (wi.getBizState() == 0 && wi.getCurrentState() == 4) {
                            // The item's names and participant field are rebuilt from the whole
                            // participant list as it stands at this point in the loop, and the
                            // item counts as a public item.
                            wi.setPartiName(genParticipantNames(list));
                            wi.setParticipant(WFParticipantUtil.getAvailParticipantIDList(list));
                            result.setPublicWICount(result.getPublicWICount() + 1);
                        }
                        // A claimable item with a nonzero biz state is counted as a delegate item
                        // instead.
                        if (wi.getBizState() != 0 && wi.getCurrentState() == 4) {
                            result.setDelegateWICount(result.getDelegateWICount() + 1);
                        }
                        // Only the last matching GET row is kept, so at most one GET row is
                        // removed below.
                        fromget = wip;
                    }

                } else if (wip.getPartiInType().startsWith("OGET")) {
                    if (ext1from.equals(wip.getGlobalID())) {
                        wip.setGlobalID(ext1to);
                        wip.setParticipantID(to.getId());
                        wip.setParticipantName(to.getName());
                        // The else-if means a row matched as the from row in this pass is never
                        // also taken as the to row.
                        ofget = wip;
                    } else if (ext1to.equals(wip.getGlobalID())) {
                        otget = wip;
                    }
                }
            }
            // The rewritten from row is removed only when the to person already had a row of the
            // same kind. Otherwise it is kept as the to person's only row. Removal is done after
            // the loop has finished iterating the list.
            if (fromget != null && toget != null) {
                context.removeWIParticipant(fromget.getWIParticID());
            }
            if (ofget != null && otget != null) {
                context.removeWIParticipant(ofget.getWIParticID());
            }
        }
    }

    /**
     * Returns true only for an "organization-list" starter type whose participant list holds an ID
     * equal to personID. Every other starter type returns false.
     */
    private boolean procStartupControl(long procDefID, String personID) throws WFServiceException {
        WFProcess procDef = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(procDefID);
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
     * Collects distinct participant names in list order, for example A, B, A gives A, B, and lets
     * WFParticipantUtil build the final name string.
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
     * Gathers agents the person delegated out, plus agents pointing to the person whose agent-to
     * type is the leaf participant type. It deletes them in one batch. For example, 2 outgoing and
     * 3 incoming agents of which 1 is leaf-typed gives 3 IDs and an agentCount of 3.
     */
    private void removeALLAgentByPerson(WFSessionHandle handle, String handoverPerson, WFHandoverResult result) throws WFServiceException {
        List<AgentInfo> allList = null;
        try {
            List<AgentInfo> flist = IWFAgentCacheFacade.INSTANCE.getAgentByAgentFrom(handoverPerson);
            List<AgentInfo> tlist = IWFAgentCacheFacade.INSTANCE.getAgentByAgentToPerson(handoverPerson);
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
            // DataAccessException is rethrown unchanged, while ParseException is wrapped in a
            // WFServiceException that carries its text.
            throw e;
        } catch (ParseException e) {
            throw new WFServiceException(e.toString());
        }
        // allList is non-null here because the try block either assigns it or throws.
        long[] agents = new long[allList.size()];
        for (int i = 0; i < allList.size(); i++) {
            AgentInfo agent = allList.get(i);
            agents[i] = agent.getAgentID();
        }

        // With no agents the batch delete is skipped, but agentCount is still set, to 0.
        if (agents.length > 0) {
            TaskEngineService.getAgentManager().deleteAgentBatch(handle, agents);
        }
        result.setAgentCount(agents.length);
    }

    /**
     * 交接单个任务项，直接调用这个方法就可以
     * 
     * @see #doHandover
     * @param handle
     * @param wid
     * @param from
     * @param to
     * @throws WFServiceException
     */
    public void handoverWorkitem(WFSessionHandle handle, long wid, String from, String to) throws WFServiceException {

        WFHandoverResult result = new WFHandoverResult();

        WFParticipant personFrom = WFServiceFactory.getService(IWFOMService.class).findParticipantByID(
                        WFParticipantUtil.getLeafParticipantType(), from);
        WFParticipant personTo = WFServiceFactory.getService(IWFOMService.class).findParticipantByID(
                        WFParticipantUtil.getLeafParticipantType(), to);

        // Unlike doHandover, this method has no not-found check, so an unknown person ID surfaces
        // as a NullPointerException on getName.
        result.setHandoverPerson(personFrom.getName());
        result.setTakeoverPerson(personTo.getName());

        // This query is used only to check that the item exists and to get its ID and process
        // instance ID. The action below reloads the item from the instance pool.
        WFWorkItemInternal wi = TaskEngineService.getWorkItemManager().queryWorkItemDetail(handle, wid);

        if (wi == null) {
            throw new WFServiceException(" Can't find workitem with workitem ID : " + wid);
        }

        // This is the same action as in doHandover except for the assistant check, so an assistant
        // equal to the takeover person is kept.
        CommonInvocationAction action = new CommonInvocationAction() {

            public Object action(Object[] arg) throws WFServiceException {
                long id = ((Long) arg[0]).longValue();
                WFParticipant personFrom = (WFParticipant) arg[1];
                WFParticipant personTo = (WFParticipant) arg[2];
                WFHandoverResult result = (WFHandoverResult) arg[3];
                WFWorkItemInternal wi = WFServiceFactory.getService(IWFInstancePool.class).findWorkItemInstanceByID(id);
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
        // The counts collected in result stay local, because this method returns nothing.
        Object[] objs = new Object[] { new Long(wi.getWorkItemID()), personFrom, personTo, result };

        WFCommonEngineService.getCommonInvocation().actionOnProcessInstance(handle, wi.getProcessInstID(), action, objs);

    }

    /**
     * 交接流程定义，直接调用这个方法就可以
     * 
     * @see #doHandover
     * @param handle
     * @param from
     * @param to
     * @param defID
     * @throws WFServiceException
     */
    public void handoverProDef(WFSessionHandle handle, String from, String to, long defID) throws WFServiceException {
        // Does the same definition edit as modifyDefParticipant for a single given definition ID.
        // It does not check the starter type or starter list and records no counts.
        WFParticipant personFrom = WFServiceFactory.getService(IWFOMService.class).findParticipantByID(
                        WFParticipantUtil.getLeafParticipantType(), from);
        WFParticipant personTo = WFServiceFactory.getService(IWFOMService.class).findParticipantByID(
                        WFParticipantUtil.getLeafParticipantType(), to);
        Participant pFrom = new Participant(personFrom);
        Participant pTo = new Participant(personTo);
        WFProcess proDef = ProcessUtil.cloneNewProcess(WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(defID));
        List<Participant> pList = proDef.getParticipants();
        while (pList.contains(pFrom)) {
            pList.remove(pFrom);
        }
        pList.add(pTo);
        DefinitionEngineService.getDefinitionManager().saveProcess(handle, defID, proDef, "");

    }

    /**
     * 删除该人员委托出去及被委托的所有agent
     * 
     * @param handle
     * @param person
     *            personid
     * @throws WFServiceException
     */
    public void removeALLAgentByPerson(WFSessionHandle handle, String person) throws WFServiceException {

        // Unlike the private overload, this one keeps every agent pointing to the person whatever
        // its agent-to type, and records no count.
        List<AgentInfo> allList = null;
        try {
            List<AgentInfo> flist = IWFAgentCacheFacade.INSTANCE.getAgentByAgentFrom(person);
            List<AgentInfo> tlist = IWFAgentCacheFacade.INSTANCE.getAgentByAgentToPerson(person);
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
        // allList is non-null here because the try block either assigns it or throws.
        long[] agents = new long[allList.size()];
        for (int i = 0; i < allList.size(); i++) {
            AgentInfo agent = allList.get(i);
            agents[i] = agent.getAgentID();
        }

        if (agents.length > 0) {
            TaskEngineService.getAgentManager().deleteAgentBatch(handle, agents);
        }
    }

    /**
     * Builds a join of work items and their participant rows, matching the person's global ID in
     * any participant role and limited to the states listed below. A page size of
     * Integer.MAX_VALUE fetches the matches in one page.
     */
    private List getHandoverWI(String personID) throws WFServiceException {
        String ext1 = ParticipantConstUtil.getGlobalWFParticipantID(WFParticipantUtil.getLeafParticipantType(), personID);
        SQLCondition strSql = new SQLCondition();
        strSql.appendCondClause(" FROM WFWORKITEM , WFWIPARTICIPANT WHERE ");

        String tenantID = EngineContextManager.current().getTenantID();
        if (null != tenantID) {
            // The tenant clause sits before the join condition, so its value must be bound before
            // ext1 to keep bind values in the same order as the placeholders.
            strSql.appendCondClause(" WFWORKITEM.tenant_id=? AND ");
            strSql.getBandList().add(tenantID);
        }
        strSql.appendCondClause("WFWORKITEM.workItemID = WFWIPARTICIPANT.workItemID ");
        // 10: 未启动, 4: 待领取, 8: 预委托
        strSql.appendCondClause(" AND WFWORKITEM.currentState IN (10,4,8) ");
        strSql.appendCondClause(" AND WFWIPARTICIPANT.globalID =?");
        strSql.getBandList().add(ext1);
        List list = WFServiceFactory.getService(DataAccessService.class).findBeanList(WFWorkItemInternal.class, strSql.toString(), strSql.getBandList(),
                        new PageCond(Integer.MAX_VALUE), null, true);

        return list;
    }

}
