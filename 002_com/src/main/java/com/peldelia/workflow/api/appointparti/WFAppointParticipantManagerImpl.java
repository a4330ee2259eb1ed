/*
 * Exposes participant appointment for a work item's next activities by forwarding every call, with
 * its arguments unchanged, to a shared engine instance. Lookups go to
 * IWFAppointParticipantQuery.INSTANCE, while appointing and clearing go to
 * IWFAppointParticipantOperate.INSTANCE. The class keeps no state of its own, and any
 * WFServiceException from the engine passes to the caller uncaught.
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

public class WFAppointParticipantManagerImpl implements WFAppointParticipantManager {
    public WFAppointParticipantManagerImpl() {
    }

    public boolean isNeedAppointNextActsParticipant(WFSessionHandle handle, long workItemID) throws WFServiceException {
        return IWFAppointParticipantQuery.INSTANCE.isNeedAppointNextActsParticipant(handle, workItemID);
    }

    /**
     * The caller's actParticipantTable is handed to the query object as the same reference, so any
     * change that call makes to it is visible to the caller afterwards.
     */
    public Activity[] queryNextActsNeedAppointParticipant(WFSessionHandle handle, long workItemID,
            Hashtable<String, List<Participant>> actParticipantTable) throws WFServiceException {

        return IWFAppointParticipantQuery.INSTANCE.queryNextActsNeedAppointParticipant(handle, workItemID,
                actParticipantTable);
    }

    /**
     * participantList arrives as a DOM Element and is passed through without being parsed or
     * checked here.
     */
    public void appointNextActParticipant(WFSessionHandle handle, long workItemID, String nextActDefID,
            Element participantList) throws WFServiceException {
        IWFAppointParticipantOperate.INSTANCE.appointNextActParticipant(handle, workItemID, nextActDefID,
                participantList);
    }

    public List<Participant> queryAppointedNextActParticipant(WFSessionHandle handle, long workItmeID,
            String nextActDefID) throws WFServiceException {
        return IWFAppointParticipantQuery.INSTANCE.queryAppointedNextActParticipant(handle, workItmeID, nextActDefID);
    }

    public void clearAppointedNextActParticipant(WFSessionHandle handle, long workItemID, String nextActDefID)
            throws WFServiceException {
        IWFAppointParticipantOperate.INSTANCE.clearAppointedNextActParticipant(handle, workItemID, nextActDefID);
    }
}
