/*
 * Turns an activity's participant list into a single work item created through
 * IWFTaskScheduler.INSTANCE, and returns the new work item's id. dispatchWorkItemToParticipantList
 * first expands the list against the owning process instance. When the single-person check is on
 * in configuration, it asks OMParticipantLeafCheckUtil whether the expanded list comes down to one
 * leaf person, and if so gives the work item to that person alone. Otherwise a one-entry list of
 * leaf type is sent directly, and any other list is copied into WFParticipant objects and sent as
 * it is. Both dispatchWorkItem overloads end in the list-based one.
 */
package com.peldelia.workflow.engine.scheduler.event.handle.task;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.definition.engproc.ParticipantListExpandUtil;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.organization.util.WFParticipantUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 把新建的工作项通知到任务
 */
public class ActivityWorkItemDispatchUtil {

    private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ActivityWorkItemDispatchUtil.class); // 日志


    /**
     * The id returned is whatever createWorkItem yields, which is -1 when the task-create event
     * gives back no parseable id.
     */
    public static long dispatchWorkItemToParticipantList(List<Participant> list, WFActivityInstInternal wfActInst, String actionURL, String urlType) throws WFServiceException {
        // Expansion runs first, so the leaf check and the size test below both see the expanded
        // entries rather than the list as passed in.
        List<Participant> participantList = ParticipantListExpandUtil.expandPartiList(wfActInst.getActivityInstContext().getOwnerProcessInstance(), wfActInst, list);

        boolean isDirectToUniquePerson = false;
        isDirectToUniquePerson = WFConfigurationHelper.retrieveWFConfiguration().getSinglePersonCheck();
        if(isDirectToUniquePerson){
            /**计算编程列表中唯一的叶子*/
            OMParticipantLeafCheckUtil.Result result = new OMParticipantLeafCheckUtil.Result();
            OMParticipantLeafCheckUtil.fetchParticipantListUniqueLeaf(participantList, result);

            // Only STAT_ONE_PERSON returns here; the NO_PERSON and MANY_PERSON cases fall through
            // to the general paths below. For example, a user "a" plus a group whose only leaf
            // child is "a" resolves to one person, so the work item goes to "a" alone.
            switch(result.state){
            case OMParticipantLeafCheckUtil.Result.STAT_NO_PERSON:
                logger.log(40000,"There is no person in the participant list:"+participantList);
                break;
            case OMParticipantLeafCheckUtil.Result.STAT_ONE_PERSON:

                if(StringUtil.isNull(result.leafID)){
                    logger.log(40000,"Program can't get here");
                }
                WFParticipant thePart = new WFParticipant();
                thePart.setId(result.leafID);
                thePart.setName(result.leafName);
                // The type code is always the leaf type here, even when the person was found as
                // the child of a non-leaf entry.
                thePart.setTypeCode(WFParticipantUtil.getLeafParticipantType());
                return dispatchWorkItem(thePart,wfActInst,actionURL,urlType);
            case OMParticipantLeafCheckUtil.Result.STAT_MANY_PERSON:
                break;
            default:
                logger.log(40000,"Program Can't get here,Error result state:"+result.state);
            }
        }
        // This is reached when the check is off or did not find exactly one person. A single entry
        // is converted directly only when it is of leaf type; a single non-leaf entry goes to the
        // list path unchanged.
        if(participantList.size() == 1){
            /**过滤参与者列表只含有一个人*/
            Participant p = (Participant)participantList.get(0);
            if(p.getParticipantType().equals(WFParticipantUtil.getLeafParticipantType())){
                WFParticipant part = new WFParticipant();
                part.setId(p.getParticipantID());
                part.setName(p.getParticipantName());
                part.setTypeCode(p.getParticipantType());
                return dispatchWorkItem(part,wfActInst,actionURL,urlType);
            }
        }

        // 创建参与者列表
        List<WFParticipant> wfPartList = new ArrayList<WFParticipant>();
        for (Participant p : participantList) {
            // Each entry keeps its own id, name and type, so non-leaf participants reach the task
            // layer without being resolved to people.
            WFParticipant onePart = new WFParticipant(p.getParticipantID(), p.getParticipantName(), p.getParticipantType());
            wfPartList.add(onePart);
        }

        return dispatchWorkItem(wfPartList, wfActInst, actionURL, urlType);
    }

    /**
     * 通知工作项到任务
     */
    public static long dispatchWorkItem(List<WFParticipant> participantList,WFActivityInstInternal actInst, String actionURL, String urlType) throws WFServiceException {
      long wid = IWFTaskScheduler.INSTANCE.createWorkItem( participantList,actInst, actionURL, urlType);

      return wid;
    }

    /**
     * 通知工作项到唯一的参与者
     */
    public static long dispatchWorkItem(WFParticipant participant, WFActivityInstInternal actInst, String actionURL, String urlType) throws WFServiceException {
      // Wraps the one participant in a list so that both overloads share the list-based creation.
      List<WFParticipant> participantList = new     ArrayList<WFParticipant>();
      participantList.add(participant);
      return  dispatchWorkItem(participantList, actInst, actionURL, urlType);
    }
}
