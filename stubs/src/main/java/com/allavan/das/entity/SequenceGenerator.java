/*
 * Stand-in for the hosting application platform: named sequences of numbers, kept in the
 * platform's table EOS_UNIQUE_TABLE (NAME, VALUE) of the application's default data source, each
 * step in a transaction of its own.
 */
package com.allavan.das.entity;

import com.allavan.common.connection.DataSourceHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SequenceGenerator {

	private interface Step {
		long run(Connection conn) throws SQLException;
	}

	private static synchronized long inTransaction(Step step) {
		Connection conn = null;
		try {
			conn = DataSourceHelper.getDataSource().getConnection();
			conn.setAutoCommit(false);
			long v = step.run(conn);
			conn.commit();
			return v;
		} catch (SQLException e) {
			if (conn != null) {
				try {
					conn.rollback();
				} catch (SQLException ignore) {
					// the original failure is reported
				}
			}
			throw new IllegalStateException("sequence table EOS_UNIQUE_TABLE: " + e.getMessage(), e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException ignore) {
					// nothing more to do
				}
			}
		}
	}

	/** The next number of the sequence; a new sequence starts at 1. */
	public static long getNextSequence(final String name) {
		return inTransaction(new Step() {
			public long run(Connection conn) throws SQLException {
				PreparedStatement q = conn.prepareStatement("SELECT VALUE FROM EOS_UNIQUE_TABLE WHERE NAME = ? FOR UPDATE");
				long next;
				try {
					q.setString(1, name);
					ResultSet rs = q.executeQuery();
					next = rs.next() ? rs.getLong(1) + 1 : -1;
					rs.close();
				} finally {
					q.close();
				}
				PreparedStatement u;
				if (next < 0) {
					next = 1;
					u = conn.prepareStatement("INSERT INTO EOS_UNIQUE_TABLE (VALUE, NAME) VALUES (?, ?)");
				} else {
					u = conn.prepareStatement("UPDATE EOS_UNIQUE_TABLE SET VALUE = ? WHERE NAME = ?");
				}
				try {
					u.setLong(1, next);
					u.setString(2, name);
					u.executeUpdate();
				} finally {
					u.close();
				}
				return next;
			}
		});
	}

	/** Sets the sequence's current number: the next one given is value + 1. */
	public static void setValue(final String name, final long value) {
		inTransaction(new Step() {
			public long run(Connection conn) throws SQLException {
				PreparedStatement u = conn.prepareStatement("UPDATE EOS_UNIQUE_TABLE SET VALUE = ? WHERE NAME = ?");
				try {
					u.setLong(1, value);
					u.setString(2, name);
					if (u.executeUpdate() > 0) {
						return value;
					}
				} finally {
					u.close();
				}
				PreparedStatement i = conn.prepareStatement("INSERT INTO EOS_UNIQUE_TABLE (VALUE, NAME) VALUES (?, ?)");
				try {
					i.setLong(1, value);
					i.setString(2, name);
					i.executeUpdate();
				} finally {
					i.close();
				}
				return value;
			}
		});
	}
}
