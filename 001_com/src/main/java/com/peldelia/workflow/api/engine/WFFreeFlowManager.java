package com.peldelia.workflow.api.engine;

import com.allavan.workflow.data.WFActivityDefine;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFEngine.IDType;
import com.peldelia.workflow.api.engine.WFEngine.MethodType;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.Participant;

import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Element;

/**
 * 执行和自由流相关的操作
 */
public interface WFFreeFlowManager {
    
    /**
     * 取得任务的可能下一个环节,
     * 若之前停在自由环节，则返回之前的自由环节，
     * 若之前停在非自由环节，则返回它的可能下一环节
     * @param handle 引用使用者会话句柄
     * @param workitemID 任务ID
     * @return 目前活动的可能下一个环节
     * @throws WFServiceException Engine执行异常
     */
    @WFEngine(actionDesc = "Query possible next activities of free activity ",
            methodType = MethodType.QRY, 
            idType = WFEngine.IDType.WORKITEM_ID, 
            idIndex = 1)
    public Activity[] queryPossibleNextActsOfFreeActivity(WFSessionHandle handle,
            long workitemID) throws WFServiceException;
    /**
     * Query whether the work item given as the second argument sits on a free activity; the ID is
     * at index 1, after the handle.
     */
    @WFEngine(actionDesc="Is free activity ",
            methodType= MethodType.QRY,
            idIndex = 1,
            idType = WFEngine.IDType.WORKITEM_ID)  
        public abstract boolean isFreeActivity(WFSessionHandle handle,long workitemID )
         throws WFServiceException; 
    /**
     * 提交指定的下一个环节
     * @param handle 引用使用者会话句柄
     * @param toAppointID 任务ID
     * @param appointDef 指定参与者的xml描述
     * @param workItemAppointStrategy WorkItem指派撤销策略，可选字段：APPOINTSTRATEGY_SET,
     *                                APPOINTSTRATEGY_APPEND
     * @throws WFServiceException Engine异常
     */
    @WFEngine(actionDesc = "Appoint next activities of free activity ",
            methodType = MethodType.OPT, 
            idType = WFEngine.IDType.WORKITEM_ID, 
            idIndex = 1)
    public void appointNextActsOfFreeActivity(WFSessionHandle handle,
            long toAppointID, 
            Element appointDef,
            String workItemAppointStrategy) throws WFServiceException;
    
    /**
     * 取得已指定的参与者
     * @param handle 引用使用者会话句柄
     * @param workItemID 根据WorkItem查询它的之后的已经指定的参与者
     * @return Activity参与者 [Activity].[ParticipationDefine]
     * @throws WFServiceException Engine异常
     */
    @WFEngine(actionDesc = "Query appoint next activities of free activity ",
            methodType = MethodType.QRY, 
            idType = WFEngine.IDType.WORKITEM_ID,
            idIndex = 1
            )
    public Activity[] queryAppointedNextActsOfFreeActivity(WFSessionHandle handle,
            long workItemID, Hashtable<String, List<Participant>> activityPartiMap) throws WFServiceException ;
    
    /**
     * 删除指派过的人员信息
     * @param handle 引用使用者会话句柄
     * @param workItemID 任务ID
     * @param appointDef 指定参与者的xml描述
     * @throws WFServiceException 执行过程中的错误或异常
     */
    @WFEngine(methodType = MethodType.OPT, actionDesc = "Remove appointed next activities ",
            idType = IDType.WORKITEM_ID, idIndex = 1)
    public void removeAppointedNextActivities(WFSessionHandle handle, long workItemID, Element appointDef)
                                                                                            throws WFServiceException;
    
    /**
     * 取得动态添加的活动
     * @param handle 引用使用者会话句柄
     * @param workItemID 任务ID
     * @return WFActivityDefine list
     * @throws WFServiceException Engine异常
     */
    @WFEngine(actionDesc = "Query appointed next activities of free activity",
            methodType = MethodType.QRY,
            idType = IDType.WORKITEM_ID,
            idIndex = 1)
    public List<WFActivityDefine> queryAppointedNextActivitysOfFreeActivity(WFSessionHandle handle,
            long workItemID)
             throws WFServiceException;
            
    /**
     * Allowed values for workItemAppointStrategy: "set" and "append".
     */
    public static final String APPOINTSTRATEGY_SET = "set"; //Single 
    public static final String APPOINTSTRATEGY_APPEND = "append";
}
