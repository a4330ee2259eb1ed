package com.peldelia.workflow.service.persistence.database;

import com.peldelia.workflow.service.persistence.exception.PlException;

import java.util.Properties;

/**
 * Sybase Adaptive Server: no paging in the SQL; rows are skipped and counted on the result set.
 */
public class SybaseDatabase extends RelationalDatabase {

	/**
	 * supportsLimit stays false, and getLimitString keeps the default that throws.
	 */
	public void init(Properties parameters) throws PlException {
	}

	public void destroy() {
	}

	/**
	 * Sybase locks through the transaction's isolation, not through a clause at the end.
	 */
	public String getClauseStringForUpdate() {
		return "";
	}
}
