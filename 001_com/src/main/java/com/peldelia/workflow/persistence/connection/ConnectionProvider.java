package com.peldelia.workflow.persistence.connection;

import com.peldelia.workflow.persistence.exception.PlException;

import java.sql.Connection;
import java.util.Properties;

/**
 * Source of the JDBC connections the persistence layer works on.
 */
public interface ConnectionProvider {

	/**
	 * Takes the provider's settings.
	 */
	public void configure(Properties props) throws PlException;

	/**
	 * Pair each call with closeConnection on the same provider once the work is done.
	 */
	public Connection getConnection() throws PlException;

	/**
	 * Gives a connection back after use.
	 */
	public void closeConnection(Connection conn) throws PlException;

	/**
	 * Releases what the provider holds.
	 */
	public void close() throws PlException;
}
