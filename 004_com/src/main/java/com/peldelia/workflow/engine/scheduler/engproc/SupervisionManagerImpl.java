/*
 * Finds activity instances of type 'toolapp' whose current state is -1. The query text and its
 * parameter list grow together, so each filter the caller gives adds one placeholder and one value
 * in matching order. The current tenant is always added when one is set, and the rows come back
 * ordered by start time, one page at a time.
 */
package com.peldelia.workflow.engine.scheduler.engproc;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.scheduler.engine.ISupervisionManager;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SupervisionManagerImpl implements ISupervisionManager {
    public List<WFActivityInstInternal> queryAutoActivityInException(WFSessionHandle handle, long actInstID, long procInstID, String actDefID, String actInstName, Date startTimeMin, Date startTimeMax,
            PageCond pageCond) throws WFServiceException {
        StringBuffer strSql = new StringBuffer(" FROM WFACTIVITYINST WHERE activityType='toolapp' AND currentState=-1 ");
        List<Object> parameters = new ArrayList<Object>();
        // A zero or negative ID, and a null or blank name, add no filter.
        if (actInstID > 0) {
            strSql.append(" AND activityInstID= ? ");
            parameters.add(actInstID);
        }
        if (procInstID > 0) {
            strSql.append(" AND processInstID= ? ");
            parameters.add(procInstID);
        }
        if (StringUtil.isNotNullAndBlank(actDefID)) {
            strSql.append(" AND activityDefID LIKE ? ");
            // Text filters are substring matches: actDefID "pay" becomes the parameter "%pay%".
            parameters.add("%" + actDefID + "%");
        }
        if (StringUtil.isNotNullAndBlank(actInstName)) {
            strSql.append(" AND activityInstName LIKE ? ");
            parameters.add("%" + actInstName + "%");
        }
        if (startTimeMin != null) {
            strSql.append(" AND startTime >= ? ");
            // Both time bounds are inclusive and are passed as java.sql.Timestamp values.
            parameters.add(new Timestamp(startTimeMin.getTime()));
        }
        if (startTimeMax != null) {
            strSql.append(" AND startTime <= ? ");
            parameters.add(new Timestamp(startTimeMax.getTime()));
        }
        
        // Requests running without a tenant ID search across all tenants' rows; otherwise only
        // rows with that tenant_id are returned.
        String tenantID = EngineContextManager.current().getTenantID();
        if (tenantID != null) {
            strSql.append(" AND tenant_id=? ");
            parameters.add(tenantID);
        }
        
        OrderCond order = new OrderCond("startTime", 1);
        @SuppressWarnings("unchecked")
        List<WFActivityInstInternal> retlist = WFServiceFactory.getService(DataAccessService.class).findBeanList(WFActivityInstInternal.class, strSql.toString(), parameters, pageCond, order, true);
        return retlist;
    }
}
