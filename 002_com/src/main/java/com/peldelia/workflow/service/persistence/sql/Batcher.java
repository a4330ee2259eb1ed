/*
 * Declares how persistence code prepares and closes JDBC statements, collects and runs batched
 * writes, opens and closes connections and cancels a running query.
 */
package com.peldelia.workflow.service.persistence.sql;

import com.peldelia.workflow.service.persistence.exception.PlException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Base Batcher interface
 */
public interface Batcher {

	/**
	 * When scrollable is true the statement yields a scroll-capable result set; the overload below
	 * prepares it on a caller-supplied connection instead of the batcher's own.
	 */
	public PreparedStatement prepareQueryStatement(String sql, boolean scrollable) throws PlException;
	
	public PreparedStatement prepareQueryStatement(String string, boolean scrollable, Connection conn) throws PlException;

	public void closeQueryStatement(PreparedStatement ps, ResultSet rs) throws PlException;
	
	public PreparedStatement prepareStatement(String sql) throws PlException;
	
	public void closeStatement(PreparedStatement ps) throws PlException;

	/**
	 * Gets a PreparedStatement for updating, inserting, or deleting a row.
	 */
	public PreparedStatement prepareBatchStatement(String sql) throws PlException;

	public void addToBatch(int expectedRowCount) throws PlException;

	public void executeBatch() throws PlException;

	public void closeStatements();

	public ResultSet getResultSet(PreparedStatement ps) throws PlException;

	/**
	 * Drops the cached batch statement after the given failure so the next batch request prepares
	 * a new one.
	 */
	public void abortBatch(SQLException sqle) throws PlException;

	public Connection openConnection() throws PlException ;
	
	public void closeConnection(Connection conn) throws PlException;
	/**
	 * In BatcherImpl this cancels only the statement from the most recent prepareQueryStatement
	 * call, and does nothing if there was none.
	 */
	public void cancelLastQuery() throws PlException;

}
