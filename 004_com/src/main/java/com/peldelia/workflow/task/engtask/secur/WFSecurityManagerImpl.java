/*
 * Decides whether a person may start a process definition, or finish, claim or access a work item,
 * and for work items records in the session, under "_PERMISSION_RESULT", how the person holds the
 * item. isHasAccessPermission dispatches on the access type to private checks. Each work-item
 * check syncs the instance pool for the item, loads it and tests it through
 * WFSecurityManagerImplHelp, and on success passes it to setPermissionCheckResult.
 * queryPersonStartableProcessDefine reuses the start-process check to filter definitions and pages
 * the result itself. Its config flag is read once and cached in an instance field, so later config
 * changes are not seen by the same instance.
 */
package com.peldelia.workflow.task.engtask.secur;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.engine.common.exception.WFEngineException;
import com.peldelia.workflow.instpool.versionsync.InstPoolSync;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.ParticipantConstUtil;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;
import com.peldelia.workflow.task.ISecurityManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 安全管理器实现
 */
public class WFSecurityManagerImpl implements ISecurityManager {
    /**
     * Result type meaning the person holds the work item as agent. setPermissionCheckResult turns
     * it into possess type 2 unless the item's biz state is 2, 3 or 6, while any other value, such
     * as the -1 used elsewhere, means the person holds it directly.
     */
    private static final int RESULT_AGENT = 0;

    /**
     * Returns false for any access type other than the four handled here, without touching the
     * session.
     */
    public boolean isHasAccessPermission(WFSessionHandle sessHand,
            String accessType, String objID, String person)
            throws WFServiceException {
        // A null person means the check is for the session's own user, so callers can pass null to
        // test themselves.
        String personID = (person == null) ? sessHand.getPrivateInfo()
                .getUserID() : person;

        // 如果执行工作项
        if (accessType.equals("executeWorkItem")) {
            // Only a positive finish check writes the session result; a failed check leaves any
            // earlier "_PERMISSION_RESULT" in place.
            return hasFinishWorkItemPermission(sessHand, objID, personID);
        }

        // 判断某个人能否接一个工作项
        if (accessType.equals("avaiableWorkItem")) {
            return hasAvailableWorkItemPermission(sessHand, objID, personID);
        }
        // 判断某个人是否能够启动流程
        if (accessType.equals("startProcess")) {
            // The start check takes no session, so nothing is recorded for it.
            return hasStartProcessPermission(objID, personID);
        }

        // 判断某个人能否访问工作项
        if (accessType.equals("allWorkItem")) {
            return hasAccessWorkItemPermission(sessHand, objID, personID);
        }
        return false;
    }

    /**
     * 判断某个人能否启动流程
     */
    private boolean hasStartProcessPermission(String objID, String personID)
            throws DataAccessException, WFEngineException, WFServiceException,
            WFOMException {
        // Looks up the definition row by ID with current state 3, asking for a page of one row
        // ordered by ID. An ID that does not parse as a long throws NumberFormatException out of
        // this method.
        WFProcessDefineInternal bean = new WFProcessDefineInternal();
        bean.setProcessDefID(Long.parseLong(objID));
        bean.setCurrentState(3);
        List list_procDef = WFServiceFactory.getService(DataAccessService.class).findBeanList(
                bean, new PageCond(1), new OrderCond("processDefID", 1));
        // With a one-row page, more than one result means the paging was not applied, so it fails
        // instead of picking a row.
        if (list_procDef.size() > 1) {
            throw new WFEngineException("The pageCond dealwith error!");
        }
        if (list_procDef.size() == 1) {
            WFProcessDefineInternal wfpr = (WFProcessDefineInternal) list_procDef.get(0);
            long procDefID = wfpr.getProcessDefID();
            
            WFProcess procDef = WFServiceFactory.getService(
                    DefinationCatcheService.class).getProcessDefine(
                    procDefID);
            // Left null and passed as the scope argument to the helper.
            List<String> partiScope = null;
            List<String> processStarter = new ArrayList<String>();
            String startupType = procDef.getProcessStarterType();
            // Only the "organization-list" starter type restricts starting; every other type, and
            // a definition with no matching row, falls through to true.
            if (startupType.equals("organization-list")) {
                //如果有启动用户的权限，那么其为启动用户，直接返回
                
                List list = procDef.getParticipants();
                // Each participant of the definition is converted to its global participant ID, so
                // the helper compares the person against a flat list of IDs.
                for (Iterator it = list.iterator(); it.hasNext();) {
                    Object part = it.next();
                    WFParticipant currentParticipant = WFParticipantUtil
                            .getWFParticipant((Participant) part);
                    processStarter.add(ParticipantConstUtil
                            .getGlobalWFParticipantID(currentParticipant));
                }
                try {

                    // 有启动权限或代理启动权限时返回 true，否则返回 false
                    return (WFSecurityManagerImplHelp.isHasAccessPermissionHelp(personID, partiScope, processStarter)
                            || WFSecurityManagerImplHelp
                                    .isHasStartUpPrcoessPermissionByAgent(personID, processStarter,
                                            procDefID));

                } catch (ParseException e) {
                    // ParseException from the helpers is rewrapped as WFServiceException, keeping
                    // only its text.
                    throw new WFServiceException(e.toString());
                }
            }
            if (startupType.equals("all")) {
                return true;
            }
            return true;
        }
        return true;
    }

    /**
     * 判断某个人能否访问一个工作项
     * 
     * @param sessHand
     * @param objID
     * @param personID
     * @throws WFServiceException
     */
    private boolean hasAccessWorkItemPermission(WFSessionHandle sessHand,
            String objID, String personID) throws WFServiceException,
            WFOMException {
        // Reads the check switch: a missing value or "false" in any letter case turns the check
        // off, and any other value keeps it on.
        boolean check_all_workitem_right = true;
        String flag = WFConfigurationHelper.retrieveWFConfiguration().getIsCheckWIPermission();
        if (flag == null) {
            check_all_workitem_right = false;
        } else if (flag.toLowerCase().equals("false")) {
            check_all_workitem_right = false;
        }
        long workItemID = 0;
        try {
            workItemID = Long.parseLong(objID);
        } catch (NumberFormatException e) {
            // Rethrown with a message naming the bad parameter; the original exception is not
            // attached as cause.
            throw new NumberFormatException(
                    "BL_isHasAccessPermission :Parameter Error!id's value is wrong by pass in!");
        }

        // The sync runs before the pool lookup so the lookup sees the current state of the item.
        InstPoolSync.INSTANCE.syncByWorkItemID(workItemID);
        WFWorkItemInternal wi = WFServiceFactory.getService(
                IWFInstancePool.class).findWorkItemInstanceByID(workItemID);
        // With checking off the method always returns true. It still records whether the person
        // holds the item directly (-1) or, when neither the finish nor the claim check passes, as
        // agent.
        if (!check_all_workitem_right) {
            if (!WFSecurityManagerImplHelp.finishWIPermissionInner(personID, wi)
                    && !WFSecurityManagerImplHelp.availableWIPermissionInner(personID, wi)) {
                setPermissionCheckResult(sessHand, personID, wi, RESULT_AGENT);
            } else {
                setPermissionCheckResult(sessHand, personID, wi, -1);
            }
            return true;
        }
        try {
            // With checking on, direct finish or claim rights win; only when both fail is the
            // agent check tried.
            if (WFSecurityManagerImplHelp.finishWIPermissionInner(personID, wi)
                    || WFSecurityManagerImplHelp.availableWIPermissionInner(personID, wi)) {
                setPermissionCheckResult(sessHand, personID, wi, -1);
                return true;
            }
            // The agent check fills this holder with the person ID to record, which is then stored
            // as the premier person instead of personID.
            WFSecurityManagerImplHelp.AgentPermissionResult result = new WFSecurityManagerImplHelp.AgentPermissionResult();
            if (WFSecurityManagerImplHelp.agentWIPermissionInner(result, personID, wi)) {
                setPermissionCheckResult(sessHand, result.getPersonID(), wi,0);
                return true;
            }
            // No right of any kind gives false, and the session result is left unchanged.
            return false;
        } catch (ParseException e) {
            throw new WFServiceException(e.toString());
        }
    }

    /**
     * 判断某个人能否执行一个工作项，如果能，就把检测结果记录到会话中
     * 
     * @param sessHand
     * @param ObjID
     * @param personID
     * @throws WFServiceException
     */
    private boolean hasFinishWorkItemPermission(WFSessionHandle sessHand,
            String ObjID, String personID) throws WFServiceException {
      
        // Same parse, sync and lookup order as in hasAccessWorkItemPermission, but only the finish
        // right counts; agent rights are not consulted here.
        long workItemID = 0;
        try {
            workItemID = Long.parseLong(ObjID);
        } catch (NumberFormatException e) {
            throw new NumberFormatException(
                    "BL_isHasAccessPermission :Parameter Error!id's value is wrong by pass in!");
        }
        InstPoolSync.INSTANCE.syncByWorkItemID(workItemID);
        WFWorkItemInternal wf = WFServiceFactory.getService(
                IWFInstancePool.class).findWorkItemInstanceByID(workItemID);

        if (WFSecurityManagerImplHelp.finishWIPermissionInner(personID, wf)) {
            setPermissionCheckResult(sessHand, personID, wf, -1);
            return true;

        }
        return false;
    }

    /**
     * 判断某个人能否接一个工作项，如果能，就把检测结果记录到会话中
     * 
     * @param sessHand
     * @param objID
     * @param personID
     * @throws WFServiceException
     */
    private boolean hasAvailableWorkItemPermission(WFSessionHandle sessHand,
            String objID, String personID) throws WFServiceException {
        long workItemID = 0;
        try {
            workItemID = Long.parseLong(objID);
        } catch (NumberFormatException e) {
            throw new NumberFormatException(
                    "hasAvailableWorkItemPermisssion :Parameter Error!id's value is wrong by pass in!");
        }
        InstPoolSync.INSTANCE.syncByWorkItemID(workItemID);

        WFWorkItemInternal workItemBean = WFServiceFactory.getService(
                IWFInstancePool.class).findWorkItemInstanceByID(workItemID);
        // Only the claim right counts here; agent rights and the finish right are not consulted.
        if (WFSecurityManagerImplHelp.availableWIPermissionInner(personID, workItemBean)) {
            setPermissionCheckResult(sessHand, personID, workItemBean, -1);

            return true;
        }
        return false;
    }

    /**
     * 将权限检测的结果保存到私有信息中
     * 
     * @param sessHand
     *            WFSessionHandle 会话句柄
     * @param personID
     *            String 权限检测的人
     * @param wf
     *            WFWorkItemInternal 被检测的工作项
     * @param resultType
     *            int 检测类型，代理用户还是责任用户，0：代理，其他：责任
     * @throws WFServiceException
     */
    private void setPermissionCheckResult(WFSessionHandle sessHand,
            String personID, WFWorkItemInternal wf, int resultType)
            throws WFServiceException {
        // Always records a granted result; callers reach it only after a check passes or when
        // checking is off.
        ISecurityManager.PermissionCheckResult pcr = new ISecurityManager.PermissionCheckResult();
        pcr.setHasPermission(true);
        pcr.setPremierPersonID(personID);

        // Biz states 2, 3 and 6 give possess type 1 whatever the result type; otherwise result
        // type 0 gives 2 and anything else gives 0. For example, biz state 4 with -1 gives 0, and
        // biz state 4 with 0 gives 2.
        if (wf.getBizState() == 2
                || wf.getBizState() == 3
                || wf.getBizState() == 6) {
            pcr.setPosessType(1);
        } else {
            if (resultType == 0) {
                pcr.setPosessType(2);
            } else {
                pcr.setPosessType(0);
            }
        }
        // Overwrites any earlier result, so the session holds only the latest check.
        sessHand.getPrivateInfo().getUserAttributes().put(
                "_PERMISSION_RESULT", pcr);
    }

    /**
     * 将代理权限的检测结果保存到会话中
     * 
     * @param sessHand
     * @param objID
     * @param personID
     */
    public void setAgentPermission(WFSessionHandle sessHand, String accessType,
            String objID, String personID) {
        // Records an agent holding (possess type 2) for the given person without any check;
        // accessType and objID are not used.
        ISecurityManager.PermissionCheckResult pcr = new ISecurityManager.PermissionCheckResult();
        pcr.setHasPermission(true);
        pcr.setPremierPersonID(personID);
        pcr.setPosessType(2);
        sessHand.getPrivateInfo().getUserAttributes().put(
                "_PERMISSION_RESULT", pcr);
    }

    /**
     * Cached value of the definition-query check flag; null means it has not been read yet.
     */
    private String IS_CHECK_RIGHT = null;

    /**
     * Throws when the OM service finds no person with this ID, then returns startable definitions
     * in current state 3.
     */
    public List<WFProcessDefineInternal> queryPersonStartableProcessDefine(
            WFSessionHandle sessHand, String personID, PageCond pageCond)
            throws WFServiceException {
        WFParticipant participant = WFServiceFactory.getService(IWFOMService.class).findParticipantByID(
                "person", personID);
        if (participant == null) {
            throw new WFServiceException("This person(personID=" + personID
                    + ") doesn't exist!");
        }

        List list_result = new ArrayList();
        WFProcessDefineInternal bean = new WFProcessDefineInternal();
        bean.setCurrentState(3); 

        List<WFProcessDefineInternal> rs = new ArrayList<WFProcessDefineInternal>();
        initIsReturnAllConfig();
        // With checking off, the page condition is passed straight to the data service, so paging
        // and counting are done there.
        if (IS_CHECK_RIGHT.equals("false")) {
            rs = WFServiceFactory.getService(
                    DataAccessService.class).findBeanList(bean, pageCond);
            return rs;
        }

        // With checking on, every matching row is loaded in one page so the filter can run before
        // paging; the caller's count flag is copied over.
        PageCond allPageCond = new PageCond(Integer.MAX_VALUE);
        allPageCond.setIsCount(pageCond.getIsCount());

        rs = WFServiceFactory.getService(DataAccessService.class).findBeanList(
                bean, allPageCond);
        int i = 0;

        for (Iterator iter = rs.iterator(); iter.hasNext();) {
            WFProcessDefineInternal aProc = (WFProcessDefineInternal) iter.next();
            // Runs the full start-process check for each definition with this explicit person ID,
            // so the session user is not used.
            if (this.isHasAccessPermission(sessHand,
                    "startProcess", String
                            .valueOf(aProc.getProcessDefID()), personID)) {
                list_result.add(aProc);
                i++;
            }
        }

        // The total set on the caller's page condition is the number of permitted definitions, not
        // of loaded rows.
        if (pageCond.getIsCount()) {
            pageCond.setCount(i);
        }

        ArrayList retlist = new ArrayList();
        // Slices the filtered list by the caller's begin index and length. For begin 10, length 10
        // and 15 permitted definitions, items 10 to 14 come back, and a begin index past the end
        // gives an empty list.
        for (int j = pageCond.getBeginIndex(); j < pageCond.getBeginIndex()
                + pageCond.getLength() && j < list_result.size(); j++) {
            retlist.add(list_result.get(j));
        }
        return retlist;
    }

    /**
     * 读取查询流程定义时是否检查权限的配置，未配置时为 "false"
     */
    private void initIsReturnAllConfig() {
        // Reads the config only on the first call, and a missing value becomes "false". The
        // caller's comparison is case-sensitive, unlike the work-item switch.
        if (IS_CHECK_RIGHT != null) {
            return;
        }
        IS_CHECK_RIGHT = WFConfigurationHelper.retrieveWFConfiguration().getIsQryDefsCheckRight();
        if (IS_CHECK_RIGHT == null) {
            IS_CHECK_RIGHT = "false";
        }
    }
}
