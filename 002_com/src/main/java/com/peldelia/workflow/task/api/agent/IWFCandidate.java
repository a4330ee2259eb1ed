/*
 * Declares how the candidate performers of one work item are managed: they can be added, deleted,
 * reset or queried, with the work item given by its string ID. Add and delete take performers as
 * varargs, so one call can handle several at once. All calls go through the shared WFCandidate
 * INSTANCE.
 */
package com.peldelia.workflow.task.api.agent;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.task.engtask.agent.WFCandidate;

import java.util.List;

public interface IWFCandidate {

    /**
     * Interface fields are implicitly static final, so this WFCandidate is created once when the
     * interface is initialized and is shared by every caller.
     */
    public static final IWFCandidate INSTANCE = new WFCandidate();

    /**
     * @categroy 备选参与者管理
     * @description 删除备选参与者
     */
    public int deleteCandidate(WFSessionHandle sessionHandle, String workItemId,
            WFParticipant... performers) throws WFServiceException;

    /**
     * @categroy 备选参与者管理
     * @description 添加备选参与者
     */
    public void addCandidate(WFSessionHandle sessionHandle, String workItemId,
            WFParticipant... performers) throws WFServiceException;

    /**
     * @categroy 备选参与者管理
     * @description 重置备选参与者为指派类型的备选参与者信息(非活动实例上原有的)
     */
    public void resetCandidate(WFSessionHandle sessionHandle, String workItemId)
            throws WFServiceException;

    /**
     * @categroy 备选参与者管理
     * @description 查询备选参与者
     */
    public List<WFParticipant> queryCandidates(WFSessionHandle sessionHandle, String workItemId,
            boolean onlyActive) throws WFServiceException;

}
