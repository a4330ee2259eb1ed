/*
 * Owns at most one JDBC connection and the batcher that works on it. A context built without a
 * connection opens one lazily on the first connection() call. disconnect() closes the connection
 * or hands it back, depending on autoClose. After that, connection() throws.
 */
package com.peldelia.workflow.service.persistence.sql;

import com.peldelia.workflow.service.persistence.PersistenceManager;
import com.peldelia.workflow.service.persistence.PersistenceManagerFactory;
import com.peldelia.workflow.service.persistence.exception.PlException;

import java.sql.Connection;

/**
 * Maintains the JDBC connection for the persist functionality.
 * <br>Groups one <code>Batcher</code> and one <code>Connection</code>.
 * 
 */
public class JDBCContext {
	private Connection connection;
	
	private boolean autoClose;

	/**
	 * True while a connection may still be opened on demand; cleared once one is opened or the
	 * context is released or disconnected.
	 */
	private boolean connect;
	
	private PersistenceManager manager;
	
	private transient Batcher batcher;
	
	public JDBCContext(PersistenceManager manager, Connection connection, boolean autoClose) {
	
		this.manager = manager;
		this.connection = connection;
		this.connect = connection==null;
		this.autoClose = autoClose;
		
		// manager must be assigned first, because the batcher constructor calls getFactory() on
		// this context.
		this.batcher	= getFactory().isJdbcBatchUpdateEnabled() ? (Batcher) new BatchingBatcher(this) : new NonBatchingBatcher(this);
	}
	
	
	public PersistenceManagerFactory getFactory() {
		return manager.getFactory();
	}
	
	public Batcher getBatcher() {
		return batcher;
	}
	
	public boolean isConnected() {
		return connection != null || connect;
	}

	public Connection release() throws PlException {
		if(connection == null) {
			connect = false;
			return null;
		} else {
			return disconnect();
		}
	}
	
	public Connection connection() throws PlException {
		if(connection == null) {
			// With no connection and on-demand opening used up, the error code depends on whether
			// the manager is still open.
			if(!connect) {
				if(manager.isOpen()) {
					throw new PlException(21080015);
				} else {
					throw new PlException(21080016);
				}
			}
			connect();
		}
		return this.connection;
	}

	private void connect() throws PlException {
		connection = batcher.openConnection();
		connect = false;
	}
	
	public Connection disconnect() throws PlException {
		if(connect) {
			connect = false;
			return null;
		}
		if(connection == null) {
			throw new PlException(21080017);
		}
		
		batcher.closeStatements();
		
		Connection c = connection;
		connection = null;
		// With autoClose the batcher closes the connection and null is returned; otherwise the
		// caller receives it and must close it.
		if(autoClose) {
			batcher.closeConnection(c);
				return null;
		} else {
			return c;
		}
	}
}
