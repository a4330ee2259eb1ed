/*
 * Decides which process definitions a user may start, and maintains the starter-authorization rows
 * that control this. The query resolves the user's participant scope into global participant IDs.
 * It fetches definitions with a matching authorization row and adds every definition that has no
 * authorization rows at all. It then sorts the merged list by definition ID and pages it in
 * memory. The other public methods replace, test for or delete the authorization rows of a single
 * definition.
 */
package com.peldelia.workflow.engine.definition.engproc;

import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.service.bizresource.das.BizResDataAccessException;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCatalogInfo;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.ProcStarterAuth;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.organization.util.ParticipantConstUtil;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * 流程发起人权限管理辅助类
 */
public class ProcStarterAuthManagerHelper {

    /**
     * State codes that turn on a state filter in both queries; any other currentState value, such
     * as 0, leaves the state unfiltered.
     */
    private final static int PUBLISH = 3;
    private final static int UN_PUBLISH = 1;

    /**
     * Data access failures surface as WFRuntimeException. The pageCond is applied only after both
     * result sets are merged, and it receives the total count when requested.
     */
    @SuppressWarnings("unchecked")
    public static List<WFProcessDefineInternal> queryAvlStartProcessDefines(String userID, String catalogUUID,
        int currentState, PageCond pageCond) {

        List<WFProcessDefineInternal> retList = new ArrayList<WFProcessDefineInternal>();
        // 查询流程发起人等于当前UserID或者仅仅是当前UserID所在Group授权的流程
        String[] gloabIDs = countGloabIDs(userID);
        List<Object> paramsList = new ArrayList<Object>();
        String inSql = "";
        // Builds one placeholder per global ID, so three IDs give "?,?,?". The IDs go into
        // paramsList first because the IN clause is the first bound part of the SQL.
        for (int i = 0; i < gloabIDs.length; i++) {
            paramsList.add(gloabIDs[i]);
            inSql += "?";
            if (i < gloabIDs.length - 1) {
                inSql += ",";

            }
        }
        // 判断currentState状态
        String curStateSql = "";
        // Later parameters are appended in the same order as their SQL fragments (state, catalog,
        // tenant), so the bind positions stay aligned.
        if (currentState == PUBLISH || currentState == UN_PUBLISH) {
            curStateSql = " AND WFPROCESSDEFINE.CURRENTSTATE = ?";
            paramsList.add(currentState);
        }
        String catalogSql = "";
        if (StringUtil.isNotNullAndBlank(catalogUUID)) {
            // This filters on the catalog stored in the authorization row, not on the definition's
            // own catalog.
            catalogSql = " AND a.CATALOGUUID = ?";
            paramsList.add(catalogUUID);
        }
        // 按租户过滤
        String tenantIDSql = "";
        String tenantID = EngineContextManager.current().getTenantID();
        // A null tenant ID means no tenant restriction is added.
        if (null != tenantID) {
            tenantIDSql = " AND a.TENANT_ID= ?";
            paramsList.add(tenantID);
        }
        // 只拼接FROM及条件部分
        StringBuffer sql = new StringBuffer(" FROM WFPROCESSDEFINE" + "  WHERE EXISTS("
            + "SELECT DISTINCT a.PROCESSDEFID" + " FROM WFPROCSTARTERAUTH a" + " WHERE a.GLOBALID IN (" + inSql + ")"
            + " AND WFPROCESSDEFINE.PROCESSDEFID = a.PROCESSDEFID " + curStateSql + catalogSql + tenantIDSql + ")");
        // The fetch ignores pageCond and asks for up to Integer.MAX_VALUE rows, because paging can
        // only happen after the unrestricted definitions are merged in.
        try {
            retList =
                WFServiceFactory.getService(DataAccessService.class).findBeanList(WFProcessDefineInternal.class,
                    sql.toString(), paramsList, new PageCond(Integer.MAX_VALUE), null, true);
        } catch (DataAccessException e) {
            throw new WFRuntimeException(e);
        }
        // Definitions without any authorization row are treated as startable by everyone, so they
        // join the user-specific result.
        retList.addAll(getAllProcDefinesWithoutStarters(catalogUUID, currentState));
        Comparator<WFProcessDefineInternal> cmp = new Comparator<WFProcessDefineInternal>() {

            public int compare(WFProcessDefineInternal o1, WFProcessDefineInternal o2) {
                // Orders the merged list ascending by process definition ID.
                return (int) (o1.getProcessDefID() - o2.getProcessDefID());
            }
        };
        Collections.sort(retList, cmp);
        List<WFProcessDefineInternal> ret = new ArrayList<WFProcessDefineInternal>();
        // Copies the requested window and stops at the list end. For example, begin 10 and length
        // 5 on 12 items yields indices 10 and 11.
        for (int i = pageCond.getBegin(); i < pageCond.getBegin() + pageCond.getLength() && i < retList.size(); i++) {
            ret.add(retList.get(i));
        }
        // 判断是否需要计算总记录数
        if (pageCond.getIsCount()) {
            // The count is the size of the whole merged list, not the size of the page.
            pageCond.setCount(retList.size());
        }
        return ret;
    }

    /**
     * Replaces the definition's authorization set: all existing rows are deleted first, then one
     * row is inserted per global ID. DataAccessException propagates to the caller.
     */
    public static void saveProcStarterAuth(WFProcessDefineInternal processDefine, String[] globalIDs)
        throws DataAccessException {
        ProcStarterAuth oldAuthCriteria = new ProcStarterAuth();
        oldAuthCriteria.setProcessDefID(processDefine.getProcessDefID());
        DataAccessService service = WFServiceFactory.getService(DataAccessService.class);
        List<ProcStarterAuth> oldAuthList = service.findBeanList(oldAuthCriteria, new PageCond(Integer.MAX_VALUE));
        for (ProcStarterAuth oldAuth : oldAuthList) {
            service.removeObject(oldAuth);
        }
        // An empty globalIDs array leaves the definition with no rows, which makes it appear for
        // every user in queryAvlStartProcessDefines.
        for (String globalID : globalIDs) {
            ProcStarterAuth auth = new ProcStarterAuth();
            // Each row gets a fresh random UUID as its unique ID, and it copies the definition's
            // identifying fields so the row can be filtered by catalog on its own.
            auth.setUniqueID(UUID.randomUUID().toString());
            auth.setProcessDefID(processDefine.getProcessDefID());
            auth.setProcessDefName(processDefine.getProcessDefName());
            auth.setProcessChName(processDefine.getProcessChName());
            auth.setVersionSign(processDefine.getVersionSign());
            auth.setGlobalID(globalID);
            auth.setCatalogUUID(processDefine.getCatalogUUID());
            // The catalog is looked up once per inserted row; the name is null when no catalog
            // resource is found.
            auth.setCatalogName(getCatalogName(processDefine.getCatalogUUID()));
            service.insertObject(auth);
        }
    }

    /**
     * Resolves a catalog UUID to its display name through the business resource service. Lookup
     * failures are rethrown as WFRuntimeException.
     */
    private static String getCatalogName(String catalogUUID) {
        String catalogName = null;
        WFBizCatalogInfo catalog = null;
        try {
            catalog =
                (WFBizCatalogInfo) WFServiceFactory.getService(IBizResourceDataAccessService.class).findBizResourceByResourceID(
                    catalogUUID, WFBizCatalogInfo.class);
        } catch (BizResDataAccessException e) {
            throw new WFRuntimeException(e);
        }
        if (catalog != null) {
            catalogName = catalog.getCatalogName();
        }

        return catalogName;
    }

    /**
     * Asks the organization service for the participant scope of the user at the leaf participant
     * type. It returns one global participant ID per participant, in the service's order.
     */
    private static String[] countGloabIDs(String userID) {
        IWFOMService omService = WFServiceFactory.getService(IWFOMService.class);
        // 获取用户所属的参与者范围，转换为全局参与者ID
        String typeCode = WFParticipantUtil.getLeafParticipantType();
        List<WFParticipant> participantList = omService.getParticipantScope(typeCode, userID);
        int size = participantList.size();
        String[] gloabIDs = new String[size];
        int index = 0;
        for (WFParticipant participant : participantList) {
            gloabIDs[index] = ParticipantConstUtil.getGlobalWFParticipantID(participant);
            index++;
        }
        return gloabIDs;
    }

    /**
     * Finds definitions that no authorization row references, with the same optional catalog,
     * state and tenant filters as the main query.
     */
    private static List<WFProcessDefineInternal> getAllProcDefinesWithoutStarters(String catalogUUID,
        int currentState) {
        List<WFProcessDefineInternal> result = new ArrayList<WFProcessDefineInternal>();
        List<Object> paramsList = new ArrayList<Object>();
        StringBuffer sql =
            new StringBuffer(
                " FROM WFPROCESSDEFINE WHERE NOT EXISTS(" + "  SELECT DISTINCT auth.PROCESSDEFID"
                    + " FROM WFPROCSTARTERAUTH auth"
                    + " WHERE WFPROCESSDEFINE.PROCESSDEFID = auth.PROCESSDEFID)");
        // 增加目录区的查询条件。
        if (StringUtil.isNotNullAndBlank(catalogUUID)) {
            // These conditions are appended after the closing NOT EXISTS parenthesis, so they test
            // WFPROCESSDEFINE's own columns.
            sql.append(" AND CATALOGUUID = ?");
            paramsList.add(catalogUUID);
        }
        // 判断currentState状态
        if (currentState == PUBLISH || currentState == UN_PUBLISH) {
            sql.append(" AND CURRENTSTATE = ?");
            paramsList.add(currentState);
        }
        String tenantID = EngineContextManager.current().getTenantID();
        if (null != tenantID) {
            sql.append(" AND TENANT_ID= ?");
            paramsList.add(tenantID);
        }
        try {
            result =
                WFServiceFactory.getService(DataAccessService.class).findBeanList(WFProcessDefineInternal.class,
                    sql.toString(), paramsList, new PageCond(Integer.MAX_VALUE), null, true);
        } catch (DataAccessException e) {
            throw new WFRuntimeException(e);
        }

        return result;
    }

    /**
     * Returns true when at least one starter authorization row exists for the definition, that is,
     * when starting it is restricted.
     */
    public static boolean checkProcStarter(WFProcessDefineInternal processDefine) throws DataAccessException {
        ProcStarterAuth oldAuthCriteria = new ProcStarterAuth();
        oldAuthCriteria.setProcessDefID(processDefine.getProcessDefID());
        DataAccessService service = WFServiceFactory.getService(DataAccessService.class);
        List<ProcStarterAuth> oldAuthList = service.findBeanList(oldAuthCriteria, new PageCond(Integer.MAX_VALUE));
        return oldAuthList.size() != 0;
    }

    /**
     * 删除流程发起人授权
     * @param processDefine
     * @throws DataAccessException
     */
    public static void updateProcStarter(WFProcessDefineInternal processDefine) throws DataAccessException {
        // Deletes every authorization row of the definition without inserting new ones. The
        // definition then counts as startable by all users.
        ProcStarterAuth oldAuthCriteria = new ProcStarterAuth();
        oldAuthCriteria.setProcessDefID(processDefine.getProcessDefID());
        DataAccessService service = WFServiceFactory.getService(DataAccessService.class);
        List<ProcStarterAuth> oldAuthList = service.findBeanList(oldAuthCriteria, new PageCond(Integer.MAX_VALUE));
        for (ProcStarterAuth oldAuth : oldAuthList) {
            service.removeObject(oldAuth);
        }
    }

}
