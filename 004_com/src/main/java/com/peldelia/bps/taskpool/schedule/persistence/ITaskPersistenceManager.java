/*
 * Defines the storage contract for pooled task resources. It covers inserting, updating, deleting
 * and loading them, bulk status resets keyed by server name, and reading or changing the
 * exclude-participant text shared by rows with one exclude unique ID. Every operation reports
 * storage failures as DataAccessException.
 */
package com.peldelia.bps.taskpool.schedule.persistence;

import com.peldelia.bps.taskpool.api.TaskResource;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.service.das.exception.DataAccessException;

import java.util.List;

public interface ITaskPersistenceManager {

	public void addResource(TaskResource res) throws DataAccessException;
	public void removeResource(long taskID) throws DataAccessException;
	public void updateResource(TaskResource res) throws DataAccessException;
	/**
	 * criteriaBean acts as a query template and size caps how many rows come back.
	 */
	public List<TaskResource> loadResource(int size,TaskResource criteriaBean,OrderCond cond) throws DataAccessException;	
	
	public void recoverTimeoutTasks(String currentServer,long timeout) throws DataAccessException;
	public void handleUnprocessedTasks(String currentServer,String serverID)throws DataAccessException;
	public void updateAllReceivedTaskToNew(String currentServer) throws DataAccessException;
	public void updateResourceStateBatch(long id,int status) throws DataAccessException;
	
	/**
	 * get excludeParticipantID
	 * */
	public String getExcludeParticipant(String excludeUniqueID) throws DataAccessException;
	/**
	 * SET excludeParticipantID
	 * */
	public void setExcludeParticipant(String excludeUniqueID,String excludeParticipantID) throws DataAccessException;
	/**
	 * REMOVE excludeParticipantID
	 * */
	public void removeExcludeParticipant(String excludeUniqueID) throws DataAccessException;
	/**
	 * Returns a String, unlike the setter, so callers receive the combined stored value from the
	 * same call.
	 */
	public String appendExcludeParticipant(String excludeUniqueID,String excludeid) throws DataAccessException;
}
