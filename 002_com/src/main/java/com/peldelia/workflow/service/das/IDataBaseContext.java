package com.peldelia.workflow.service.das;

import com.peldelia.workflow.service.das.exception.DataAccessException;

import java.sql.Connection;

/**
 * Database context passed to IDatabaseService; connections from getConnection must be handed back
 * through freeConnection.
 */
public interface IDataBaseContext {
	
	/**
	 * @return 获取数据库连接
	 * @throws DataAccessException
	 */
	public Connection getConnection() throws DataAccessException;
	
	/**
	 * @param conn 释放数据库连接
	 * @throws DataAccessException
	 */
	public void freeConnection(Connection conn) throws DataAccessException;
}
