/*
 * Manages business calendars and their per-day detail rows on top of the generic save, delete,
 * query and expand operations of WFBizCommResourceBasic. Each call looks up
 * IBizResourceDataAccessService from WFServiceFactory. Saving a calendar stamps the server time,
 * and the overridden saveAfterHandler clears the default flag on other calendars before sending a
 * process-change notice with code "09". Deletions cascade to the calendar's detail rows, and
 * delAfterHandler sends the same notice. Details are keyed by calendar UUID and date:
 * saveCalendarDetail merges a day into an existing row, inserts a new one, or removes it when the
 * date type is "2". Data-access failures are logged at level 40000 and reported through
 * WFBizResponse.
 */
package com.peldelia.workflow.bizresource.manager.impl;

import com.peldelia.bps.data.WFBizCalendar;
import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.bizresource.manager.DBUtil;
import com.peldelia.workflow.bizresource.manager.api.IWFBizCalendarManager;
import com.peldelia.workflow.bizresource.manager.help.WFBizResourceHelperFactory;
import com.peldelia.workflow.bizresource.manager.model.WFBizCalendardetail;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;
import com.peldelia.workflow.service.bizresource.das.BizResDataAccessException;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCalendarDetail;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCalendarInfo;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class WFBizCalendarManager extends WFBizCommResourceBasic implements IWFBizCalendarManager {

    /**
     * The same static logger is handed to the base class through the constructor.
     */
    private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFBizCalendarManager.class);

    public WFBizCalendarManager() {
        super(logger);
    }

    public WFBizResponse canInsert(WFBizCalendar vo) {
        return canInsertAbstract(vo);
    }

    /**
     * 是否可以插入记录
     */
    @Override
    public WFBizResponse canInsertAbstract(WFBizResourceObject in) {
        WFBizCalendar vo = (WFBizCalendar) in;
        WFBizResponse response = new WFBizResponse();
        WFBizCalendarInfo queryPO = new WFBizCalendarInfo();
        queryPO.setCalendarName(vo.getCalendarName());
        try {
            IBizResourceDataAccessService service = (IBizResourceDataAccessService) WFServiceFactory
                    .getService(IBizResourceDataAccessService.class);
            // The outcome depends on the number of matches for the name. None means a new name;
            // one with the same UUID is the caller's own record and may be updated; one with
            // another UUID, or more than one, means the name is taken. Example: saving calendar A
            // under a name held by calendar B finds B's row, so the response fails with the name
            // followed by the record-exists message.
            List result = service.findBeanList(queryPO, new PageCond(2), null);
            if (result.size() == 0) response.setSuccessMsg("CanInsert");
            else if (result.size() == 1) {
                WFBizCalendarInfo userPO = (WFBizCalendarInfo) result.get(0);
                if (userPO.getCalendarUUID().equals(vo.getCalendarUUID())) response.setSuccessMsg("CanUpdate");
                else response.setFailureMsg(vo.getCalendarName() + WFBizResponse.MSG_DB_RecordExist());
            } else response.setFailureMsg(vo.getCalendarName() + WFBizResponse.MSG_DB_RecordExist());
        } catch (BizResDataAccessException e) {
            e.printStackTrace();
            logger.log(40000, e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }
        return response;
    }

    /**
     * 删除日历
     */
    public WFBizResponse deleteBizCalendar(WFBizCalendar vo) {
        // Details are removed only when the calendar's own delete succeeded. The response then
        // becomes that of the detail deletion, replacing the calendar's response.
        WFBizResponse response = super.deleteVO(vo);
        if (response.isSuccess()) {

            IBizResourceDataAccessService service = (IBizResourceDataAccessService) WFServiceFactory
                    .getService(IBizResourceDataAccessService.class);
            // 关联删除所有子明细
            String querySql = "FROM WFBIZ_CALENDAR_DETAIL WHERE CALENDARUUID=?";
            List bindList = new ArrayList();
            bindList.add(vo.getCalendarUUID());
            try {
                // The calendar UUID is the only bind value. The found rows are turned into detail
                // value objects so the base deleteVOList can remove them one by one.
                List poList = service.findBeanList(WFBizCalendarDetail.class, querySql, bindList, new PageCond(Integer.MAX_VALUE), null, true);
                List result = WFBizResourceHelperFactory.getHelper(new WFBizCalendardetail()).transformLsPO2VO(poList);

                response = super.deleteVOList(result);

            } catch (BizResDataAccessException e) {
                e.printStackTrace();
                logger.log(40000, e);
                response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
            }

        }
        return response;
    }

    public WFBizResponse deleteBizCalendarList(List<WFBizCalendar> voList) {
        // Details are deleted only after the calendar list was deleted successfully;
        // the response kept is that of the last calendar's detail deletion.
        WFBizResponse response = super.deleteVOList((List) voList);
        if (!response.isSuccess()) {
            return response;
        }
        // 删除子数据
        for (WFBizCalendar vo : voList) {
            IBizResourceDataAccessService service = (IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class);
            String querySql = "FROM WFBIZ_CALENDAR_DETAIL WHERE CALENDARUUID=?";
            List bindList = new ArrayList();
            bindList.add(vo.getCalendarUUID());
            try {
                // This is the same detail lookup as in deleteBizCalendar, run once for each
                // deleted calendar.
                List poList = service.findBeanList(WFBizCalendarDetail.class, querySql, bindList, new PageCond(Integer.MAX_VALUE), null, true);
                List result = WFBizResourceHelperFactory.getHelper(new WFBizCalendardetail()).transformLsPO2VO(poList);
                response = super.deleteVOList(result);

            } catch (BizResDataAccessException e) {
                e.printStackTrace();
                logger.log(40000, e);
                response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
            }
        }
        return response;
    }

    /**
     * 根据主键查询一个日历
     */
    public WFBizResponse expandBizCalendar(WFBizCalendar vo) {
        // The base expandVO is given the WFBizCalendarInfo entity class, which is the type the
        // calendar is loaded as.
        return super.expandVO(vo, WFBizCalendarInfo.class);
    }

    /**
     * 根据条件查询日历列表
     */
    public WFBizResponse queryBizCalendar(WFBizCalendar vo, PageCond pg) {
        return super.queryVO(vo, pg);
    }

    /**
     * 创建日历或保存对日历的修改
     */
    public WFBizResponse saveBizCalendar(WFBizCalendar vo) {
        // 设置更新时间是服务器时间
        vo.setUptTime(CalenderUtil.getCurrentTimeString());
        // The uptTime set just above is part of the saved record, so the stored update time is the
        // server's, not the client's.
        return super.saveVO(vo, WFBizCalendarInfo.class);

    }

    /**
     * 按月份查询日历明细。
     */
    public WFBizResponse queryCalendarDetailsByMonth(WFBizCalendardetail detail) {
        WFBizResponse response = new WFBizResponse();
        // 以月份为前缀匹配当月的所有日期
        IBizResourceDataAccessService service = (IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class);
        String querySql = "FROM WFBIZ_CALENDAR_DETAIL WHERE CALENDARUUID=? and CALDATE like ?";
        List bindList = new ArrayList();
        bindList.add(detail.getCalendarUUID());
        // The two underscores are single-character LIKE wildcards. If getCaldate() holds a month
        // prefix such as "202403", the pattern "202403__" matches only values exactly two
        // characters longer, such as "20240315".
        bindList.add(detail.getCaldate() + "__");
        try {
            List poList = service.findBeanList(WFBizCalendarDetail.class, querySql, bindList, new PageCond(Integer.MAX_VALUE), null, true);
            List result = WFBizResourceHelperFactory.getHelper(detail).transformLsPO2VO(poList);
            response.setSuccessResponse(result);

        } catch (BizResDataAccessException e) {
            e.printStackTrace();
            logger.log(40000, e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }
        return response;
    }

    /**
     * 日历明细的保存，
     */
    public WFBizResponse saveCalendarDetail(WFBizCalendardetail detail) {
        WFBizResponse response = new WFBizResponse();

        // 设置更新时间是服务器时间
        detail.setUptTime(CalenderUtil.getCurrentTimeString());
        // 先置为无效ID，保存成功后再设置真实ID
        detail.setId(-9223372036854775807L);

        IBizResourceDataAccessService service = (IBizResourceDataAccessService) WFServiceFactory.getService(IBizResourceDataAccessService.class);
        try {
            WFBizCalendarDetail infoPo = (WFBizCalendarDetail) WFBizResourceHelperFactory.getHelper(detail).transformVO2PO(detail);

            // 查询该日历在同一天的明细
            WFBizCalendarDetail po = new WFBizCalendarDetail();
            po.setCalendarUUID(detail.getCalendarUUID());
            po.setCaldate(detail.getCaldate());
            // The probe carries calendar UUID and date, and the branches below tell apart one,
            // zero and several matching rows.
            List poList = service.findBeanList(po, new PageCond(2), null);

            // 已存在，更新到已存在的数据
            if (poList.size() == 1) {
                WFBizCalendarDetail goalPo = (WFBizCalendarDetail) poList.get(0);
                // 同步数据
                WFBizResourceHelperFactory.getHelper(detail).syncProperty(goalPo, infoPo);
                // 更新前设置
                detail.setId(goalPo.getID());
                // 日期类型为"2"时删除已存在的明细，否则更新
                if ("2".equals(detail.getCaldateType())) {
                    // Date type "2" on an existing day deletes the row instead of updating it.
                    service.removeBizResource(goalPo);
                } else {
                    service.updateBizResource(goalPo);
                }
            } else if (poList.size() == 0) {
                // 插入，新的数据，设定ID
                if (!"2".equals(detail.getCaldateType())) {
                    // The ID comes from the key "WFBIZ_CALENDAR_DETAIL/ID" and is copied back onto
                    // the detail, so the caller sees the stored ID.
                    infoPo.setID(service.getNextKeyValue("WFBIZ_CALENDAR_DETAIL/ID"));
                    // 更新前设置
                    detail.setId(infoPo.getID());
                    service.insertBizResource(infoPo);
                }

            } else {
                // 同一天存在多条明细
                response.setFailureMsg(ResourceMessageUtil.getResourceMessage("WFBizCalendarManager.TwoCalendarNotExistSameDay"));
            }
            response.setSuccessResponse(detail);
        } catch (BizResDataAccessException e) {
            e.printStackTrace();
            logger.log(40000, e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }

        return response;
    }

    @Override
    protected WFBizResponse saveAfterHandler(WFBizResourceObject vo) {
        WFBizResponse response = new WFBizResponse();
        // The response starts out successful, so the change notice below is still sent when the
        // calendar is not marked as default.
        response.setSuccess(true);

        WFBizCalendar info = (WFBizCalendar) vo;
        // 如果设置默认日历，则要除去原有的默认日历（排除自己）
        if ("1".equals(info.getIsDefault())) {
            // Example: saving calendar X as default sets ISDEFAULT to '0' on every row whose UUID
            // differs from X's, so X keeps its flag.
            String uptSQL = "update WFBIZ_CALENDAR_INFO set ISDEFAULT='0' where CALENDARUUID != ? ";
            try {
                List<String> params = new ArrayList<String>();
                params.add(info.getCalendarUUID());
				// The tenant filter is appended only when the engine context has a tenant ID;
				// without one, the reset covers every other row in the table.
				String tenantID = EngineContextManager.current().getTenantID();	
				if(tenantID != null){
					uptSQL += " AND  tenant_id=? ";
					params.add(tenantID);
				}
                DBUtil.runSQL(uptSQL, params);
            } catch (Exception e) {
                e.printStackTrace();
                logger.log(40000, e);
                response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
            }
        }

        // 通知流程日历发生变更
        if (response.isSuccess()) {
            // The notice carries the calendar UUID and code "09", and its response replaces the
            // success response built above.
            response = noticeProcessChange(info.getCalendarUUID(), "09");
        }
        return response;
    }

    @Override
    protected WFBizResponse delAfterHandler(WFBizResourceObject vo) {
        WFBizResponse response = new WFBizResponse();

        // 通知流程日历发生变更
        if (vo instanceof WFBizCalendar) {
            WFBizCalendar info = (WFBizCalendar) vo;
            response = noticeProcessChange(info.getCalendarUUID(), "09");
        }
        if (vo instanceof WFBizCalendardetail) {
            WFBizCalendardetail info = (WFBizCalendardetail) vo;
            response = noticeProcessChange(info.getCalendarUUID(), "09");
        }
        return response;

    }

}
