/*
 * Manages the links between participants and calendars. canInsertAbstract rejects a participant
 * that already has a link, saves write the relation entity, and list and single-record reads go
 * through WFBIZ_CALEPARTI_VIEW, which carries participant and calendar names. Queries are built as
 * SQL text with bind lists and run through IBizResourceDataAccessService. The results are
 * converted to value objects by the helper from WFBizResourceHelperFactory, and the page condition
 * is attached to the response. Query failures are only logged, while insert checks and saves put a
 * failure message in the response.
 */
package com.peldelia.workflow.bizresource.manager.impl;

import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.bizresource.manager.api.IWFBizCalepartiManager;
import com.peldelia.workflow.bizresource.manager.help.WFBizResourceHelperFactory;
import com.peldelia.workflow.bizresource.manager.model.WFBizCalepartiRelationVO;
import com.peldelia.workflow.bizresource.manager.model.WFBizCalepartiVO;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;
import com.peldelia.workflow.service.bizresource.das.BizResDataAccessException;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCalepartiRelation;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCalepartiView;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class WFBizCalepartiManager extends WFBizCommResourceBasic implements IWFBizCalepartiManager {

    private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFBizCalepartiManager.class);

    /**
     * 是否可以插入记录
     */
    @Override
    public WFBizResponse canInsertAbstract(WFBizResourceObject in) {
        WFBizCalepartiVO vo = (WFBizCalepartiVO) in;
        WFBizResponse response = new WFBizResponse();
        WFBizCalepartiRelation queryPO = new WFBizCalepartiRelation();
        queryPO.setPartiID(vo.getPartiID());
        try {
            IBizResourceDataAccessService service = (IBizResourceDataAccessService) WFServiceFactory
                    .getService(IBizResourceDataAccessService.class);
            // Any existing relation row for the participant ID blocks insertion, and the failure
            // message names the calendar.
            List result = service.findBeanList(queryPO, new PageCond(1), null);
            if (result.size() > 0) response.setFailureMsg(vo.getCalendarName() + WFBizResponse.MSG_DB_RecordExist());
            else response.setSuccess(true);
        } catch (BizResDataAccessException e) {
            e.printStackTrace();
            logger.log(40000, e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }
        return response;
    }

    public WFBizResponse canInsert(WFBizCalepartiVO vo) {
        return canInsertAbstract(vo);
    }

    public WFBizResponse deleteWFBizCaleparti(WFBizCalepartiVO vo) {
        // 删除vo对应的po，要特殊处理
        WFBizCalepartiRelationVO realVo = new WFBizCalepartiRelationVO();
        realVo.setParticaleUUID(vo.getParticaleUUID());
        return super.deleteVO(realVo);
    }

    public WFBizResponse expandWFBizCaleparti(WFBizCalepartiVO vo) {
        // The UUID is a long, so it is written into the SQL text directly and the bind list stays
        // empty.
        String sql = " FROM WFBIZ_CALEPARTI_VIEW where WFBIZ_CALEPARTI_VIEW.PARTICALEUUID = " + vo.getParticaleUUID();
        WFBizResponse response = queryWFBizCalepartiBySql(vo, sql, new ArrayList(), new PageCond(1));
        if (!response.isSuccess()) return response; // 如果出错
        List result = (List) response.getResult();
        // Zero rows and several rows both report QueryError; only exactly one row becomes the
        // result.
        if (result.size() != 1) {
            response.setFailureMsg(ResourceMessageUtil.getResourceMessage("WFBizCalepartiManager.QueryError"));
        } else {
            response.setSuccessResponse(result.get(0));
        }
        return response;
    }

    public WFBizResponse queryWFBizCaleparti(WFBizCalepartiVO vo, PageCond page) {
        // Each filter fragment starts with " and " and adds its bind value in the same order as
        // its placeholder. Example: a name of "ops" plus a type gives " and …PARTINAME like ? and
        // …PARTITYPE=?" with binds ["%ops%", type].
        String where = "";
        List bindList = new ArrayList();
        // PARTINAME 参与者名称
        if (vo.getPartiName() != null && !vo.getPartiName().equals("")) {
            where += " and WFBIZ_CALEPARTI_VIEW.PARTINAME like ?";
            bindList.add("%" + vo.getPartiName() + "%");
        }
        // PARTITYPE 参与者类型
        if (vo.getPartiType() != null && !vo.getPartiType().equals("")) {
            where += " and WFBIZ_CALEPARTI_VIEW.PARTITYPE=?";
            bindList.add(vo.getPartiType());
        }
        // CALENDARNAME 日历名称
        if (vo.getCalendarName() != null && !vo.getCalendarName().equals("")) {
            where += " and WFBIZ_CALEPARTI_VIEW.CALENDARNAME like ?";
            bindList.add("%" + vo.getCalendarName() + "%");
        }

        String tenant_id = EngineContextManager.current().getTenantID();
        String sql = null;
        if (null != tenant_id) {
            sql =(" FROM WFBIZ_CALEPARTI_VIEW where tenant_id=? " + where);
            // The tenant placeholder comes first in the SQL, so its value is inserted at index 0,
            // ahead of the filter values. Without a tenant, "1=1" keeps the appended " and"
            // fragments valid.
            bindList.add(0, tenant_id);
        } else {
            sql =(" FROM WFBIZ_CALEPARTI_VIEW where 1=1 " + where);
        }
        
        return queryWFBizCalepartiBySql(vo, sql, bindList, page);
    }

    // 通过sql语句查询数据
    private WFBizResponse queryWFBizCalepartiBySql(WFBizCalepartiVO vo, String sql, List bindList, PageCond page) {
        logger.log(20000, "queryWFBizCalepartiBySql start...");
        WFBizResponse response = new WFBizResponse();
        List result = null;
        IBizResourceDataAccessService server = (IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class);
        try {
            // The same PageCond object given to the query is attached to the response as its
            // extend value.
            List poList = server.findBeanList(WFBizCalepartiView.class, sql, bindList, page, null, true);
            result = WFBizResourceHelperFactory.getHelper(vo).transformLsPO2VO(poList);
            response.setSuccessResponse(result); // 成功页面内容
            response.setExtend(page); // 服务器端保存分页信息：总页数/当前请求页号
        } catch (BizResDataAccessException e) {
            e.printStackTrace();
            logger.log(40000, "queryWFBizCalepartiBySql error!");
        }
        logger.log(20000, "queryWFBizCalepartiBySql success!");
        return response;
    }

    public WFBizResponse saveWFBizCaleparti(WFBizCalepartiVO vo) {
        WFBizResponse response = new WFBizResponse();
        PersistentObject curPO;
        PersistentObject selPO;
        boolean oflag2 = false;
        boolean oflag1 = false;
        try {
            IBizResourceDataAccessService service = (IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class);
            // A PK value that isNull rejects, or a UUID equal to -9223372036854775807L, sends the
            // record down the insert path; anything else is an update of the stored relation.
            if (!isNull(vo.getPKValue()) && vo.getParticaleUUID() != -9223372036854775807L) {
                curPO = (PersistentObject) WFBizResourceHelperFactory.getHelper(vo).transformVO2PO(vo);
                // The stored relation is loaded by the PK value parsed as a long. A non-numeric
                // value throws NumberFormatException, which the catch below reports as a failure.
                selPO = service.findBizResourceByResourceID(Long.parseLong(vo.getPKValue()), WFBizCalepartiRelation.class);
                WFBizResourceHelperFactory.getHelper(vo).syncProperty(selPO, curPO);
                oflag2 = service.updateBizResource(selPO);
                // A success response is set only when the update returns true; otherwise the
                // response is returned as newly built.
                if (oflag2) response.setSuccessResponse(vo);
            } else {
                // A new UUID from the key "WFBIZ_CALEPARTI_RELATION/particaleUUID" is set on vo
                // before conversion, so the inserted row and the returned vo share it.
                vo.setParticaleUUID(service.getNextKeyValue("WFBIZ_CALEPARTI_RELATION/particaleUUID"));
                PersistentObject insertPO = (PersistentObject) WFBizResourceHelperFactory.getHelper(vo).transformVO2PO(vo);
                oflag1 = service.insertBizResource(insertPO);
                if (oflag1) response.setSuccessResponse(vo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.log(40000, e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }
        return response;
    }

    public WFBizResponse queryWFBizCalepartiByCond(WFBizCalepartiVO vo) {
        // This lookup reads the relation table, not the view, and returns every link for the
        // participant ID.
        String sql = " FROM WFBIZ_CALEPARTI_RELATION where WFBIZ_CALEPARTI_RELATION.PARTIID=?";
        List bindList = new ArrayList();
        bindList.add(vo.getPartiID());
        return queryWFBizCalepartiByCond(vo, sql, bindList, new PageCond(Integer.MAX_VALUE));
    }

    private WFBizResponse queryWFBizCalepartiByCond(WFBizCalepartiVO vo, String sql, List bindList, PageCond page) {
        logger.log(20000, "queryWFBizCalepartiByCond start...");
        WFBizResponse response = new WFBizResponse();
        List result = null;
        IBizResourceDataAccessService server = (IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class);
        try {
            List poList = server.findBeanList(WFBizCalepartiRelation.class, sql, bindList, page, null, true);
            // The rows are relation entities, so the helper is chosen by a relation value object
            // and the result holds relation value objects, not view ones.
            result = WFBizResourceHelperFactory.getHelper(new WFBizCalepartiRelationVO()).transformLsPO2VO(poList);
            response.setSuccessResponse(result); // 成功页面内容
            response.setExtend(page); // 服务器端保存分页信息：总页数/当前请求页号
        } catch (BizResDataAccessException e) {
            e.printStackTrace();
            logger.log(40000, "queryWFBizCalepartiByCond error!");
        }
        logger.log(20000, "queryWFBizCalepartiByCond success!");
        return response;
    }

}
