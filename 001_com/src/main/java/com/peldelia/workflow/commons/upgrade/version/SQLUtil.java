/*
 * Runs one SQL statement on a caller-supplied connection and logs the outcome on an upgrade report
 * item: code 100 with the SQL on success, code 300 with the SQL and error text on failure.
 */
package com.peldelia.workflow.commons.upgrade.version;

import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.commons.upgrade.UpGradeReportItem;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class SQLUtil {
	
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger( SQLUtil.class );
	
	public static boolean executeSql(Connection conn, String sql,UpGradeReportItem item ){
		Statement stmt = null;
		try{
			stmt = conn.createStatement();
			// Execute SQL
			stmt.execute(sql);
			item.addReportItemLog(100,sql);
			stmt.close();
		}catch(Exception ex){
			item.addReportItemLog(300,sql+ex.getMessage());
			logger.log( 40000, "", ex );
			// Failures return false instead of throwing, so callers must check the result.
			return false;
		}finally{
			if(stmt!=null){
				try {
					stmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				    logger.log( 40000, "", e );
				}
			}
		}
		return true;
	}
}
