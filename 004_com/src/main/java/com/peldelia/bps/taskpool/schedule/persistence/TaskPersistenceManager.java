/*
 * Stores task resources in the WFTASKRESOURCEINFO table through the workflow DataAccessService.
 * Single-row inserts, updates, deletes and queries wrap each TaskResource in a TaskResourceInfo.
 * Server-wide status resets and exclude-participant edits run as parameterised SQL. Several of
 * these updates add a tenant_id condition when the engine context carries a tenant. One DateFormat
 * instance is shared by all callers and is locked on each use.
 */
package com.peldelia.bps.taskpool.schedule.persistence;

import com.peldelia.bps.taskpool.api.TaskResource;
import com.peldelia.bps.watcher.ServerInstanceFactory;
import com.peldelia.bps.watcher.persistence.utils.DataBaseUtil;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskPersistenceManager implements ITaskPersistenceManager{

	private DataAccessService das = null;	
	/**
	 * SimpleDateFormat is not thread-safe, so every use of this shared instance synchronizes on it.
	 */
	DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
	
	/**
	 * Registers TaskResourceInfo with the service here, so the object calls below hand it a type
	 * it already knows.
	 */
	public TaskPersistenceManager(){
		das = (DataAccessService)WFServiceFactory.getService(DataAccessService.class);
		
		das.addPersistentTypeSupport(TaskResourceInfo.class);
	}
	
	/**
	 * Overwrites the creation time, status (4), server ID, recover time and receive time before
	 * inserting, so the caller's values for these fields are ignored; the TaskResource passed in
	 * is modified as well.
	 */
	public void addResource(TaskResource res) throws DataAccessException {

		//create
		synchronized (df) {
			res.setCreateTime(df.format(new Date()));
		}
		res.setStatus(4);
		res.setServerID(ServerInstanceFactory.getInstance().getCurrentServerName());
		res.setRecoverTime(null);
		res.setReceiveTime(-9223372036854775807L);
		
		// A missing exclude participant becomes empty text, so a later appendExcludeParticipant of
		// "b" stores ",b".
		if(res.getExcludeParticipant() == null){
			res.setExcludeParticipant("");
		}
		
		TaskResourceInfo object = new TaskResourceInfo(res);
		das.insertObject(object);
	}
	

	public void updateResource(TaskResource res) throws DataAccessException {
		
		das.updateObject(new TaskResourceInfo(res));	
	}

	/**
	 * PageCond(size) limits the row count, and each result's internal TaskResource is returned in
	 * the order given by order.
	 */
	public List<TaskResource> loadResource(int size,TaskResource condition, OrderCond order) throws DataAccessException {
		
		List<TaskResource> ret = new ArrayList<TaskResource>();
		
		List list = das.findBeanList(new TaskResourceInfo(condition),new PageCond(size),order);
		
		for (Object object : list) {
			
			TaskResourceInfo info = (TaskResourceInfo)object;
			ret.add((TaskResource) info.getUserObject());
		}
		
		return ret;
	}

	/**
	 * Only the task ID is set, because TaskResourceInfo reports it as its key value.
	 */
	public void removeResource(long taskID) throws DataAccessException {
		
		TaskResourceInfo object =  new TaskResourceInfo();
		object.setTaskID(taskID);
		
		das.removeObject(object);
	}

	/**
	 * Puts this server's status-10 rows that are older than the timeout back to status 4 and
	 * stamps recoverTime. Example: at 100000 ms with a timeout of 30000 ms the cutoff is 70000, so
	 * a row received at 65000 is reset and one received at 80000 is not.
	 */
	public void recoverTimeoutTasks(String currentServer, long timeoutValue) throws DataAccessException {
		
		String sql = " UPDATE WFTASKRESOURCEINFO SET status=? , recoverTime=? WHERE  serverID=?  AND status=? AND receiveTime< ? ";
		
		long ctime = System.currentTimeMillis();
		
		List parameters = new ArrayList();
		parameters.add(4);
		synchronized (df) {
			parameters.add(df.format(new Date(ctime)));
		}
		parameters.add(currentServer);
		parameters.add(10);
		parameters.add(ctime-timeoutValue);
		
		das.executeUpdate(sql, parameters);
	}

	/**
	 * Moves every row owned by serverID to currentServer and sets status 4, whatever the previous
	 * status was; no tenant condition is added.
	 */
	public void handleUnprocessedTasks(String currentServer,String serverID) throws DataAccessException {
		
		String sql = " UPDATE WFTASKRESOURCEINFO SET status=? , serverID=? WHERE serverID=?  ";
		
		List parameters = new ArrayList();
		parameters.add(4);
		parameters.add(currentServer);
		parameters.add(serverID);
		
		das.executeUpdate(sql, parameters);
		
	}
	
	
	
	/**
	 * Unlike recoverTimeoutTasks, no age cutoff applies here and recoverTime is left unchanged.
	 */
	public void updateAllReceivedTaskToNew(String currentServer) throws DataAccessException {
		
		String sql = " UPDATE WFTASKRESOURCEINFO SET status=?,receiveTime=? WHERE serverID=?  AND status=?  ";
		
		List parameters = new ArrayList();
		parameters.add(4);
		parameters.add(0);
		parameters.add(currentServer);
		parameters.add(10);
		
		das.executeUpdate(sql, parameters);
	}

	/**
	 * Runs on a raw JDBC connection taken from the service, stamping receiveTime with the current
	 * time for the rows of one taskID.
	 */
	public void updateResourceStateBatch(long taskID, int status) throws DataAccessException {
		
		
		String sql = "UPDATE WFTASKRESOURCEINFO SET status=? , receiveTime=? WHERE taskID=? ";
		
		String tenantID = EngineContextManager.current().getTenantID();
		
		if(tenantID!=null){
			sql += " AND tenant_id=?";
		}
		
		
		Connection conn = null;
		PreparedStatement pst = null;
		
		conn = das.getDBConnection();
		
		try {
			pst = conn.prepareStatement(sql);
			pst.setInt(1, status);
			pst.setLong(2, System.currentTimeMillis());
			pst.setLong(3, taskID);
		
			if(tenantID!=null){
				pst.setString(4, tenantID);
			}
			
			pst.executeUpdate();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			if(pst != null) {
				try {
					pst.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}
	

	/**
	 * Removing stores empty text, the same value addResource uses for a missing participant.
	 */
	public void removeExcludeParticipant(String excludeUniqueID)
			throws DataAccessException {
		
		setExcludeParticipant(excludeUniqueID, "");
	}
	
	/**
	 * Replaces the text on every row that shares excludeUniqueID, limited to the current tenant
	 * when there is one.
	 */
	public void setExcludeParticipant(String excludeUniqueID,
			String excludeParticipantID) throws DataAccessException {
		
		String sql = " UPDATE WFTASKRESOURCEINFO SET excludeParticipant=? WHERE excludeUniqueID=?  ";
		
		List parameters = new ArrayList();
		parameters.add(excludeParticipantID);
		parameters.add(excludeUniqueID);
		
		
		String tenantID = EngineContextManager.current().getTenantID();
		if(tenantID!=null){
			sql += " AND tenant_id=? ";
			parameters.add(tenantID);
		}
		
		das.executeUpdate(sql, parameters);
		
		
	}
	

	
	
	/**
	 * Appends "," plus the participant to the stored text and returns the value read back
	 * afterwards. Example: stored "a" plus "b" gives "a,b".
	 */
	public String appendExcludeParticipant(String excludeUniqueID,
			String excludeParticipantID) throws DataAccessException {
		
		String retStr = "";
		
		String mysql_oracle_gbase = " UPDATE WFTASKRESOURCEINFO SET excludeParticipant=CONCAT(excludeParticipant,?) WHERE excludeUniqueID=?  ";
		
		String sqlserver_sybase = "  UPDATE WFTASKRESOURCEINFO SET excludeParticipant=excludeParticipant + ? WHERE excludeUniqueID=? ";
		
		String oracle_db2_informix_oscar_kingbase_dm = "   UPDATE WFTASKRESOURCEINFO SET excludeParticipant=excludeParticipant || ? WHERE excludeUniqueID=? ";
		
		String sql = "";
		
		Connection conn = null;
		
		// The connection serves only to detect the database product and pick that dialect's
		// concatenation syntax; it is closed before the update runs through the service.
		try{
			
			conn = das.getDBConnection();
			
			if(DataBaseUtil.isOracle(conn) || DataBaseUtil.isDB2(conn) || DataBaseUtil.isInformix(conn) || 
					DataBaseUtil.isOscar(conn) || DataBaseUtil.isKingbase(conn) || DataBaseUtil.isDM(conn)){
				sql = oracle_db2_informix_oscar_kingbase_dm;
				
			}else if(DataBaseUtil.isSqlServer(conn) || DataBaseUtil.isSybase(conn)){
				sql = sqlserver_sybase;
				
			}else if(DataBaseUtil.isMysql(conn) || DataBaseUtil.isGbase(conn)){
				sql = mysql_oracle_gbase;
				
			}
			
		}finally{
			
			if(conn != null){
				try{conn.close();}catch(SQLException e){}
			}
		}
		
		List parameters = new ArrayList();
		// the appended text is bound as a parameter: "," followed by the participant
		parameters.add("," + excludeParticipantID);
		parameters.add(excludeUniqueID);
		
		String tenantID = EngineContextManager.current().getTenantID();
		
		if(tenantID!=null){
			sql += " AND tenant_id=? ";
			parameters.add(tenantID);
		}

		
		das.executeUpdate(sql, parameters);
		
		
		
		// The read-back has no tenant condition, and the result stays empty unless exactly one row
		// comes back.
		TaskResource criteria = new TaskResource();
		criteria.setExcludeUniqueID(excludeUniqueID);
		
		List list = das.findBeanList(new TaskResourceInfo(criteria), new PageCond(1));
		if(list != null && list.size()==1){
			
			TaskResourceInfo tri = (TaskResourceInfo) list.get(0);
			retStr = tri.getExcludeParticipant();
		}
		
		return retStr;	
	}

	/**
	 * Returns empty text when the lookup yields no row.
	 */
	public String getExcludeParticipant(String excludeUniqueID)
			throws DataAccessException {
		
		TaskResourceInfo taskcriteria = new TaskResourceInfo();
		taskcriteria.setExcludeUniqueID(excludeUniqueID);
		
		List ret = this.das.findBeanList(taskcriteria, new PageCond(1));
		
		if(ret!=null && ret.size()==1){
			TaskResourceInfo tri = (TaskResourceInfo) ret.get(0);
			return tri.getExcludeParticipant();
		}
		
		return "";
	}


}
