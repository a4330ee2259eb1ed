/*
 * Holds one process-wide ConnectionProvider, which register sets and getConnectionProvider
 * returns, null until registered.
 */
package com.peldelia.bps.watcher.persistence.spi;

/**
 * 数据库连接服务工厂类
 * 
 */
public class ConnectionProviderFactory {
    
    /**
     * A later register call replaces the earlier provider.
     */
    private static ConnectionProvider provider = null;
    
    /**
     * 注册provider
     * @param provider
     */
    public static void register(ConnectionProvider provider){
        ConnectionProviderFactory.provider = provider;
    }
    
    /**
     * 获取provider
     * @return
     */
    public static ConnectionProvider getConnectionProvider(){
        return provider;
    }

}
