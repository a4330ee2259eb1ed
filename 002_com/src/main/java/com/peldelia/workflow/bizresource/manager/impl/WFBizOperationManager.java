/*
 * Manages business-operation resources on top of WFBizCommResourceBasic, storing
 * WFBizOperationInfo records and WFBizOperationInst instance records. Each operation also owns an
 * ordered list of WFBizParameter entries kept in a separate parameter table. expandBizOperation
 * loads them sorted by paramIndex, saveAfterHandler replaces them wholesale, copyAfterHandler
 * clones them for the new key, and delAfterHandler removes them with raw SQL through deleteParams.
 * Two private convertVO overloads translate between the parameter VO and its stored entity.
 * queryBizOpersByNames resolves dotted operation paths to stored operations, and all reference
 * checks and change notices use the type code "02".
 */
package com.peldelia.workflow.bizresource.manager.impl;

import com.peldelia.bps.data.WFBizOperation;
import com.peldelia.bps.data.WFBizParameter;
import com.peldelia.bps.data.WFBizResourceObject;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.bizresource.manager.DBUtil;
import com.peldelia.workflow.bizresource.manager.WFBizResourceException;
import com.peldelia.workflow.bizresource.manager.api.IWFBizOperationManager;
import com.peldelia.workflow.bizresource.manager.help.WFBizResourceHelperFactory;
import com.peldelia.workflow.bizresource.manager.model.WFBizResponse;
import com.peldelia.workflow.bizresource.utils.UUIDGenerator;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.service.bizresource.das.BizResDataAccessException;
import com.peldelia.workflow.service.bizresource.das.IBizResourceDataAccessService;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizOperationInfo;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizOperationInst;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizParameterInfo;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务组件(业务操作)管理接口的默认实现类
 */
public class WFBizOperationManager extends WFBizCommResourceBasic implements IWFBizOperationManager {
    private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFBizOperationManager.class);

    /**
     * <p>构造函数</p>
     */
    public WFBizOperationManager()
    {
        super(logger);
    }
    
    /**
     * <p>检查在某一个目录下的业务资源名称是否存在,如果存在,判断是否唯一</p>
     * 
     *  @param pIn 输入业务资源对象
     * @return 
     */
    @Override
    public WFBizResponse canInsertAbstract(WFBizResourceObject pIn)
    {
        // The cast assumes a WFBizOperation; any other subtype throws ClassCastException before
        // the duplicate check runs.
        WFBizOperation vo = (WFBizOperation) pIn;
        WFBizResponse response = new WFBizResponse();

        WFBizOperationInfo query = new WFBizOperationInfo();
        query.setCatalogUUID(vo.getCatalogUUID());
        query.setBusioptName(vo.getBusioptName());

        try
        {
            IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);

            // Only the count matters, so a page of two rows is enough to tell none, exactly one
            // and more than one apart.
            List result = service.findBeanList(query, new PageCond(2), null);

            if (result.size() == 0)
            {
                response.setSuccessMsg("CanInsert");
            }
            else if (result.size() == 1)
            {
                WFBizOperationInfo info = (WFBizOperationInfo) result.get(0);
                // One match is accepted only if it is the operation being edited. A stored
                // busioptUUID of A with vo carrying A gives CanUpdate, while vo carrying B gives
                // the record-exists failure.
                if (info.getBusioptUUID().equals(vo.getBusioptUUID()))
                {
                    response.setSuccessMsg("CanUpdate");
                }
                else
                {
                    response.setFailureMsg(vo.getBusioptName() + WFBizResponse.MSG_DB_RecordExist());
                }
            }
            else
            {
                // Two or more operations already share this name in the catalog, so the name is
                // rejected regardless of vo's UUID.
                response.setFailureMsg(vo.getBusioptName() + WFBizResponse.MSG_DB_RecordExist());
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
     * 批量删除WFBizOperation信息
     * @param voList WFBizOperation列表
     * @return WFBizResponse 表示处理结果
	 */
    public WFBizResponse deleteBizOperationList(List<WFBizOperation> voList)
    {
        // The raw List alias drops the element type so the typed list can be passed to the base
        // class's list method.
        List ls = voList;
        return super.deleteVOList(ls);
    }
    
    /**
     * 根据WFBizOperation扩展信息
     * @param vo WFBizOperation
     * @return WFBizResponse 表示处理结果
	 */
    public WFBizResponse expandBizOperation(WFBizOperation vo)
    {
        WFBizResponse response = new WFBizResponse();

        IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);

        try
        {
            // The operation is reloaded by primary key alone; vo's name and UUID are used only in
            // the warning below.
            WFBizOperationInfo po = (WFBizOperationInfo)service.findBizResourceByResourceID(vo.getPKValue(),WFBizOperationInfo.class);

            // A missing record is logged with vo's name and UUID and reported as the generic
            // log-reference failure, not as an empty success.
            if(po == null)
            {
                logger.log(30000, "Business operation [" + vo.getBusioptName() + "] (ID:" + vo.getBusioptUUID() + ") does not exist!");
                response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
            }
            else
            {
                // The helper chosen for vo turns the stored entity into a fresh WFBizOperation.
                // That copy's parameters are then loaded and attached before it is returned as the
                // success payload.
                WFBizOperation info = (WFBizOperation)WFBizResourceHelperFactory.getHelper(vo).transformPO2VO(po);
                List<WFBizParameter> params = this.getBizParameter(service, info);
                info.setParams(params);
                response.setSuccessResponse(info);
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

    /**
     * @param service
     * @param info
     * @return
     * @throws BizResDataAccessException
     */
    private List<WFBizParameter> getBizParameter(IBizResourceDataAccessService service, WFBizOperation info) throws BizResDataAccessException
    {
        // Combines the ordered parameter query with entity-to-VO conversion; data-access errors
        // propagate to the caller unchanged.
        List pList = this.queryBizParameterInfo(service, info);
        List<WFBizParameter> params = this.covertWFBizParameterInfoList(pList);
        return params;
    }

    /**
     * @param service 数据访问服务
     * @param info 业务操作
     * @return 业务参数数据库对象
     * @throws BizResDataAccessException
     */
    private List<WFBizParameterInfo> queryBizParameterInfo(IBizResourceDataAccessService service, WFBizOperation info) throws BizResDataAccessException
    {
        // Parameters are matched only by the owning operation's busioptUUID and sorted on the
        // paramIndex column, so they come back in the order saveAfterHandler numbered them.
        WFBizParameterInfo query = new WFBizParameterInfo();
        query.setBusioptUUID(info.getBusioptUUID());
        OrderCond orderCond = new OrderCond();
        OrderCond.OrderColumn column = new OrderCond.OrderColumn("paramIndex", 0);
        orderCond.addOrderColumn(column);
        // Integer.MAX_VALUE as the page size fetches every parameter of the operation in one page.
        List pList = service.findBeanList(query, new PageCond(Integer.MAX_VALUE), orderCond);
        return pList;
    }

    /**
     * @param pList
     * @return
     */
    private List<WFBizParameter> covertWFBizParameterInfoList(List pList)
    {
        // Each stored entity becomes a new WFBizParameter through the entity-to-VO convertVO
        // overload; an empty input gives an empty list.
        List<WFBizParameter> params = new ArrayList<WFBizParameter>();
        for (Object object : pList)
        {
            WFBizParameterInfo parameter = (WFBizParameterInfo) object;
            WFBizParameter param = this.convertVO(parameter);
            params.add(param);
        }
        return params;
    }

    /**
     * 根据WFBizOperation查询所有可用实体
     * @param vo WFBizOperation查询条件
     * @param pg 分页条件
     * @return WFBizResponse 表示处理结果
	 */
    public WFBizResponse queryBizOperation(WFBizOperation vo, PageCond pg)
    {
        return super.queryVO(vo,pg);
    }

    /**
     * 存储WFBizOperation信息
     * @param vo WFBizOperation
     * @return WFBizResponse 表示处理结果
	 */
    public WFBizResponse saveBizOperation(WFBizOperation vo)
    {
        vo.setUptTime(CalenderUtil.getCurrentTimeString());
        return super.saveVO(vo,WFBizOperationInfo.class);
    }
    
    /**
     * <p>内部调用保存WFBizOperation信息</p>
     * 
     * @param vo WFBizOperation
     * @return WFBizResponse 表示处理结果
	 */
    protected WFBizResponse saveBizOperation4Inner(WFBizOperation vo)
    {
        vo.setUptTime(CalenderUtil.getCurrentTimeString());
        return super.saveVO(vo,WFBizOperationInfo.class,false);
    }

    /**
     * 通过WFBizOperation对象作为模板,执行保存条件的判断
     * @param vo WFBizOperation
     * @return WFBizResponse 表示处理结果
	 */
    public WFBizResponse canInsert(WFBizOperation vo)
    {
        return canInsertAbstract(vo);
    }
    
    /**
     * 根据脚本中的路径读取WFBizOperationInfo的信息
     * @param nameList，参照类型
     * @param catalogUUID，根catalogUUID
     * @return WFBizResponse 业务对象的VO
	 */
    public WFBizResponse queryBizOpersByNames(List<String> nameList, String catalogUUID)
    {
        WFBizResponse response = new WFBizResponse();
        List<WFBizOperation> result = new ArrayList<WFBizOperation>();

        // Names are resolved in order. The first failure of any kind stops the loop and returns a
        // failure response, discarding operations already resolved. An empty name list yields
        // success with an empty list.
        for (int i = 0; i < nameList.size(); i++)
        {
            String name = nameList.get(i);

            try
            {
                WFBizOperationInfo info = this.queryBizOperationUUIDByName(name, catalogUUID);
                // The helper is chosen from the loaded entity itself, since there is no input VO
                // here.
                WFBizOperation vo = (WFBizOperation) WFBizResourceHelperFactory.getHelper(info).transformPO2VO(info);
                result.add(vo);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                logger.log(40000,e);
                response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
                return response;
            }
        }

        response.setSuccessResponse(result);
        return response;
    }

    /**
     * 根据路径读取业务操作
     * @param name 路径
     * @param catalogUUID
     * @return WFBizOperationInfo
	 */
    private WFBizOperationInfo queryBizOperationUUIDByName(String name, String catalogUUID) throws Exception
    {
        IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);

        // Only a dot after the first character marks a path. The text before the last dot is the
        // catalog name and the rest is the operation name, so "a.b.op" gives catalog "a.b" and
        // name "op". ".op" has its dot at index 0 and is looked up whole in the given catalog.
        if (name.indexOf(".") > 0)
        {
            int point = name.lastIndexOf(".");
            String catalogname = name.substring(0, point);
            name = name.substring(point + 1);

            // The catalog name "G" maps straight to catalog UUID "0"; any other catalog name is
            // resolved through WFBizCatalogManager.
            if("G".equals(catalogname))
                catalogUUID = "0";
            else
                catalogUUID = WFBizCatalogManager.queryBizCatalogUUIDByName(catalogname);
        }
        else if (catalogUUID == null)
        {
            // With no path and no catalog argument, the catalog UUID defaults to "1"; otherwise a
            // caller-supplied catalogUUID is kept.
            catalogUUID = "1";
        }

        WFBizOperationInfo info = new WFBizOperationInfo();
        info.setCatalogUUID(catalogUUID);
        info.setBusioptName(name);

        // All matches for the catalog and name are fetched so that their count can be checked.
        List infoLs = service.findBeanList(info, new PageCond(Integer.MAX_VALUE), null);

        // Exactly one match is required. Zero matches and several matches both throw
        // WFBizResourceException with the same message, which queryBizOpersByNames turns into a
        // failure response.
        if (infoLs.size() != 1)
        {
            throw new WFBizResourceException(logger,21120000,"OptName[" + name + "] is not unique!");
        }
        info = (WFBizOperationInfo) infoLs.get(0);

        return info;
    }

    /**
     * 根据WFBizOperation删除WFBizOperation实体
     * @param vo WFBizOperation
     * @return WFBizResponse 表示处理结果
	 */
    public WFBizResponse deleteBizOperation(WFBizOperation vo)
    {
        return super.deleteVO(vo);
    }

    /**
     * 根据BusioptUUID查询所有被链接引用到的LinkUUID的ID
     * @param BusioptUUID 业务操作的ID
     * @return WFBizResponse
	 */
    public WFBizResponse getReferences(String BusioptUUID)
    {
        // Type code "02" is shared with isExistReferences and the change notices in this class.
        return super.getReferences(BusioptUUID,"02");
    }

    /**
     * 根据BusioptUUID判断是否存在引用
     * @param BusioptUUID 业务操作的ID
     * @return WFBizResponse
	 */
    public WFBizResponse isExistReferences(String BusioptUUID)
    {
        return super.isExistReferences(BusioptUUID,"02");
    }
    
    /**
     * 拷贝存储资源的内容
     * @param List<WFBizOperation>
     * @param catalogUUID 目标catalogUUID
     * @return WFBizResponse
	 */
    public WFBizResponse copyResource(List<WFBizOperation> voList, String catalogUUID)
    {
        for(WFBizOperation vo:voList)
        {
            // Every operation is marked with modify state "9" and a fresh update time before the
            // base class copies the list.
            vo.setMdfState("9");
            vo.setUptTime(CalenderUtil.getCurrentTimeString());
        }
        return super.copyResource(voList, catalogUUID, WFBizOperationInfo.class);
    }

    /**
     * 移动存储资源的内容
     * @param List<WFBizOperation>
     * @param catalogUUID 目标catalogUUID
     * @return WFBizResponse
	 */
    public WFBizResponse moveResource(List<WFBizOperation> voList, String catalogUUID)
    {
        for(WFBizOperation vo:voList)
        {
            // Same preparation as copyResource, but with modify state "1".
            vo.setMdfState("1");
            vo.setUptTime(CalenderUtil.getCurrentTimeString());
        }
        return super.moveResource(voList, catalogUUID, WFBizOperationInfo.class);
    }
    
    /**
     * 根据WFBizOperation扩展实例信息
     * @param vo WFBizOperation
     * @return WFBizResponse 表示处理结果
	 */
    public WFBizResponse expandBizOperationInst(WFBizOperation vo)
    {
        return super.expandVO4Inst(vo,WFBizOperationInst.class);
    }


    /* (非 Javadoc)
     * <p>Title: canDelete</p>
     * <p>Description: </p>
     * @param vo
     * @return
     * @see com.peldelia.workflow.bizresource.manager.impl.WFBizCommResourceBasic#canDelete(com.peldelia.bps.data.WFBizResourceObject)
     */
    @Override
    protected WFBizResponse canDelete(WFBizResourceObject vo)
    {
        // A successful reference lookup means references exist, so it is inverted into a failure
        // with the reference-exists warning. An unsuccessful lookup becomes success and allows the
        // delete.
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
    protected WFBizResponse delAfterHandler(WFBizResourceObject vo)
    {
        WFBizResponse response = new WFBizResponse();

        try
        {
            // Parameter rows are deleted first. If that fails, the handler returns at once,
            // leaving instance records untouched and sending no change notice.
            this.deleteParams(vo.getPKValue());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logger.log(40000,e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
            return response;
        }

        WFBizOperationInst inst = new WFBizOperationInst();
        inst.setBusioptUUID(vo.getPKValue());
        // Instance records are matched by busioptUUID, and the change notice with type code "02"
        // goes out only if their removal succeeds.
        response = super.removeVO4Inst(inst);
        if(response.isSuccess())
        {
            response = super.noticeProcessChange(vo.getPKValue(),"02");
        }
        return response;
    }

    /**
     * @param vo
     * @return
     * @see com.peldelia.workflow.bizresource.manager.impl.WFBizCommResourceBasic#moveAfterHandler(com.peldelia.bps.data.WFBizResourceObject)
     */
    @Override
    protected WFBizResponse moveAfterHandler(WFBizResourceObject  vo)
    {
        WFBizResponse response = new WFBizResponse();
        // The response starts as success, so a missing instance record leaves the move successful.
        response.setSuccess(true);

        IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);

        try
        {
            WFBizOperationInst poinfo = (WFBizOperationInst)service.findBizResourceByResourceID(vo.getPKValue(),WFBizOperationInst.class);
            if(poinfo!=null)
            {
                // The instance record is moved to vo's catalog so it stays with the operation.
                poinfo.setCatalogUUID(vo.getCatalogUUID());
                service.updateBizResource(poinfo);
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

    /* (非 Javadoc)
     * <p>Title: copyAfterHandler</p>
     * <p>Description: </p>
     * @param vo
     * @param oldPK
     * @return
     * @see com.peldelia.workflow.bizresource.manager.impl.WFBizCommResourceBasic#copyAfterHandler(com.peldelia.bps.data.WFBizResourceObject, java.lang.String)
     */
    @Override
    protected WFBizResponse copyAfterHandler(WFBizResourceObject vo, String oldPK)
    {
        WFBizResponse response = new WFBizResponse();
        response.setSuccess(true);

        IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);

        try
        {
            // vo arrives holding the new copy's key. That key is kept in newPK before vo is
            // switched to oldPK, so the parameter query returns the source operation's rows. vo
            // still holds oldPK when this method returns.
            String newPK = vo.getPKValue();

            vo.setPKValue(oldPK);
            List<WFBizParameterInfo> params = this.queryBizParameterInfo(service, (WFBizOperation) vo);

            for (WFBizParameterInfo info : params)
            {
                // Each source row is re-pointed at newPK and given a fresh busParamUUID before
                // insertion. The copy gets its own rows with the source's paramIndex values.
                info.setBusioptUUID(newPK);
                info.setBusParamUUID(UUIDGenerator.gen());

                service.insertBizResource(info);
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

    /* (非 Javadoc)
     * <p>Title: saveAfterHandler</p>
     * <p>Description: </p>
     * @param vo
     * @return
     * @see com.peldelia.workflow.bizresource.manager.impl.WFBizCommResourceBasic#saveAfterHandler(com.peldelia.bps.data.WFBizResourceObject)
     */
    @Override
    protected WFBizResponse saveAfterHandler(WFBizResourceObject vo)
    {
        // The cast assumes the saved object is a WFBizOperation, because its parameter list is
        // read below.
        WFBizOperation bizOpt = (WFBizOperation) vo;
        WFBizResponse response = new WFBizResponse();

        IBizResourceDataAccessService service = WFServiceFactory.getService(IBizResourceDataAccessService.class);
        try
        {
            // Saving replaces the parameter set wholesale: every stored parameter of this
            // operation is deleted before the current list is inserted. A delete failure stops the
            // handler before any insert or notice.
            this.deleteParams(vo.getPKValue());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logger.log(40000,e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
            return response;
        }

        List<WFBizParameter> pList = bizOpt.getParams();

        try
        {
            // paramIndex is renumbered from 1 in list order, whatever index the caller's objects
            // held, so parameters [p1, p2] are stored with indexes 1 and 2. A null list makes the
            // loop throw NullPointerException, which this catch does not handle. An empty list
            // stores nothing and goes on to the notice.
            int index = 0;
            for (WFBizParameter parameter : pList)
            {
                index++;
                // The owner key is written into the caller's parameter objects as well, before
                // conversion copies it into the entity.
                parameter.setBusioptUUID(vo.getPKValue());
                // convertVO gives each inserted row a freshly generated busParamUUID, so saved
                // parameters never keep an earlier UUID.
                WFBizParameterInfo param = this.convertVO(parameter);
                param.setParamIndex(index);

                service.insertBizResource(param);
            }
        }
        catch (BizResDataAccessException e)
        {
            e.printStackTrace();
            logger.log(40000,e);
            response.setFailureMsg(WFBizResponse.MSG_ERROR_2CLOG());
            return response;
        }
        // The change notice is sent only after every parameter insert has succeeded.
        response = super.noticeProcessChange(vo.getPKValue(),"02");
        return response;
    }


    /**
     * 根据busioptUUID删除所有业务参数
     * @param busioptUUID
     */
    private void deleteParams(String busioptUUID) throws Exception
    {
        // escape single quotes so the id cannot break out of the SQL literal
        String safeUUID = busioptUUID == null ? null : busioptUUID.replace("'", "''");
        // The statement goes straight to DBUtil.runSQL rather than through the data-access
        // service. A null id leaves safeUUID null, which string concatenation writes as the text
        // null inside the quotes.
        String deleteRelation = "delete from WFBIZ_PARAMETER_INFO where BUSIOPTUUID = '" + safeUUID + "'";
        DBUtil.runSQL(deleteRelation);
    }

    /**
     * 将WFBizParameter转换为WFBizParameterInfo
     * @param parameter
     * @return
     */
     private WFBizParameterInfo convertVO(WFBizParameter parameter)
     {
        WFBizParameterInfo vo = new WFBizParameterInfo();
        // A new busParamUUID is always generated, so converting an existing parameter never reuses
        // its key. paramIndex is not copied and is left for the caller to set.
        vo.setBusParamUUID(UUIDGenerator.gen());
        vo.setBusioptUUID(parameter.getBusioptUUID());
        vo.setDescription(parameter.getDescription());
        vo.setParamMode(parameter.getParamMode());
        vo.setParamName(parameter.getParamName());
        vo.setTypeValue(parameter.getTypeValue());
        vo.setTypeClass(parameter.getTypeClass());
        return vo;
     }


    /**
     * 根据info转换为VO对象
     * @param parameter
     * @return
     */
     private WFBizParameter convertVO(WFBizParameterInfo parameter)
     {
        WFBizParameter vo = new WFBizParameter();
        // Unlike the other overload, this keeps the stored busParamUUID; paramIndex is not carried
        // over to the VO.
        vo.setBusParamUUID(parameter.getBusParamUUID());
        vo.setBusioptUUID(parameter.getBusioptUUID());
        vo.setDescription(parameter.getDescription());
        vo.setParamMode(parameter.getParamMode());
        vo.setParamName(parameter.getParamName());
        vo.setTypeValue(parameter.getTypeValue());
        vo.setTypeClass(parameter.getTypeClass());
        return vo;
     }
}
