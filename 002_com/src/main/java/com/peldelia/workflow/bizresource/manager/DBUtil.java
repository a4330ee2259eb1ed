package com.peldelia.workflow.bizresource.manager;

import com.peldelia.workflow.service.persistence.connection.ConnectionProviderFactory;
import com.peldelia.workflow.persistence.exception.PlException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Plain JDBC for the business-resource managers, on connections of the engine's connection
 * provider. Statement values are bound as parameters.
 */
public class DBUtil {

	public static Connection getConnection() throws PlException {
		return ConnectionProviderFactory.getConnectionProvider().getConnection();
	}

	/**
	 * Closes the result set and the statement (each may be null) and gives the connection back.
	 */
	public static void close(Connection conn, PreparedStatement stat, ResultSet rs) throws SQLException {
		// Nested finally blocks release the statement and the connection even if closing the
		// result set throws. If a later close also throws, its exception replaces the earlier one.
		try {
			if (rs != null) {
				rs.close();
			}
		} finally {
			try {
				if (stat != null) {
					stat.close();
				}
			} finally {
				if (conn != null) {
					try {
						ConnectionProviderFactory.getConnectionProvider().closeConnection(conn);
					} catch (PlException e) {
						// Rewrapped because this method declares only SQLException; the cause is
						// kept.
						throw new SQLException(e.getMessage(), e);
					}
				}
			}
		}
	}

	/**
	 * Runs a statement without parameters; returns the number of rows changed.
	 */
	public static int runSQL(String sql) throws PlException, SQLException {
		return runSQL(sql, null);
	}

	/**
	 * Runs a statement with its parameters (bound in order); returns the number of rows changed.
	 */
	public static int runSQL(String sql, List<String> params) throws PlException, SQLException {
		// Taken before the try, so if it fails there is nothing to release.
		Connection conn = getConnection();
		// Stays null if prepareStatement throws; close then skips it.
		PreparedStatement stat = null;
		try {
			stat = conn.prepareStatement(sql);
			bind(stat, params);
			return stat.executeUpdate();
		} finally {
			close(conn, stat, null);
		}
	}

	/**
	 * Whether the query with its parameters returns at least one row.
	 */
	public static boolean isExistResult(String sql, List<String> params) throws PlException, SQLException {
		Connection conn = getConnection();
		PreparedStatement stat = null;
		ResultSet rs = null;
		try {
			stat = conn.prepareStatement(sql);
			bind(stat, params);
			rs = stat.executeQuery();
			// Only the first row is fetched; the rest are never read.
			return rs.next();
		} finally {
			close(conn, stat, rs);
		}
	}

	private static void bind(PreparedStatement stat, List<String> params) throws SQLException {
		// A null list binds nothing. Placeholders count from 1, so params.get(0) fills the first
		// "?".
		for (int i = 0; params != null && i < params.size(); i++) {
			stat.setString(i + 1, params.get(i));
		}
	}
}
