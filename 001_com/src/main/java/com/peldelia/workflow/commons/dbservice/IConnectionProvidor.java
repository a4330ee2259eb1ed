/*
 * Contract for obtaining and releasing JDBC connections; the adapter in ConnectionProvidorFactory
 * implements it by forwarding to the persistence layer's provider.
 */
package com.peldelia.workflow.commons.dbservice;

import com.peldelia.workflow.api.DataAccessException;

import java.sql.Connection;

public interface IConnectionProvidor {

	/** 
	 * 获取数据库连接。
	 * 
	 * @return java.sql.Connection 数据库连接对象
	 */
	public Connection getConnection() throws DataAccessException;

	/** 
	 * 释放数据库连接。
	 * 
	 */
	public void freeConnection(Connection conn) throws DataAccessException;
}
