/*
 * Creates a named table when it is absent. It looks the name up through JDBC metadata and, if the
 * table is missing, gets creation SQL for the connection's database type from
 * MessageTableSqlParser and runs it, followed by the index statements for message tables. The
 * connection comes from DataAccessService and, once obtained, is closed in the finally block
 * whatever happens.
 */
package com.peldelia.workflow.message.persistent;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.util.DataBaseUtil;

/**
 * Creates the message framework's tables where they do not exist yet, with the SQL of the
 * database type from message-table-sql.xml.
 */
public class MessageTableManager {

	/** Kind of table: the executor table. */
	public static final int TABLE_EXECUTOR = 0;

	/** Kind of table: a message table, with its indexes. */
	public static final int TABLE_MESSAGE = 1;

	public void createMessageTableIfNotExist(String tableName, int tableKind) throws DataAccessException {
		Connection conn = WFServiceFactory.getService(DataAccessService.class).getDBConnection();
		try {
			// An existing table returns at once, and the finally below still closes the
			// connection.
			if (tableExists(conn, tableName)) {
				return;
			}
			String dbType = DataBaseUtil.getDataBaseType(conn);
			MessageTableSqlParser parser = MessageTableSqlParser.getInstance();
			// Any kind other than TABLE_EXECUTOR gets message-table SQL, but the indexes below are
			// built only for TABLE_MESSAGE.
			String createSql = tableKind == TABLE_EXECUTOR ? parser.genCreateExecutorTableSql(dbType, tableName)
					: parser.genCreateTableSql(dbType, tableName);
			// A database type with no configured statement fails here, before anything is
			// executed.
			if (createSql == null) {
				throw new DataAccessException("no create table SQL for database type " + dbType + ", table "
						+ tableName);
			}
			Statement st = conn.createStatement();
			try {
				st.execute(createSql);
				if (tableKind == TABLE_MESSAGE) {
					List<String> indexSqls = parser.genCreateIndexSql(dbType, tableName);
					if (indexSqls != null) {
						for (String sql : indexSqls) {
							st.execute(sql);
						}
					}
				}
			} finally {
				st.close();
			}
		} catch (SQLException e) {
			throw new DataAccessException(e, "create message table " + tableName + " error");
		} finally {
			try {
				conn.close();
			} catch (SQLException e) {
				// the connection is given back anyway
			}
		}
	}

	private static boolean tableExists(Connection conn, String tableName) throws SQLException {
		DatabaseMetaData md = conn.getMetaData();
		// Databases may store an unquoted name in upper or lower case, so the name is tried as
		// given and in both cases: Msg_a is looked up as Msg_a, MSG_A and msg_a.
		String[] names = { tableName, tableName.toUpperCase(), tableName.toLowerCase() };
		for (String name : names) {
			ResultSet rs = md.getTables(null, null, name, new String[] { "TABLE" });
			try {
				if (rs.next()) {
					return true;
				}
			} finally {
				rs.close();
			}
		}
		return false;
	}
}
