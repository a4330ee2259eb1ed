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

	Connection inner;

	public ConnectionAdatpor(Connection conn) {
		this.inner = conn;
		ConnectionMonitor.getInstance().get(conn, Thread.currentThread().getName());
	}

	public boolean equals(Object obj) {
		if (obj instanceof ConnectionAdatpor) {
			return inner.equals(((ConnectionAdatpor) obj).inner);
		}
		return inner.equals(obj);
	}

	public int hashCode() {
		return inner.hashCode();
	}

	public void abort(Executor p0) throws SQLException {
		inner.abort(p0);
	}

	public void clearWarnings() throws SQLException {
		inner.clearWarnings();
	}

	public void close() throws SQLException {
		ConnectionMonitor.getInstance().free(inner);
		inner.close();
	}

	public void commit() throws SQLException {
		inner.commit();
	}

	public Array createArrayOf(String p0, Object[] p1) throws SQLException {
		return inner.createArrayOf(p0, p1);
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

	public Statement createStatement() throws SQLException {
		return new StatementAdaptor(inner.createStatement());
	}

	public Statement createStatement(int p0, int p1, int p2) throws SQLException {
		return new StatementAdaptor(inner.createStatement(p0, p1, p2));
	}

	public Statement createStatement(int p0, int p1) throws SQLException {
		return new StatementAdaptor(inner.createStatement(p0, p1));
	}

	public Struct createStruct(String p0, Object[] p1) throws SQLException {
		return inner.createStruct(p0, p1);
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

	public String getClientInfo(String p0) throws SQLException {
		return inner.getClientInfo(p0);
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

	public boolean isValid(int p0) throws SQLException {
		return inner.isValid(p0);
	}

	public boolean isWrapperFor(Class<?> p0) throws SQLException {
		return inner.isWrapperFor(p0);
	}

	public String nativeSQL(String p0) throws SQLException {
		return inner.nativeSQL(p0);
	}

	public CallableStatement prepareCall(String p0, int p1, int p2, int p3) throws SQLException {
		return inner.prepareCall(p0, p1, p2, p3);
	}

	public CallableStatement prepareCall(String p0, int p1, int p2) throws SQLException {
		return inner.prepareCall(p0, p1, p2);
	}

	public CallableStatement prepareCall(String p0) throws SQLException {
		return inner.prepareCall(p0);
	}

	public PreparedStatement prepareStatement(String p0, int[] p1) throws SQLException {
		return new PreparedStatementAdaptor(p0, inner.prepareStatement(p0, p1));
	}

	public PreparedStatement prepareStatement(String p0, String[] p1) throws SQLException {
		return new PreparedStatementAdaptor(p0, inner.prepareStatement(p0, p1));
	}

	public PreparedStatement prepareStatement(String p0, int p1, int p2, int p3) throws SQLException {
		return new PreparedStatementAdaptor(p0, inner.prepareStatement(p0, p1, p2, p3));
	}

	public PreparedStatement prepareStatement(String p0, int p1, int p2) throws SQLException {
		return new PreparedStatementAdaptor(p0, inner.prepareStatement(p0, p1, p2));
	}

	public PreparedStatement prepareStatement(String p0, int p1) throws SQLException {
		return new PreparedStatementAdaptor(p0, inner.prepareStatement(p0, p1));
	}

	public PreparedStatement prepareStatement(String p0) throws SQLException {
		return new PreparedStatementAdaptor(p0, inner.prepareStatement(p0));
	}

	public void releaseSavepoint(Savepoint p0) throws SQLException {
		inner.releaseSavepoint(p0);
	}

	public void rollback() throws SQLException {
		inner.rollback();
	}

	public void rollback(Savepoint p0) throws SQLException {
		inner.rollback(p0);
	}

	public void setAutoCommit(boolean p0) throws SQLException {
		inner.setAutoCommit(p0);
	}

	public void setCatalog(String p0) throws SQLException {
		inner.setCatalog(p0);
	}

	public void setClientInfo(String p0, String p1) throws SQLClientInfoException {
		inner.setClientInfo(p0, p1);
	}

	public void setClientInfo(Properties p0) throws SQLClientInfoException {
		inner.setClientInfo(p0);
	}

	public void setHoldability(int p0) throws SQLException {
		inner.setHoldability(p0);
	}

	public void setNetworkTimeout(Executor p0, int p1) throws SQLException {
		inner.setNetworkTimeout(p0, p1);
	}

	public void setReadOnly(boolean p0) throws SQLException {
		inner.setReadOnly(p0);
	}

	public Savepoint setSavepoint() throws SQLException {
		return inner.setSavepoint();
	}

	public Savepoint setSavepoint(String p0) throws SQLException {
		return inner.setSavepoint(p0);
	}

	public void setSchema(String p0) throws SQLException {
		inner.setSchema(p0);
	}

	public void setTransactionIsolation(int p0) throws SQLException {
		inner.setTransactionIsolation(p0);
	}

	public void setTypeMap(Map<String, Class<?>> p0) throws SQLException {
		inner.setTypeMap(p0);
	}

	public <T> T unwrap(Class<T> p0) throws SQLException {
		return inner.unwrap(p0);
	}
}
