/*
 * Exposes appointment of participants for the activities that follow a work item or process
 * instance, forwarding every call unchanged to one of two engine singletons. Checks and lookups go
 * to IWFAppointParticipantQuery.INSTANCE, while appointing and clearing go to
 * IWFAppointParticipantOperate.INSTANCE. The class holds no state of its own, so each call stands
 * alone, and any WFServiceException from the engine passes straight to the caller.
 */
package com.peldelia.workflow.api.appointparti;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFAppointParticipantManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.scheduler.engine.IWFAppointParticipantOperate;
import com.peldelia.workflow.engine.scheduler.engine.IWFAppointParticipantQuery;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.Participant;

import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Stateless, so one instance can be shared, and every result or exception comes straight from the
 * engine singletons.
 */
public class WFAppointParticipantManagerImpl implements WFAppointParticipantManager {

    public boolean isNeedAppointNextActsParticipant(WFSessionHandle sessionHandle, long workItemID) throws WFServiceException {
        return IWFAppointParticipantQuery.INSTANCE.isNeedAppointNextActsParticipant(sessionHandle, workItemID);
    }

    /**
     * The caller's actParticipantTable is handed on as the same reference, so whatever the engine
     * does with it is visible to the caller after the call.
     */
    public Activity[] queryNextActsNeedAppointParticipant(WFSessionHandle sessionHandle, long workItemID, Hashtable<String, List<Participant>> actParticipantTable) throws WFServiceException {
        return IWFAppointParticipantQuery.INSTANCE.queryNextActsNeedAppointParticipant(sessionHandle, workItemID, actParticipantTable);
    }

    /**
     * The participant list stays a raw DOM Element here; no parsing or checking happens in this
     * class.
     */
    public void appointNextActParticipant(WFSessionHandle sessionHandle, long workItemID, String nextActDefID, Element participantList) throws WFServiceException {
        IWFAppointParticipantOperate.INSTANCE.appointNextActParticipant(sessionHandle, workItemID, nextActDefID, participantList);
    }

    /**
     * The parameter keeps the spelling workItmeID but carries the same work item ID as the other
     * methods.
     */
    public List<Participant> queryAppointedNextActParticipant(WFSessionHandle sessionHandle, long workItmeID, String nextActDefID) throws WFServiceException {
        return IWFAppointParticipantQuery.INSTANCE.queryAppointedNextActParticipant(sessionHandle, workItmeID, nextActDefID);
    }

    public void clearAppointedNextActParticipant(WFSessionHandle sessionHandle, long workItemID, String nextActDefID) throws WFServiceException {
        IWFAppointParticipantOperate.INSTANCE.clearAppointedNextActParticipant(sessionHandle, workItemID, nextActDefID);
    }

    /**
     * Same as appointNextActParticipant but keyed by process instance ID instead of work item ID,
     * for the same nextActDefID.
     */
    public void appointNextActParticipantByProcInstID(WFSessionHandle sessionHandle, long procInstID, String nextActDefID, Element participantList) throws WFServiceException {
        IWFAppointParticipantOperate.INSTANCE.appointNextActParticipantByProcInstID(sessionHandle, procInstID, nextActDefID, participantList);
    }

    public void clearAppointedNextActParticipantByProcInstID(WFSessionHandle sessionHandle, long procInstID, String nextActDefID) throws WFServiceException {
        IWFAppointParticipantOperate.INSTANCE.clearAppointedNextActParticipantByProcInstID(sessionHandle, procInstID, nextActDefID);
    }

}
