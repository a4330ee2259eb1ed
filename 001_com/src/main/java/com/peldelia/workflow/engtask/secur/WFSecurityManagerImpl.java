/*
 * Decides whether a user may act on a workflow object and, when work-item access is granted,
 * records in the session how the user holds that item. isHasAccessPermission resolves the acting
 * person, then routes by access type either to a work-item check or to a start-process check
 * against the published process definition. Each work-item check parses the ID, loads the item
 * from the instance pool, and asks WFSecurityManagerImplHelp for finish, claim or agent rights.
 * When access is granted it calls setPermissionCheckResult. That method and setAgentPermission
 * both overwrite the single "_PERMISSION_RESULT" entry in the session's user attributes, so only
 * the latest granted check is kept.
 */
package com.peldelia.workflow.engtask.secur;

import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.OrderCond;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFEngineException;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSecurityManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.task.engtask.secur.WFSecurityManagerImplHelp;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 流程权限管理接口的默认实现.
 * @see com.peldelia.workflow.api.engine.WFSecurityManager
 *
 */
public class WFSecurityManagerImpl implements WFSecurityManager {
    
    /**
     * Passed as resultType to select possess type 2 in setPermissionCheckResult; the other callers
     * pass -1, which gives type 0 unless the item's business state forces type 1.
     */
    private static final int RESULT_AGENT = 0;

	/**
	 * 判断用户会话Session是否有访问操作的权限.
	 */
	public boolean isHasAccessPermission(WFSessionHandle sessHand,
	        String accessType, String objID, String person)
			throws WFServiceException {

		// A null person falls back to the session's own user ID, so a caller can check on behalf
		// of someone else by passing an explicit ID.
		String personID = person == null ? sessHand.getPrivateInfo()
				.getUserID() : person;
		
        // Access types are matched exactly and case-sensitively; a type that matches none of the
        // four branches ends in false at the bottom.
        if (accessType.equals("executeWorkItem")) { // 是否有执行权限
            return hasFinishWorkItemPermission(sessHand, objID, personID);
        } else if (accessType.equals("avaiableWorkItem")) { // 是否有领取权限
            return hasAvailableWorkItemPermission(sessHand, objID, personID);
        } else if (accessType
                .equals("startProcess")) { // 是否有启动权限
            /*
             * 按流程定义ID查询已发布的流程定义
             */
            WFProcessDefineInternal bean = new WFProcessDefineInternal();
            // Unlike the work-item paths, a non-numeric ID here throws the plain
            // NumberFormatException from parseLong. State 3 limits the query to published
            // definitions.
            bean.setProcessDefID(Long.parseLong(objID));
            bean.setCurrentState(3);

            DataAccessService dataAccessService = ServiceFactory
                    .getDataAccessService();
            PageCond cond = new PageCond(1);
            ServiceFactory.getUniqueService();
            List list_procDef = dataAccessService
                    .findBeanList(bean, cond, new OrderCond("processDefID", 1));

            // A definition ID should match at most one published row; more than one aborts the
            // check instead of picking one.
            if (list_procDef.size() > 1) {
                throw new WFEngineException("The pageCond dealwith error!");
            }

            // If no published definition exists for the ID, this block is skipped and the method
            // returns false.
            if (list_procDef.size() == 1) {
                WFProcessDefineInternal wfpr = (WFProcessDefineInternal) list_procDef.get(0);
                long procDefID = wfpr.getProcessDefID();

                // The definition cache supplies the starter type and participant list that the
                // checks below use.
                WFProcess procDef = ServiceFactory.getDefCatcheService()
                        .getProcessDefine(procDefID);
                List<String> partiScope = null;
                List<String> processStarter = new ArrayList<String>();
                String startupType = procDef.getProcessStarterType();
                // 以流程定义的参与者作为启动者
                if (startupType.equals("organization-list")) { // 指定组织
                    List list = procDef.getParticipants();
                    for (Iterator it = list.iterator(); it.hasNext();) {
                        Participant part = (Participant) it.next();
                        processStarter.add(part.getParticipantID());
                    }
                    // The direct check runs first, and the agent check for this definition runs
                    // only if it returns false. No permission result is written to the session for
                    // process start.
                    try {
                        return WFSecurityManagerImplHelp.isHasAccessPermissionHelp(
                                personID, partiScope,
                                processStarter)
                                || WFSecurityManagerImplHelp
                                        .isHasStartUpPrcoessPermissionByAgent(
                                                personID, processStarter,
                                                procDefID);
                    } catch (ParseException e) {
                        // Parse failures from the helper are rewrapped as a service exception that
                        // carries only the message text.
                        throw new WFServiceException(e.toString());
                    }

                } else if (startupType.equals("all")) {

                    return true;
                }

            }
        } else if (accessType.equals("allWorkItem")) { // 是否有查看权限
            return hasAccessWorkItemPermission(sessHand, objID, personID);
        }
		return false;
	}


	/**
     * 判断是否有查工作项的权限.
	 * 
	 * @param sessHand
	 * @param objID
	 * @param personID
	 * @return
	 * @throws WFServiceException
	 * @throws WFOMException
	 */
    private boolean hasAccessWorkItemPermission(WFSessionHandle sessHand,
            String objID, String personID) throws WFServiceException,
            WFOMException {
        // 是否校验工作项权限
		boolean check_all_workitem_right = true;
		
		// A null setting, or "false" in any letter case, turns checking off; any other value, e.g.
		// "yes", keeps it on.
		String flag = WFConfigurationHelper.retrieveWFConfiguration()
				.getIsCheckWIPermission();
		
		if (flag == null) {
			check_all_workitem_right = false;
		} else if (flag.toLowerCase().equals("false")) {
			check_all_workitem_right = false;
		}	
		/*
		 * 解析工作项ID
		 */

		long workItemID = 0;

		try {
			workItemID = Long.parseLong(objID);
		} catch (NumberFormatException e) {
			// The caught exception is replaced by one with a fixed message, so the bad value
			// itself is not reported.
			throw new NumberFormatException(
					"BL_isHasAccessPermission :Parameter Error!id's value is wrong by pass in!");
		}

		WFWorkItemInternal wi = ServiceFactory.getInstancePool()
				.findWorkItemInstanceByID(workItemID);

        // With checking off, access is always granted, and the owner test only decides the
        // recorded possess type. A user with neither finish nor claim rights is recorded as type 2
        // unless the item's business state gives type 1.
        if (!check_all_workitem_right) {
            if (WFSecurityManagerImplHelp.finishWIPermissionInner(personID, wi)
                    || WFSecurityManagerImplHelp.availableWIPermissionInner(
                            personID, wi)) {
                setPermissionCheckResult(sessHand, personID, wi, -1);
            } else {
                setPermissionCheckResult(sessHand, personID, wi,
                        RESULT_AGENT);
            }
            // 不校验权限时直接允许访问
            return true;
        } else {
            try {
                // Direct finish or claim rights are tested first and recorded under the caller's
                // own ID, before any agent rule is consulted.
                if ( WFSecurityManagerImplHelp
                        .finishWIPermissionInner(
                                personID, wi)
                        || WFSecurityManagerImplHelp.availableWIPermissionInner(
                        personID, wi)) {
                    setPermissionCheckResult(sessHand, personID, wi, -1);

                    // 账号本人
                    return true;
                } else {
                     // The helper writes a person ID into this holder, and that ID, not the
                     // caller's, is the one recorded below.
                     WFSecurityManagerImplHelp.AgentPermissionResult result = new WFSecurityManagerImplHelp.AgentPermissionResult();

                    // 获得代理人权限( 代理人权力的规则 )
                    if (WFSecurityManagerImplHelp
                            .agentWIPermissionInner(result, personID, wi)) {
                        setPermissionCheckResult(sessHand, result
                                .getPersonID(), wi, RESULT_AGENT);

                        // 代理人权限
                        return true;
                    }

                }
            } catch (ParseException e) {
                throw new WFServiceException(e.toString());
            }
			// Reached when checking is on and neither direct nor agent rights apply; nothing is
			// written to the session in this case.
			return false;
		}
	}

	/**
     * 判断是否有完成工作项的权限.
	 * @param sessHand
	 *            工作流系统的会话
	 * @param ObjID
	 *            工作项ID
	 * @param personID
	 *            用户账号
	 * @return boolean
	 * @throws WFServiceException
	 */
    private boolean hasFinishWorkItemPermission(WFSessionHandle sessHand,
            String ObjID, String personID) throws WFServiceException {
			// Only the finish right is tested here, so a user who can only claim the item is
			// refused.
			long workItemID = 0;

			try {
				workItemID = Long.parseLong(ObjID);
			} catch (NumberFormatException e) {
				throw new NumberFormatException(
						"BL_isHasAccessPermission :Parameter Error!id's value is wrong by pass in!");
			}

			WFWorkItemInternal wf = ServiceFactory.getInstancePool()
					.findWorkItemInstanceByID(workItemID);

        if (WFSecurityManagerImplHelp.finishWIPermissionInner(personID,
                wf)) {
            setPermissionCheckResult(sessHand, personID, wf, -1);
                        return true;
                    }
                    return false;
    }

    /**
     * 是否有领取工作项的权限.
     * 
     * @param sessHand
     * @param objID
     * @param personID
     * @return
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

        // This passes only on the available-work-item rule; a granted claim records possess type 0
        // or 1 under the caller's ID.
        WFWorkItemInternal workItemBean = ServiceFactory.getInstancePool()
                .findWorkItemInstanceByID(workItemID);

        if (WFSecurityManagerImplHelp.availableWIPermissionInner(
                personID, workItemBean)) {
            setPermissionCheckResult(sessHand, personID, workItemBean, -1);

            return true;
        }
        return false;
    }

    /**
     * Every result stored here has hasPermission set to true, so this is called only on paths that
     * grant access.
     */
    private void setPermissionCheckResult(WFSessionHandle sessHand,
            String personID, WFWorkItemInternal wf, int resultType)
            throws WFServiceException {
        WFSecurityManager.PermissionCheckResult pcr = new PermissionCheckResult();

        pcr.setHasPermission(true);
        pcr.setPremierPersonID(personID);
        // Business state takes precedence over resultType: for state 2, 3 or 6 the type is 1 even
        // on the agent path. For example, state 4 with RESULT_AGENT gives 2, and state 4 with -1
        // gives 0.
        if (wf.getBizState() == 2
                || wf.getBizState() == 3
                || wf.getBizState() == 6) {
            pcr.setPosessType(1);
        } else {
            if (resultType == RESULT_AGENT) {
                pcr.setPosessType(2);
            } else {
                pcr.setPosessType(0);
            }
        }

        // Replaces any earlier result stored under this key in the same session.
        sessHand.getPrivateInfo().getUserAttributes().put(
                "_PERMISSION_RESULT", pcr);

    }

    /**
     * 设置代理人权限.
     * 
     * @param sessHand
     * @param accessType
     * @param objID
     * @param personID
     */
    public void setAgentPermission(WFSessionHandle sessHand,
            String accessType, String objID, String personID) {
        // Stores a type-2 result for personID directly, with no work-item lookup and no
        // business-state test, unlike setPermissionCheckResult.
        WFSecurityManager.PermissionCheckResult pcr = new PermissionCheckResult();

        pcr.setHasPermission(true);
        pcr.setPremierPersonID(personID);
        pcr.setPosessType(2);

        sessHand.getPrivateInfo().getUserAttributes().put(
                "_PERMISSION_RESULT", pcr);
	}

}
