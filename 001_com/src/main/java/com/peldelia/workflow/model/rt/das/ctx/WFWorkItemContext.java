package com.peldelia.workflow.model.rt.das.ctx;

import com.peldelia.workflow.model.rt.das.WFActivityInstInternal;
import com.peldelia.workflow.model.rt.das.WFWIParticipant;
import com.peldelia.workflow.model.rt.das.WFWorkItemInternal;

import java.util.List;

/**
 * Runtime context of one work item: holds the work item entity and its participants, and exposes
 * the owning activity instance.
 */
public interface WFWorkItemContext {

    /**
     * 设置WorkItem实体
     * 
     * @param wi_
     */
    void setWorkItem(WFWorkItemInternal wi_);

    /**
     * 获取WorkItem实体
     * 
     * @return
     */
    WFWorkItemInternal getWorkItem();

    /**
     * 获取该WorkItem所属的Activity Instance实体。
     * 
     * @return
     */
    WFActivityInstInternal getOwnerActivityInst();

    /**
     * 新增一个WorkItem的参与者
     * 
     * @param wp_
     */
    void addWIParticipant(WFWIParticipant wp_);

    /**
     * 删除一个WorkItem的参与者
     * 
     * @param wp_
     */
    void removeWIParticipant(WFWIParticipant wp_);

    /**
     * 按 ID删除一个WorkItem的参与者
     * 
     * @param wpID_
     */
    void removeWIParticipant(long wpID_);

    /**
     * 返回所有的WorkItem的参与者列表
     * 
     * @return
     */
    List<WFWIParticipant> findAllWIParticipant();

}
