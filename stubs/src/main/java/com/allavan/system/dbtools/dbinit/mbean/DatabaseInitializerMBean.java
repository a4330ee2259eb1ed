/* Stand-in for the hosting application platform: the management bean that checks database settings and creates the platform's tables. */
package com.allavan.system.dbtools.dbinit.mbean;

public interface DatabaseInitializerMBean {

	void openConnection(String user, String password, String url, String driver);

	/** Creates the tables of the given database type; returns an error message, or nothing when all went well. */
	String initialize(String dbType);

	boolean isInitialized(String dbType);

	void closeConnection();

	int validateC3p0DBConfig(String dataSourceName, String driver, String url, String user, String password, int transactionIsolation,
			String testConnectSql);

	int validateJndiDBConn(String jndiName, int transactionIsolation, String testConnectSql);
}
