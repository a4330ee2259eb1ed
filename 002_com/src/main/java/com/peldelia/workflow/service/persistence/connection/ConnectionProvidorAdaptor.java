/*
 * Adapts the persistence-layer ConnectionProvider to the IConnectionProvidor interface. The
 * constructor fetches the shared provider from ConnectionProviderFactory and turns any failure
 * into a RuntimeException. getConnection and freeConnection forward to getConnection and
 * closeConnection, wrapping any exception in DataAccessException.
 */
package com.peldelia.workflow.service.persistence.connection;

import com.peldelia.workflow.persistence.connection.ConnectionProvider;
import com.peldelia.workflow.service.das.IConnectionProvidor;
import com.peldelia.workflow.service.das.exception.DataAccessException;

import java.sql.Connection;

/**
 * 
 * ConnectionProvidorAdaptor
 * 
 */
public class ConnectionProvidorAdaptor implements IConnectionProvidor {

	ConnectionProvider providerInPersistence = null;
	
	public ConnectionProvidorAdaptor() {
		try {
			
			providerInPersistence = ConnectionProviderFactory.getConnectionProvider();
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException( e );
		}
	}
	
	public Connection getConnection() throws DataAccessException {
		
		try {
		
			return providerInPersistence.getConnection();
		
		} catch (Exception e) {
		
			throw new DataAccessException( e );
		}
	}

	public void freeConnection( Connection conn ) throws DataAccessException {
		
		try {
		
			// Freeing goes through closeConnection, which the proxy from ConnProviderProxy counts
			// when the provider is wrapped.
			providerInPersistence.closeConnection(conn);
		
		} catch (Exception e) {
		
			throw new DataAccessException( e );
		}
	}

}
