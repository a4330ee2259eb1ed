/*
 * Takes database row locks on process instances, process definitions and timers by running one SQL
 * statement per object type against the row with the given id. A single shared instance reads the
 * database type once, at construction, and picks its statements then. Every lock method routes
 * through lockBySql, which borrows a connection, runs the statement and returns the connection.
 */
package com.peldelia.workflow.commons.lock.db;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.util.DataBaseUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class InstanceLockManager {
	private static InstanceLockManager instance = null;

	/**
	 * The first caller pays for the database-type query done in the constructor.
	 */
	public static InstanceLockManager getInstance() {
		if (instance == null) {
			instance = new InstanceLockManager();
		}
		return instance;
	}

	String instLockSql = null;
	String timerLockSql = null;
	String procDefeineLockSql = null;

	private InstanceLockManager() {
		String dbtype = getDBType();
		// Oracle gets SELECT ... FOR UPDATE for all three types; DB2 uses UPDATE for instances and
		// timers but a repeatable-read FOR UPDATE for definitions; any other type gets UPDATE
		// statements only.
		if (dbtype.equals("DBTYPE_ORACLE")) {
			instLockSql = "SELECT processInstID FROM WFProcessInst WHERE processInstID=?  FOR UPDATE";
			timerLockSql = "SELECT timerID FROM WFTimer WHERE timerID=?  FOR UPDATE";
			procDefeineLockSql = "SELECT processDefID FROM WFProcessDefine WHERE processDefID=?  FOR UPDATE";
		}
		else if (dbtype.equals("DBTYPE_DB2")) {
			instLockSql = "UPDATE WFProcessInst SET priority=priority+0 WHERE processInstID=? ";
			timerLockSql = "UPDATE WFTimer SET extend2='X' WHERE timerID=?";
			procDefeineLockSql = "SELECT processDefID FROM WFProcessDefine WHERE processDefID=?  FOR UPDATE WITH RR";
		}
		else {
			instLockSql = "UPDATE WFProcessInst SET  priority=priority+0 WHERE processInstID=? ";
			timerLockSql = "UPDATE WFTimer SET extend2='X' WHERE timerID=?";
			procDefeineLockSql = "UPDATE WFProcessDefine SET extend2='X' WHERE processDefID=? ";
		}
	}

	/**
	 * Borrows a connection only to read its database type and hands it back in the finally block;
	 * failing to obtain the connection surfaces as WFRuntimeException.
	 */
	private String getDBType() {
		DataAccessService dasService;
		Connection conn;
		try {
			dasService = WFServiceFactory.getService(DataAccessService.class);
			conn = dasService.getDBConnection();
		}
		catch (DataAccessException e1) {
			e1.printStackTrace();
			throw new WFRuntimeException(e1);
		}
		try {
			return DataBaseUtil.getDataBaseType(conn);
		}
		finally {
			if (conn != null) {
				try {
					dasService = WFServiceFactory.getService(DataAccessService.class);
					dasService.freeDBConnection(conn);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void lockProcessDefine(long procDefID) {
		lockBySql(procDefID, procDefeineLockSql);
	}

	public void lockProcessInstance(long procInstID) {
		lockBySql(procInstID, instLockSql);
	}

	public void lockTimer(long timerID) {
		lockBySql(timerID, timerLockSql);
	}

	public void lockBySql(long objectID, String sql) {
		// A null statement makes the call a no-op.
		if (sql == null) {
			return;
		}
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			DataAccessService dasService =
				WFServiceFactory.getService(DataAccessService.class);
			conn = dasService.getDBConnection();
			ps = conn.prepareStatement(sql);
			ps.setLong(1, objectID);
			// The statement kind is chosen from its text: anything starting with UPD runs as an
			// update, the rest as a query whose first row is fetched.
			if (sql.startsWith("UPD")) {
				ps.executeUpdate();
			}
			else {
				rs = ps.executeQuery();
				rs.next();
			}
		}
		catch (Throwable th) {
			// Any failure becomes a WFRuntimeException naming the id and the SQL text.
			throw new WFRuntimeException("Can't get lock:" + objectID + " "
				+ sql, th);
		}
		finally {
			// Each resource is closed in its own try, so a failing close still lets the connection
			// be returned.
			try {
				if (rs != null) {
					rs.close();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (ps != null) {
					ps.close();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (conn != null) {
					DataAccessService dasService =
						WFServiceFactory.getService(DataAccessService.class);
					dasService.freeDBConnection(conn);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
