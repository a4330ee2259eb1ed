/*
 * Declares the monitoring query for automatic activity instances in an exception state. It filters
 * by process and activity instance IDs, activity definition ID and name, and a start/end time
 * window, and pages results through PageCond.
 */
package com.peldelia.workflow.engine.scheduler.engine;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.scheduler.engproc.SupervisionManagerImpl;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.model.engine.WFEngine.IDType;
import com.peldelia.workflow.model.engine.WFEngine.MethodType;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;

import java.util.Date;
import java.util.List;

/**
 * 监控引擎相关功能接口.
 */
public interface ISupervisionManager  {
	/**
	 * Shared implementation instance, created when the interface is initialized; callers use it
	 * rather than constructing SupervisionManagerImpl themselves.
	 */
	public static ISupervisionManager INSTANCE = new SupervisionManagerImpl();
	
	
	// 查询处于异常状态的自动活动
	@WFEngine(actionDesc = "Query auto activitys in exception . ",
			idType = IDType.NO_ID, methodType = MethodType.QRY)
	public List<WFActivityInstInternal> queryAutoActivityInException(
			WFSessionHandle handle, long processInstID, long activityInstID,
			String activityDefID, String activityName, Date startTime,
			Date endTime, PageCond pageCond) throws WFServiceException;

	

	
}
