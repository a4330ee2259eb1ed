/*
 * Applies the 1.0-to-2.0 database upgrade on one JDBC connection. It picks the DDL statement table
 * that matches the connection's database type, then runs a shared table of initial-data
 * statements. Each table entry pairs SQL text with a "true"/"false" flag, and a failing statement
 * aborts the run only when its flag is true. Progress runs from 0 to 90 across the DDL and from 90
 * to 100 across the data statements.
 */
package com.peldelia.workflow.commons.upgrade.version;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.upgrade.UpGradeReportItem;
import com.peldelia.workflow.util.DataBaseUtil;

import java.sql.Connection;

public class V10to20DDL {
    public static void executeDDL(Connection conn, UpGradeReportItem item) throws WFServiceException {
        String dbType = DataBaseUtil.getDataBaseType(conn);
        // A null type is rejected here, before the string comparisons below.
        if (dbType == null) {
            throw new WFServiceException("Unknown dbtype:" + dbType);
        }
        String[][] sqlArr;
        if (dbType.equals("DBTYPE_ORACLE")) {
            sqlArr = V10to20DDLConfig.oraSql;
        } else if (dbType.equals("DBTYPE_DB2")) {
            sqlArr = V10to20DDLConfig.db2Sql;
        } else if (dbType.equals("DBTYPE_SQLSVR")) {
            sqlArr = V10to20DDLConfig.sqlSvr;
        } else if (dbType.equals("DBTYPE_SYBASE")) {
            sqlArr = V10to20DDLConfig.sqlSybase;
        }else if(dbType.equals("DBTYPE_INFORMIX")){
            sqlArr = V10to20DDLConfig.informix;
        } else {
            throw new WFServiceException("Unsupported dbtype:" + dbType);
        }
        for (int i = 0; i < sqlArr.length; i++) {
            String sql = sqlArr[i][0];
            // Boolean.valueOf yields true only for "true", in any case; any other text or null
            // makes a failure of this statement tolerated.
            boolean forceSuccess = Boolean.valueOf(sqlArr[i][1]).booleanValue();
            boolean ret = SQLUtil.executeSql(conn, sql, item);
            if (!ret && forceSuccess) {
                throw new WFServiceException("Error to execute sql:" + sql);
            }
            // Progress is set after statement i. With ten statements, i = 9 reports 90*9/10 = 81,
            // so this phase never quite reaches 90.
            item.setProgress(90 * i / sqlArr.length);
        }

        sqlArr = V10to20DDLConfig.initDataSql;
        for (int i = 0; i < sqlArr.length; i++) {
            String sql = sqlArr[i][0];
            boolean forceSuccess = Boolean.valueOf(sqlArr[i][1]).booleanValue();
            boolean ret = SQLUtil.executeSql(conn, sql, item);
            if (!ret && forceSuccess) {
                throw new WFServiceException("Error to execute sql:" + sql);
            }
            // With five data statements, the reported values are 90, 92, 94, 96 and 98.
            item.setProgress(90 + 10 * i / sqlArr.length);
        }

    }
}
