/*
 * Declares operations that appoint participants, given as a DOM Element, for a following activity,
 * or clear such appointments, and exposes a shared implementation through INSTANCE. Each operation
 * has two forms, one keyed by a work item ID and one by a process instance ID, and the WFEngine
 * idType matches that choice.
 */
package com.peldelia.workflow.engine.scheduler.engine;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.scheduler.engproc.appointparti.WFAppointParticipantOperatImpl;
import com.peldelia.workflow.model.engine.WFEngine;

import org.w3c.dom.Element;

public interface IWFAppointParticipantOperate {
	/**
	 * Created once when the interface is initialized and shared by all callers.
	 */
	public static IWFAppointParticipantOperate INSTANCE = new WFAppointParticipantOperatImpl();
	
    @WFEngine(actionDesc = "Appoint next activites participant ", idIndex = 1, idType = WFEngine.IDType.WORKITEM_ID, methodType = WFEngine.MethodType.OPT)
    public void appointNextActParticipant(WFSessionHandle wfSession, long workItemID, String activityDefId, Element participants) throws WFServiceException;
    
    @WFEngine(actionDesc = "Appoint next activites participant ", idIndex = 1, idType = WFEngine.IDType.PROCINST_ID, methodType = WFEngine.MethodType.OPT)
    public void appointNextActParticipantByProcInstID(WFSessionHandle wfSession, long procInstID, String activityDefID, Element participants) throws WFServiceException;
    
    /**
     * Clearing takes only the activity definition ID, with no participant element.
     */
    @WFEngine(actionDesc = "Remove appointed next activites participant ", idIndex = 1, idType = WFEngine.IDType.WORKITEM_ID, methodType = WFEngine.MethodType.OPT)
    public void clearAppointedNextActParticipant(WFSessionHandle wfCurrSession, long WiId, String activityDefID) throws WFServiceException;
    
    @WFEngine(actionDesc = "Remove appointed next activites participant ", idIndex = 1, idType = WFEngine.IDType.PROCINST_ID, methodType = WFEngine.MethodType.OPT)
    public void clearAppointedNextActParticipantByProcInstID(WFSessionHandle wfCurrSession, long procInstId, String activityDefID) throws WFServiceException;
}
