/*
 * Rejects operations on a process instance, work item or activity instance whose process has no
 * published definition, but only when the workflow configuration enables multi-tenancy. The three
 * validateMultiTenancyBy methods read that flag first and return at once when it is off. The
 * work-item and activity variants look their entity up in the instance pool only to reach its
 * process instance ID. Every path then calls validateMultiTenancy, which loads the process
 * instance, takes its definition name and asks the definition cache for the published definition
 * ID. A missing entity at any lookup throws WFServiceException rather than returning false.
 */
package com.peldelia.workflow.engine.common.util;

import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

/**
 * 多租户校验工具类
 */
public class MultiTenancyHelper {

	/**
	 * 根据流程实例编号验证流程模型是否已经发布
	 * 
	 * @param processInstID
	 *            流程实例编号
	 * @return 流程是否已经发布
	 * @throws WFServiceException
	 */
	public static boolean validateMultiTenancy(long processInstID)
			throws WFServiceException {

		// 根据ProcessInstID查询 ProcessInst
		IWFInstancePool instancePool = WFServiceFactory
				.getService(IWFInstancePool.class); // 实例化流程实例池 IWFInstancePool
		WFProcessInstInternal processInst = instancePool
				.findProcessInstanceByID(processInstID); // 根据流程实例编号查询流程实例
		// A missing instance is an error, not an unpublished result, so callers never mistake a
		// bad ID for a denied tenant.
		if (processInst == null) {
			throw new WFServiceException("cann't find process instace [processInstID="
					+ processInstID + "].");
		}
		// The check goes by definition name, not the instance's own definition ID, so it passes
		// whenever that name has a published definition, even if the instance runs a different
		// one.
		String name = processInst.getProcessDefName(); // 得到流程名称

		// 根据名称查询 ProcessDefine
		Long procDefID = WFServiceFactory.getService(
				DefinationCatcheService.class).getPublishedProcessDefineID(
				name);
		// 当流程定义编号为-1时，表示流程定义还未发布
		if (procDefID.longValue() == -1) {
			// The by-ID methods turn this false into a WFServiceException, so callers never see it
			// as a return value.
			return false; // 流程模型还未发布
		}

		return true; // 流程模型已经发布
	}

	/**
	 * 根据流程实例编号验证流程是否已经发布
	 * 
	 * @param processInstID
	 *            流程实例编号
	 * @throws WFServiceException
	 */
	public static void validateMultiTenancyByProcessInstID(long processInstID)
			throws WFServiceException {

		// With the flag off nothing is looked up, so even an ID with no matching instance passes
		// silently.
		boolean isMulti = WFConfigurationHelper.retrieveWFConfiguration().isMultiTenancy(); // 多租户策略
		String tenant_id = null; // 租户编号
		if (isMulti) { // 多租户处理
			if (!validateMultiTenancy(processInstID)) { // 调用多租户处理策略
				throw new WFServiceException(
						("Tenant " + tenant_id
								+ " do not have permission to operate ProcessInst " + processInstID));
			}
		}
	}

	/**
	 * 根据工作项编号验证流程是否已经发布
	 * 
	 * @param workItemID
	 *            工作项编号
	 * @throws WFServiceException
	 */
	public static void validateMultiTenancyByWorkItemID(long workItemID)
			throws WFServiceException {

		boolean isMulti = WFConfigurationHelper.retrieveWFConfiguration().isMultiTenancy(); // 多租户策略
		String tenant_id = null; // 租户编号
		if (isMulti) { // 多租户处理
			IWFInstancePool instancePool = WFServiceFactory
					.getService(IWFInstancePool.class); // 实例化实例池 IWFInstancePool
			WFWorkItemInternal workItem = instancePool
					.findWorkItemInstanceByID(workItemID);
			if (workItem == null) {
				throw new WFServiceException(
						"cann't find workitem [workItemID=" + workItemID + "].");
			}

			// The work item itself is not checked; only its owning process instance's definition
			// decides the outcome.
			long processInstID = workItem.getProcessInstID(); // 从工作项中获取流程实例编号
			if (!validateMultiTenancy(processInstID)) { // 调用多租户策略验证流程模型是否已经发布
				throw new WFServiceException(
						("Tenant " + tenant_id
								+ " do not have permission to operate WorkItem " + workItemID));
			}
		}
	}

	/**
	 * 根据活动实例编号验证流程模型是否已经发布
	 * 
	 * @param activityInstID
	 *            活动实例编号
	 * @throws WFServiceException
	 */
	public static void validateMultiTenancyByActivityInstID(long activityInstID)
			throws WFServiceException {

		boolean isMulti = WFConfigurationHelper.retrieveWFConfiguration().isMultiTenancy(); // 多租户策略
		String tenant_id = null; // 租户编号
		if (isMulti) { // 多租户处理
			IWFInstancePool instancePool = WFServiceFactory
					.getService(IWFInstancePool.class); // 实例化实例池
			WFActivityInstInternal activityInst = instancePool
					.findActivityInstanceByID(activityInstID);
			if (activityInst == null) {
				throw new WFServiceException(
						"cann't find activityInstID [activityInstID="
								+ activityInstID + "].");
			}
			// As with work items, the activity instance only supplies the process instance ID that
			// validateMultiTenancy checks.
			long processInstID = activityInst.getProcessInstID();
			if (!validateMultiTenancy(processInstID)) {
				throw new WFServiceException(
						("Tenant " + tenant_id
								+ " do not have permission to operate activityInstID " + activityInstID));
			}
		}
	}

}
