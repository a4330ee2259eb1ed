package com.peldelia.workflow.engine.scheduler.event.handle.task;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.engine.WFPrivateInfo;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.List;

/**
 * 任务的抽象
 */
public interface IWFTaskScheduler {
    /**
     * A single shared instance, created when the interface is first initialised; callers use this
     * rather than building their own scheduler.
     */
    public static IWFTaskScheduler INSTANCE = (IWFTaskScheduler)new WFTaskScheduler(); // 任务的实例

    /**
     * 给定工作项ID，完成任务的状态通知
     *
     * @param workItemID 工作项ID
     * @param procInstID 流程实例ID
     * @param actInstID  活动实例ID
     * @param privateInfo 工作流私有信息
     * @param splitTrans  是否分段事务
     * @throws WFServiceException 完成过程中引发的异常
     */
    public abstract void taskHasFinished(long workItemID, long procInstID, long actInstID, WFPrivateInfo privateInfo, boolean splitTrans) throws WFServiceException, WFException;

    /**
     * 给定活动实例、工作项，重启该工作项
     *
     * @param workItem 工作项
     * @param actInst  活动实例
     * @param actDef   活动定义
     * @throws WFServiceException 重启过程中引发的异常
     */
    public abstract void restartWorkItem(WFWorkItemInternal workItem, WFActivityInstInternal actInst, Activity actDef) throws WFServiceException;

    /**
     * 给定活动实例、工作项id，重启该工作项
     *
     * @param workItemID 工作项id
     * @param actInst    活动实例
     * @param actDef     活动定义
     * @throws WFServiceException 重启过程中引发的异常
     */
    public abstract void restartWorkItem(long workItemID, WFActivityInstInternal actInst, Activity actDef) throws WFServiceException;

    /**
     * 停止工作项。
     *
     * @param workItemID 工作项id
     * @throws WFServiceException 停止工作项引发的异常
     */
    public abstract void terminateWorkItem(long workItemID) throws WFServiceException;

    /**
     *  创建工作项
     *
     * @param participantList  参与者列表
     * @param actInst    活动实例
     * @param actionURL  url地址
     * @param urlType    url的类型
     * @return 创建的工作项id
     * @throws WFServiceException 创建过程中引发的异常
     */
    public abstract long createWorkItem(List<WFParticipant> participantList, WFActivityInstInternal actInst, String actionURL, String urlType) throws WFServiceException;

    /**
     * 挂起工作项
     *
     * @param workItemID 工作项id
     * @throws WFServiceException 挂起工作项中发生的异常
     */
    public abstract void suspendWorkItem(long workItemID) throws WFServiceException;

    /**
     * 继续运行暂停的工作项。
     *
     * @param workItemID 工作项id
     * @throws WFServiceException 继续运行暂停的工作项中发生的异常
     */
    public abstract void resumeWorkItem(long workItemID) throws WFServiceException;
}
