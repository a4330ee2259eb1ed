/*
 * Manages human-task business resources by adapting the generic operations of
 * WFBizCommResourceBasic to WFBizHumantask objects. It passes WFBizHumantaskInfo as the stored
 * entity class and WFBizHumantaskInst for instance records. Most public methods stamp the update
 * time or modify state on the incoming objects and then delegate to the base class. The protected
 * overrides are base-class hooks: canDelete vetoes deletion while references exist, and the
 * after-handlers clean up or relocate instance records and send a process-change notice. Every
 * reference check and change notice here uses the type code "01".
 */
package com.peldelia.workflow.bizresource.manager.impl;

import com.peldelia.bps.data.WFBizHumantask;
import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.bizresource.manager.api.IWFBizHumantaskManager;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.service.bizresource.das.BizResDataAccessException;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizHumantaskInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizHumantaskInst;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.List;

/**
 * 业务组件(人工任务)管理接口的默认实现类
 */
public class WFBizHumantaskManager extends WFBizCommResourceBasic implements IWFBizHumantaskManager{
    
    /**
     * 日志记录接口
     */
    private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFBizHumantaskManager.class);

    /**
     * <p>构造函数</p>
     */
    public WFBizHumantaskManager()
    {
        super(logger);
    }
    
    /**
     * <p>检查在某一个目录下的业务资源名称是否存在,如果存在,判断是否唯一</p>
     * 
     *  @param in 输入业务资源对象
     */
    @Override
    public WFBizResponse canInsertAbstract(WFBizResourceObject in)
    {
        // The cast assumes the caller passes a WFBizHumantask; any other WFBizResourceObject
        // subtype throws ClassCastException here, before any response is built.
        WFBizHumantask vo = (WFBizHumantask) in;

        WFBizResponse response = new WFBizResponse();

        // The probe entity holds only catalog and name, so the lookup matches every human task
        // with that name in the same catalog, whatever its UUID.
        WFBizHumantaskInfo query = new WFBizHumantaskInfo();
        query.setCatalogUUID(vo.getCatalogUUID());
        query.setHumantaskname(vo.getHumantaskName());

        try
        {
            IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);

            // Only the number of matches matters, so a page of two rows is enough to tell none,
            // exactly one and more than one apart.
            List result = service.findBeanList(query, new PageCond(2), null);

            // With no match the name is free in this catalog, so the result is CanInsert.
            if (result.size() == 0)
            {
                response.setSuccessMsg("CanInsert");
            }
            else if (result.size() == 1)
            {
                WFBizHumantaskInfo info = (WFBizHumantaskInfo) result.get(0);
                // A single match is acceptable only when it is the record being edited. If the
                // stored task has UUID A and vo also carries A, the save is an update. If vo
                // carries B, another task already holds the name and a failure is returned.
                if (info.getHumantaskUUID().equals(vo.getHumantaskUUID()))
                {
                    response.setSuccessMsg("CanUpdate");
                }
                else
                {
                    response.setFailureMsg(vo.getHumantaskName() + WFBizResponse.MSG_DB_RecordExist());
                }
            }
            else
            {
                // Two or more matches mean the name is already duplicated in this catalog, so it
                // is rejected whichever record vo is.
                response.setFailureMsg(vo.getHumantaskName() + WFBizResponse.MSG_DB_RecordExist());
            }
        }
        catch (BizResDataAccessException e)
        {
            e.printStackTrace();
            logger.log(40000,e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }
        return response;
    }

    /**
     * 通过WFBizHumantask对象作为模板,执行保存条件的判断
     * @param vo WFBizHumantask
     * @return WFBizResponse 表示处理结果
	 */
    public WFBizResponse canInsert(WFBizHumantask vo)
    {
        return canInsertAbstract(vo);
    }

    /**
     * 删除WFBizHumantask信息
     * @param vo WFBizHumantask 作为删除条件
     * @return WFBizResponse 表示处理结果
	 */
    public WFBizResponse deleteBizHumantask(WFBizHumantask vo)
    {
        return super.deleteVO(vo);
    }

    /**
     * 批量删除WFBizHumantask
     * @param voList WFBizHumantask列表
     * @return WFBizResponse 表示处理结果
	 */
    public WFBizResponse deleteBizHumantaskList(List<WFBizHumantask> voList)
    {
        // The raw List alias drops the element type so the typed list can be handed to the base
        // class's list method.
        List ls = voList;
        return super.deleteVOList(ls);
    }
    
    /**
     * 根据WFBizHumantask扩展信息
     * @param vo WFBizHumantask
     * @return WFBizResponse 表示处理结果
	 */
    public WFBizResponse expandBizHumantask(WFBizHumantask vo)
    {
        return super.expandVO(vo,WFBizHumantaskInfo.class);
    }

    /**
     * 根据WFBizHumantask查询所有可用实体
     * @param vo WFBizHumantask作为记录条件
     * @param pg 分页条件
     * @return WFBizResponse 表示处理结果
	 */
    public WFBizResponse queryBizHumantask(WFBizHumantask vo, PageCond pg)
    {
        return super.queryVO(vo,pg);
    }

    /**
     * 存储WFBizHumantask信息
     * @param vo WFBizHumantask
     * @return WFBizResponse 表示处理结果
	 */
    public WFBizResponse saveBizHumantask(WFBizHumantask vo)
    {
        // The update time is stamped on the caller's own object, so the base save receives it and
        // the caller still sees it afterwards.
        vo.setUptTime(CalenderUtil.getCurrentTimeString());
        return super.saveVO(vo,WFBizHumantaskInfo.class);
    }
    
    /**
     * <p>内部调用保存WFBizHumantask信息</p>
     * 
     * @param vo WFBizHumantask
     * @return WFBizResponse 表示处理结果
	 */
    protected WFBizResponse saveBizHumantask4Inner(WFBizHumantask vo)
    {
        vo.setUptTime(CalenderUtil.getCurrentTimeString());
        // Same as saveBizHumantask except for the extra false argument passed to saveVO.
        return super.saveVO(vo,WFBizHumantaskInfo.class,false);
    }

    /* (非 Javadoc)
     * <p>Title: getReferences</p>
     * <p>Description: </p>
     * @param humantaskUUID
     * @return
     * @see com.peldelia.workflow.bizresource.manager.api.IWFBizHumantaskManager#getReferences(java.lang.String)
     */
    public WFBizResponse getReferences(String humantaskUUID) {
        // The type code "01" is the same one that isExistReferences and both notice calls in this
        // class pass to the base class.
        return super.getReferences(humantaskUUID,"01");
    }

    /* (非 Javadoc)
     * <p>Title: isExistReferences</p>
     * <p>Description: </p>
     * @param humantaskUUID
     * @return
     * @see com.peldelia.workflow.bizresource.manager.api.IWFBizHumantaskManager#isExistReferences(java.lang.String)
     */
    public WFBizResponse isExistReferences(String humantaskUUID) {
        return super.isExistReferences(humantaskUUID,"01");
    }

    /* (非 Javadoc)
     * <p>Title: copyResource</p>
     * <p>Description: </p>
     * @param voList
     * @param catalogUUID
     * @return
     * @see com.peldelia.workflow.bizresource.manager.api.IWFBizHumantaskManager#copyResource(java.util.List, java.lang.String)
     */
    public WFBizResponse copyResource(List<WFBizHumantask> voList, String catalogUUID) {
        // Every object in the list is marked with modify state "9" and a fresh update time before
        // the base class copies them; an empty list reaches the base call unchanged.
        for(WFBizHumantask vo:voList)
        {
            vo.setMdfState("9");
            vo.setUptTime(CalenderUtil.getCurrentTimeString());
        }
        return super.copyResource(voList, catalogUUID, WFBizHumantaskInfo.class);
    }

    /* (非 Javadoc)
     * <p>Title: moveResource</p>
     * <p>Description: </p>
     * @param voList
     * @param catalogUUID
     * @return
     * @see com.peldelia.workflow.bizresource.manager.api.IWFBizHumantaskManager#moveResource(java.util.List, java.lang.String)
     */
    public WFBizResponse moveResource(List<WFBizHumantask> voList, String catalogUUID) {
        for(WFBizHumantask vo:voList)
        {
            // Same preparation as copyResource, but with modify state "1".
            vo.setMdfState("1");
            vo.setUptTime(CalenderUtil.getCurrentTimeString());
        }
        return super.moveResource(voList, catalogUUID, WFBizHumantaskInfo.class);
    }
    
    /* (非 Javadoc)
     * <p>Title: expandBizHumantaskInst</p>
     * <p>Description: </p>
     * @param vo
     * @return
     * @see com.peldelia.workflow.bizresource.manager.api.IWFBizHumantaskManager#expandBizHumantaskInst(com.peldelia.bps.data.WFBizHumantask)
     */
    public WFBizResponse expandBizHumantaskInst(WFBizHumantask vo) {
        return super.expandVO4Inst(vo,WFBizHumantaskInst.class);
    }

    /* (非 Javadoc)
     * <p>Title: canDelete</p>
     * <p>Description: </p>
     * @param vo
     * @return
     * @see com.peldelia.workflow.bizresource.manager.impl.WFBizCommResourceBasic#canDelete(com.peldelia.bps.data.WFBizResourceObject)
     */
    @Override
    protected WFBizResponse canDelete(WFBizResourceObject vo) {
        // isExistReferences succeeds when references are found, so its result is inverted.
        // References present become a failure carrying the reference-exists warning, and an
        // unsuccessful lookup is turned into success, which lets deletion go ahead.
        WFBizResponse response = this.isExistReferences(vo.getPKValue());
        if(response.isSuccess())
        {
            response.setFailureMsg(WFBizResponse.MSG_DELWARN_ReferenceExist());
        }
        else
            response.setSuccess(true);
        return response;
    }

    /* (非 Javadoc)
     * <p>Title: delAfterHandler</p>
     * <p>Description: </p>
     * @param vo
     * @return
     * @see com.peldelia.workflow.bizresource.manager.impl.WFBizCommResourceBasic#delAfterHandler(com.peldelia.bps.data.WFBizResourceObject)
     */
    @Override
    protected WFBizResponse delAfterHandler(WFBizResourceObject vo) {
        // Instance rows are matched only by the human task UUID, taken from the deleted resource's
        // primary key.
        WFBizHumantaskInst inst = new WFBizHumantaskInst();
        inst.setHumantaskUUID(vo.getPKValue());
        WFBizResponse response = super.removeVO4Inst(inst);
        // The process-change notice is sent only after instance cleanup succeeds; otherwise the
        // removal's failure response is returned as is.
        if(response.isSuccess())
        {
            response = super.noticeProcessChange(vo.getPKValue(),"01");
        }
        return response;
    }

    /* (非 Javadoc)
     * <p>Title: moveAfterHandler</p>
     * <p>Description: </p>
     * @param vo
     * @return
     * @see com.peldelia.workflow.bizresource.manager.impl.WFBizCommResourceBasic#moveAfterHandler(com.peldelia.bps.data.WFBizResourceObject)
     */
    @Override
    protected WFBizResponse moveAfterHandler(WFBizResourceObject vo) {
        WFBizResponse response = new WFBizResponse();
        response.setSuccess(true);

        IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);

        try
        {
            // The instance record is looked up by the resource's primary key; when none exists,
            // the response stays successful.
            WFBizHumantaskInst poinfo = (WFBizHumantaskInst)service.findBizResourceByResourceID(vo.getPKValue(),WFBizHumantaskInst.class);
            if(poinfo!=null)
            {
                // The instance record is re-pointed at vo's catalog UUID so that it follows the
                // resource into the target catalog.
                poinfo.setCatalogUUID(vo.getCatalogUUID());
                service.updateBizResource(poinfo);
            }
        }
        catch (BizResDataAccessException e)
        {
            e.printStackTrace();
            logger.log(40000, e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
        }
        return response;
        
    }

    /* (非 Javadoc)
     * <p>Title: saveAfterHandler</p>
     * <p>Description: </p>
     * @param vo
     * @return
     * @see com.peldelia.workflow.bizresource.manager.impl.WFBizCommResourceBasic#saveAfterHandler(com.peldelia.bps.data.WFBizResourceObject)
     */
    @Override
    protected WFBizResponse saveAfterHandler(WFBizResourceObject vo) {
        // After a save, this handler only sends a process-change notice under type code "01" and
        // returns that notice's response.
        WFBizResponse response = super.noticeProcessChange(vo.getPKValue(),"01");
        return response;
    }
}
