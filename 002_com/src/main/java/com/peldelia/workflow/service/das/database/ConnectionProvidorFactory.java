/*
 * Hands out one shared IConnectionProvidor that adapts the persistence layer's ConnectionProvider
 * to the data-access-service interface. Callers take connections from getConnection and return
 * them through freeConnection, which delegates to closeConnection. Failures from the wrapped
 * provider become DataAccessException.
 */
package com.peldelia.workflow.service.das.database;

import com.peldelia.workflow.persistence.connection.ConnectionProvider;
import com.peldelia.workflow.service.das.IConnectionProvidor;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.persistence.connection.ConnectionProviderFactory;

import java.sql.Connection;

public class ConnectionProvidorFactory {

	static IConnectionProvidor connProvidor = null;

	static Object lock = new Object();

	/**
	 * Returns the cached adaptor once the field is set; otherwise it builds a new adaptor inside
	 * the lock and stores it.
	 */
	public static IConnectionProvidor getConnectionProvidor() {

		if (ConnectionProvidorFactory.connProvidor != null) {
			return ConnectionProvidorFactory.connProvidor;
		}
		synchronized (lock) {
			ConnectionProvidorFactory.connProvidor = new ConnectionProvidorAdaptor();
			return ConnectionProvidorFactory.connProvidor;
		}
	}

	static class ConnectionProvidorAdaptor implements IConnectionProvidor {

		ConnectionProvider providerInPersistence = null;

		/**
		 * Takes the persistence provider at construction, so a lookup failure surfaces as an
		 * unchecked RuntimeException from getConnectionProvidor rather than a checked error.
		 */
		ConnectionProvidorAdaptor() {
			try {
				this.providerInPersistence = ConnectionProviderFactory
						.getConnectionProvider();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		public Connection getConnection() throws DataAccessException {
			try {
				return this.providerInPersistence.getConnection();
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
