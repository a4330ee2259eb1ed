/*
 * Upgrades a database schema in two passes: it picks the DDL rows for the connection's database
 * type and runs them, then runs the shared initial-data rows. Each row pairs a SQL text with a
 * flag string. A failed statement stops the upgrade only when its row flags it as required.
 * Progress is reported on the item after each statement.
 */
package com.peldelia.workflow.commons.upgrade.version;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.upgrade.UpGradeReportItem;
import com.peldelia.workflow.util.DataBaseUtil;

import java.sql.Connection;

public class V20to30DDL {

	public static void executeDDL(Connection conn, UpGradeReportItem item) throws WFServiceException {
		String dbTypeID = DataBaseUtil.getDataBaseType(conn);
		if (dbTypeID == null) {
			throw new WFServiceException("Unknown dbtype:" + dbTypeID);
		}
		String[][] sqlArr = null;
		if (dbTypeID.equals("DBTYPE_ORACLE")) {
			sqlArr = V20to30DDLConfig.oraSql;
		} else if (dbTypeID.equals("DBTYPE_DB2")) {
			sqlArr = V20to30DDLConfig.db2Sql;
		} else if (dbTypeID.equals("DBTYPE_SQLSVR")) {
			sqlArr = V20to30DDLConfig.sqlSvr;
		} else if (dbTypeID.equals("DBTYPE_SYBASE")) {
			sqlArr = V20to30DDLConfig.sqlSybase;
		} else if (dbTypeID.equals("DBTYPE_INFORMIX")) {
			sqlArr = V20to30DDLConfig.informix;
		} else {
			throw new WFServiceException("Unsupported dbtype:" + dbTypeID);
		}
		for (int i = 0; i < sqlArr.length; i++) {
			String sql = sqlArr[i][0];
			// Boolean.valueOf is true only for the text "true" in any letter case, so any other
			// flag lets a failed statement pass silently.
			boolean forceSuccess = Boolean.valueOf(sqlArr[i][1]);
			boolean ret = SQLUtil.executeSql(conn, sql, item);
			if (!ret && forceSuccess) {
				throw new WFServiceException("Error to execute sql:" + sql);
			}
			// Integer arithmetic keeps this pass below 90: with 10 statements the last step
			// reports 90*9/10 = 81.
			item.setProgress(90 * i / sqlArr.length);
		}

		sqlArr = V20to30DDLConfig.initDataSql;
		for (int i = 0; i < sqlArr.length; i++) {
			String sql = sqlArr[i][0];
			boolean forceSuccess = Boolean.valueOf(sqlArr[i][1]);
			boolean ret = SQLUtil.executeSql(conn, sql, item);
			if (!ret && forceSuccess) {
				throw new WFServiceException("Error to execute sql:" + sql);
			}
			// The second pass fills 90 up to just under 100; with 4 rows it reports 90, 92, 95 and
			// 97.
			item.setProgress(90 + 10 * i / sqlArr.length);
		}
	}

}
