/*
 * Informix dialect for RelationalDatabase: it reports limit support without offsets and without
 * bound limit parameters. Paging works by inserting a literal "first N" after the leading select
 * keyword. The two-argument getLimitString always throws, so callers must use the offset/limit
 * form with an offset of zero or less.
 */
package com.peldelia.workflow.persistence.database;

import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.database.RelationalDatabase;

import java.util.Properties;

public class InformixDatabase extends RelationalDatabase {

	public void destroy() {
	}

	public void init(Properties parameters) throws PlException {
	}

	public boolean supportsLimit() {
		return true;
	}

	public boolean supportsVariableLimit() {
		return false;
	}

	public boolean supportsLimitOffset() {
		return false;
	}

	public String getLimitString(String querySelect, boolean hasOffset) {
		throw new UnsupportedOperationException("informix dataase unsupported method " + "getLimitString(String querySelect, boolean hasOffset)");
	}

	/**
	 * For offset 0 and limit 10, "select a from t" becomes "select first 10 a from t". Any
	 * positive offset throws before the query is touched.
	 */
	public String getLimitString(final String querySelect, final int offset, final int limit) {
		if (offset > 0) {
			throw new UnsupportedOperationException("informix database only support offset = 0 when user query " + "with pagination");
		}
		return new StringBuffer(querySelect.length() + 8).append(querySelect).insert(InformixDatabase.getAfterSelectInsertPoint(querySelect), " first " + limit).toString();
	}

	public boolean useMaxForLimit() {
		return true;
	}

	/**
	 * Returns the length of the keyword to skip: 15 for "select distinct" and 6 otherwise. The
	 * prefix test is case-sensitive.
	 */
	private static int getAfterSelectInsertPoint(final String sql) {
		return sql.startsWith("select distinct") ? 15 : 6;
	}

	public boolean bindLimitParametersFirst() {
		return false;
	}

	public boolean bindLimitParametersInReverseOrder() {
		return false;
	}

}
