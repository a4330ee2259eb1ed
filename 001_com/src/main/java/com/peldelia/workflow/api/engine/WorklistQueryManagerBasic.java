/*
 * Declares the worklist query operations of the workflow engine API: twelve paged queries that
 * return a person's work items as lists of WFWorkItemInternal, plus one operation that takes a
 * work item list and a business info name. The queries form a grid of four kinds (plain, finished,
 * entrust and entrust finished), each repeated in a common form that adds a DataObject of
 * conditions and again in a bizentity form that also adds a business entity and its name. Every
 * method takes a WFSessionHandle first and throws WFServiceException. Each is tagged with WFEngine
 * metadata: the twelve queries as QRY and the expand operation as OPT, all with IDType.NO_ID.
 */
package com.peldelia.workflow.api.engine;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import commonj.sdo.DataObject;

import java.util.List;

/**
 * Every method puts the session handle first. EngineLogManager.getUserFromArg reads a user ID only
 * from a WFSessionHandle at index 0 of an argument array, so moving the handle would hide the user
 * from that lookup.
 */
public interface WorklistQueryManagerBasic {

    /**
     * Plain query for a person's work items, narrowed by process and activity definition IDs and
     * paged by pageCond, which is the last parameter of every query here.
     */
    @WFEngine(actionDesc = "Query person workItems ",
            idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
    List<WFWorkItemInternal> queryPersonWorkItems(WFSessionHandle sessionHandle,
                                                  String personID,
                                                  String processDefID,
                                                  String activityDefID,
                                                  PageCond pageCond)
                                                                    throws WFServiceException;

    /**
     * Finished counterpart of queryPersonWorkItems: it drops the activity definition filter and
     * adds includeHistory just before pageCond, the same place the other finished variants put it.
     */
    @WFEngine(actionDesc = "Query person finished workItems ",
            idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
    List<WFWorkItemInternal> queryPersonFinishedWorkItems(WFSessionHandle sessionHandle,
                                                          String personID,
                                                          String processDefID,
                                                          boolean includeHistory,
                                                          PageCond pageCond)
                                                                            throws WFServiceException;

    /**
     * The entrust query takes only the person, the process definition and paging, with neither an
     * activity filter nor a history flag.
     */
    @WFEngine(actionDesc = "Query person entrust workItems ",
            idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
    List<WFWorkItemInternal> queryPersonEntrustWorkItems(WFSessionHandle sessionHandle,
                                                         String personID,
                                                         String processDefID,
                                                         PageCond pageCond)
                                                                           throws WFServiceException;

    /**
     * Same inputs as queryPersonEntrustWorkItems plus includeHistory ahead of pageCond.
     */
    @WFEngine(actionDesc = "Query person entrust finished workItems ",
            idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
    List<WFWorkItemInternal> queryPersonEntrustFinishedWorkItems(WFSessionHandle sessionHandle,
                                                                 String personID,
                                                                 String processDefID,
                                                                 boolean includeHistory,
                                                                 PageCond pageCond)
                                                                                   throws WFServiceException;

    /**
     * First of the four common variants, each mirroring one plain query with an extra DataObject
     * of conditions; here it sits between activityDefID and pageCond.
     */
    @WFEngine(actionDesc = "Common query person workItems ",
            idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
    List<WFWorkItemInternal> commonQueryPersonWorkItems(WFSessionHandle sessionHandle,
                                                        String personID,
                                                        String processDefID,
                                                        String activityDefID,
                                                        DataObject conditions,
                                                        PageCond pageCond)
                                                                          throws WFServiceException;

    /**
     * Mirrors queryPersonFinishedWorkItems, with conditions placed after processDefID and ahead of
     * includeHistory.
     */
    @WFEngine(actionDesc = "Common query person finished workItems ",
            idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
    List<WFWorkItemInternal> commonQueryPersonFinishedWorkItems(WFSessionHandle sessionHandle,
                                                                String personID,
                                                                String processDefID,
                                                                DataObject conditions,
                                                                boolean includeHistory,
                                                                PageCond pageCond)
                                                                                  throws WFServiceException;

    /**
     * Mirrors queryPersonEntrustWorkItems, with conditions just before pageCond.
     */
    @WFEngine(actionDesc = "Common query person entrust workItems ",
            idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
    List<WFWorkItemInternal> commonQueryPersonEntrustWorkItems(WFSessionHandle sessionHandle,
                                                               String personID,
                                                               String processDefID,
                                                               DataObject conditions,
                                                               PageCond pageCond)
                                                                                 throws WFServiceException;

    /**
     * Mirrors queryPersonEntrustFinishedWorkItems; conditions again precede includeHistory.
     */
    @WFEngine(actionDesc = "Common query person entrust finished workItems ",
            idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
    List<WFWorkItemInternal> commonQueryPersonEntrustFinishedWorkItems(WFSessionHandle sessionHandle,
                                                                       String personID,
                                                                       String processDefID,
                                                                       DataObject conditions,
                                                                       boolean includeHistory,
                                                                       PageCond pageCond)
                                                                                         throws WFServiceException;

    /**
     * First of the four bizentity variants. Each places a bizEntity DataObject before conditions
     * and a bizEntityName string after it, and only this one keeps activityDefID.
     */
    @WFEngine(actionDesc = "Common query person bizentity ",
            idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
    List<WFWorkItemInternal> commonQueryPersonBizEntity(WFSessionHandle sessionHandle,
                                                       String personID,
                                                       String processDefID,
                                                       String activityDefID,
                                                       DataObject bizEntity,
                                                       DataObject conditions,
                                                       String bizEntityName,
                                                       PageCond pageCond)
                                                                          throws WFServiceException;

    /**
     * Finished bizentity query: activityDefID is gone and includeHistory follows bizEntityName.
     */
    @WFEngine(actionDesc = "Common query person finished bizentity ",
            idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
    List<WFWorkItemInternal> commonQueryPersonFinishedBizEntity(WFSessionHandle sessionHandle,
                                                               String personID,
                                                               String processDefID,
                                                               DataObject bizEntity,
                                                               DataObject conditions,
                                                               String bizEntityName,
                                                               boolean includeHistory,
                                                               PageCond pageCond)
                                                                                  throws WFServiceException;

    /**
     * Entrust bizentity query, with neither an activity filter nor a history flag.
     */
    @WFEngine(actionDesc = "Common query person entrust bizentity ",
            idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
    List<WFWorkItemInternal> commonQueryPersonEntrustBizEntity(WFSessionHandle sessionHandle,
                                                              String personID,
                                                              String processDefID,
                                                              DataObject bizEntity,
                                                              DataObject conditions,
                                                              String bizEntityName,
                                                              PageCond pageCond)
                                                                                 throws WFServiceException;

    /**
     * Entrust finished bizentity query. It takes the same eight parameters as
     * commonQueryPersonFinishedBizEntity in the same order, so callers of the two can be told
     * apart only by the method name.
     */
    @WFEngine(actionDesc = "Common query person entrust finished bizentity ",
            idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
    List<WFWorkItemInternal> commonQueryPersonEntrustFinishedBizEntity(WFSessionHandle sessionHandle,
                                                                      String personID,
                                                                      String processDefID,
                                                                      DataObject bizEntity,
                                                                      DataObject conditions,
                                                                      String bizEntityName,
                                                                      boolean includeHistory,
                                                                      PageCond pageCond)
                                                                                         throws WFServiceException;

    /**
     * The only method marked OPT rather than QRY and the only one without pageCond. It takes a
     * list of work items, such as one returned by the queries above, plus a business info name,
     * and returns a list of the same element type.
     */
    @WFEngine(actionDesc = "expand workitems bizinfo",
            idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.OPT)
    List<WFWorkItemInternal> expandWorkItemBizInfo(WFSessionHandle sessionHandle,
                                                   List<WFWorkItemInternal> workItems,
                                                   String bizInfoName)
                                                                      throws WFServiceException;

}
