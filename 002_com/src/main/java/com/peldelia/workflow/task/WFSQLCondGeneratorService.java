/*
 * Declares the service that turns a person, an agent or a task filter into an SQLCondition for
 * work-item queries, with one shared implementation exposed as INSTANCE. Most methods return an
 * SQLCondition. getPrivateWorkItem and getPublicWorkItem return nothing and instead take the
 * SQLCondition to work on as a parameter, so callers create the condition first and read it after
 * the call.
 */
package com.peldelia.workflow.task;

import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.model.engine.WFPrivateInfo;
import com.peldelia.workflow.task.api.sql.TaskProperty;
import com.peldelia.workflow.task.api.sql.TaskSource;
import com.peldelia.workflow.task.service.sqlcond.WFSqlCondGenServiceImpl2;

public interface WFSQLCondGeneratorService {
    /**
     * Interface fields are implicitly static and final, so this one WFSqlCondGenServiceImpl2
     * object is created when the interface is initialized and is shared by every caller.
     */
    public static final WFSQLCondGeneratorService INSTANCE = new WFSqlCondGenServiceImpl2();

    SQLCondition getPersonAvailWISqlCondition(String userID) throws WFServiceException;

    SQLCondition getSelfAvailWISqlCondition(WFPrivateInfo privateInfo)
            throws WFServiceException;

    SQLCondition getAgentSqlCondition(String agentUserID) throws WFServiceException;

    /**
     * Overload that also receives an existing task query condition, unlike the single-argument
     * form above.
     */
    SQLCondition getAgentSqlCondition(String userID, SQLCondition taskQueryCond)
            throws WFServiceException;

    SQLCondition getPersonExecutableWISqlCondition(String personID);

    SQLCondition getPersonFinishedWISqlCondition(String personID,
                                                 boolean considerDelegate);

    SQLCondition getAgentFinishedSqlCondition(String agentPersonID)
            throws WFServiceException;

    SQLCondition getAgentWISFromPerson(String personID) throws WFServiceException;

    SQLCondition getPersonWorkItemsBasic(String personID, TaskProperty type,
                                         TaskSource taskSource) throws WFServiceException;

    SQLCondition getPersonworkItemsBaseic2(String personID, TaskProperty type,
                                           TaskSource taskSource) throws WFServiceException;

    /**
     * Returns void, so any result must be read from the condition argument after the call.
     */
    void getPrivateWorkItem(String userID, TaskProperty taskProperty,
                            TaskSource taskSource, SQLCondition condition) throws WFServiceException;


    void getPublicWorkItem(String personID, TaskSource taskSource,
                           SQLCondition sqlCondition) throws WFServiceException, WFOMException;

    SQLCondition getPersonEntrustWorkItemsBasic(String personID,
                                                TaskSource taskSource);

    SQLCondition getPersonFinishedWorkItemsBasic(String personID,
                                                 TaskSource taskSource, boolean completeTime);

    SQLCondition getPersonEntrustFinishedWorkItemsBasic(String personID,
                                                        TaskSource taskSource, boolean completeTime);

}
