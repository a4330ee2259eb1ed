/*
 * Read-only queries used by the handover operations. getHandoverDef loads the process definitions
 * with current state 3 and keeps those whose cached definition lists the person in an
 * organization-list starter list. queryPublicHandoverWorkItems finds work items in state 4 where
 * the person has a GET participant row, limited to the current tenant when one is set.
 * WFHandoverOperateImpl extends this class and calls getHandoverDef during a full handover.
 */
package com.peldelia.workflow.task.engtask.handover;

import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.ParticipantConstUtil;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;
import com.peldelia.workflow.task.SQLCondition;
import com.peldelia.workflow.task.engine.IWFHandoverQuery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 任务交接查询实现
 * 
 */
public class WFHandoverQueryImpl implements IWFHandoverQuery {

    /**
     * 获取启动者列表中包含该人员的流程定义
     * 
     * @see IWFHandoverQuery#getHandoverDef
     * @param handle
     * @param personID
     * @return List ProcessDefine对象
     * @throws WFServiceException
     */
    public List<WFProcessDefineInternal> getHandoverDef(WFSessionHandle handle, String personID) throws WFServiceException {
        List<WFProcessDefineInternal> list_result = new ArrayList<WFProcessDefineInternal>();
        WFProcessDefineInternal bean = new WFProcessDefineInternal();
        // The bean passed to findBeanList carries only a current state of 3 as its criterion.
        bean.setCurrentState(3);
        List<WFProcessDefineInternal> rs = new ArrayList<WFProcessDefineInternal>();
        // A page size of Integer.MAX_VALUE fetches every matching definition in one page.
        rs = WFServiceFactory.getService(DataAccessService.class).findBeanList(bean, new PageCond(Integer.MAX_VALUE));
        Iterator<WFProcessDefineInternal> it = rs.iterator();
        while (it.hasNext()) {
            WFProcessDefineInternal aProc = it.next();
            long procDefID = aProc.getProcessDefID();
            // Each candidate is checked against the cached process definition, not the stored row,
            // so the starter list comes from the cache.
            if (procStartupControl(procDefID, personID)) {
                list_result.add(aProc);
            }
        }
        return list_result;
    }

    /**
     * 获取所有公共任务
     * 
     * @see IWFHandoverQuery#queryPublicHandoverWorkItems
     * @param handle
     * @param personID
     * @return List，WFWorkItem对象
     * @throws WFServiceException
     */
    public List queryPublicHandoverWorkItems(WFSessionHandle handle, String personID) throws WFServiceException {

        // The person is matched by their global leaf-participant ID, the same form stored in the
        // participant rows.
        String ext1 = ParticipantConstUtil.getGlobalWFParticipantID(WFParticipantUtil.getLeafParticipantType(), personID);

        SQLCondition strSql = new SQLCondition();

        strSql.appendCondClause(" FROM WFWORKITEM , WFWIPARTICIPANT WHERE WFWORKITEM.workItemID = WFWIPARTICIPANT.workItemID ");
        strSql.appendCondClause(" AND WFWORKITEM.currentState = ? ");
        strSql.appendCondClause(" AND WFWIPARTICIPANT.globalID =?");
        strSql.appendCondClause(" AND WFWIPARTICIPANT.partiInType = ?");
        // The bind values are added in placeholder order: state 4, the person's global ID, then
        // the "GET" participant type.
        strSql.getBandList().add(Integer.valueOf(4));
        strSql.getBandList().add(ext1);
        strSql.getBandList().add("GET");

        String tenantID = EngineContextManager.current().getTenantID();
        // The tenant clause is appended last, so its value is bound last. It is skipped when the
        // current engine context has no tenant.
        if (null != tenantID) {
            strSql.appendCondClause(" AND WFWORKITEM.tenant_id=? ");
            strSql.getBandList().add(tenantID);
        }

        // Results come as one page of up to Integer.MAX_VALUE rows, ordered by an empty OrderCond.
        List list = WFServiceFactory.getService(DataAccessService.class).findBeanList(WFWorkItemInternal.class, strSql.toString(), strSql.getBandList(),
                        new PageCond(Integer.MAX_VALUE), new OrderCond(), true);
        return list;
    }

    /**
     * Returns true only when the starter type is "organization-list" and some listed participant's
     * ID equals personID. Any other starter type gives false.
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

}
