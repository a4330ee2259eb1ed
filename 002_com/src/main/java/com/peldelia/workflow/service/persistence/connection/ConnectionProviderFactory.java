/*
 * Creates the shared ConnectionProvider on first request and returns the same instance afterwards.
 * A volatile field, checked before the lock and again inside it, ensures only one provider is
 * built. In single-connection mode, the class named in the workflow configuration is instantiated
 * through its no-argument constructor and wrapped by ConnProviderProxy. Otherwise a fixed provider
 * class is loaded by name and used unwrapped.
 */
package com.peldelia.workflow.service.persistence.connection;

import com.peldelia.workflow.commons.config.EOSSystemConfig;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.persistence.connection.ConnectionProvider;
import com.peldelia.workflow.service.persistence.exception.PlException;

import java.util.Properties;

/**
 * 根据配置信息创建相应的ConnectionProvider
 */
public class ConnectionProviderFactory {
	
	private static volatile ConnectionProvider connProvider = null;
	private static Object lock = new Object();
	
	/**
	 * 获取工作流内置的ConnectionProvider
	 * @return
	 * @throws PlException
	 */
	public static ConnectionProvider getConnectionProvider() throws PlException {
		
		if (connProvider != null) {
			return connProvider;
		}
		
		// 在配置文件中读取相应的设置
		synchronized(lock) {
			
			// Second check: another thread may have built the provider while this one waited for
			// the lock.
			if (connProvider != null) {
				return connProvider;
			}
			
			if (EOSSystemConfig.getInstance().isSingleConnection()) {
				String clazz = WFConfigurationHelper.retrieveWFConfiguration().getConnectionClass();
				ConnectionProvider provider;
				try {
					// Any failure here, from a null or unknown class name to an error in the
					// constructor, is printed and rethrown as PlException. connProvider then stays
					// null, so the next call tries again.
					provider = (ConnectionProvider) Class.forName(clazz).newInstance();
					
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					throw new PlException(e);
				} catch (InstantiationException e) {
					e.printStackTrace();
					throw new PlException(e);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					throw new PlException( e );
				} catch (LinkageError e) {
					e.printStackTrace();
					throw new PlException(e);
				} catch (RuntimeException e) {
					e.printStackTrace();
					throw new PlException(e);
				} catch (Throwable e) {
					e.printStackTrace();
					throw new PlException(e);
				}
				
				connProvider = ConnProviderProxy.newProxy( provider);
			} else {
				System.out.println( "Using connection pool!");
				connProvider = newConnectionProvider(new Properties());
			}
			return connProvider;
		}
		
	}
	
	private static ConnectionProvider newConnectionProvider(Properties properties) throws PlException {
		ConnectionProvider connections = null;
		
		String provideClassName = "com.peldelia.eos.wf.persistence.connection.EOSConnectionProvider2";
		try {
			
			connections = (ConnectionProvider) Class.forName(provideClassName).newInstance();
		
		} catch (Exception e) {
			e.printStackTrace();
			throw new PlException(e);
		}
		return connections;
	}
	

}
