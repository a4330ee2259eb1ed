/*
 * Provides the default create, update, delete, query, move and copy operations for generic
 * business resources. Each operation turns a VO into a persistent object through the helper chosen
 * by WFBizResourceHelperFactory and hands it to the IBizResourceDataAccessService obtained from
 * WFServiceFactory. Results travel back in WFBizResponse objects; caught errors are logged with
 * code 40000 and turned into a generic failure message instead of being thrown. Write operations
 * call overridable check hooks before the data call and after-handlers after it, while saveVO and
 * the batch methods wrap the work in one TransactionService transaction committed only when the
 * final response reports success.
 */
package com.peldelia.workflow.bizresource.manager.impl;

import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.bps.data.WFBizRule;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.bizresource.manager.DBUtil;
import com.peldelia.workflow.bizresource.manager.help.WFBizResourceHelperFactory;
import com.peldelia.workflow.bizresource.manager.model.WFBizResourceUnit;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;
import com.peldelia.workflow.bizresource.utils.BizResourceUtil;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.UUIDGenerator;
import com.peldelia.workflow.service.bizresource.das.BizResDataAccessException;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizRuleInfo;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用业务资源的基础操作类
 */
public class WFBizCommResourceBasic extends WFBizResourceBasic {
    /**
     * Finds distinct business rules that reference a resource: relation rows whose USERCODE equals
     * a rule instance UUID, filtered by user type, resource UUID and resource type, bound in that
     * order.
     */
    private static final String queryRuleSQL =
        "select distinct i.BUSIRULEUUID,i.BUSIRULENAME from "
            + "WFBIZ_RES_RELATION r,WFBIZ_RULE_INST i "
            + "where r.USERCODE = i.BUSIRULEUUID "
            + "and r.USERTYPE =? "
            + "and r.RESUUID=? " + "and r.RESTYPE=?";
    /**
     * Tenant form of queryRuleSQL; the tenant_id placeholder comes first, so callers bind the
     * tenant at index 1 and shift the other three parameters by one.
     */
    private static final String queryRuleSQL_tenant =
        "select distinct i.BUSIRULEUUID,i.BUSIRULENAME from "
            + "WFBIZ_RES_RELATION r,WFBIZ_RULE_INST i " + "where  i.tenant_id=? AND  r.USERCODE = i.BUSIRULEUUID "
            + "and r.USERTYPE =? " + "and r.RESUUID=? " + "and r.RESTYPE=?";

    /**
     * Finds distinct process definitions that reference a resource by matching the relation's
     * USERCODE and USERVERSION against the definition's name and version sign; parameters are user
     * type, resource UUID and resource type.
     */
    private static final String queryFlowSQL =
        "select distinct r.USERCODE,r.USERVERSION,f.processChName,f.processDefID from "
            + "WFBIZ_RES_RELATION r,WFProcessDefine f "
            + "where r.USERCODE = f.processDefName "
            + "and r.USERVERSION = f.versionSign "
            + "and  r.USERTYPE =? "
            + "and r.RESUUID=? " + "and r.RESTYPE=?";
    /**
     * Tenant form of queryFlowSQL with the same column list, so getRels4Flow reads rows from both
     * forms alike; the tenant ID is the first placeholder.
     */
    private static final String queryFlowSQL_tenant =
        "select distinct r.USERCODE,r.USERVERSION,f.processChName,f.processDefID from "
            + "WFBIZ_RES_RELATION r,WFProcessDefine f "
            + "where f.tenant_id=? AND r.USERCODE = f.processDefName "
            + "and r.USERVERSION = f.versionSign "
            + "and  r.USERTYPE =? "
            + "and r.RESUUID=? " + "and r.RESTYPE=?";

    /** 日志对象 */
    private WFTraceLogger logger = null;

    /**
     * 构造方法
     */
    public WFBizCommResourceBasic() {
        // The default constructor takes a logger for this class, while the other constructor
        // accepts any logger; every catch block in the class writes to it with code 40000.
        this.logger = WFTraceLogger.getWFTraceLogger(WFBizCommResourceBasic.class);
    }

    /**
     * 构造方法
     * 
     * @param log 日志对象
     */
    public WFBizCommResourceBasic(WFTraceLogger log) {
        // Callers must pass a non-null logger, because the catch blocks call this.logger.log
        // directly.
        this.logger = log;
    }

    /**
     * 新增资源前的检查(抽象实现，对于普通的通用资源，默认返回正确的响应对象)
     * 
     * @param vo 业务资源对象
     */
    public WFBizResponse canInsertAbstract(WFBizResourceObject vo) {
        // Default pre-insert hook that approves every VO. saveVO, moveResource and copyResource
        // call it before writing, so an override that returns failure blocks all three; saveVO
        // reports such a refusal as a record-exists message.
        WFBizResponse bizResponse = new WFBizResponse();
        bizResponse.setSuccess(true);
        return bizResponse;
    }

    /**
     * 删除指定的业务资源对象
     * 
     * @param vo 业务资源对象
     */
    protected WFBizResponse deleteVO(WFBizResourceObject vo) {
        // The canDelete hook runs first, and a refusal is returned unchanged without touching the
        // data.
        WFBizResponse response = this.canDelete(vo);
        if (response.isSuccess() == false) {
            return response;
        }

        // Any exception from conversion, lookup or removal is caught below and reported as a
        // failure, so deleteVOList sees a failed response rather than an exception. No transaction
        // is opened here; deleteVOList supplies it.
        try {
            // 根据VO对象创建一个对应的PO对象
            PersistentObject curPO = WFBizResourceHelperFactory.getHelper(vo).transformVO2PO(vo);

            IBizResourceDataAccessService server =
                WFServiceFactory.getService(IBizResourceDataAccessService.class);

            // 删除
            boolean oflag = server.removeBizResource(curPO);
            // On success the after-handler's response replaces the current one, so a failing
            // override makes this delete report failure and makes deleteVOList roll back.
            if (oflag) {
                response = this.delAfterHandler(vo);
            }
            else {
                response.setFailureMsg("Remove BizResource is fail!");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            this.logger.log(40000, e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }

        return response;
    }

    /**
     * 删除后，进行的后置处理
     * 
     * @param vo 业务资源对象
     */
    protected WFBizResponse delAfterHandler(WFBizResourceObject vo) {
        // Default post-delete hook that always succeeds; its response becomes the result of
        // deleteVO.
        WFBizResponse response = new WFBizResponse();
        response.setSuccess(true);
        return response;
    }

    /**
     * 检查删除操作是否合法
     * 
     * @param vo 业务资源对象
     */
    protected WFBizResponse canDelete(WFBizResourceObject vo) {
        // Default delete check that always allows removal; deleteVO returns a failed response from
        // an override as is.
        WFBizResponse response = new WFBizResponse();
        response.setSuccess(true);
        return response;
    }

    /**
     * <b>根据PKValue查询数据</b>
     * 调用service接口的findBizResourceByResourceID()方法
     * 
     * @param vo 业务资源对象
     * @param poClass PO对象类型
     * @return WFBizResponse 业务异常对象,存放响应对象(包含业务相应信息，扩展信息)
     */
    protected WFBizResponse expandVO(WFBizResourceObject vo, Class poClass) {
        // Loads one record by the VO's primary key and converts it with transformPO2VO. Only
        // BizResDataAccessException becomes a failure response; other exceptions reach the caller.
        WFBizResponse response = new WFBizResponse();

        IBizResourceDataAccessService service =
            WFServiceFactory.getService(IBizResourceDataAccessService.class);
        try {
            // 根据ID查询对应的PO对象
            PersistentObject po = service.findBizResourceByResourceID(vo.getPKValue(), poClass);

            // 将PO对象转换为VO对象
            WFBizResourceObject info =
                WFBizResourceHelperFactory.getHelper(vo).transformPO2VO(po);

            // 封装查询结果，添加到自定义的响应对象class 中
            response.setSuccessResponse(info);
        }
        catch (BizResDataAccessException e) {
            e.printStackTrace();
            this.logger.log(40000, e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }
        return response;
    }

    /**
     * <b>根据PKValue查询实例数据</b>
     * 调用service接口的findBizResourceByResourceID()方法
     * 
     * @param vo 业务资源对象
     * @param poClass PO对象类型
     * @return WFBizResponse 业务异常对象,存放响应对象(包含业务相应信息，扩展信息)
     */
    protected WFBizResponse expandVO4Inst(WFBizResourceObject vo, Class poClass) {
        // Same lookup as expandVO, but the record is converted through the helper's
        // transformPOInst2VO instead.
        WFBizResponse response = new WFBizResponse();

        IBizResourceDataAccessService service =
            WFServiceFactory.getService(IBizResourceDataAccessService.class);
        try {
            // 根据ID查询对应的PO对象
            PersistentObject po = service.findBizResourceByResourceID(vo.getPKValue(), poClass);

            // 将PO对象转换为VO对象
            WFBizResourceObject info =
                WFBizResourceHelperFactory.getHelper(vo).transformPOInst2VO(po);

            // 封装查询结果，添加到自定义的响应对象class 中
            response.setSuccessResponse(info);
        }
        catch (BizResDataAccessException e) {
            e.printStackTrace();
            this.logger.log(40000, e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }
        return response;
    }

    /**
     * <b>删除指定的PO对象</b>
     * 调用service接口的removeBizResource()方法
     * 
     * @param po 持久化对象
     * @return WFBizResponse 业务异常对象,存放响应对象(包含业务相应信息，扩展信息)
     */
    protected WFBizResponse removeVO4Inst(PersistentObject po) {
        // Removes an already built persistent object; success depends only on the call finishing
        // without BizResDataAccessException, and no after-handler runs.
        WFBizResponse response = new WFBizResponse();

        IBizResourceDataAccessService service =
            WFServiceFactory.getService(IBizResourceDataAccessService.class);
        try {
            // 删除PO对象
            service.removeBizResource(po);

            response.setSuccess(true);
        }
        catch (BizResDataAccessException e) {
            e.printStackTrace();
            this.logger.log(40000, e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }
        return response;
    }

    /**
     * <b>根据条件查询结果集</b>
     * 调用service接口的findBeanList()方法
     * 
     * @param vo 业务资源对象
     * @param pg 分页条件
     * @return WFBizResponse 业务异常对象,存放响应对象(包含业务相应信息，扩展信息)
     */
    @SuppressWarnings("unchecked")
    protected WFBizResponse queryVO(WFBizResourceObject vo, PageCond pg) {
        // The VO is converted into a PO that acts as the search template for findBeanList, and the
        // results go back through the same helper into VOs. The PageCond passed in is the object
        // stored as the extend value, so callers read paging details from getExtend.
        WFBizResponse response = new WFBizResponse();

        IBizResourceDataAccessService service =
            WFServiceFactory.getService(IBizResourceDataAccessService.class);
        try {
            // 根据VO对象创建一个对应的PO对象
            PersistentObject po = WFBizResourceHelperFactory.getHelper(vo).transformVO2PO(vo);

            // 根据PO对象查询PO集合
            List poList = service.findBeanList(po, pg, null);

            // 将PO集合转换成VO集合
            List result = WFBizResourceHelperFactory.getHelper(vo).transformLsPO2VO(poList);

            // 将查询结果封装成自定义的响应对象class
            response.setSuccessResponse(result);

            // 将分页条件添加到自定义的响应对象class 中
            response.setExtend(pg);
        }
        catch (BizResDataAccessException e) {
            e.printStackTrace();
            this.logger.log(40000, e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }
        return response;
    }

    /**
     * <b>保存业务资源对象</b>
     * 
     * @param vo 业务资源对象
     * @param poClass PO对象类型
     * @return WFBizResponse 业务异常对象,存放响应对象(包含业务相应信息，扩展信息)
     */
    protected WFBizResponse saveVO(WFBizResourceObject vo, Class poClass) {
        // Delegates with createPIDFlag true: an empty primary key means insert with a generated
        // UUID, and a present key means update.
        return this.saveVO(vo, poClass, true);
    }

    /**
     * <b>保存业务资源对象</b>
     * 
     * @param vo 业务资源对象
     * @param poClass PO对象类型
     * @param createPIDFlag 是否重新创建根据ID创建UNID
     * @return WFBizResponse 业务异常对象,存放响应对象(包含业务相应信息，扩展信息)
     */
    protected WFBizResponse saveVO(WFBizResourceObject vo, Class poClass, boolean createPIDFlag) {
        WFBizResponse response = new WFBizResponse();
        try {
            IBizResourceDataAccessService service =
                WFServiceFactory.getService(IBizResourceDataAccessService.class);
            // Branch choice, traced: flag true with an empty key (per isNull) inserts; flag true
            // with key "abc" updates record "abc"; flag false always inserts and keeps whatever
            // key the VO already holds.
            if ((createPIDFlag == true && isNull(vo.getPKValue())) || createPIDFlag == false) {
                // 调用canInsertAbstract
                if (!canInsertAbstract(vo).isSuccess()) {
                    // The message carries the key as a prefix when one exists, so key "abc" yields
                    // "abc" followed by the record-exists text.
                    String msg =
                        (vo.getPKValue() == null) ? WFBizResponse.MSG_DB_RecordExist() : (vo
                            .getPKValue() + WFBizResponse.MSG_DB_RecordExist());
                    response.setFailureMsg(msg);
                    return response;
                }
                // 创建PK_Value赋到vo中
                if (createPIDFlag) {
                    // The generated key is written into the caller's VO before conversion, so the
                    // inserted PO and the VO returned in the response both carry it.
                    vo.setPKValue(UUIDGenerator.gen());
                }

                // 将vo转换为PO对象
                PersistentObject insertPO =
                    WFBizResourceHelperFactory.getHelper(vo).transformVO2PO(vo);

                // The transaction starts only after the check and conversion, just before the
                // write; commit or rollback happens after the try block for both branches.
                WFServiceFactory.getService(TransactionService.class).begin();

                // 保存
                boolean oflag = service.insertBizResource(insertPO);
                // If insertBizResource returns false, saveAfterHandler is skipped and the response
                // stays the one created at the start of the method.
                if (oflag) {
                    response = this.saveAfterHandler(vo);
                }
            }
            else {

                // 将vo转换为PO对象
                PersistentObject curPO =
                    WFBizResourceHelperFactory.getHelper(vo).transformVO2PO(vo);
                // The stored record is loaded by key and the VO's values are synced into it with
                // the extra true flag; the loaded record, not the freshly converted PO, is what
                // gets updated.
                PersistentObject selPO =
                    service.findBizResourceByResourceID(vo.getPKValue(), poClass);

                WFBizResourceHelperFactory.getHelper(vo).syncProperty(selPO, curPO, true);

                WFServiceFactory.getService(TransactionService.class).begin();

                // 更新
                boolean oflag = service.updateBizResource(selPO);
                if (oflag) {
                    response = this.saveAfterHandler(vo);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            this.logger.log(40000, e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }

        // The outcome is settled here for both branches: success sets the saved VO as the result
        // and commits, while any failure, including a failing after-handler or a caught exception,
        // rolls back.
        if (response.isSuccess()) {
            // 将保存后的vo设置为响应结果
            response.setSuccessResponse(vo);
            WFServiceFactory.getService(TransactionService.class).commit();
        }
        else {
            WFServiceFactory.getService(TransactionService.class).rollback();
        }
        return response;
    }

    /**
     * 保存后，进行的后置处理
     * 
     * @param vo 业务资源对象
     */
    protected WFBizResponse saveAfterHandler(WFBizResourceObject vo) {
        // Default post-save hook that always succeeds; an override returning failure makes saveVO
        // roll back the insert or update.
        WFBizResponse response = new WFBizResponse();
        response.setSuccess(true);
        return response;
    }

    /**
     * <b>批量删除业务资源对象</b>
     * 
     * @param voList 业务资源对象类型的集合
     * @return WFBizResponse 业务异常对象,存放响应对象(包含业务相应信息，扩展信息)
     */
    protected WFBizResponse deleteVOList(List<WFBizResourceObject> voList) {
        WFBizResponse response = new WFBizResponse();

        // One transaction covers the whole batch, so a failure on any item rolls back the removals
        // already made for earlier items.
        WFServiceFactory.getService(TransactionService.class).begin();

        try {
            // <FOR 循环>
            for (WFBizResourceObject vo : voList) {
                // 删除
                response = this.deleteVO(vo);
                // #若其中一个VO对象的响应对象标志isResponse返回为false,则直接退出循环
                if (response.isSuccess() == false) {
                    break;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            this.logger.log(40000, e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }
        // response holds the result of the last deleteVO call; for an empty list it is a fresh
        // WFBizResponse, whose default decides between commit and rollback.
        if (response.isSuccess()) {
            WFServiceFactory.getService(TransactionService.class).commit();
        }
        else {
            WFServiceFactory.getService(TransactionService.class).rollback();
        }
        return response;
    }

    /**
     * <b>移动资源</b>
     * 
     * @param voList 业务资源对象类型的集合
     * @return WFBizResponse 业务异常对象,存放响应对象(包含业务相应信息，扩展信息)
     */
    @SuppressWarnings("unchecked")
    protected WFBizResponse moveResource(List voList, String catalog, Class poClass) {
        WFBizResponse response = new WFBizResponse();

        // All moves share this transaction; the first failure stops the loop and the rollback
        // covers the items moved before it.
        WFServiceFactory.getService(TransactionService.class).begin();

        // <FOR 循环>
        for (Object obj : voList) {
            // VO强制转换
            WFBizResourceObject vo = (WFBizResourceObject)obj;
            // 目录ID封装到vo中
            vo.setCatalogUUID(catalog);
            // 移动bizresource
            WFBizResponse resp = this.moveResource(vo, poClass);
            // 若响应对象标志isSuccess为true，则继续for循环。若返回为false，则直接返回对象，并结束循环。
            if (!resp.isSuccess()) {
                // The failing VO is stored with that item's message, so callers can see which
                // resource stopped the batch. The catalog UUID set on the caller's VOs stays
                // changed even after rollback.
                response.setFailureResponse(vo, resp.getMsg());
                break;
            }
            // Set after each completed item; a later failure overrides it through
            // setFailureResponse.
            response.setSuccess(true);
        }
        if (response.isSuccess()) {
            WFServiceFactory.getService(TransactionService.class).commit();
        }
        else {
            WFServiceFactory.getService(TransactionService.class).rollback();
        }
        return response;
    }

    /**
     * 移动业务资源数据，主要供子类调用
     * 
     * @param vo 业务资源对象
     * @param poClass PO对象类型
     */
    protected WFBizResponse moveResource(WFBizResourceObject vo, Class poClass) {
        // 调用canInsertAbstract()判断操作是否允许
        WFBizResponse response = this.canInsertAbstract(vo);
        // The pre-insert hook also guards moves, so an override of canInsertAbstract can refuse a
        // move into the target catalog.
        if (!response.isSuccess()) {
            return response;
        }

        // 存储bizresourc对象
        IBizResourceDataAccessService service =
            WFServiceFactory.getService(IBizResourceDataAccessService.class);
        try {

            // The VO, now carrying the new catalog UUID, is converted and synced into the stored
            // record loaded by its key; this uses the two-argument syncProperty, unlike the
            // three-argument call in saveVO.
            PersistentObject srcpo = WFBizResourceHelperFactory.getHelper(vo).transformVO2PO(vo);
            PersistentObject poinfo =
                service.findBizResourceByResourceID(vo.getPKValue(), poClass);

            WFBizResourceHelperFactory.getHelper(vo).syncProperty(poinfo, srcpo);

            // The result of this method comes from moveAfterHandler alone, not from the boolean
            // returned by updateBizResource.
            service.updateBizResource(poinfo);

            // 调用moveAfterHandler
            response = this.moveAfterHandler(vo);

        }
        catch (BizResDataAccessException e) {
            e.printStackTrace();
            this.logger.log(40000, e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }

        return response;
    }

    /**
     * <b> 移动业务资源后，进行的后置处理</b>
     * 
     * @param vo 业务资源对象
     */
    protected WFBizResponse moveAfterHandler(WFBizResourceObject vo) {
        // Default post-move hook that always succeeds; its response becomes the result of
        // moveResource.
        WFBizResponse response = new WFBizResponse();
        response.setSuccess(true);
        return response;
    }

    /**
     * 批量拷贝业务资源到指定目录
     * 
     * @param voList 业务资源对象类型的集合
     * @return WFBizResponse 业务异常对象,存放响应对象(包含业务相应信息，扩展信息)
     */
    @SuppressWarnings("unchecked")
    protected WFBizResponse copyResource(List voList, String catalog, Class poClass) {
        WFBizResponse response = new WFBizResponse();

        // Copies share one transaction; the first failing copy stops the loop and the rollback
        // covers the earlier inserts.
        WFServiceFactory.getService(TransactionService.class).begin();

        // <FOR 循环>
        for (Object obj : voList) {
            // VO强制转换
            WFBizResourceObject vo = (WFBizResourceObject)obj;
            // 目录ID封装到vo中
            vo.setCatalogUUID(catalog);
            // 拷贝
            WFBizResponse resp = this.copyResource(vo, poClass);
            // 若响应对象标志isSuccess为true，则继续for循环。
            // 若响应对象标志isSuccess为false：结束循环，并直接返回当前异常对象。
            if (!resp.isSuccess()) {
                // The stored VO already carries a newly generated key if the failure happened
                // after canInsertAbstract passed, rather than the source key.
                response.setFailureResponse(vo, resp.getMsg());
                break;
            }
            response.setSuccess(true);
        }
        if (response.isSuccess()) {
            WFServiceFactory.getService(TransactionService.class).commit();
        }
        else {
            WFServiceFactory.getService(TransactionService.class).rollback();
        }
        return response;
    }

    /**
     * 拷贝业务资源数据，主要供子类调用
     * 
     * @param vo 业务资源对象
     * @param poClass PO对象类型
     */
    protected WFBizResponse copyResource(WFBizResourceObject vo, Class poClass) {
        // 调用canInsertAbstract()判断操作是否允许
        WFBizResponse response = this.canInsertAbstract(vo);
        // A refused check returns before the key is replaced, so in that case the VO keeps its
        // source key.
        if (!response.isSuccess()) {
            return response;
        }

        // 存储bizresourc对象
        IBizResourceDataAccessService service =
            WFServiceFactory.getService(IBizResourceDataAccessService.class);
        try {
            // 记录原主键，并为拷贝后的资源生成新主键
            String oldPK = vo.getPKValue();
            // The caller's VO receives the new key; the source key is kept in oldPK for the
            // lookup, the rule text and the after-handler.
            vo.setPKValue(UUIDGenerator.gen());

            PersistentObject po = WFBizResourceHelperFactory.getHelper(vo).transformVO2PO(vo);
            // The source record loaded by the old key is the object that gets inserted, after
            // syncProperty merges in the PO built from the VO with its new key.
            PersistentObject poinfo =
                service.findBizResourceByResourceID(oldPK, poClass);

            // Rules need an extra step, because their stored rule text embeds the rule name, which
            // has to match the copy's record.
            if (vo instanceof WFBizRule) {

                // The source name is read before syncProperty runs on poinfo; the later
                // getBusiRuleName call returns the name after the sync.
                String ruleName = ((WFBizRuleInfo)poinfo).getBusiRuleName();

                WFBizResourceHelperFactory.getHelper(vo).syncProperty(poinfo, po);
                service.insertBizResource(poinfo);

                // 在复制规则时，需要修改规则内的名称

                // 获取规则的完整信息
                String ruleClob = service.loadRuleInfoString(oldPK);

                // Pattern.quote and Matcher.quoteReplacement make names containing characters such
                // as $, \ or . match and insert literally, and replaceFirst changes only the first
                // ruleName element. Example: if the copy is named B and the source A,
                // <ruleName>A</ruleName> becomes <ruleName>B</ruleName>, then the text is saved
                // under the new key.
                String regex = Pattern.quote("<ruleName>" + ruleName + "</ruleName>");
                String replacement = Matcher.quoteReplacement(
                    "<ruleName>" + ((WFBizRuleInfo)poinfo).getBusiRuleName() + "</ruleName>");
                // 修改其内的重复属性值
                ruleClob = ruleClob.replaceFirst(regex, replacement);
                // 修改规则内容（主要为规则名称）
                service.updateRuleInfoString(vo.getPKValue(), ruleClob);
            }
            else {
                // 添加资源信息
                WFBizResourceHelperFactory.getHelper(vo).syncProperty(poinfo, po);
                // Non-rule resources are inserted right after the same merge, with no text to
                // rewrite.
                service.insertBizResource(poinfo);
            }

            // 调用copyAfterHandler
            response = this.copyAfterHandler(vo, oldPK);

        }
        catch (BizResDataAccessException e) {
            // Only BizResDataAccessException becomes a failure response here; copyResource over a
            // list then rolls back the batch.
            e.printStackTrace();
            this.logger.log(40000, e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }
        return response;
    }

    /**
     * <b> 拷贝业务资源后，进行的后置处理</b>
     * 
     * @param vo 业务资源对象
     */
    protected WFBizResponse copyAfterHandler(WFBizResourceObject vo, String oldPK) {
        // Default post-copy hook that always succeeds; it receives the VO, which now holds the
        // copy's key, together with the source key oldPK.
        WFBizResponse response = new WFBizResponse();
        response.setSuccess(true);
        return response;
    }

    /**
     * 判断业务资源是否被流程或业务规则引用
     * 
     * @param uuid 业务资源ID
     * @param type 业务资源类型
     */
    public WFBizResponse isExistReferences(String uuid, String type) {
        // Success is set only when at least one process or rule references the resource; when
        // neither query finds one, success is never set here and the fresh WFBizResponse default
        // applies.
        WFBizResponse response = new WFBizResponse();
        List<String> params = new ArrayList<String>();
        try {

            // "01" is the user type bound for process relations and "02" below the one for rule
            // relations, the same values getRels4Flow and getRels4Rule bind.
            params.add(0, "01");
            params.add(1, uuid);
            params.add(2, type);
            String tenantID = EngineContextManager.current().getTenantID();
            // 判断是否在流程中引用
            boolean hasflowrels = false;
            if (tenantID != null) {
                // Inserting at index 0 shifts the other entries so the order matches the tenant
                // SQL: for tenant t1 the list becomes [t1, 01, uuid, type].
                params.add(0, tenantID);
                hasflowrels = DBUtil.isExistResult(queryFlowSQL_tenant, params);
            }
            else {
                hasflowrels = DBUtil.isExistResult(queryFlowSQL, params);
            }
            // Rule references are checked only when no process reference was found.
            if (hasflowrels == true) {
                response.setSuccess(true);
            }
            else {
                // 判断是否在业务规则中被引用
                params.clear();
                // The list was cleared before this point, so the tenant ID has to be inserted
                // again for the rule query.
                params.add(0, "02");
                params.add(1, uuid);
                params.add(2, type);
                boolean hasrulerels = false;
                if (tenantID != null) {
                    params.add(0, tenantID);
                    hasrulerels = DBUtil.isExistResult(queryRuleSQL_tenant, params);
                }
                else {
                    hasrulerels = DBUtil.isExistResult(queryRuleSQL, params);
                }
                if (hasrulerels == true) {
                    response.setSuccess(true);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            this.logger.log(40000, e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }
        return response;
    }

    /**
     * 获取引用业务资源的流程和业务规则
     * 
     * @param uuid 业务资源ID
     * @param type 业务资源类型
     */
    @SuppressWarnings("unchecked")
    protected WFBizResponse getReferences(String uuid, String type) {
        WFBizResponse response = new WFBizResponse();
        try {

            // 获取流程中引用此资源的流程集合
            List frels = this.getRels4Flow(uuid, type);

            // 获取业务规则引用此资源的规则集合
            List rrels = this.getRels4Rule(uuid, type);

            // Process relations go into the result and rule relations into the extend field.
            response.setSuccessResponse(frels);
            response.setExtend(rrels);
            // count works as a two-bit flag: processes add 1 and rules add 2, so both present
            // gives 3; it is sent as the success message.
            int count = 0;
            if (frels.size() > 0) {
                count++;
            }
            if (rrels.size() > 0) {
                count += 2;
            }
            // 设置返回的流程或规则标志，用于前台API的显示
            // 0表示流程和规则中没有引入次资源
            // 1表示仅流程中有引入
            // 2表示仅规则中有引入
            // 3表示流程和规则中均有引入
            response.setSuccessMsg(count + "");
        }
        catch (Exception e) {
            e.printStackTrace();
            this.logger.log(40000, e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }
        return response;
    }

    /**
     * 获取被流程引用的关系集合
     * 
     * @param uuid 业务资源ID
     * @param type 业务资源类型
     * @return List 流程引用的关系集合
     * @throws Exception 异常对象
     */
    protected List getRels4Flow(String uuid, String type) throws Exception {
        List<WFBizResourceUnit> flowrels = new ArrayList<WFBizResourceUnit>();
        Connection conn = null;
        PreparedStatement stat = null;
        ResultSet rs = null;
        try {
            conn = DBUtil.getConnection();
            // idx offsets the shared parameters: with a tenant it becomes 1, so the tenant binds
            // at 1 and user type, uuid and type at 2 to 4; without one they bind at 1 to 3.
            int idx = 0;
            String tenantID = EngineContextManager.current().getTenantID();
            if (tenantID != null) {
                stat = conn.prepareStatement(queryFlowSQL_tenant);
                idx = idx + 1;
                stat.setString(idx, tenantID);
            }
            else {
                stat = conn.prepareStatement(queryFlowSQL);
            }
            stat.setString(idx + 1, "01");
            stat.setString(idx + 2, uuid);
            stat.setString(idx + 3, type);
            rs = stat.executeQuery();

            // Each row yields a parent unit for the process code under the fixed parent ID flow,
            // and a child unit for the version whose parent ID is that code.
            while (rs.next()) {
                WFBizResourceUnit unit = new WFBizResourceUnit();
                unit.setId(rs.getString("USERCODE"));
                // The parent name has the form name(code), for example ProcName(code1).
                unit.setName(rs.getString("PROCESSCHNAME") + "(" + rs.getString("USERCODE") + ")");
                unit.setPid("flow");
                WFBizResourceUnit subunit = new WFBizResourceUnit();
                subunit.setId(rs.getString("USERVERSION"));
                subunit.setName(rs.getString("USERVERSION"));
                subunit.setPid(rs.getString("USERCODE"));

                // A parent is added only when contains finds no equal unit, which relies on
                // WFBizResourceUnit.equals; every row's version child is added regardless.
                if (!flowrels.contains(unit)) {
                    flowrels.add(unit);
                }
                flowrels.add(subunit);
            }
        }
        catch (Exception e) {
            // Errors are printed and rethrown, so getReferences turns them into a failure
            // response.
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                // Close failures are printed but not thrown, so they cannot replace the returned
                // list or an exception already propagating.
                DBUtil.close(conn, stat, rs);
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return flowrels;
    }

    /**
     * 获取被规则引用的关系集合
     * 
     * @param uuid 业务资源ID
     * @param type 业务资源类型
     * @return List 规则引用的关系集合
     * @throws Exception 异常对象
     */
    protected List getRels4Rule(String uuid, String type) throws Exception {
        List<WFBizResourceUnit> rulerels = new ArrayList<WFBizResourceUnit>();
        Connection conn = null;
        PreparedStatement stat = null;
        ResultSet rs = null;
        try {
            conn = DBUtil.getConnection();
            // Same parameter shifting as getRels4Flow: the tenant at 1 when present, then user
            // type 02, uuid and type.
            int idx = 0;
            String tenantID = EngineContextManager.current().getTenantID();
            if (tenantID != null) {
                stat = conn.prepareStatement(queryRuleSQL_tenant);
                idx = idx + 1;
                stat.setString(idx, tenantID);
            }
            else {
                stat = conn.prepareStatement(queryRuleSQL);
            }
            stat.setString(idx + 1, "02");
            stat.setString(idx + 2, uuid);
            stat.setString(idx + 3, type);
            rs = stat.executeQuery();

            // Rules are returned as a flat list, each under the fixed parent ID rule, with no
            // duplicate check in the loop; repeated rows are removed by the DISTINCT in the SQL.
            while (rs.next()) {
                WFBizResourceUnit unit = new WFBizResourceUnit();
                unit.setId(rs.getString("BUSIRULEUUID"));
                unit.setName(rs.getString("BUSIRULENAME"));
                unit.setPid("rule");
                rulerels.add(unit);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                DBUtil.close(conn, stat, rs);
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return rulerels;
    }

    /**
     * 通知引用业务资源的流程发生变更
     * 
     * @param uuid 业务资源ID
     * @param type 业务资源类型
     */
    protected WFBizResponse noticeProcessChange(String uuid, String type) {
        WFBizResponse response = new WFBizResponse();
        try {
            // Success mirrors the boolean from BizResourceUtil.noticeProcessChange, and the
            // resource ID is set as the result either way; an exception gives the generic error
            // message instead.
            boolean isNotice = BizResourceUtil.noticeProcessChange(uuid, type);
            response.setSuccess(isNotice);
            response.setResult(uuid);
        }
        catch (Exception e) {
            e.printStackTrace();
            this.logger.log(40000, e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }
        return response;
    }
}
