package com.peldelia.workflow.engine.scheduler.engine;

import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.scheduler.engproc.rollback.RollBackManagerImpl;
import com.peldelia.workflow.event.framework.event.RollbackConst;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.engine.WFEngine;

/**
 *
 * Title:RollBackManager.java Description: 回退服务接口
 *
 */
public interface RollBackManager {
	/**
	 * Shared rollback implementation, created once when the interface is initialized. The strategy
	 * constants below just re-export RollbackConst values, so strategy strings passed in must
	 * match those values.
	 */
	RollBackManager INSTANCE = new RollBackManagerImpl();
	/**
	 * 回退策略-基于时间回退<br>
	 * 对此回退策略的影响而改变的环境变量：无影响<br>
	 * 变量引用： 对于此服务：<br>
	 * sessionHandle 有效的会话句柄<br>
	 * Process:暂不使用<br>
	 * WFRollBackSetting 回退参数设置 时间为基准的回退，TimeUnit，取值范围为
	 * 0-WFDURATION_SECOND 1-WFDURATION_MINUTE 2-WFDURATION_HOUR
	 * 3-WFDURATION_DAY 4-WFDURATION_MONTH 5-WFDURATION_QUARTER
	 * 6-WFDURATION_YEAR，TimeLen=1表示回退一个单位的时间。
	 */
	public static final String ROLL_BACK_STRY_TIMEBASED = RollbackConst.ROLL_BACK_STRY_TIMEBASED;
	/**
	 * 回退策略-基于路径回退<br>
	 * 对此回退策略的影响而改变的环境变量：无影响<br>
	 * 变量引用： 对于此服务的调用：<br>
	 * sessionHandle 有效的会话句柄<br>
	 * Process:暂不使用<br>
	 * WFRollBackSetting.TargetActivityID 完整路径的最后一个参数<br>
	 * KEY：WF_ROLLBACK_PARAMETER。 VALUE：一个Activity对象数组。此对象个数代表回退路径的个数，回退路径由回退活动ID与回退流程实例ID组成。<br>
	 */
	public static final String ROLL_BACK_STRY_PATHBASED = RollbackConst.ROLL_BACK_STRY_PATHBASED;
	/**
	 * 回退策略-简单回退<br>
	 * 对此回退策略的影响而改变的环境变量：无影响<br>
	 * 变量引用：对于此服务的调用：<br>
	 * sessionHandle 有效的会话句柄<br>
	 * Process:暂不使用<br>
	 * WFRollBackSetting.SpecifiedActInstID 回退目标活动实例标识<br>
	 */
	public static final String ROLL_BACK_STRY_SIMPLE = RollbackConst.ROLL_BACK_STRY_SIMPLE;
	/**
	 * 回退策略-最近人工活动回退<br>
	 * 对此回退策略的影响而改变的环境变量：无影响<br>
	 * 变量引用：对于此服务的调用：<br>
	 * sessionHandle 有效的会话句柄<br>
	 * Process:暂不使用<br>
	 */
	public static final String ROLL_BACK_STRY_RECENT_MANUAL = RollbackConst.ROLL_BACK_STRY_RECENT_MANUAL;
	/**
	 * 回退策略-一步回退
	 * 对此回退策略的影响而改变的环境变量：无影响
	 * 变量引用： 对于此服务：<br>
	 * sessionHandle 有效的会话句柄<br>
	 * Process:暂不使用<br>
	 * actInstID 已结束的活动实例ID
	 */
	public static final String ROLL_BACK_STRY_ONE_STEP = RollbackConst.ROLL_BACK_STRY_ONE_STEP;
	/**
	 * 功能描述：
	 * 流程实例回退到活动实例，此操作默认是指定流程实例
	 * 找到给定的活动实例，的下一个活动（如果给定的活动实例为子流程，那么找到）的最后结束活动实例
	 *
	 * 进行回退后，系统会执行回退目标活动的前一个活动（相当于当事人从前一活动正常流转回回退目标活动）。
	 *
	 * @param sessionHandle
	 * @param actInstID
	 * @param procInstID
	 * @param comment
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 */
	@WFEngine(actionDesc = "Roll back to activity ",
	    idType = WFEngine.IDType.ACTINST_ID, idIndex = 1, methodType = WFEngine.MethodType.OPT)
	abstract void rollbackToActivity(WFSessionHandle sessionHandle,
	    long actInstID, long procInstID, String comment)
	    throws WFServiceException, WFReasonableException;

	/**
	 * 功能描述：
	 * 按每次回退一步的方式回退流程实例的执行
	 *
	 * 回退的目标活动定位：
	 * 按照工作流引擎定义中活动的进入进出模拟引擎的运行方式，在同一分支下一个进入就抵消一个外出的方式，找到上一个执行的节点，这个节点就是回退的目标节点 与回退顺序为前一个活动的顺序不同
	 *
	 *
	 * 回退目标活动的定位按照外部传入的回退服务策略的不同来定位：
	 * 主要有几点 1. 定时回退 2. 简单回退 3. 指定路径回退。 回退到两个指定活动之间的连线所连接的活动。
	 *
	 * @param sessionHandle
	 * @param activityInstID
	 * @param activityID
	 * @param strategy
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Roll back to activity ",
	    idType = WFEngine.IDType.ACTINST_ID, idIndex = 1, methodType = WFEngine.MethodType.OPT)
	abstract void rollbackToActivity(WFSessionHandle sessionHandle,
	    long activityInstID, String activityID, String strategy)
	    throws WFServiceException, WFReasonableException;

	/**
	 * 功能描述：
	 * 流程回退策略：
	 * 基于时间的回退（ROLL_BACK_STRY_TIMEBASED）
	 * 基于简单的回退
	 * （ROLL_BACK_STRY_SIMPLE）
	 * 指定路径的回退（ROLL_BACK_STRY_PATHBASED）
	 * 回退到上一个手工节点（ROLL_BACK_STRY_RECENT_MANUAL）
	 *
	 * 明确指出的回退策略
	 * （精确回退到指定活动实例的前一活动实例）（ROLL_BACK_STRY_ONE_STEP）
	 *
	 * @param sessionHandle
	 * @param activityInstID
	 * @param activityID
	 * @param strategy
	 * @param comment
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Roll back to activity ",
	    idType = WFEngine.IDType.ACTINST_ID, idIndex = 1, methodType = WFEngine.MethodType.OPT)
	public abstract void rollbackToActivity(WFSessionHandle sessionHandle,
	    long activityInstID, String activityID,
	    String strategy, String comment) throws WFServiceException,
	    WFReasonableException;

	/**
	 *
	 * 通过活动ID, 获取直接前趋点(当前最后结束的前一活动实例)
	 *
	 * @param sessionHandle
	 * @param procInsID
	 * @param actDefID
	 * @param activityInstID
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Get previous activities ",
	    idType = WFEngine.IDType.ACTINST_ID, idIndex = 1, methodType = WFEngine.MethodType.QRY)
	abstract Activity[] getPreviousActivities(WFSessionHandle sessionHandle,
	    long procInsID, String actDefID, String activityInstID)
	    throws WFServiceException;

}
