/*
 * Wraps a driver connection so that plain and prepared statements come back inside
 * StatementAdaptor or PreparedStatementAdaptor, while every other call goes straight to the
 * wrapped connection. The constructor passes the raw connection and the creating thread's name to
 * ConnectionMonitor, and close passes it to free before closing it. Equality and hash code follow
 * the wrapped connection. Callable statements, metadata and large-object factories are returned
 * exactly as the driver gives them.
 */
package com.peldelia.workflow.commons.sql;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import com.peldelia.workflow.commons.sql.monitor.ConnectionMonitor;

/**
 * A monitored connection: its statements are wrapped so that their SQL goes through the
 * monitoring templates, and it is recorded with the connection monitor from creation to close.
 */
public class ConnectionAdatpor implements Connection {

	/**
	 * The driver connection that every call is forwarded to. It is set once in the constructor and
	 * never replaced, so a null argument surfaces as a NullPointerException on the first forwarded
	 * call or on hashCode.
	 */
	Connection inner;

	public ConnectionAdatpor(Connection conn) {
		this.inner = conn;
		// The monitor is given the raw connection, not this adaptor, and close hands it the same
		// object. The thread name is read here, so it names the thread that opened the wrapper,
		// not any later user.
		ConnectionMonitor.getInstance().get(conn, Thread.currentThread().getName());
	}

	/**
	 * Another adaptor is unwrapped before comparing, so two adaptors around the same connection
	 * are equal. Any other object, including the bare connection, is compared against inner
	 * directly.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ConnectionAdatpor) {
			return inner.equals(((ConnectionAdatpor) obj).inner);
		}
		return inner.equals(obj);
	}

	/**
	 * Uses the wrapped connection's hash, so adaptors that are equal by equals also hash alike,
	 * for example two wrappers of one connection used as map keys.
	 */
	public int hashCode() {
		return inner.hashCode();
	}

	public void abort(Executor executor) throws SQLException {
		inner.abort(executor);
	}

	public void clearWarnings() throws SQLException {
		inner.clearWarnings();
	}

	/**
	 * The monitor is told first, so free has already run even when the driver's close then throws
	 * SQLException.
	 */
	public void close() throws SQLException {
		ConnectionMonitor.getInstance().free(inner);
		inner.close();
	}

	public void commit() throws SQLException {
		inner.commit();
	}

	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		return inner.createArrayOf(typeName, elements);
	}

	public Blob createBlob() throws SQLException {
		return inner.createBlob();
	}

	public Clob createClob() throws SQLException {
		return inner.createClob();
	}

	public NClob createNClob() throws SQLException {
		return inner.createNClob();
	}

	public SQLXML createSQLXML() throws SQLException {
		return inner.createSQLXML();
	}

	/**
	 * A plain statement has no SQL yet, so the adaptor is built from the driver statement alone.
	 */
	public Statement createStatement() throws SQLException {
		return new StatementAdaptor(inner.createStatement());
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return new StatementAdaptor(inner.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability));
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		return new StatementAdaptor(inner.createStatement(resultSetType, resultSetConcurrency));
	}

	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		return inner.createStruct(typeName, attributes);
	}

	public boolean getAutoCommit() throws SQLException {
		return inner.getAutoCommit();
	}

	public String getCatalog() throws SQLException {
		return inner.getCatalog();
	}

	public Properties getClientInfo() throws SQLException {
		return inner.getClientInfo();
	}

	public String getClientInfo(String name) throws SQLException {
		return inner.getClientInfo(name);
	}

	public int getHoldability() throws SQLException {
		return inner.getHoldability();
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return inner.getMetaData();
	}

	public int getNetworkTimeout() throws SQLException {
		return inner.getNetworkTimeout();
	}

	public String getSchema() throws SQLException {
		return inner.getSchema();
	}

	public int getTransactionIsolation() throws SQLException {
		return inner.getTransactionIsolation();
	}

	public Map<String, Class<?>> getTypeMap() throws SQLException {
		return inner.getTypeMap();
	}

	public SQLWarning getWarnings() throws SQLException {
		return inner.getWarnings();
	}

	public boolean isClosed() throws SQLException {
		return inner.isClosed();
	}

	public boolean isReadOnly() throws SQLException {
		return inner.isReadOnly();
	}

	public boolean isValid(int timeout) throws SQLException {
		return inner.isValid(timeout);
	}

	/**
	 * Both isWrapperFor and unwrap are answered by the wrapped connection alone; this class adds
	 * no interface of its own to the check.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return inner.isWrapperFor(iface);
	}

	public String nativeSQL(String sql) throws SQLException {
		return inner.nativeSQL(sql);
	}

	/**
	 * Callable statements are passed back as the driver creates them, without an adaptor, so calls
	 * on them do not pass through StatementAdaptor or PreparedStatementAdaptor.
	 */
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return inner.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return inner.prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		return inner.prepareCall(sql);
	}

	/**
	 * A prepared statement's SQL is fixed when it is created, so each of the six overloads hands
	 * the same sql string both to the driver and to PreparedStatementAdaptor. They differ only in
	 * the options passed to the driver.
	 */
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		return new PreparedStatementAdaptor(sql, inner.prepareStatement(sql, columnIndexes));
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		return new PreparedStatementAdaptor(sql, inner.prepareStatement(sql, columnNames));
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return new PreparedStatementAdaptor(sql, inner.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability));
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return new PreparedStatementAdaptor(sql, inner.prepareStatement(sql, resultSetType, resultSetConcurrency));
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		return new PreparedStatementAdaptor(sql, inner.prepareStatement(sql, autoGeneratedKeys));
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return new PreparedStatementAdaptor(sql, inner.prepareStatement(sql));
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		inner.releaseSavepoint(savepoint);
	}

	public void rollback() throws SQLException {
		inner.rollback();
	}

	public void rollback(Savepoint savepoint) throws SQLException {
		inner.rollback(savepoint);
	}

	/**
	 * Auto-commit, commit, rollback and savepoints live entirely in the wrapped connection and the
	 * adaptor keeps no copy of them. A change made here is therefore seen by every statement
	 * created from this connection.
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		inner.setAutoCommit(autoCommit);
	}

	public void setCatalog(String catalog) throws SQLException {
		inner.setCatalog(catalog);
	}

	/**
	 * Declares only SQLClientInfoException, as the Connection interface does, so the driver's
	 * exception passes through unchanged.
	 */
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		inner.setClientInfo(name, value);
	}

	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		inner.setClientInfo(properties);
	}

	public void setHoldability(int holdability) throws SQLException {
		inner.setHoldability(holdability);
	}

	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		inner.setNetworkTimeout(executor, milliseconds);
	}

	public void setReadOnly(boolean readOnly) throws SQLException {
		inner.setReadOnly(readOnly);
	}

	public Savepoint setSavepoint() throws SQLException {
		return inner.setSavepoint();
	}

	public Savepoint setSavepoint(String name) throws SQLException {
		return inner.setSavepoint(name);
	}

	public void setSchema(String schema) throws SQLException {
		inner.setSchema(schema);
	}

	public void setTransactionIsolation(int level) throws SQLException {
		inner.setTransactionIsolation(level);
	}

	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		inner.setTypeMap(map);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		return inner.unwrap(iface);
	}
}
