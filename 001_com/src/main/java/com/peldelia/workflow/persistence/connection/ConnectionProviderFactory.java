/*
 * Hands out one ConnectionProvider for the whole process and creates it on first request. If the
 * system configuration asks for a single connection, the provider from the workflow configuration
 * is wrapped in the counting proxy from ConnProviderProxy. Otherwise a fixed provider class is
 * created by reflection. The result is cached in a volatile static field, which is read without
 * locking once it is set.
 */
package com.peldelia.workflow.persistence.connection;

import com.peldelia.workflow.commons.EOSSystemConfig;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.persistence.exception.PlException;

import java.util.Properties;

/**
 * ConnectionProvider的工厂，用于提供ConnectionProvider
 */
public class ConnectionProviderFactory {
	
	/**
	 * 通过配置文件得到的ConnectionProvider
	 */
	private static volatile ConnectionProvider connProvider = null;
	
	private static Object lock = new Object();
	
	/**
	 * 通过配置文件得到的ConnectionProvider
	 * 
	 * @return ConnectionProvider
	 * @throws PlException 
	 */
	public static ConnectionProvider getConnectionProvider()
			throws PlException {
		if (connProvider != null) {
			return connProvider;
		}
		// The second null test inside the lock stops two threads that both saw null from each
		// building a provider.
		synchronized(lock){
			if (connProvider != null) {
				return connProvider;
			}
			if (EOSSystemConfig.getInstance().isSingleConnection()) {
				ConnectionProvider provider=WFConfigurationHelper.retrieveWFConfiguration().getConnectionProvider();
				connProvider=ConnProviderProxy.newProxy(provider);
			} else {
				System.out.println("Using connection pool!");
				connProvider = newConnectionProvider(new Properties());
			}
			return connProvider;
		}
	}
	
	/**
	 * 创建一个ConnectionProvider的实例
	 * @param properties	连接数据库所需要的属性
	 * @return 创建的ConnectionProvider的实例
	 * @throws PlException 
	 */
	private static ConnectionProvider newConnectionProvider(
			Properties properties) throws PlException {
		ConnectionProvider connections = null;
		
		//这里固定使用 EOSConnectionProvider2
		String provideClassName = "com.peldelia.eos.wf.persistence.connection.EOSConnectionProvider2";
		try {
			// The class needs an accessible no-argument constructor. A missing class, a failed
			// construction, or a class that does not implement ConnectionProvider all end in the
			// catch below.
			connections = (ConnectionProvider) Class.forName(provideClassName)
					.newInstance();
		} catch (Exception e) {
			// 这里包含了InstantiationException, IllegalAccessException, ClassNotFoundException, ClassCastException
			// 全部以PlException的形式抛出。
			e.printStackTrace();
			// The throw happens before connProvider is assigned, so the field stays null and the
			// next call tries again.
			throw new PlException(e);
		}
		return connections;
	}
}
