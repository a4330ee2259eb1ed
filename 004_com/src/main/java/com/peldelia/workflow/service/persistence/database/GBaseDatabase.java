/*
 * Paging dialect that needs no setup or teardown. It pages a query by appending a limit clause,
 * and its placeholders are bound after the query's own parameters, in normal order.
 */
package com.peldelia.workflow.service.persistence.database;

import com.peldelia.workflow.service.persistence.exception.PlException;

import java.util.Properties;

public class GBaseDatabase extends RelationalDatabase {
	public GBaseDatabase() {
		super();
	}

	public void init(Properties parameters) throws PlException {
		return;
	}

	public void destroy() {
		return;
	}

	public boolean supportsLimit() {
		return true;
	}

	public String getLimitString(String querySelect, boolean hasOffset) {
		// Without an offset, a literal 0 fills the first slot, so only one placeholder is left to
		// bind.
		return querySelect + (hasOffset ? " limit ?,?" : " limit 0,?");
	}

	public boolean useMaxForLimit() {
		return true;
	}

	public boolean supportsLimitOffset() {
		return supportsLimit();
	}

	public boolean bindLimitParametersInReverseOrder() {
		return false;
	}

	public boolean bindLimitParametersFirst() {
		return false;
	}
}
