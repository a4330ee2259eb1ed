/*
 * Declares the engine calls for free activities: testing whether a work item belongs to one,
 * listing its possible next activities, and appointing, querying and removing the appointed next
 * activities. Every method but the last is keyed by a work item ID; the last takes an activity
 * instance ID instead. Appointments are passed as a DOM Element together with a strategy string,
 * for which APPOINTSTRATEGY_APPEND and APPOINTSTRATEGY_SET are the named values. A shared
 * implementation is reachable through INSTANCE.
 */
package com.peldelia.workflow.engine.scheduler.engine;

import com.allavan.workflow.data.WFActivityDefine;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.scheduler.engproc.freeflow.FreeFlowManagerImpl;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.model.engine.WFEngine.IDType;
import com.peldelia.workflow.model.engine.WFEngine.MethodType;

import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Element;

public interface WFFreeFlowManager {

    /**
     * Created once when the interface initializes; interface fields are implicitly final, so it
     * cannot be replaced.
     */
    public static WFFreeFlowManager INSTANCE = new FreeFlowManagerImpl();
    
    /**
     * The two named strategy values, "append" and "set", are plain strings and are passed as the
     * appointStrategy argument.
     */
    public static final String APPOINTSTRATEGY_APPEND = "append";

    public static final String APPOINTSTRATEGY_SET = "set";

    @WFEngine(actionDesc = "Is free activity ", methodType = MethodType.QRY, idType = IDType.WORKITEM_ID, idIndex = 1)
    boolean isFreeActivity(WFSessionHandle session, long workitemID) throws WFServiceException;

    @WFEngine(actionDesc = "Query possible next activities of free activity ", methodType = MethodType.QRY, idType = IDType.WORKITEM_ID, idIndex = 1)
    Activity[] queryPossibleNextActsOfFreeActivity(WFSessionHandle session, long workitemID)
        throws WFServiceException;

    /**
     * nextActs is an XML element describing the activities to appoint, and appointStrategy is
     * expected to be one of the constants above.
     */
    @WFEngine(actionDesc = "Appoint next activities of free activity ", methodType = MethodType.OPT, idType = IDType.WORKITEM_ID, idIndex = 1)
    void appointNextActsOfFreeActivity(WFSessionHandle session, long workitemID, Element nextActs, String appointStrategy)
        throws WFServiceException;

    /**
     * Unlike the plain query, this one also takes a map from String keys to participant lists
     * alongside the work item.
     */
    @WFEngine(actionDesc = "Query appoint next activities of free activity ", methodType = MethodType.QRY, idType = IDType.WORKITEM_ID, idIndex = 1)
    Activity[] queryAppointedNextActsOfFreeActivity(WFSessionHandle session, long workitemID,
            Hashtable<String, List<Participant>> participants) throws WFServiceException;

    /**
     * Takes the same kind of Element as the appoint call, naming which appointed activities to
     * remove.
     */
    @WFEngine(actionDesc = "Remove appointed next activities ", methodType = MethodType.OPT, idType = IDType.WORKITEM_ID, idIndex = 1)
    void removeAppointedNextActivities(WFSessionHandle session, long workitemID, Element nextActs)
        throws WFServiceException;

    /**
     * Returns a List of WFActivityDefine instead of an Activity array, so its callers use a
     * different data type from the other queries.
     */
    @WFEngine(actionDesc = "Query appointed next activities of free activity", methodType = MethodType.QRY, idType = IDType.WORKITEM_ID, idIndex = 1)
    List<WFActivityDefine> queryAppointedNextActivitysOfFreeActivity(WFSessionHandle session, long workitemID)
        throws WFServiceException;

    /**
     * Same appointment as appointNextActsOfFreeActivity, but keyed by activity instance ID; its
     * annotation uses ACTINST_ID to match.
     */
    @WFEngine(actionDesc = "Appoint next activities of free activity By ActivityInstID", methodType = MethodType.OPT, idType = IDType.ACTINST_ID, idIndex = 1)
    void appointNextActsOfFreeActivityByActivityInstID(WFSessionHandle session, long actInstID, Element nextActs,
            String appointStrategy) throws WFServiceException;
}
