package com.peldelia.workflow.engine.scheduler.app;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.engine.scheduler.application.impl.ToolAgentManager;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.service.application.IApplicationCallback;
import com.peldelia.workflow.service.application.IInvokeContext;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

/**
 * 工具代理接口
 * 
 */
public interface IToolAgentManager {

	/**
	 * 获取单实例
	 */
	IToolAgentManager INSTANCE = new ToolAgentManager();

	/**
	 * 运行自动节点的后台应用程序，同步方式。
	 * 
	 * @param activityInst
	 *            自动节点实例。
	 * @param app1
	 *            应用程序。
	 * @throws WFServiceException
	 *             执行自动节点异常。
	 */
	void executeAutoActivity(WFActivityInstInternal activityInst, Activity app1) throws WFServiceException;

	/**
	 * 运行自动节点的后台应用程序，异步方式。
	 * 
	 * @param activityInst
	 *            自动节点实例。
	 * @param app1
	 *            应用程序。
	 * @param callback
	 *            如果为空跟同步执行应用程序等效
	 * @throws WFServiceException
	 *             执行自动节点异常。
	 */
	void executeAutoActivity(WFActivityInstInternal activityInst, Activity app1, IApplicationCallback callback) 
			throws WFServiceException;

	/**
	 * 执行工作项上触发事件的应用程序。
	 * 
	 * @param workItem
	 *            工作项。
	 * @param app
	 *            应用程序模型。
	 * @param eventType
	 *            事件类型。
	 * @throws WFServiceException
	 *             执行触发事件出错时。
	 */
	void executeTriggerEvent(WFWorkItemInternal workItem, Activity app, String eventType) 
			throws WFServiceException;

	/**
	 * 执行节点触发事件的应用程序。
	 * 
	 * @param activityInst
	 *            节点实例。
	 * @param app
	 *            应用程序模型。
	 * @param eventType
	 *            事件类型。
	 * @throws WFServiceException
	 *             执行触发事件出错时。
	 */
	void executeTriggerEvent(WFActivityInstInternal activityInst, Activity app, String eventType)
			throws WFServiceException;

	/**
	 * 执行流程触发事件的应用程序。
	 * 
	 * @param processInst
	 *            流程实例。
	 * @param proc
	 *            流程模型。
	 * @param eventType
	 *            事件类型。
	 * @throws WFServiceException
	 *             执行触发事件出错时。
	 */
	void executeTriggerEvent(WFProcessInstInternal processInst, WFProcess proc, String eventType) 
			throws WFServiceException;

	/**
	 * 执行节点实例的逆操作工具类。
	 * 
	 * @param toBeRollBackInst
	 *            节点实例。
	 * @param toBeRollBactApp
	 *            节点模型。
	 * @throws WFServiceException
	 *             执行逆操作异常。
	 */
	void executeRollBack(WFActivityInstInternal toBeRollBackInst, Activity toBeRollBactApp)
			throws WFServiceException;

	/**
	 * 执行应用程序。
	 * 
	 * @param invokeContext
	 *            应用程序执行上下文，其中包含本次应用程序调用的相关信息。
	 * @throws WFServiceException
	 */
	void executeApplication(IInvokeContext invokeContext) throws WFServiceException;

	/**
	 * 执行自动服务指定应用执行域。
	 * 
	 * @param activityInst
	 *            节点实例。
	 * @param bizResource
	 *            服务资源。
	 * @return 应用程序的返回值。
	 * @throws WFServiceException
	 */
	Object executeApplication(WFActivityInstInternal activityInst, BizResource bizResource)
			throws WFServiceException;

}
