/*
 * Base batcher that prepares JDBC statements on its JDBCContext's connection, or on one passed in,
 * and wraps SQLExceptions in PlException. It caches one batch statement keyed by its SQL text,
 * which prepareBatchStatement reuses and abortBatch drops, and remembers the last query statement
 * for cancelLastQuery. Connections come from and return to the factory's connection provider.
 * executeBatch and closeStatements do nothing here; subclasses supply addToBatch and
 * doExecuteBatch.
 */
package com.peldelia.workflow.service.persistence.sql;

import com.peldelia.workflow.service.persistence.PersistenceManagerFactory;
import com.peldelia.workflow.service.persistence.exception.PlException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class BatcherImpl implements Batcher {

	private final PersistenceManagerFactory factory;
	private PreparedStatement batchUpdate;
	private String batchUpdateSQL;
	private PreparedStatement lastQuery;

	private JDBCContext jdbcContext;

	public BatcherImpl(JDBCContext jdbcContext) {
		this.jdbcContext = jdbcContext;
		this.factory = jdbcContext.getFactory();
	}

	protected PreparedStatement getStatement() {
		return batchUpdate;
	}

	public PreparedStatement prepareQueryStatement(String sql, boolean scrollable) throws PlException {
		PreparedStatement ps = getPreparedStatement(jdbcContext.connection(), sql, scrollable);
		// Only the latest query statement is kept, so an earlier one can no longer be cancelled
		// through cancelLastQuery.
		lastQuery = ps;
		return ps;
	}

	public PreparedStatement prepareQueryStatement(String sql, boolean scrollable, Connection connection) throws PlException {
		PreparedStatement ps = getPreparedStatement(connection, sql, scrollable);
		lastQuery = ps;
		return ps;
	}

	public PreparedStatement prepareStatement(String sql) throws PlException {
		// Any pending batch is run first; in this class that call does nothing unless a subclass
		// overrides executeBatch.
		executeBatch();
		PreparedStatement ps = getPreparedStatement(jdbcContext.connection(), sql, false);
		return ps;
	}

	public void closeQueryStatement(PreparedStatement ps, ResultSet rs) throws PlException {
		try {
			if (rs != null) rs.close();
		} catch (SQLException sqlex) {
			throw new PlException(sqlex);
		} finally {
			// The statement is closed in finally even if closing the result set fails; if both
			// fail, the statement's exception replaces the first.
			closeQueryStatement(ps);
		}
	}

	public void closeStatement(PreparedStatement ps) throws PlException {
		try {
			if (ps != null) ps.close();
		} catch (SQLException sqle) {
			throw new PlException(sqle);
		}
	}
	
	private void closeQueryStatement(PreparedStatement ps) throws PlException {
		if (ps == null) {
			return;
		}

		try {
			// Max rows and query timeout are reset to zero only when they differ from it, and the
			// statement is still closed if the reset throws.
			if (ps.getMaxRows() != 0) {
				ps.setMaxRows(0);
			}
			if (ps.getQueryTimeout() != 0) {
				ps.setQueryTimeout(0);
			}
		} catch (SQLException sqlex) {
			throw new PlException(sqlex);
		} finally {
			closeStatement(ps);			
		}
	}

	public PreparedStatement prepareBatchStatement(String sql) throws PlException {

		// if the requested sql is not the sql that the batcher is already preparing (or has prepared)
		if (!sql.equals(batchUpdateSQL)) {

			// Then prepare the new statement using the given (new) sql. 
			batchUpdate = prepareStatement(sql);
			// The SQL is stored only after a successful prepare, so a failed prepare keeps the
			// earlier pair; a null cached SQL, as after abortBatch, always forces a new prepare.
			batchUpdateSQL = sql;
        }
		
		return batchUpdate;
	}

	private PreparedStatement getPreparedStatement(Connection conn, String sql, boolean scrollable)
			throws PlException {
		// Scrollable requests are refused with an error code before any JDBC call when the factory
		// disables scrollable result sets.
		if (scrollable && !factory.isScrollableResultSetsEnabled()) {
			throw new PlException(21080019);
		}

		PreparedStatement pst = null;
		try {
			if (scrollable) {
				pst = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			} else {
				pst = conn.prepareStatement(sql);
			}
		} catch (SQLException sqle) {
			throw new PlException(sqle);
		}
		return pst;
	}

	public void executeBatch() throws PlException {
		// empty implements
	}
	
	public void closeStatements() {
	}

	protected abstract void doExecuteBatch(PreparedStatement ps) throws PlException;

	public ResultSet getResultSet(PreparedStatement ps) throws PlException {

		ResultSet rs = null;
		try {
			rs = ps.executeQuery();
		} catch (SQLException e) {
			throw new PlException(e);
		}
		return rs;
	}

	public void abortBatch(SQLException sqle) throws PlException {
		PreparedStatement ps = batchUpdate;
		// The cached statement and SQL are cleared before closing, so even if close throws, the
		// next prepareBatchStatement prepares afresh.
		batchUpdate = null;
		batchUpdateSQL = null;

		closeStatement(ps);
	}

	public Connection openConnection() throws PlException {
		try {
			return factory.getConnectionProvider().getConnection();
		} catch (Exception e) {
			throw new PlException(e);
		}
	}

	public void closeConnection(Connection conn) throws PlException {
		try {
			// Warnings are cleared only on an open connection, and a failure there is printed and
			// ignored; the provider then receives the connection, and any other exception is
			// wrapped.
			if (!conn.isClosed()) {
				try {
					conn.clearWarnings();
				} catch (SQLException sqlex) {
					// log but don't propagate...
					sqlex.printStackTrace();
				}
			}
			factory.getConnectionProvider().closeConnection(conn);
		} catch (Exception sqlex) {
			throw new PlException(sqlex);
		}
	}
	
	public void cancelLastQuery() throws PlException {
		try {
			if (lastQuery!=null) lastQuery.cancel();
		} catch (SQLException sqle) {
			throw new PlException(sqle);
		}
	}

}
