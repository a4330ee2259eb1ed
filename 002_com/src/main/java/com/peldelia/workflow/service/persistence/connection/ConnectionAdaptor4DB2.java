/*
 * Implements java.sql.Connection by handing each call to a wrapped connection, with one change:
 * prepareStatement(String) passes its SQL through maintainSql. maintainSql appends the isolation
 * clause held in the static sqlAppend to SELECT statements that do not already end in RR. The
 * clause is set once for all instances through setSqlAppender, which ConnectionAdaptorFactory
 * calls before it creates any adaptor. Every other statement, call and metadata method reaches the
 * wrapped connection unchanged.
 */
package com.peldelia.workflow.service.persistence.connection;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Map;

/**
 * 
 * ConnectionAdaptor4DB2
 * 
 */
public class ConnectionAdaptor4DB2 implements java.sql.Connection {
	/**
	 * Connection
	 */
	java.sql.Connection adaptee = null;
	
	/**
	 * Package-private: ConnectionAdaptorFactory.getConnectionAdaptor creates an adaptor only for
	 * DB2 connections, and the given connection becomes the target of every call.
	 */
	ConnectionAdaptor4DB2( java.sql.Connection conn ) {
		adaptee = conn;
	}
	/**
	 *
	 * @see Connection#clearWarnings()
	 */
	public void clearWarnings() throws SQLException {
		adaptee.clearWarnings();
	}
	
	/* (non-Javadoc)
	 * @see Connection#close()
	 */
	public void close() throws SQLException {
		// Closes the wrapped connection itself; the adaptor has no state of its own to release.
		adaptee.close();
	}
	
	/* (non-Javadoc)
	 * @see Connection#commit()
	 */
	public void commit() throws SQLException {
		adaptee.commit();
	}
	
	/* (non-Javadoc)
	 * @see Connection#createStatement()
	 */
	public Statement createStatement() throws SQLException {
		// Statements created here run whatever SQL they are later given without the isolation
		// clause, because only prepareStatement(String) rewrites SQL.
		return adaptee.createStatement();
	}
	
	/* (non-Javadoc)
	 * @see Connection#createStatement(int, int, int)
	 */
	public Statement createStatement( int resultSetType,
			                          int resultSetConcurrency,
			                          int resultSetHoldability) throws SQLException {
		return adaptee.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
	}
	
	/* (non-Javadoc)
	 * @see Connection#createStatement(int, int)
	 */
	public Statement createStatement( int resultSetType,
			                          int resultSetConcurrency)  throws SQLException {
		return adaptee.createStatement(resultSetType, resultSetConcurrency);
	}
	
	/* (non-Javadoc)
	 * @see Connection#getAutoCommit()
	 */
	public boolean getAutoCommit() throws SQLException {
		return adaptee.getAutoCommit();
	}
	
	/* (non-Javadoc)
	 * @see Connection#getCatalog()
	 */
	public String getCatalog() throws SQLException {
		return adaptee.getCatalog();
	}
	
	/* (non-Javadoc)
	 * @see Connection#getHoldability()
	 */
	public int getHoldability() throws SQLException {
		return adaptee.getHoldability();
	}
	
	/* (non-Javadoc)
	 * @see Connection#getMetaData()
	 */
	public DatabaseMetaData getMetaData() throws SQLException {
		return adaptee.getMetaData();
	}
	
	/* (non-Javadoc)
	 * @see Connection#getTransactionIsolation()
	 */
	public int getTransactionIsolation() throws SQLException {
		return adaptee.getTransactionIsolation();
	}
	
	/* (non-Javadoc)
	 * @see Connection#getTypeMap()
	 */
	public Map getTypeMap() throws SQLException {
		return adaptee.getTypeMap();
	}
	
	/* (non-Javadoc)
	 * @see Connection#getWarnings()
	 */
	public SQLWarning getWarnings() throws SQLException {
		return adaptee.getWarnings();
	}
	
	/* (non-Javadoc)
	 * @see Connection#isClosed()
	 */
	public boolean isClosed() throws SQLException {
		return adaptee.isClosed();
	}
	
	/* (non-Javadoc)
	 * @see Connection#isReadOnly()
	 */
	public boolean isReadOnly() throws SQLException {
		return adaptee.isReadOnly();
	}
	
	/* (non-Javadoc)
	 * @see Connection#nativeSQL(java.lang.String)
	 */
	public String nativeSQL(String sql) throws SQLException {
		return adaptee.nativeSQL(sql);
	}
	
	/* (non-Javadoc)
	 * @see Connection#prepareCall(java.lang.String, int, int, int)
	 */
	public CallableStatement prepareCall( String sql, 
			                              int resultSetType, 
			                              int resultSetConcurrency, 
			                              int resultSetHoldability) throws SQLException {
		// Callable statements are prepared from the SQL exactly as given, in all three prepareCall
		// forms.
		return adaptee.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}
	
	/* (non-Javadoc)
	 * @see Connection#prepareCall(java.lang.String, int, int)
	 */
	public CallableStatement prepareCall( String sql, 
			                              int resultSetType, 
			                              int resultSetConcurrency)  throws SQLException {
		return adaptee.prepareCall(sql, resultSetType, resultSetConcurrency);
	}
	
	/* (non-Javadoc)
	 * @see Connection#prepareCall(java.lang.String)
	 */
	public CallableStatement prepareCall( String sql ) throws SQLException {
		return adaptee.prepareCall(sql);
	}
	
	/* (non-Javadoc)
	 * @see Connection#prepareStatement(java.lang.String, int, int, int)
	 */
	public PreparedStatement prepareStatement( String sql, 
			                                   int resultSetType, 
			                                   int resultSetConcurrency, 
			                                   int resultSetHoldability) throws SQLException {
		// This and the other prepareStatement overloads with extra arguments skip maintainSql, so
		// a SELECT prepared with result set options, generated keys or column lists gets no
		// clause.
		return adaptee.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}
	
	/* (non-Javadoc)
	 * @see Connection#prepareStatement(java.lang.String, int, int)
	 */
	public PreparedStatement prepareStatement( String sql, 
			                                   int resultSetType, 
			                                   int resultSetConcurrency) throws SQLException {
		return adaptee.prepareStatement(sql, resultSetType, resultSetConcurrency);
	}
	
	/* (non-Javadoc)
	 * @see Connection#prepareStatement(java.lang.String, int)
	 */
	public PreparedStatement prepareStatement( String sql, int autoGeneratedKeys) throws SQLException  {
		return adaptee.prepareStatement(sql, autoGeneratedKeys);
	}
	
	/* (non-Javadoc)
	 * @see Connection#prepareStatement(java.lang.String, int[])
	 */
	public PreparedStatement prepareStatement( String sql, 
			                                   int[] columnIndexes) throws SQLException  {
		return adaptee.prepareStatement(sql, columnIndexes);
	}
	
	/* (non-Javadoc)
	 * @see Connection#prepareStatement(java.lang.String, java.lang.String[])
	 */
	public PreparedStatement prepareStatement( String sql,
			                                   String[] columnNames) throws SQLException  {
		return adaptee.prepareStatement(sql, columnNames);
	}
	
	/* (non-Javadoc)
	 * @see Connection#prepareStatement(java.lang.String)
	 */
	public PreparedStatement prepareStatement( String sql) throws SQLException {
		// Only this overload rewrites SQL, so queries that need the clause must be prepared
		// through it; the driver sees the rewritten text, not the original.
		sql = maintainSql( sql );
		
		return adaptee.prepareStatement(sql);
	}
	
	/**
	 * Clause appended by maintainSql, including its leading space; it is static, so one value
	 * serves every adaptor, and it stays null until setSqlAppender runs.
	 */
	static String sqlAppend ;
	
	// appends the configured isolation clause to SELECT statements not ending in " RR"
	private static String maintainSql(String sql){
		// Trimming first keeps leading blanks from hiding the SELECT keyword and trailing blanks
		// from hiding a final RR.
		sql = sql.trim();
		// The first six characters, upper-cased, decide whether the statement is a query, so
		// select and SeLeCt both match; a statement shorter than six characters after trimming
		// makes substring throw StringIndexOutOfBoundsException.
		String prefix = sql.substring(0, 6 ).toUpperCase();
		if( "SELECT".equals(prefix)) {
			// The last three characters are upper-cased and compared with a space followed by RR,
			// so a statement ending in with rr or WITH Rr is left as is, while one ending in
			// withrr (tail HRR) still gets the clause.
			String tail = sql.substring(sql.length() - 3 ).toUpperCase();
			if( !tail.equals( " RR" )){
				// For example, with sqlAppend set to a space followed by WITH UR, select * from t
				// becomes select * from t WITH UR.
				sql = sql + sqlAppend;
			}
		}
		return sql;
	}
	
	/**
	 * Prints maintainSql results for sample statements: upper- and mixed-case SELECT prefixes, the
	 * with rr and with Rr endings that stay unchanged, and withrr endings that still get the
	 * clause.
	 */
	public static void main(String[] arg ){
		System.out.println( maintainSql("SELECT  CUNTASDFASDF"));
		System.out.println( maintainSql("SELECT  * ASDFASDF"));
		System.out.println( maintainSql("sELEct  * ASDFASDF"));
		System.out.println( maintainSql("sELEct  * ASDFASDF with rr"));
		System.out.println( maintainSql("sELEct  * ASDFASDF with Rr"));
		System.out.println( maintainSql("sELEct  * ASDFASDF withrr"));
		// This sample ends in sdf, so its tail is SDF and the clause is appended even though
		// withrr appears earlier.
		System.out.println( maintainSql("sELEct  * ASDFASDF withrr))sdf"));
	}
	
	/* (non-Javadoc)
	 * @see Connection#releaseSavepoint(java.sql.Savepoint)
	 */
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		adaptee.releaseSavepoint(savepoint);
	}
	
	/* (non-Javadoc)
	 * @see Connection#rollback()
	 */
	public void rollback() throws SQLException {
		// Rollback, commit and savepoint calls go straight to the wrapped connection, so
		// transactions behave exactly as they do on it.
		adaptee.rollback();
	}
	
	/* (non-Javadoc)
	 * @see Connection#rollback(java.sql.Savepoint)
	 */
	public void rollback(Savepoint savepoint) throws SQLException {
		adaptee.rollback(savepoint);
	}
	
	/* (non-Javadoc)
	 * @see Connection#setAutoCommit(boolean)
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		adaptee.setAutoCommit(autoCommit);
	}
	
	/* (non-Javadoc)
	 * @see Connection#setCatalog(java.lang.String)
	 */
	public void setCatalog(String catalog) throws SQLException  {
		adaptee.setCatalog(catalog);
	}
	
	/* (non-Javadoc)
	 * @see Connection#setHoldability(int)
	 */
	public void setHoldability(int holdability) throws SQLException {
		adaptee.setHoldability(holdability);
	}
	
	/* (non-Javadoc)
	 * @see Connection#setReadOnly(boolean)
	 */
	public void setReadOnly(boolean readOnly) throws SQLException {
		adaptee.setReadOnly(readOnly);
	}
	
	/* (non-Javadoc)
	 * @see Connection#setSavepoint()
	 */
	public Savepoint setSavepoint() throws SQLException {
		return adaptee.setSavepoint();
	}
	
	/* (non-Javadoc)
	 * @see Connection#setSavepoint(java.lang.String)
	 */
	public Savepoint setSavepoint(String name) throws SQLException  {
		return adaptee.setSavepoint(name);
	}
	
	/* (non-Javadoc)
	 * @see Connection#setTransactionIsolation(int)
	 */
	public void setTransactionIsolation(int level) throws SQLException {
		// The clause that maintainSql appends is separate text in each query, and this call does
		// not change it.
		adaptee.setTransactionIsolation(level);
	}
	
	/* (non-Javadoc)
	 * @see Connection#setTypeMap(java.util.Map)
	 */
	public void setTypeMap(Map map) throws SQLException {
		adaptee.setTypeMap(map);
	}

	/**
	 * Stores the appender with one space in front, so WITH UR becomes " WITH UR" and joins the
	 * statement as a separate word; a later call replaces the clause for all adaptors, including
	 * ones already created.
	 */
	public static void setSqlAppender(String appender) {
		sqlAppend = " " + appender;
	}
	
	// JDBC 4 / 4.1 methods: handed on to the adapted connection unchanged.

	public java.sql.Clob createClob() throws SQLException {
		return adaptee.createClob();
	}

	public java.sql.Blob createBlob() throws SQLException {
		return adaptee.createBlob();
	}

	public java.sql.NClob createNClob() throws SQLException {
		return adaptee.createNClob();
	}

	public java.sql.SQLXML createSQLXML() throws SQLException {
		return adaptee.createSQLXML();
	}

	public boolean isValid(int timeout) throws SQLException {
		return adaptee.isValid(timeout);
	}

	public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException {
		adaptee.setClientInfo(name, value);
	}

	public void setClientInfo(java.util.Properties properties) throws java.sql.SQLClientInfoException {
		adaptee.setClientInfo(properties);
	}

	public String getClientInfo(String name) throws SQLException {
		return adaptee.getClientInfo(name);
	}

	public java.util.Properties getClientInfo() throws SQLException {
		return adaptee.getClientInfo();
	}

	public java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		return adaptee.createArrayOf(typeName, elements);
	}

	public java.sql.Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		return adaptee.createStruct(typeName, attributes);
	}

	public void setSchema(String schema) throws SQLException {
		adaptee.setSchema(schema);
	}

	public String getSchema() throws SQLException {
		return adaptee.getSchema();
	}

	public void abort(java.util.concurrent.Executor executor) throws SQLException {
		adaptee.abort(executor);
	}

	public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException {
		adaptee.setNetworkTimeout(executor, milliseconds);
	}

	public int getNetworkTimeout() throws SQLException {
		return adaptee.getNetworkTimeout();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Returns this adaptor when it already implements iface, for example Connection or
		// ConnectionAdaptor4DB2; otherwise it asks the wrapped connection, which may unwrap
		// further or throw SQLException.
		return iface.isInstance(this) ? iface.cast(this) : adaptee.unwrap(iface);
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Mirrors unwrap: true when this adaptor implements iface, or when the wrapped connection
		// reports that it wraps iface.
		return iface.isInstance(this) || adaptee.isWrapperFor(iface);
	}

}
