/*
 * Holds one optional, pluggable monitor for database activity and forwards transaction events,
 * connection decoration and log messages to it through static methods. Setting the instance to
 * null turns monitoring off: each notify method then returns at once, and getDecorateConnection
 * hands back the connection unchanged.
 */
package com.peldelia.workflow.commons.sql.monitor;

import java.sql.Connection;

public abstract class DBMonitor {
	
	private static DBMonitor instance = null;

	public static boolean isMornitoring() {
		return instance != null;
	}

	public static void setInstance(DBMonitor inst) {
		instance = inst;
	}

	public static DBMonitor getInstance() {
		return instance;
	}

	public static void txBeginNotify() {
		if (instance == null) {
			return;
		}
		// The field is copied to a local so that a setInstance(null) from another thread, between
		// the null check and the call, cannot make the call hit null; the same pattern repeats in
		// the methods below.
		DBMonitor tmp = instance;
		tmp.txBegin();
	}

	public static void txCommitNotiry(boolean isSuccess, Throwable th) {
		if (instance == null) {
			return;
		}
		DBMonitor tmp = instance;
		tmp.txCommit(isSuccess, th);
	}

	public static void txSetRollbackOnlyNotify(boolean isSuccess, Throwable th) {
		if (instance == null) {
			return;
		}
		DBMonitor tmp = instance;
		tmp.txSetRollbackOnly(isSuccess, th);
	}

	public static void txRollbackNotify(boolean isSuccess, Throwable th) {
		if (instance == null) {
			return;
		}
		DBMonitor tmp = instance;
		tmp.txRollback(isSuccess, th);
	}

	public static Connection getDecorateConnection(Connection conn) {
		if (instance == null) {
			return conn;
		}
		DBMonitor tmp = instance;
		return tmp.getConnection(conn);
	}

	public static void logMessage(Object msg, Throwable th) {
		if (instance == null) {
			return;
		}
		DBMonitor tmp = instance;
		tmp.log(msg, th);
	}
	
	public abstract Connection getConnection(Connection conn);
	
	public abstract void log(Object  msg, Throwable th);
    
	public abstract void txBegin();

	public abstract void txCommit(boolean isSuccess, Throwable th);

	public abstract void txSetRollbackOnly(boolean isSuccess, Throwable th);

	public abstract void txRollback(boolean isSuccess, Throwable th);



}
