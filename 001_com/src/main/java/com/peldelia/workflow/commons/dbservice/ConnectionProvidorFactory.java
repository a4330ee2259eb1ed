/*
 * Adapts the persistence layer's ConnectionProvider to the IConnectionProvidor interface and hands
 * out one shared adapter. getConnectionProvidor creates the adapter on the first call that finds
 * none stored. The adapter looks up the persistence provider once, in its constructor. It then
 * forwards each getConnection and freeConnection call to that provider and wraps any failure in
 * DataAccessException.
 */
package com.peldelia.workflow.commons.dbservice;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.persistence.connection.ConnectionProvider;
import com.peldelia.workflow.persistence.connection.ConnectionProviderFactory;

import java.sql.Connection;

public class ConnectionProvidorFactory {	
	
	static IConnectionProvidor connProvidor;
	
	static Object lock = new Object();
	
	public static IConnectionProvidor getConnectionProvidor(){
		if(connProvidor != null){
			return connProvidor;
		}else{
			synchronized(lock){
				connProvidor = new ConnectionProvidorAdaptor();
				return connProvidor;
			}
		}
	}
	
	static class ConnectionProvidorAdaptor implements IConnectionProvidor{
		
		ConnectionProvider providerInPersistence = null;
		/**
		 * A failed provider lookup escapes getConnectionProvidor as a RuntimeException before the
		 * assignment, so no adapter is stored and the next call tries again.
		 */
		ConnectionProvidorAdaptor(){
			try {
				providerInPersistence = ConnectionProviderFactory.getConnectionProvider();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		public Connection getConnection() throws DataAccessException {
			try {
				return providerInPersistence.getConnection();
			} catch (Exception e) {
				throw new DataAccessException(e);
			}
		}

		public void freeConnection(Connection conn) throws DataAccessException {
			try {
				this.providerInPersistence.closeConnection(conn);
			} catch (Exception e) {
				throw new DataAccessException(e);
			} 
		}
	}
}
