/* Stand-in for the hosting application platform: runs named SQL statements on one JDBC connection. */
package com.allavan.das.sql;

import java.util.List;

public interface INamedSqlSession {

	List<?> queryForList(String sqlId, Object parameter);

	List<?> queryForList(String sqlId, Object parameter, int begin, int length);

	int count(String sqlId, Object parameter);

	/** Runs an update statement; returns the rows changed (0 while a batch is being collected). */
	Integer execute(String sqlId, Object parameter);

	void startBatch();

	/** Runs the statements collected since startBatch; returns the rows changed. */
	int executeBatch();

	void close();
}
