/*
 * Switches database monitoring on and off as one unit: setMonitor installs or removes the shared
 * DBMonitorConcreate and flips TransactionMonitor to match. The concrete monitor wraps connections
 * in ConnectionAdatpor. It forwards each transaction event to TransactionMonitor with a null
 * transaction, so records are keyed by the per-thread id from TransactionThreadLocal.
 */
package com.peldelia.workflow.commons.sql.monitor;

import com.peldelia.workflow.commons.sql.ConnectionAdatpor;

import java.sql.Connection;

public class DBMonoitorManager {
	static DBMonitorConcreate monitor = new DBMonitorConcreate();
	public static void setMonitor(boolean b) {
		if(b ) {
			DBMonitor.setInstance(monitor);
			TransactionMonitor.getInstance().setMonitor(true);
		}
		else {
			DBMonitor.setInstance(null);
			TransactionMonitor.getInstance().setMonitor(false);
		}
	}
	public static void setMonitorSql(boolean b ){
	}

	public static boolean isMonitor() {
		return DBMonitor.getInstance()!=null;
	}
	public String getTxString() {
		return TransactionMonitor.getInstance().getString();
	}
	static class DBMonitorConcreate extends DBMonitor{
		WFSqlLogger logger = WFSqlLogger.getWFSqlLogger(DBMonitorConcreate.class);
		public Connection getConnection(Connection conn) {
			// An already wrapped connection is returned as is, so repeated decoration never nests
			// wrappers.
			if( (conn instanceof ConnectionAdatpor )){
				return conn;
			}
			return new ConnectionAdatpor(conn);
		}
		public void txBegin(){
			TransactionMonitor.getInstance().beginTx(null,null);
		}
		public void txCommit(boolean isSuccess,Throwable th){
			TransactionMonitor.getInstance().commitTx(null,th);
		}
		public void txSetRollbackOnly(boolean isSuccess,Throwable th){
			TransactionMonitor.getInstance().rollbackOnlyTx(null,th);
		}
		public void txRollback(boolean isSuccess,Throwable th){
			TransactionMonitor.getInstance().rollbackTx(null,th);
		}
		public void log(Object msg, Throwable th) {
			// Writes msg at info level only when th is null and the logger's isLogAllExecute()
			// returns true.
			if(th==null) {
				if(logger.isLogAllExecute()) {
					   WFSqlLogger.getWFSqlLogger(this.getClass()).info(msg );
				}
				else {
						if(logger.isLogAllExecute()) {
							   WFSqlLogger.getWFSqlLogger(this.getClass()).info(msg  ,th);

						}
				}
			}
		}
	}
}
