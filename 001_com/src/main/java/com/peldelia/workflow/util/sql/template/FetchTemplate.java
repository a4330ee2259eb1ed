package com.peldelia.workflow.util.sql.template;

import java.sql.SQLException;

/**
 * Only next() carries behavior; the static next(FetchTemplate) has an empty body.
 */
public abstract class FetchTemplate {

	/**
	 * 
	 * @return true if has a record
	 * @throws SQLException
	 */
	public abstract boolean next() throws SQLException;

	/**
	 * Does nothing.
	 * 
	 * @param fetch
	 *            the fetch object
	 */
	public static void next(FetchTemplate fetch) {
	}
}
