/*
 * Translates workflow IDs: participant to work item, activity instance to process instance, and
 * work item to its process and activity instance pair. Each lookup checks its own cache map first.
 * For the latter two it then checks the current transaction's temporary storage, and finally it
 * queries the database with plain JDBC on a connection from the data access service. Only database
 * hits are cached. Misses yield -1 or null and are not cached, so a later call queries again. The
 * instance is a lazily created singleton.
 */
package com.peldelia.workflow.instpool.keytrans;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.idtrans.WFKeyTranslatorService;
import com.peldelia.workflow.api.idtrans.WIIDMap;
import com.peldelia.workflow.model.rt.das.WFActivityInstInternal;
import com.peldelia.workflow.model.rt.das.WFWorkItemInternal;
import com.peldelia.workflow.util.WFConcurrentHashMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class WFKeyTranslatorServiceConcreate extends WFKeyTranslatorService {
	private static WFKeyTranslatorServiceConcreate wfKeyTranslatorServiceConcreate = null;
	
	// 定义缓存
	public WFConcurrentHashMap workItemIDMap = new LimitConcurrentHashMap(10000);
	/**
	 * Each cache is keyed by a Long ID and created with a limit of 10000. workItemIDMap above maps
	 * participant ID to work item ID, this one maps activity instance ID to process instance ID,
	 * and wiidMap maps work item ID to WIIDMap.
	 */
	public WFConcurrentHashMap processInstIDMap = new LimitConcurrentHashMap(10000);
	public WFConcurrentHashMap wiidMap = new LimitConcurrentHashMap(10000);

	private WFKeyTranslatorServiceConcreate() {
		super();
	}
	
	/**
	 * Synchronized so that concurrent first calls create just one instance.
	 */
	public static synchronized WFKeyTranslatorServiceConcreate getInstance() {
		if (wfKeyTranslatorServiceConcreate == null) {
			wfKeyTranslatorServiceConcreate = new WFKeyTranslatorServiceConcreate();
		}
		return wfKeyTranslatorServiceConcreate;
	}
	
	/**
	 * 通过参与者ID获取工作项ID
	 * 
	 * @param participantID
	 * @return long
	 */
	public long getWorkItemIDByParticipantID(long participantID) {
		long li_WorkItemIDResult = 0;
		
		// 通过缓存来获取workItemIDMap对象
		Long targetKey = new Long(participantID);
		Long targetValue = (Long)workItemIDMap.get(targetKey);
		
		// 由于targetValue为空
		if(targetValue == null){
			// A miss goes to the database, where -1 means no row or a query error and is not
			// cached. Example: participant 42 with no row returns -1, and the next call for 42
			// queries again.
			li_WorkItemIDResult = getWorkItemIDByParticipantIDFromDB(participantID);
			if (li_WorkItemIDResult != -1) {
				// 如果不存在，存入缓存
				workItemIDMap.put(targetKey,new Long(li_WorkItemIDResult));
			}else{
			    li_WorkItemIDResult = -1;
			}
		}else{
			li_WorkItemIDResult = targetValue.longValue();
		}

		return li_WorkItemIDResult;
	}
	
	/**
	 * 通过活动实例ID获取流程实例ID
	 * 
	 * @param actInstID
	 * @return long
	 */
	public long getProcessInstIDByActInstID(long actInstID) {
		long li_ProcessInstIDResult = 0;
		
		// 通过缓存来获取processInstIDMap对象
		Long targetKey = new Long(actInstID);
		Long targetValue = (Long)processInstIDMap.get(targetKey);
		
		// 由于targetValue为空
		if(targetValue == null){
			// 从WFActivityInstInternal中的获取流程实例ID
			WFActivityInstInternal actinst = ServiceFactory.getInstancePool()
			.getTransactionEntity().getTransactionTempStorage()
			.findActivityInstByID(new Long(actInstID));
			// An activity instance present in transaction storage is used directly, and its
			// process instance ID is not put into the cache.
			if (actinst != null) {
				li_ProcessInstIDResult = actinst.getProcessInstID();
			} else {
				// 通过数据访问层获取数据
				li_ProcessInstIDResult = getProcessInstIDByActInstIDFromDB(actInstID);
				if (li_ProcessInstIDResult != -1) {
					// 如果不存在，存入缓存
					processInstIDMap.put(targetKey,new Long(li_ProcessInstIDResult));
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
	 * 通过工作项ID获取对应的"流程实例ID :活动实例ID"， 通过引擎内规范缓存和持久层分布查找
	 * 
	 * @param workItemID
	 * @return WIIDMap
	 */
	public WIIDMap findWIIDMapByWorkItemID(long workItemID) {
		WIIDMap wiidMapResult = null;
		
		// 通过缓存来获取wiidMap对象
		Long targetKey = new Long(workItemID);
		WIIDMap targetValue = (WIIDMap)wiidMap.get(targetKey);
		
		// 由于targetValue为空
		if(targetValue == null){
			// 从WFWorkItemInternal中找
			WFWorkItemInternal ret = ServiceFactory.getInstancePool()
			.getTransactionEntity().getTransactionTempStorage()
			.findWorkItemByID(new Long(workItemID));
			// Same order as above: transaction storage is checked first and its results are not
			// cached; then the database is queried, and only a non-null result is cached.
			if (ret != null) {
				wiidMapResult = new WIIDMap(ret.getProcessInstID(), ret.getActivityInstID());
			}else{
				// 通过数据访问层获取数据
				wiidMapResult = findWIIDMapByWorkItemIDFromDB(workItemID);
				if(wiidMapResult != null){
					wiidMap.put(targetKey,wiidMapResult);
				}
			}
		}else{
			wiidMapResult = targetValue;
		}
		
		return wiidMapResult;
	}
	
	/**
	 * 通过参与者ID从数据库中获取对应的工作项ID
	 * 
	 * @param participantID
	 * @return long
	 */
	private long getWorkItemIDByParticipantIDFromDB(long participantID) {
		long li_WorkItemID = 0;

		String ls_sqlStr = "Select workItemID From WFWIParticipant"
				+ " Where WIParticID = ?";
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		DataAccessService das = ServiceFactory.getDataAccessService();
		try {
			conn = das.getDBConnection();
			ps = conn.prepareStatement(ls_sqlStr);
			ps.setLong(1, participantID);
			rs = ps.executeQuery();
			// If several rows match, the last row's value wins.
			while (rs.next()) {
				li_WorkItemID = rs.getLong("workItemID");
			}
			// A zero result, whether from no rows or a stored 0, is reported as -1, the not-found
			// value the caller tests for.
			if (li_WorkItemID == 0) {
				li_WorkItemID = -1;
			}

		} catch (Exception e) {
			// Errors are printed rather than thrown, so callers see the same -1 as for a missing
			// row.
			e.printStackTrace();
			li_WorkItemID = -1;
		} finally {
			// The result set, statement and connection are released in that order, and the
			// connection is handed back through freeDBConnection.
			try {
				if (rs != null) {
					rs.close();
				}
				if (ps != null) {
					ps.close();
				}
				if (conn != null) {
					das.freeDBConnection(conn);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (DataAccessException e) {
				e.printStackTrace();
            }
		}

		return li_WorkItemID;
	}

	/**
	 * 通过活动实例ID从数据库中获得流程实例ID
	 * 
	 * @param actInstID
	 * @return long
	 */
	private long getProcessInstIDByActInstIDFromDB(long actInstID) {
		long li_ProcessInstID = 0;

		String ls_sqlStr = "Select processInstID From WFActivityInst"
				+ " Where activityInstID = ?";
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		DataAccessService das = ServiceFactory.getDataAccessService();
		try {
			conn = das.getDBConnection();
			ps = conn.prepareStatement(ls_sqlStr);
			ps.setLong(1, actInstID);
			rs = ps.executeQuery();
			while (rs.next()) {
				li_ProcessInstID = rs.getLong("processInstID");
			}
			// As in the participant query, 0 becomes -1 so that an absent activity instance gives
			// the not-found value.
			if (li_ProcessInstID == 0) {
				li_ProcessInstID = -1;
			}

		} catch (Exception e) {
			e.printStackTrace();
			li_ProcessInstID = -1;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (ps != null) {
					ps.close();
				}
				if (conn != null) {
					das.freeDBConnection(conn);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (DataAccessException e) {
                e.printStackTrace();
            }
		}

		return li_ProcessInstID;
	}
	
	/**
	 * 用工作项ID标识从数据库中找到对应的"流程实例ID :活动实例ID"
	 * 
	 * @param workItemID
	 * @return WIIDMap
	 */
	private WIIDMap findWIIDMapByWorkItemIDFromDB(long workItemID) {
		long li_ProcessInstID = 0;
		long li_ActivityInstID = 0;
		WIIDMap wiidMap = null;

		String ls_sqlStr = "Select processInstID,activityInstID From WFWorkItem"
				+ " Where workItemID = ?";
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		DataAccessService das = ServiceFactory.getDataAccessService();
		try {
			conn = das.getDBConnection();
			ps = conn.prepareStatement(ls_sqlStr);
			ps.setLong(1, workItemID);
			rs = ps.executeQuery();
			// No zero check is made here: a row always yields a WIIDMap and the last match wins,
			// while no row or an error leaves null.
			while (rs.next()) {
				li_ProcessInstID = rs.getLong("processInstID");
				li_ActivityInstID = rs.getLong("activityInstID");
				wiidMap = new WIIDMap(li_ProcessInstID, li_ActivityInstID);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (ps != null) {
					ps.close();
				}
				if (conn != null) {
					das.freeDBConnection(conn);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (DataAccessException e) {
				e.printStackTrace();
            }
		}

		return wiidMap;
	}
}
