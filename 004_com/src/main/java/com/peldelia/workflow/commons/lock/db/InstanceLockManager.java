/*
 * Builds SQL statements that take row locks on process instance, timer and process definition
 * rows, picking their text from the database type read once at construction. Oracle gets SELECT
 * ... FOR UPDATE for all three. DB2 gets UPDATE statements for instances and timers and a FOR
 * UPDATE WITH RR select for definitions. Any other database gets UPDATE statements for all three.
 * Each lock method passes its statement to lockBySql, which runs it on a connection borrowed from
 * the data access service. getInstance creates the shared instance lazily.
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
	private static InstanceLockManager instance;

	/**
	 * The first call builds the instance, and building it opens a database connection to read the
	 * database type.
	 */
	public static InstanceLockManager getInstance() {
		if (instance == null) {

			instance = new InstanceLockManager() {
			};
		}
		return instance;
	}

	String instLockSql = null;
	String timerLockSql = null;
	String procDefeineLockSql = null;

	private InstanceLockManager() {
		String dbtype = getDBType();

		// 根据数据库类型选择加锁语句
		if (dbtype.equals("DBTYPE_ORACLE")) {
			instLockSql = "SELECT processInstID FROM WFPROCESSINST WHERE processInstID=?  FOR UPDATE";
			timerLockSql = "SELECT timerID FROM WFTIMER WHERE timerID=?  FOR UPDATE";
			procDefeineLockSql = "SELECT processDefID FROM WFPROCESSDEFINE WHERE processDefID=?  FOR UPDATE";
		} else if (dbtype.equals("DBTYPE_DB2")) {
			// priority=priority+0 writes the row while leaving the priority value as it was.
			instLockSql = "UPDATE WFPROCESSINST SET priority=priority+0 WHERE processInstID=? ";
			timerLockSql = "UPDATE WFTIMER SET extend2='X' WHERE timerID=?";
			procDefeineLockSql = "SELECT processDefID FROM WFPROCESSDEFINE WHERE processDefID=?  FOR UPDATE WITH RR";
		} else {
			instLockSql = "UPDATE WFPROCESSINST SET  priority=priority+0 WHERE processInstID=? ";
			timerLockSql = "UPDATE WFTIMER SET extend2='X' WHERE timerID=?";
			procDefeineLockSql = "UPDATE WFPROCESSDEFINE SET extend2='X' WHERE processDefID=? ";
		}

	}

	/**
	 * Borrows a connection only to read its database type and hands it back in finally. A failure
	 * to get the connection is rethrown as WFRuntimeException.
	 */
	private String getDBType() {
		Connection conn = null;
		try {
			DataAccessService dasService = WFServiceFactory.getService(
					DataAccessService.class);
			conn = dasService.getDBConnection();
		} catch (DataAccessException e1) {
			e1.printStackTrace();
			throw new WFRuntimeException(e1);
		}
		try {
			return DataBaseUtil.getDataBaseType(conn);
		} finally {
			if (conn != null) {
				try {
					DataAccessService dasService = WFServiceFactory
							.getService(DataAccessService.class);
					dasService.freeDBConnection(conn);
				} catch (Exception e) {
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

	/**
	 * A null statement makes this a no-op. Any failure is wrapped in WFRuntimeException naming the
	 * ID and the statement. The result set, statement and connection are then closed or freed in
	 * turn, each in its own try, so one failed close does not skip the others.
	 */
	public void lockBySql(long objectID, String sql) {
		if (sql == null) {
			return;
		}
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			DataAccessService dasService = WFServiceFactory.getService(
					DataAccessService.class);
			conn = dasService.getDBConnection();

			ps = conn.prepareStatement(sql);
			ps.setLong(1, objectID);
			// Only this prefix test tells UPDATE statements from SELECT ... FOR UPDATE ones, so
			// new statement text must begin with UPD or with something else accordingly; a query
			// only steps to its first row.
			if (sql.startsWith("UPD")) {
				ps.executeUpdate();
			} else {
				rs = ps.executeQuery();
				rs.next();
			}

		} catch (Throwable th) {
			throw new WFRuntimeException("Can't get lock:" + objectID + " "
					+ sql, th);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (ps != null)
					ps.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (conn != null) {
					DataAccessService dasService = WFServiceFactory
							.getService(DataAccessService.class);
					dasService.freeDBConnection(conn);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
