/*
 * Declares the same get and free connection pair as IConnectionProvidor, and is the context type
 * passed as the first argument to most IDatabaseService methods.
 */
package com.peldelia.workflow.commons.dbservice;

import com.peldelia.workflow.api.DataAccessException;

import java.sql.Connection;

public interface IDataBaseContext {
    
    /** 
     * 获取数据库连接。
     * 
     * @return java.sql.Connection 数据库连接对象
     */
    public Connection getConnection() throws DataAccessException ;
    
    /** 
     * 释放数据库连接。
     * 
     */
    public void freeConnection(Connection conn) throws DataAccessException ;
}
