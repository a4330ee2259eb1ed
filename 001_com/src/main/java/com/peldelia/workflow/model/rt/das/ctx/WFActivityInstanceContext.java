package com.peldelia.workflow.model.rt.das.ctx;

import com.peldelia.workflow.model.rt.das.WFActivityInstInternal;
import com.peldelia.workflow.model.rt.das.WFProcessInstInternal;
import com.peldelia.workflow.model.rt.das.WFWorkItemInternal;

import java.util.List;

/**
 * Runtime context of one activity instance: holds the activity instance entity and the work items
 * belonging to it, and exposes the owning process instance.
 */
public interface WFActivityInstanceContext {

    /**
     * 设置ActivityInstance的实体。
     * 
     * @param at_
     */
    void setActivityInstance(WFActivityInstInternal at_);

    /**
     * 获取ActivityInstance的实体。
     * 
     * @return
     */
    WFActivityInstInternal getActivityInstance();

    /**
     * 获取包含该ActivityInstance的ProcessInstance的实体。
     * 
     * @return
     */
    WFProcessInstInternal getOwnerProcessInstance();

    /**
     * 增加一个WorkItem
     * 
     * @param wi_
     */
    void addWorkItem(WFWorkItemInternal wi_);

    /**
     * 按 ID 查找 WorkItem
     * 
     * @param workItemID_
     * @return
     */
    WFWorkItemInternal findWorkItemByID(long workItemID_);

    /**
     * 删除一个WorkItem
     * 
     * @param wi_
     */
    void removeWorkItem(WFWorkItemInternal wi_);

    /**
     * 删除一个 WorkItem
     * 
     * @param workItemID_
     */
    void removeWorkItem(long workItemID_);

    /**
     * 查找所有的WorkItem
     * 
     * @return
     */
    List findAllWorkItems();

    /**
     * 在 所给状态之内，查找所有的WorkItem
     * 
     * @param stateList_
     * @return
     */
    List findWorkItemsInStatesList(List stateList_);

}
