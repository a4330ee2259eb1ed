/*
 * Supplies the JDBC connections that every persistence call opens and then closes.
 */
package com.peldelia.bps.watcher.persistence.spi;

import java.sql.Connection;

/**
 * 数据库连接服务接口
 * 
 * 该服务的主要功能是提供数据库connection ，只限 本组件使用
 */
public interface ConnectionProvider {
    
    public Connection getDBConnection();

}
