/*
 * Turns a resolved participant list into work items through IWFTaskScheduler. When the
 * single-person check is enabled and the leaf check reports state 1,
 * dispatchWorkItemToParticipantList creates one work item for the leaf it found. Otherwise, a list
 * holding exactly one leaf-type participant is sent as that participant, and any other list is
 * converted whole and passed in one createWorkItem call. The two dispatchWorkItem overloads return
 * the long id the scheduler produces, and the single-participant overload wraps its argument in a
 * one-element list.
 */
package com.peldelia.workflow.event.handler.activity;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.event.handle.task.IWFTaskScheduler;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.task.util.OMParticipantLeafCheckUtil;
import com.peldelia.workflow.task.util.WFParticipantUtil;
import com.peldelia.workflow.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityWorkItemDispatchUtil {
    private static final WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ActivityWorkItemDispatchUtil.class);

    public static void dispatchWorkItemToParticipantList(
            List<Participant> participantList,
            WFActivityInstInternal wfActInst, String actionURL, String urlType)
            throws WFServiceException {
        boolean  isDirectToUniquePerson = WFConfigurationHelper.retrieveWFConfiguration().getSinglePersonCheck();
        if(isDirectToUniquePerson){
            //check the leaf person:
            OMParticipantLeafCheckUtil.Result result = new OMParticipantLeafCheckUtil.Result(); 
            // fetchParticipantListUniqueLeaf fills result.state, leafID and leafName. State 0 is
            // only logged and state 2 is ignored, so both fall through to the ordinary paths
            // below. Any other state also falls through after its log line.
            OMParticipantLeafCheckUtil.fetchParticipantListUniqueLeaf (participantList , result);
            switch(result.state){
                case 0 :
                    logger.log (40000 , 
                            "There is no person in the participant list:"+participantList);
                break;
                case 1 :
                    if (StringUtil.isNull(result.leafID) ) {
                        logger.log(40000 ,
                        "Program can't get here");
                    }
                    WFParticipant thePart=new WFParticipant();
                    thePart.setId(result.leafID);
                    thePart.setName(result.leafName);
                    // result carries only an id and a name, so the type code is set to the leaf
                    // type from WFParticipantUtil.
                    thePart.setTypeCode(WFParticipantUtil.getLeafParticipantType());
                    dispatchWorkItem(thePart, wfActInst, actionURL, urlType);
                    return ;
                case 2 :
                break;
                default :
                    logger.log(40000 ,
                            "Program Can't get here,Error result state:"+result.state);
            }
        }
        //check size only one. 
        if(participantList.size()==1){
            Participant p = (Participant)participantList.get(0);
            // One participant takes the single-participant overload only when its type equals the
            // leaf type. A lone entry of another type goes to the list path below, which still
            // makes one createWorkItem call.
            if(p.getParticipantType().equals(WFParticipantUtil.getLeafParticipantType())){
                WFParticipant part=new WFParticipant();
                part.setId(p.getParticipantID());
                part.setName(p.getParticipantName());
                part.setTypeCode(p.getParticipantType());
                dispatchWorkItem(part, wfActInst, actionURL, urlType);
                return  ;
            }
        }
        {
            // Each entry keeps its own id, name and type, and order is preserved. An empty list is
            // passed through to the scheduler as it is.
            List<WFParticipant> wfPartList = new ArrayList<WFParticipant>();
            for(Participant p : participantList){
                WFParticipant onePart =new WFParticipant (p.getParticipantID(),p.getParticipantName(),p.getParticipantType());
                wfPartList.add( onePart );
            }
            dispatchWorkItem(wfPartList, wfActInst, actionURL, urlType);
        }
    }
    
    public static long dispatchWorkItem(List<WFParticipant> participantList,
            WFActivityInstInternal actInst, String actionURL,
            String urlType) throws WFServiceException {
        // The returned id is what sequential dispatch records alongside the participant order.
        return IWFTaskScheduler.INSTANCE.createWorkItem(participantList,
                actInst, actionURL, urlType);
    }
    
    public static long dispatchWorkItem(WFParticipant participant,
            WFActivityInstInternal actInst, String actionURL,
            String urlType) throws WFServiceException {
        List<WFParticipant> participantList = new ArrayList<WFParticipant>();
        participantList.add(participant);
        return dispatchWorkItem(participantList, actInst, actionURL, urlType);
    }
    
}
