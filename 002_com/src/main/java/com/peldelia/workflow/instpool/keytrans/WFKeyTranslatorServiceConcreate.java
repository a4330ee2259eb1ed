/*
 * Translates IDs by checking a per-lookup cache first, then for activity and work item IDs the
 * current transaction's temporary storage, and last the database through plain JDBC. Only database
 * results are cached; values found in transaction storage are returned without caching, and misses
 * are never cached, so they are queried again on the next call. The private query methods print
 * and swallow exceptions, so failures reach callers as -1 or null rather than as exceptions. The
 * config, init and start hooks do nothing.
 */
package com.peldelia.workflow.instpool.keytrans;

import com.allavan.infra.config.Configuration;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.commons.utility.WFConcurrentHashMap;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.AbstractService;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class WFKeyTranslatorServiceConcreate extends AbstractService implements WFKeyTranslatorService{
	
	/**
	 * One cache per lookup, keyed by Long ID, each built with the argument 10000.
	 */
	public WFConcurrentHashMap workItemIDMap = new LimitConcurrentHashMap(10000);
	public WFConcurrentHashMap processInstIDMap = new LimitConcurrentHashMap(10000);
	public WFConcurrentHashMap wiidMap = new LimitConcurrentHashMap(10000);

	/**
	 * Unlike the other lookups, a cache miss goes straight to the database without checking
	 * transaction storage; a result of -1 means not found or failed and is not cached.
	 */
	public long getWorkItemIDByParticipantID(long participantID) {
		long li_WorkItemIDResult = 0;
		Long targetKey = new Long(participantID);
		Long targetValue = (Long)workItemIDMap.get(targetKey);
		if(targetValue == null){
			li_WorkItemIDResult = getWorkItemIDByParticipantIDFromDB(participantID);
			if(li_WorkItemIDResult != -1){
				workItemIDMap.put(targetKey, new Long(li_WorkItemIDResult));
			}else{
				li_WorkItemIDResult = -1;
			}
		}else{
			li_WorkItemIDResult = targetValue.longValue();
		}
		return li_WorkItemIDResult;		
	}

	//--------------------------------------------------------------
	//	通过ActivityInstID取ProcessInstID，优先考虑直接从实例池中获得
	//	如果没有再作数据库查询。
	//--------------------------------------------------------------
	public long getProcessInstIDByActInstID(long actInstID) {
		long li_ProcessInstIDResult = 0;
		Long targetKey = new Long(actInstID);
		Long targetValue = (Long)processInstIDMap.get(targetKey);
		if(targetValue == null){
			//首先尝试从实例池取
			IWFInstancePool instPoolService = WFServiceFactory.getService(IWFInstancePool.class);
			WFActivityInstInternal actinst = instPoolService.getTransactionEntity().getTransactionTempStorage().findActivityInstByID(new Long(actInstID));
			if(actinst != null){//从池中取正确
				// Not cached, so a later call checks transaction storage again.
				li_ProcessInstIDResult = actinst.getProcessInstID();
			}else{
				//先查运行表
				String ls_sqlStr = "Select processInstID From WFActivityInst Where activityInstID = ?";
				li_ProcessInstIDResult = getProcessInstIDByActInstIDFromDB(ls_sqlStr, actInstID);
				//如果没有再查历史表
				if(li_ProcessInstIDResult == -1){
					ls_sqlStr = "Select processInstID From WF_H_ActivityInst Where activityInstID = ?";
					li_ProcessInstIDResult = getProcessInstIDByActInstIDFromDB(ls_sqlStr, actInstID);
				}
				// Example: an activity 42 absent from both tables yields -1 and leaves the cache
				// untouched, so the next call for 42 runs both queries again.
				if(li_ProcessInstIDResult != -1){
					processInstIDMap.put(targetKey, new Long(li_ProcessInstIDResult));					
				}else{
					li_ProcessInstIDResult = -1;
				}
			}
		}else{
			li_ProcessInstIDResult = targetValue.longValue();
		}
		return li_ProcessInstIDResult;
	}

	/**
	 * Returns null when the work item is in neither the cache, transaction storage nor the
	 * WFWorkItem table.
	 */
	public WIIDMap findWIIDMapByWorkItemID(long workItemID) {
		WIIDMap wiidMapResult = null;
		Long targetKey = new Long(workItemID);
		WIIDMap targetValue = (WIIDMap)wiidMap.get(targetKey);
		if(targetValue == null){
			//首先尝试从实例池取
			IWFInstancePool instPoolService = WFServiceFactory.getService(IWFInstancePool.class);
			WFWorkItemInternal ret = instPoolService.getTransactionEntity().getTransactionTempStorage().findWorkItemByID(new Long(workItemID));
			if(ret != null){//从池中取正确
				// Built fresh on each call and not put in the cache.
				wiidMapResult = new WIIDMap(ret.getProcessInstID(),
					ret.getActivityInstID());
			}else{
				wiidMapResult = findWIIDMapByWorkItemIDFromDB(workItemID);
				if(wiidMapResult != null){
					wiidMap.put(targetKey, wiidMapResult);
				}
			}
		}else{
			wiidMapResult = targetValue;
		}		
		return wiidMapResult;
	}
	
	/**
	 * Returns -1 when no row matches, when the stored value is 0, or when the query throws;
	 * exceptions are only printed.
	 */
	private long getWorkItemIDByParticipantIDFromDB(long participantID){
		long li_WorkItemID = 0;
		String ls_sqlStr = "Select workItemID From WFWIParticipant Where WIParticID = ?";
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		try{
			conn = das.getDBConnection();
			ps = conn.prepareStatement(ls_sqlStr);
			ps.setLong(1, participantID);
			rs = ps.executeQuery();
			// With several rows the last row's value wins; with no row the value stays 0 and
			// becomes -1 below.
			while(rs.next()){
				li_WorkItemID = rs.getLong("workItemID");
			}
			if(li_WorkItemID == 0){
				li_WorkItemID = -1;
			}
		}catch(Exception e){
			// The exception is only printed and the method reports -1, so the caller cannot tell a
			// failure from a missing row.
			e.printStackTrace();
			li_WorkItemID = -1;
		}finally{
			// Close failures are only printed; the connection goes back through freeDBConnection
			// rather than being closed directly.
			try{
				if(rs != null){
				   rs.close();	
				}
				if(ps != null){
					ps.close();
				}
				if(conn != null){
					das.freeDBConnection(conn);
				}
			}catch(SQLException e){
				e.printStackTrace();
			}catch(DataAccessException e){
				e.printStackTrace();
			}
		}
		return li_WorkItemID;
	}
	
	/**
	 * Runs the SQL the caller supplies with actInstID bound to its one parameter, so one method
	 * serves both the running and history tables; a stored 0, no row or an exception all give -1.
	 */
	private long getProcessInstIDByActInstIDFromDB(String ls_sqlStr, long actInstID){
		long li_ProcessInstID = 0;
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		try{
			conn = das.getDBConnection();
			ps = conn.prepareStatement(ls_sqlStr);
			ps.setLong(1, actInstID);
			rs = ps.executeQuery();
			while(rs.next()){
				li_ProcessInstID = rs.getLong("processInstID");
			}
			if(li_ProcessInstID == 0){
				li_ProcessInstID = -1;
			}
		}catch(Exception e){
			e.printStackTrace();
			li_ProcessInstID = -1;
		}finally{
			try{
				if(rs != null){
				   rs.close();	
				}
				if(ps != null){
					ps.close();
				}
				if(conn != null){
					das.freeDBConnection(conn);
				}
			}catch(SQLException e){
				e.printStackTrace();
			}catch(DataAccessException e){
				e.printStackTrace();
			}
		}
		return li_ProcessInstID;		
	}
	
	/**
	 * Returns null when no row matches or the query throws; with several rows the last one is
	 * kept.
	 */
	private WIIDMap findWIIDMapByWorkItemIDFromDB(long workItemID){
		long li_ProcessInstID = 0;
		long li_ActivityInstID = 0;
		WIIDMap wiidMap = null;
		String ls_sqlStr = "Select processInstID,activityInstID From WFWorkItem Where workItemID = ?";
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		try{
			conn = das.getDBConnection();
			ps = conn.prepareStatement(ls_sqlStr);			
			ps.setLong(1, workItemID);
			rs = ps.executeQuery();
			while(rs.next()){
				li_ProcessInstID = rs.getLong("processInstID");
			    li_ActivityInstID = rs.getLong("activityInstID");
			    wiidMap = new WIIDMap(li_ProcessInstID, li_ActivityInstID);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				if(rs != null){
				   rs.close();	
				}
				if(ps != null){
					ps.close();
				}
				if(conn != null){
					das.freeDBConnection(conn);
				}
			}catch(SQLException e){
				e.printStackTrace();
			}catch(DataAccessException e){
				e.printStackTrace();
			}
		}
		return wiidMap;	
	}

	/**
	 * The lifecycle hooks are empty; the caches are built when the object is created.
	 */
	public void config(Configuration.Group[] group) {
	}
	
	public void init() {
	}
	
	public void start() {
	}
	
	/**
	 * Reports WFKeyTranslatorService as the interface this service provides.
	 */
	public Class getServiceInterface() {
		return WFKeyTranslatorService.class;
	}
}
