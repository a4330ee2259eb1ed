/*
 * Reads the participant list element stored for one activity definition in the process instance's
 * attribute data, selecting the child list whose listType attribute is Participant.
 */
package com.peldelia.workflow.event.handler.activity;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFProcessInstAttrEntity;

import org.w3c.dom.Element;

public class ActivityExecuterHelpUtil {
    
    
    /**
     * 从流程实例属性中获取指定活动的参与者列表节点
     * @param processInst
     * @param activityDefID
     * @return
     * @throws WFServiceException
     */
    public static Element getElementParticipantsFromProcessAttribute(WFProcessInstInternal processInst,String activityDefID) throws WFServiceException{
       
        WFProcessInstAttrEntity procAttrSvc = processInst.getProcessInstContext()
        .getProcessInstAttrEntity();
        // What comes back when no such list element exists is decided by getEntityChildNode.
        return procAttrSvc.getEntityChildNode(
                3,
                activityDefID,
                "list[@listType=\"Participant\"]");
    }
}
