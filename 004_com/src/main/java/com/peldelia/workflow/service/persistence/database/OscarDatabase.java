/*
 * Paging dialect with empty setup and teardown. It pages a query with a limit clause that can be
 * followed by an offset, and reports that its limit parameters are bound in reverse order after
 * the query's own parameters.
 */
package com.peldelia.workflow.service.persistence.database;

import com.peldelia.workflow.service.persistence.exception.PlException;

import java.util.Properties;

public class OscarDatabase extends RelationalDatabase {

	public OscarDatabase() {
		super();
	}

	public void init(Properties parameters) throws PlException {
	}

	public void destroy() {
	}

	public boolean supportsLimit() {
		return true;
	}

	public String getLimitString(String querySelect, boolean hasOffset) {
		// With an offset, the clause has two placeholders, limit first and offset second; without
		// one, it has only the limit placeholder.
		return querySelect + (hasOffset ? " limit ? offset ?" : " limit ?");
	}

	public boolean useMaxForLimit() {
		return false;
	}

	public boolean supportsLimitOffset() {
		return supportsLimit();
	}

	public boolean bindLimitParametersInReverseOrder() {
		return true;
	}

	public boolean bindLimitParametersFirst() {
		return false;
	}

}
