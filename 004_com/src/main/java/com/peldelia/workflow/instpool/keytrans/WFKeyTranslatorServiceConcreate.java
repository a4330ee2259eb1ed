/*
 * Translates workflow keys: a participant ID to a work item ID, an activity instance ID to a
 * process instance ID, and a work item ID to its process and activity instance IDs. Each public
 * lookup checks its own cache map first. The second and third lookups then check the current
 * transaction's temporary storage from the instance pool service. Only after that does a lookup
 * query the database, using a connection borrowed from DataAccessService and released in a finally
 * block. Misses come back as -1 for the long lookups and null for the WIIDMap lookup, and only
 * values read from the database are cached.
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

public class WFKeyTranslatorServiceConcreate extends AbstractService implements WFKeyTranslatorService {

	/**
	 * Caches participant ID to work item ID as Long keys and values, built with 10000 as its
	 * argument; the field is public, so other code can read or change it.
	 */
	public WFConcurrentHashMap workItemIDMap = new LimitConcurrentHashMap(10000);

	/**
	 * Caches activity instance ID to process instance ID, filled only from database results.
	 */
	public WFConcurrentHashMap processInstIDMap = new LimitConcurrentHashMap(10000);

	/**
	 * Caches work item ID to its WIIDMap, filled only from database results.
	 */
	public WFConcurrentHashMap wiidMap = new LimitConcurrentHashMap(10000);

	public WFKeyTranslatorServiceConcreate() {
		super();
	}

	/**
	 * 为参与者实例ID找到相关的工作项ID。
	 * 
	 * @param participantID
	 *            参与者实例ID
	 * @return 工作项ID
	 */
	public long getWorkItemIDByParticipantID(long participantID) {
		long li_WorkItemIDResult = 0;
		Long targetKey = new Long(participantID);
		Long targetValue = (Long) workItemIDMap.get(targetKey);
		if (targetValue == null) {
			li_WorkItemIDResult = this.getWorkItemIDByParticipantIDFromDB(participantID);
			// A -1 from the database is not cached, so a later call for the same ID queries the
			// database again.
			if (li_WorkItemIDResult != -1L) {
				workItemIDMap.put(targetKey, new Long(li_WorkItemIDResult));
			}
			else {
				li_WorkItemIDResult = -1L;
			}
		}
		else {
			li_WorkItemIDResult = targetValue.longValue();
		}
		return li_WorkItemIDResult;
	}

	/**
	 * 为活动实例ID找到流程实例ID。
	 * 
	 * @param actInstID
	 *            活动实例ID
	 * @return 流程实例ID
	 */
	public long getProcessInstIDByActInstID(long actInstID) {
		long li_ProcessInstIDResult = 0;
		Long targetKey = new Long(actInstID);
		Long targetValue = (Long) processInstIDMap.get(targetKey);
		if (targetValue == null) {
			// Values held in the transaction's temporary storage are returned without caching, so
			// each later call repeats this check until the value is read from the database.
			IWFInstancePool instPoolService = (IWFInstancePool) WFServiceFactory.getService(IWFInstancePool.class);
			WFActivityInstInternal actinst = instPoolService.getTransactionEntity().getTransactionTempStorage()
					.findActivityInstByID(new Long(actInstID));
			if (actinst != null) {
				li_ProcessInstIDResult = actinst.getProcessInstID();
			}
			else {
				// The live table is queried first and the history table only on -1; for example,
				// an activity missing from WFACTIVITYINST but present in WF_H_ACTIVITYINST is
				// found by the second query and then cached.
				String ls_sqlStr = "Select processInstID From WFACTIVITYINST Where activityInstID = ?";
				li_ProcessInstIDResult = this.getProcessInstIDByActInstIDFromDB(ls_sqlStr, actInstID);
				if (li_ProcessInstIDResult == -1L) {
					ls_sqlStr = "Select processInstID From WF_H_ACTIVITYINST Where activityInstID = ?";
					li_ProcessInstIDResult = this.getProcessInstIDByActInstIDFromDB(ls_sqlStr, actInstID);
				}
				if (li_ProcessInstIDResult != -1L) {
					processInstIDMap.put(targetKey, new Long(li_ProcessInstIDResult));
				}
				else {
					li_ProcessInstIDResult = -1L;
				}
			}
		}
		else {
			li_ProcessInstIDResult = targetValue.longValue();
		}
		return li_ProcessInstIDResult;
	}

	/**
	 * 找到工作项ID对应的流程实例ID和活动实例ID。
	 * 
	 * @param workItemID
	 *            工作项ID
	 * @return 流程实例ID和活动实例ID
	 */
	public WIIDMap findWIIDMapByWorkItemID(long workItemID) {
		WIIDMap wiidMapResult = null;
		Long targetKey = new Long(workItemID);
		WIIDMap targetValue = (WIIDMap) wiidMap.get(targetKey);
		if (targetValue == null) {
			IWFInstancePool instPoolService = (IWFInstancePool) WFServiceFactory.getService(IWFInstancePool.class);
			WFWorkItemInternal ret = instPoolService.getTransactionEntity().getTransactionTempStorage()
					.findWorkItemByID(new Long(workItemID));
			if (ret != null) {
				// A work item found in transaction storage yields a fresh WIIDMap that is not
				// cached.
				wiidMapResult = new WIIDMap(ret.getProcessInstID(), ret.getActivityInstID());
			}
			else {
				wiidMapResult = this.findWIIDMapByWorkItemIDFromDB(workItemID);
				// Null means no row or a query error; neither is cached, so the database is asked
				// again next time.
				if (wiidMapResult != null) {
					wiidMap.put(targetKey, wiidMapResult);
				}
			}
		}
		else {
			wiidMapResult = targetValue;
		}
		return wiidMapResult;
	}

	/**
	 * 为参与者实例ID找到相关的工作项ID。
	 * 
	 * @param participantID
	 *            参与者实例ID
	 * @return 工作项ID
	 */
	private long getWorkItemIDByParticipantIDFromDB(long participantID) {
		long li_WorkItemID = 0;
		String ls_sqlStr = "Select workItemID From WFWIPARTICIPANT Where WIParticID = ?";
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		DataAccessService das = (DataAccessService) WFServiceFactory.getService(DataAccessService.class);
		try {
			conn = das.getDBConnection();
			ps = conn.prepareStatement(ls_sqlStr);
			ps.setLong(1, participantID);
			rs = ps.executeQuery();
			// If several rows match, the last one read wins.
			while (rs.next()) {
				li_WorkItemID = rs.getLong("workItemID");
			}
			// A stored work item ID of 0 cannot be told apart from no row, so both become -1.
			if (li_WorkItemID == 0) {
				li_WorkItemID = -1;
			}

		}
		catch (Exception ex) {
			// Any failure, including failing to obtain a connection, also yields -1, so callers
			// see errors and absent rows alike.
			ex.printStackTrace();
			li_WorkItemID = -1;
		}
		finally {
			// Resources are closed in reverse order, and the connection is handed back through
			// freeDBConnection rather than closed directly.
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

			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			catch (DataAccessException e) {
				e.printStackTrace();
			}
		}
		return li_WorkItemID;
	}

	/**
	 * 为活动实例ID找到流程实例ID。
	 * 
	 * @param ls_sqlStr
	 *            查询语句
	 * @param actInstID
	 *            活动实例ID
	 * @return 流程实例ID
	 */
	private long getProcessInstIDByActInstIDFromDB(String ls_sqlStr, long actInstID) {

		// The caller supplies the SQL, which must have one placeholder, bound here to the activity
		// instance ID.
		long li_ProcessInstID = 0;
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		DataAccessService das = (DataAccessService) WFServiceFactory.getService(DataAccessService.class);
		try {
			conn = das.getDBConnection();
			ps = conn.prepareStatement(ls_sqlStr);
			ps.setLong(1, actInstID);
			rs = ps.executeQuery();
			while (rs.next()) {
				li_ProcessInstID = rs.getLong("processInstID");
			}
			// As with work items, a stored 0 and no row both become -1, which the caller uses to
			// decide whether to try the history table.
			if (li_ProcessInstID == 0) {
				li_ProcessInstID = -1;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			li_ProcessInstID = -1;
		}
		finally {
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
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			catch (DataAccessException e) {
				e.printStackTrace();
			}
		}
		return li_ProcessInstID;
	}

	/**
	 * 找到工作项ID对应的流程实例ID和活动实例ID。
	 * 
	 * @param workItemID
	 *            工作项ID
	 * @return 流程实例ID和活动实例ID
	 */
	private WIIDMap findWIIDMapByWorkItemIDFromDB(long workItemID) {
		long li_ProcessInstID = 0;
		long li_ActivityInstID = 0;
		WIIDMap wiidMap = null;
		String ls_sqlStr = "Select processInstID,activityInstID From WFWORKITEM Where workItemID = ?";
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		DataAccessService das = (DataAccessService) WFServiceFactory.getService(DataAccessService.class);
		try {
			conn = das.getDBConnection();
			ps = conn.prepareStatement(ls_sqlStr);
			ps.setLong(1, workItemID);
			rs = ps.executeQuery();
			// Each row replaces the previous WIIDMap, so the last matching row wins and no rows
			// leaves null.
			while (rs.next()) {
				li_ProcessInstID = rs.getLong("processInstID");
				li_ActivityInstID = rs.getLong("activityInstID");
				wiidMap = new WIIDMap(li_ProcessInstID, li_ActivityInstID);
			}
		}
		catch (Exception ex) {
			// On an exception the method returns the WIIDMap built from the last row read before
			// the failure, or null if none was built.
			ex.printStackTrace();
		}
		finally {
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
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			catch (DataAccessException e) {
				e.printStackTrace();
			}
		}
		return wiidMap;
	}

	/**
	 * The lifecycle hooks init, start and config are empty, so the caches start empty and no
	 * configuration is read.
	 */
	public void init() {
	}

	public void start() {
	}

	@Override
	public void config(Configuration.Group[] group) {
	}

	public Class getServiceInterface() {
		return WFKeyTranslatorService.class;
	}

}
