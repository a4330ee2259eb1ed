/*
 * Reads the current time from the database and returns it as epoch milliseconds. The query is
 * chosen by the type string DataBaseUtil reports for a connection; an unknown type, an empty
 * result or a null timestamp all throw WFRuntimeException. Each call opens, uses and closes its
 * own connection.
 */
package com.peldelia.workflow.message.persistent;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.util.DataBaseUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;

/**
 * 获取数据库当前时间。
 */
public class DBTimeUtil {
	/**
	 * Keys must equal the strings DataBaseUtil.getDataBaseType returns, and every query aliases
	 * its column as currentTime, the name getDBCurrentTime reads.
	 */
	private static HashMap<String,String> dbtimeSqlMap = new HashMap<String,String>();
	
	static {
		dbtimeSqlMap.put("DBTYPE_ORACLE",	"SELECT SYSTIMESTAMP as currentTime  FROM DUAL");
		dbtimeSqlMap.put("DBTYPE_DB2",		"SELECT current timestamp  as currentTime FROM WFSystemInfo");
		dbtimeSqlMap.put("DBTYPE_SQLSVR",	"SELECT getdate() as currentTime ");
		dbtimeSqlMap.put("DBTYPE_SYBASE",	"SELECT getdate()  as currentTime ");
		dbtimeSqlMap.put("DBTYPE_INFORMIX",	"SELECT unique current as currentTime FROM WFSystemInfo");
		dbtimeSqlMap.put("DBTYPE_MYSQL",		"select now() as currentTime;");
	}
	
	public static String getDBCurrentTimeSQL(String key)
	{
		if(dbtimeSqlMap.containsKey(key))
			return String.valueOf(dbtimeSqlMap.get(key));
		else
			throw new WFRuntimeException(" unsupported database type . ");
	}
	
	/*
	 * 查询数据库的系统时间。
	 */
	public static long getDBCurrentTime(){
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		Timestamp time = null;
		try {
			conn =  WFServiceFactory.getService(DataAccessService.class).getDBConnection();
			String dbtype = DataBaseUtil.getDataBaseType(conn);
			String sql = getDBCurrentTimeSQL(dbtype);
			pst = conn.prepareStatement(sql);
			rs = pst.executeQuery();
			
			// Only the first row is read; with no row, time stays null and the check at the end
			// throws.
			if(rs.next()){
				time = rs.getTimestamp("currentTime");
			}
		} catch (DataAccessException e) {
			throw new WFRuntimeException(e);
		} catch (SQLException e) {
			throw new WFRuntimeException(e);
		}finally{
			// Closes in reverse order of opening; a close failure is thrown wrapped, and in Java
			// that replaces any exception already leaving the try.
			try {
				if(rs!=null)
					rs.close();
				if(pst!=null)
					pst.close();
				if(conn!=null)
					conn.close();
			} catch (SQLException e) {
				throw new WFRuntimeException(e);
			}			
		}
		// Timestamp.getTime() gives milliseconds since the epoch, the unit stored as lastWorkTime
		// and lastFreeTime.
		if(time != null)
			return time.getTime();
		else
			throw new WFRuntimeException(" query database time error !");
	}
}
