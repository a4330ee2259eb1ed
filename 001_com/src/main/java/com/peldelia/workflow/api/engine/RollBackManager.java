/*
 * Declares rollback of a process to an earlier activity, together with a query listing activities
 * that rollback may target. Both calls take the activity instance ID at argument index 1, counting
 * handle as 0, plus a strategy name. The string constants below define five strategy names for
 * that argument.
 */
package com.peldelia.workflow.api.engine;

import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFEngine.IDType;
import com.peldelia.workflow.api.engine.WFEngine.MethodType;
import com.peldelia.workflow.model.definition.Activity;

/**
 * 流程回退管理
 */
public interface RollBackManager {
	//回退策略，bpdm简单回退，丢失变量值，回退到最初起点，不产生任务
	public static final String ROLL_BACK_STRY_TIMEBASED="time";
	//回退策略，bpdm路径回退，丢失变量值，回退到最初起点，不产生任务
	public static final String ROLL_BACK_STRY_PATHBASED="path";
	//回退策略，bpjs简单回退，丢失变量值，回退到最初起点，不产生任务
	public static final String ROLL_BACK_STRY_SIMPLE="simple";
	//回退策略，bpjs最近一位人工处理者回退，丢失变量值，不产生历史任务
	public static final String ROLL_BACK_STRY_RECENT_MANUAL="recent_manual";
	//回退策略，bpjs直接回退上一步，丢失变量值，不产生历史任务
	public static final String ROLL_BACK_STRY_ONE_STEP="one_step";
    
    /**
     * actDefID names the target activity. getPreviousActivities, declared below, lists candidates
     * for the same actInstID and strategy; it is annotated QRY, while this call is annotated OPT.
     */
    @WFEngine(actionDesc="Roll back to activity ",
    		idType = IDType.ACTINST_ID,
    		idIndex = 1,
    		methodType = MethodType.OPT)
    public void rollbackToActivity(WFSessionHandle handle, long actInstID, String actDefID, String rollBackStrategy) throws WFServiceException, WFReasonableException;
    
    /**
     * 获取当前流程回退的部分活动列表(回退策略可从流程属性展示)
     * @param handle
     * @param actInstID
     * @param currentActName 当前节点名称
     * @param rollBackStrategy 回退策略
     * @return
     * @throws WFServiceException
     */
    @WFEngine(actionDesc="Get previous activities ",
    		idType = IDType.ACTINST_ID,
    		idIndex = 1,
    		methodType = MethodType.QRY)
    public Activity[] getPreviousActivities(WFSessionHandle handle, long actInstID,String currentActName, String rollBackStrategy) throws WFServiceException;

}
