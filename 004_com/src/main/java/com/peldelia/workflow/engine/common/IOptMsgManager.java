package com.peldelia.workflow.engine.common;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.service.das.model.entities.WFOptMsgInternal;

import java.util.List;

/**
 * 操作信息管理器接口
 */
public interface IOptMsgManager {
	
	/**
	 * 新增WorkItem操作信息
	 * @param sessionHandle 引擎会话句柄
	 * @param workItemID 待办ID
	 * @param producer 信息产生者
	 * @param receiver 信息接收者
	 * @param operationType 操作类型，建议结合{@link com.allavan.workflow.data.WFOptMsg}中的常量
	 * @param operationContent 信息内容
	 * @return 信息ID
	 * @throws com.peldelia.workflow.api.WFServiceException 可能产生的异常
	 */
	@WFEngine(actionDesc = "Add workItem operation message ", idIndex = 1, idType = WFEngine.IDType.WORKITEM_ID, methodType = WFEngine.MethodType.OPT)
	public long addWorkItemMessage(WFSessionHandle sessionHandle,long workItemID,String producer,String receiver,String operationType,String operationContent) throws WFServiceException;
	
	/**
	 * 更新WorkItem操作信息
	 * @param sessionHandle 引擎会话句柄
	 * @param optMsgID 操作信息ID
	 * @param producer 信息产生者
	 * @param receiver 信息接收者
	 * @param operation 操作类型
	 * @param operationContent 信息内容
	 * @throws com.peldelia.workflow.api.WFServiceException 可能产生的异常
	 */
	@WFEngine(actionDesc = "upadate workItem operation message ", idIndex = 1, idType = WFEngine.IDType.WORKITEM_ID, methodType = WFEngine.MethodType.OPT)
	public void updateWorkItemMessage(WFSessionHandle sessionHandle,long optMsgID,String producer,String receiver,String operation,String operationContent) throws WFServiceException;
	
	/**
	 * 更新操作信息
	 * @param sessionHandle 引擎会话句柄
	 * @param optMsgID 操作信息ID
	 * @param operationContent 信息内容
	 * @throws com.peldelia.workflow.api.WFServiceException 可能产生的异常
	 */
	@WFEngine(actionDesc = "upadate operation message ", idIndex = 1, idType = WFEngine.IDType.WORKITEM_ID, methodType = WFEngine.MethodType.OPT)
	public void updateOptMsg(WFSessionHandle sessionHandle,long optMsgID,String operationContent) throws WFServiceException;
	
	/**
	 * 添加ActivityInst操作信息
	 * @param sessionHandle 引擎会话句柄
	 * @param actInstID 活动实例 ID
	 * @param producer 信息产生者
	 * @param receiver 信息接收者
	 * @param operation 信息归属操作
	 * @param operationContent 信息详细内容描述
	 * @return 本次新增的操作信息ID
	 * @throws com.peldelia.workflow.api.WFServiceException 可能产生的异常
	 */
	@WFEngine(actionDesc = "Add Activity instance operation message ", idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.OPT)
	public long addActivityInstMessage(WFSessionHandle sessionHandle,long actInstID,String producer,String receiver,String operation,String operationContent) throws WFServiceException;
	
	/**
	 * 添加ProcessInst操作信息
	 * @param sessionHandle 引擎会话句柄
	 * @param procInstID 流程实例 ID
	 * @param producer 信息产生者
	 * @param receiver 信息接收者
	 * @param operationType 操作类型
	 * @param operationContent 信息内容
	 * @return 本次新增的操作信息ID
	 * @throws com.peldelia.workflow.api.WFServiceException 可能产生的异常
	 */
	@WFEngine(actionDesc = "Add process instance operation message ", idIndex = 1, idType = WFEngine.IDType.PROCINST_ID, methodType = WFEngine.MethodType.OPT)
	public long addProcInstMessage(WFSessionHandle sessionHandle,long procInstID,String producer,String receiver,String operationType,String operationContent) throws WFServiceException;
	
	
	/**
     * 查询操作信息
     *
     * @param engineSessionHandle 引擎会话句柄
     * @param optMsgInternal      查询条件
     * @param pageInfo            分页条件
     * @return 操作信息列表
     * @throws com.peldelia.workflow.api.WFServiceException 可能产生的异常
     */
	@WFEngine(actionDesc = "Query operation messages ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public List<WFOptMsgInternal> queryOperationMessage(WFSessionHandle engineSessionHandle,
			WFOptMsgInternal optMsgInternal, PageCond pageInfo) throws WFServiceException;
}
