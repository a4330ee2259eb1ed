package com.peldelia.workflow.api.engine;

import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFEngine.MethodType;
import com.peldelia.workflow.model.rt.das.WFProcessDefineInternal;

import java.util.List;

/**  
 * (自)交出权限，即将自已的任务交给别人做，自己不用管
 */

public interface WFHandoverManager {
    /**
     * 进行移交工作
     * @param userSession 当前用户会话句柄
     * @param handoverPerson 移交者用户名
     * @param takeoverPerson 接受者用户名 
     * @return  移交工作结果对象
     * @throws WFServiceException 执行过程中的错误或异常
     * @throws WFReasonableException 执行结果分析原因
     */
    @WFEngine(actionDesc = "Do handover ",
            methodType = MethodType.OPT,
            idType = WFEngine.IDType.NO_ID
            )
    public WFHandoverResult doHandover(WFSessionHandle userSession,String handoverPerson, String takeoverPerson)
            throws WFServiceException, WFReasonableException;
    
    /**
     * 查询过滤出被移交（或正被移交）的公共任务
     * @param handle 引用使用者会话句柄
     * @param personID 移交人
     * @return 工作项目监控列表
     * @throws WFServiceException 执行过程中的错误或异常
     */
    @WFEngine(actionDesc = "Query public handover workitems  ",
            methodType = MethodType.QRY,
            idType = WFEngine.IDType.NO_ID
            )
    public List queryPublicHandoverWorkItems(WFSessionHandle handle, String personID)
            throws WFServiceException;
    
    /**
     * 移交给指定人
     * @param workItemID 任务ID
     * @param handoverID 移交人
     * @param userName 被移交人
     * @throws WFServiceException 执行过程中的错误或异常
     */
    @WFEngine(actionDesc = "Handover workitem",
            methodType = MethodType.OPT,
            idType = WFEngine.IDType.NO_ID
            )
    public void handoverWorkitem(WFSessionHandle handle, long workItemID, String handoverID, String userName)
            throws WFServiceException;

    /**
     * 删除某人所有的授权关系
     * @param personID 授权者
     * @throws WFServiceException 执行过程中的错误或异常
     */
    @WFEngine(actionDesc = "Remove all agent by person",
            methodType = MethodType.OPT,
            idType = WFEngine.IDType.NO_ID
            )
    public void removeALLAgentByPerson(WFSessionHandle handle, String personID)
            throws WFServiceException;
    
    /**      
     * 将流程定义转交
     * @param handoverPerson 
     * @param takeoverPerson
     * @param processdefid
     * @throws WFServiceException 执行过程中的错误或异常
     */
    @WFEngine(actionDesc = "Handover process definition",
            methodType = MethodType.OPT,
            idType = WFEngine.IDType.NO_ID
            )
    public void handoverProDef(WFSessionHandle handle, String handoverPerson,String takeoverPerson, long processdefid)
            throws WFServiceException ;
    
    /**      
     * 取得被转交的流程定义
     * @param handoverPerson 
     * @return List of WFProcessDefineInternal
     * @throws WFServiceException 执行过程中的错误或异常
     */
    
    @WFEngine(actionDesc = "Get handover process definition",
            methodType = MethodType.OPT,
            idType = WFEngine.IDType.NO_ID
            )
    public List<WFProcessDefineInternal> getHandoverDef(WFSessionHandle handle,String handoverPerson)
            throws WFServiceException;
   
    
    
    
    
}
