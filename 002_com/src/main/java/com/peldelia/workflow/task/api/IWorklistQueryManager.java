/*
 * Declares the worklist queries that return a person's work items as lists of WFWorkItemInternal;
 * every one is annotated as QRY with IDType.NO_ID. They come in three tiers: plain queries keyed
 * by a person or user ID, "common" queries that take a participant ID and an SDO DataObject
 * condition, and "biz entity" queries that add a second DataObject and a raw Map of parameters.
 * Within each tier the four variants cover current, finished, entrust and entrust finished work
 * items, and the finished variants add an orderedByCompleteTime flag. All take a PageCond and may
 * throw WFServiceException.
 */
package com.peldelia.workflow.task.api;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.model.engine.WFEngine.IDType;
import com.peldelia.workflow.model.engine.WFEngine.MethodType;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import commonj.sdo.DataObject;

import java.util.List;
import java.util.Map;

public interface IWorklistQueryManager {

    /**
     * The only plain query filtered by both elementID and activityID; the other plain queries take
     * processDefID instead.
     */
    @WFEngine(actionDesc = "Query person workItems ", idType = IDType.NO_ID, methodType = MethodType.QRY)
    List<WFWorkItemInternal> queryPersonWorkItems(WFSessionHandle sessionHandle,
                                                  String personID, String elementID, String activityID, PageCond pageCond)
            throws WFServiceException;

    /**
     * orderedByCompleteTime is a primitive boolean, so a caller cannot leave the ordering unset.
     */
    @WFEngine(actionDesc = "Query person finished workItems ", idType = IDType.NO_ID, methodType = MethodType.QRY)
    List<WFWorkItemInternal> queryPersonFinishedWorkItems(WFSessionHandle sessionHandle,
                                                          String personID, String processDefID, boolean orderedByCompleteTime, PageCond pageCond)
            throws WFServiceException;

    /**
     * Keyed by userID rather than personID, as is the entrust finished query that follows.
     */
    @WFEngine(actionDesc = "Query person entrust workItems ", idType = IDType.NO_ID, methodType = MethodType.QRY)
    List<WFWorkItemInternal> queryPersonEntrustWorkItems(WFSessionHandle sessionHandle,
                                                         String userID, String processDefID, PageCond pageCond)
            throws WFServiceException;

    @WFEngine(actionDesc = "Query person entrust finished workItems ", idType = IDType.NO_ID, methodType = MethodType.QRY)
    List<WFWorkItemInternal> queryPersonEntrustFinishedWorkItems(WFSessionHandle sessionHandle,
                                                                 String userID, String processDefID, boolean orderedByCompleteTime,
                                                                 PageCond pageCond) throws WFServiceException;

    /**
     * From here on the first filter is named participantID, and each query takes a DataObject
     * condition alongside the process definition filter.
     */
    @WFEngine(actionDesc = "Common query person workItems ", idType = IDType.NO_ID, methodType = MethodType.QRY)
    List<WFWorkItemInternal> commonQueryPersonWorkItems(WFSessionHandle sessionHandle, String participantID
            , String processDefID, String activityID, DataObject condition, PageCond pageCond) throws WFServiceException;

    /**
     * Parameter order here: condition before orderedByCompleteTime, with pageCond last.
     */
    @WFEngine(actionDesc = "Common query person finished workItems ", idType = IDType.NO_ID, methodType = MethodType.QRY)
    List<WFWorkItemInternal> commonQueryPersonFinishedWorkItems(WFSessionHandle sessionHandle,
                                                                String participantID, String processDefID, DataObject condition, boolean orderedByCompleteTime,
                                                                PageCond pageCond) throws WFServiceException;

    @WFEngine(actionDesc = "Common query person entrust workItems ", idType = IDType.NO_ID, methodType = MethodType.QRY)
    List<WFWorkItemInternal> commonQueryPersonEntrustWorkItems(WFSessionHandle sessionHandle,
                                                               String participantID, String processDefID, DataObject condition, PageCond pageCond)
            throws WFServiceException;

    @WFEngine(actionDesc = "Common query person entrust finished workItems ", idType = IDType.NO_ID, methodType = MethodType.QRY)
    List<WFWorkItemInternal> commonQueryPersonEntrustFinishedWorkItems(WFSessionHandle sessionHandle,
                                                                       String participantID, String processDefID, DataObject condition, boolean orderedByCompleteTime,
                                                                       PageCond pageCond) throws WFServiceException;

    /**
     * Takes two DataObjects, sdoMachCondOuter in the place the other common queries give to
     * condition and bizEntity after it, plus the raw Map bizParam.
     */
    @WFEngine(actionDesc = "Common query person bizentity ", idType = IDType.NO_ID, methodType = MethodType.QRY)
    List<WFWorkItemInternal> commonQueryPersonBizEntity(WFSessionHandle sessionHandle, String participantID
            , String processDefID, String activityID, DataObject sdoMachCondOuter,
                                                        DataObject bizEntity, Map bizParam, PageCond pageCond) throws WFServiceException;

    /**
     * Finished form of the biz entity query: it drops activityID and puts orderedByCompleteTime
     * just before pageCond.
     */
    @WFEngine(actionDesc = "Common query person finished bizentity ", idType = IDType.NO_ID, methodType = MethodType.QRY)
    List<WFWorkItemInternal> commonQueryPersonFinishedBizEntity(WFSessionHandle sessionHandle,
                                                                String participantID, String processDefID, DataObject condition, DataObject bizEntity, Map bizParam,
                                                                boolean orderedByCompleteTime, PageCond pageCond) throws WFServiceException;

    @WFEngine(actionDesc = "Common query person entrust bizentity ", idType = IDType.NO_ID, methodType = MethodType.QRY)
    List<WFWorkItemInternal> commonQueryPersonEntrustBizEntity(WFSessionHandle sessionHandle,
                                                               String participantID, String processDefID, DataObject condition, DataObject bizEntity, Map bizParam, PageCond pageCond)
            throws WFServiceException;

    /**
     * Last of the four biz entity variants; like the others it returns WFWorkItemInternal lists,
     * not biz entity objects.
     */
    @WFEngine(actionDesc = "Common query person entrust finished bizentity ", idType = IDType.NO_ID, methodType = MethodType.QRY)
    List<WFWorkItemInternal> commonQueryPersonEntrustFinishedBizEntity(WFSessionHandle sessionHandle,
                                                                       String participantID, String processDefID, DataObject condition, DataObject bizEntity, Map bizParam,
                                                                       boolean orderedByCompleteTime, PageCond pageCond) throws WFServiceException;

}
