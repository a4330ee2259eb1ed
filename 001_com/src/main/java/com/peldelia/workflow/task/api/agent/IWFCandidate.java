package com.peldelia.workflow.task.api.agent;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engtask.agent.WFCandidate;

import java.util.List;

/**
 * Edits the candidate range of one activity instance.
 */
public interface IWFCandidate {
    /**
     * A shared WFCandidate instance is created when the interface is first used. Any state it
     * holds is shared by every caller.
     */
    IWFCandidate INSTANCE = new WFCandidate();

    /**
     * 删除待选范围中的参与者(待删除参与者为委托给过该待选范围中参与者的人)
     *
     * @param sessionHandle
     * @param activityInstanceID
     * @param participants
     * @return 删除的条数
     * @throws WFServiceException
     */
    public int deleteCandidate(WFSessionHandle sessionHandle, String activityInstanceID,
                               WFParticipant... participants) throws WFServiceException;

    /**
     * 增加参与者到待选范围中
     *
     * @param sessionHandle
     * @param activityInstanceID
     * @param participants
     * @throws WFServiceException
     */
    public void addCandidate(WFSessionHandle sessionHandle, String activityInstanceID,
                             WFParticipant... participants) throws WFServiceException;

    /**
     * 重置参与者为活动中定义的参与者
     *
     * @param sessionHandle
     * @param activityInstanceID
     * @throws WFServiceException
     */
    public void resetCandidate(WFSessionHandle sessionHandle, String activityInstanceID)
            throws WFServiceException;

    /**
     * 查询参与者
     *
     * @param sessionHandle
     * @param activityInstanceID
     * @return 待选范围
     * @throws WFServiceException
     */
    public List<WFParticipant> queryCandidates(WFSessionHandle sessionHandle, String activityInstanceID,
                                               boolean isRecursiveQuery) throws WFServiceException;
}
