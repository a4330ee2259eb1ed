/*
 * Takes database row locks on a process definition, process instance or timer row by running a
 * statement against that row's id. The private constructor picks the three statements once, from
 * the database type. Oracle uses SELECT ... FOR UPDATE. DB2 uses updates for instances and timers
 * and FOR UPDATE WITH RR for definitions. Other databases use updates. getInstance creates the
 * single shared instance on first use. lockBySql runs the statement on a connection from the data
 * access service and hands it back afterwards; this class never commits or rolls back.
 */
package com.peldelia.workflow.commons.lock.db;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.util.DataBaseUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class InstanceLockManager {

	private static InstanceLockManager instance = null;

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
		// Any type other than these two constants falls through to the update-based statements.
		if (dbtype.equals("DBTYPE_ORACLE")) {
			//以下为orcale。
			instLockSql = "SELECT processInstID FROM WFProcessInst WHERE processInstID=?  FOR UPDATE";
			timerLockSql = "SELECT timerID FROM WFTimer WHERE timerID=?  FOR UPDATE";
			procDefeineLockSql = "SELECT processDefID FROM WFProcessDefine WHERE processDefID=?  FOR UPDATE";
		} else if (dbtype.equals("DBTYPE_DB2")) {
			//以下为DB2。
			instLockSql = "UPDATE WFProcessInst SET priority=priority+0 WHERE processInstID=? ";
			timerLockSql = "UPDATE WFTimer SET extend2='X' WHERE timerID=?";
			procDefeineLockSql = "SELECT processDefID FROM WFProcessDefine WHERE processDefID=?  FOR UPDATE WITH RR";
		} else {
			//其他数据库，用更新语句加锁。
			instLockSql = "UPDATE WFProcessInst SET  priority=priority+0 WHERE processInstID=? ";
			timerLockSql = "UPDATE WFTimer SET extend2='X' WHERE timerID=?";
			procDefeineLockSql = "UPDATE WFProcessDefine SET extend2='X' WHERE processDefID=? ";
		}
	}

	/**
	 * Failing to get a connection is rethrown as WFRuntimeException. Once a connection is
	 * obtained, it is handed back in finally even if the type lookup throws.
	 */
	private String getDBType() {
		Connection conn = null;
		try {
			conn = ServiceFactory.getDataAccessService().getDBConnection();
		} catch (DataAccessException e) {
			e.printStackTrace();
			throw new WFRuntimeException(e);
		}
		try {
			return DataBaseUtil.getDataBaseType(conn);
		} finally {
			if (conn != null) {
				try {
					ServiceFactory.getDataAccessService().freeDBConnection(conn);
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

	public void lockBySql(long objectID, String sql) {
		// A null statement makes the call return without taking any lock.
		if (sql == null) {
			return;
		}

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = ServiceFactory.getDataAccessService().getDBConnection();
			ps = conn.prepareStatement(sql);
			ps.setLong(1, objectID);
			// The kind of statement is chosen by its text prefix: statements beginning "UPD" run
			// as updates, and all others run as queries whose first row is fetched.
			if (sql.startsWith("UPD")) {
				ps.executeUpdate();
			} else {
				rs = ps.executeQuery();
				rs.next();
			}

		} catch (Throwable th) {
			// Every failure is wrapped together with the id and the SQL text, so callers only ever
			// see WFRuntimeException.
			throw new WFRuntimeException("Can't get lock:" + objectID + " " + sql, th);
		} finally {
			// Each resource is closed in its own try, so a failing close cannot stop the
			// connection from being handed back.
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (conn != null) {
					ServiceFactory.getDataAccessService().freeDBConnection(conn);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
