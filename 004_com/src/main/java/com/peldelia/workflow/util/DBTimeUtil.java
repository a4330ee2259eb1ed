/*
 * Reads the database server's current time as epoch milliseconds, so callers get the time from the
 * database rather than from the local JVM clock. A static map, filled once at class load, links
 * DataBaseUtil type constants to a time query for each dialect. getDBCurrentTime takes a
 * connection from the DataAccessService and asks DataBaseUtil.getDataBaseType for its type. It
 * then looks up the query through getDBCurrentTimeSQL and reads the currentTime column. Every
 * failure reaches the caller as a WFRuntimeException.
 */
package com.peldelia.workflow.util;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;

public class DBTimeUtil {

	/**
	 * Has entries for only six types, so Cloudscape, Kingbase, Dameng, GBASE, OSCAR and Upright
	 * connections are rejected by getDBCurrentTimeSQL.
	 */
	private static HashMap<String, String> dbtimeSqlMap = new HashMap<String, String>();

	static {
		// 添加支持数据库（Oracle、DB2、SQLSVR、SYBASE、INFORMIX、MYSQL）及其获取系统时间SQL
		dbtimeSqlMap.put(DataBaseUtil.DBTYPE_ORACLE,
				"SELECT SYSTIMESTAMP as currentTime  FROM DUAL");
		dbtimeSqlMap.put(DataBaseUtil.DBTYPE_DB2,
				"SELECT current timestamp  as currentTime FROM WFSystemInfo");
		dbtimeSqlMap.put(DataBaseUtil.DBTYPE_SQLSVR,
				"SELECT getdate() as currentTime ");
		dbtimeSqlMap.put(DataBaseUtil.DBTYPE_SYBASE,
				"SELECT getdate()  as currentTime ");
		dbtimeSqlMap.put(DataBaseUtil.DBTYPE_INFORMIX,
				"SELECT unique current as currentTime FROM WFSystemInfo");
		dbtimeSqlMap.put(DataBaseUtil.DBTYPE_MYSQL,
				"select now() as currentTime;");
	}

	public static String getDBCurrentTimeSQL(String key) {
		// A null type, which getDataBaseType returns for unknown products or on error, is never a
		// key here and so ends in the unsupported exception.
		if (dbtimeSqlMap.containsKey(key)) {
			return String.valueOf(dbtimeSqlMap.get(key));
		} else {
			throw new WFRuntimeException(" unsupported database type . ");
		}
	}

	public static long getDBCurrentTime() {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		Timestamp time = null;
		try {
			DataAccessService das = (DataAccessService) WFServiceFactory
					.getService(DataAccessService.class);
			conn = das.getDBConnection();
			String dbtype = DataBaseUtil.getDataBaseType(conn);
			String sql = DBTimeUtil.getDBCurrentTimeSQL(dbtype);
			pst = conn.prepareStatement(sql);
			rs = pst.executeQuery();
			// Only the first row is read; an empty result leaves time null, which causes the
			// exception at the end once resources are closed.
			if (rs.next()) {
				time = rs.getTimestamp("currentTime");
			}
		} catch (DataAccessException e) {
			throw new WFRuntimeException(e);
		} catch (SQLException e) {
			throw new WFRuntimeException(e);
		} finally {
			// Closes in the reverse order of opening; if a close fails, its exception is thrown
			// from finally and replaces any exception already leaving the try block.
			try {
				if (rs != null) {
					rs.close();
				}
				if (pst != null) {
					pst.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				throw new WFRuntimeException(e);
			}
		}
		if (time != null) {
			return time.getTime();
		} else {
			throw new WFRuntimeException(" query database time error !");
		}
	}
}
