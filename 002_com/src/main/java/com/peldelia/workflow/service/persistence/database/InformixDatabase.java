package com.peldelia.workflow.service.persistence.database;

import com.peldelia.workflow.service.persistence.exception.PlException;

import java.util.Properties;

/**
 * Pagination dialect that only honours a row limit starting at the first row; any non-zero offset
 * is rejected at query build time.
 */
public class InformixDatabase extends RelationalDatabase {

	/**
	 * @see com.peldelia.workflow.service.persistence.database.RelationalDatabase#bindLimitParametersFirst()
	 */
	@Override
	public boolean bindLimitParametersFirst() {
		return false;
	}

	/**
	 * @see com.peldelia.workflow.service.persistence.database.RelationalDatabase#bindLimitParametersInReverseOrder()
	 */
	@Override
	public boolean bindLimitParametersInReverseOrder() {
		return false;
	}

	/**
	 * @see com.peldelia.workflow.service.persistence.database.RelationalDatabase#destroy()
	 */
	@Override
	public void destroy() {
	}

	/**
	 * @see com.peldelia.workflow.service.persistence.database.RelationalDatabase#init(java.util.Properties)
	 */
	@Override
	public void init(Properties parameters) throws PlException {
	}

	/**
	 * @see com.peldelia.workflow.service.persistence.database.RelationalDatabase#supportsLimit()
	 */
	@Override
	public boolean supportsLimit() {
		return true;
	}

	/**
	 * @see com.peldelia.workflow.service.persistence.database.RelationalDatabase#supportsVariableLimit()
	 */
	@Override
	public boolean supportsVariableLimit() {
		return false;
	}

	/**
	 * @see com.peldelia.workflow.service.persistence.database.RelationalDatabase#supportsLimitOffset()
	 */
	@Override
	public boolean supportsLimitOffset() {
		return false;
	}

	/**
	 * @see com.peldelia.workflow.service.persistence.database.RelationalDatabase#getLimitString(java.lang.String, boolean)
	 */
	@Override
	public String getLimitString(String querySelect, boolean hasOffset) {
		// The offset-flag form always throws, so callers must use the offset and limit form for
		// this database.
		throw new UnsupportedOperationException(
				"informix dataase unsupported method getLimitString(String querySelect, boolean hasOffset)");
	}

	/**
	 * @see com.peldelia.workflow.service.persistence.database.RelationalDatabase#getLimitString(java.lang.String, int, int)
	 */
	@Override
	public String getLimitString(String querySelect, int offset, int limit) {
		// An offset of zero gets a first-rows clause; anything above zero throws
		// UnsupportedOperationException.
		if (offset > 0) {
			throw new UnsupportedOperationException(
					"informix database only support offset = 0 when user query with pagination");
		}
		// The row cap is written into the SQL as a first clause just after the leading keyword.
		int insertPoint = getAfterSelectInsertPoint(querySelect);
		return new StringBuilder(querySelect.length() + 16).append(querySelect)
				.insert(insertPoint, " first " + limit).toString();
	}

	/**
	 * @see com.peldelia.workflow.service.persistence.database.RelationalDatabase#useMaxForLimit()
	 */
	@Override
	public boolean useMaxForLimit() {
		return true;
	}

	/**
	 * Returns the index just past the leading keyword, for example 15 for "select distinct" and 6
	 * for "select"; the match is case-sensitive and lower case only.
	 */
	private static int getAfterSelectInsertPoint(String sql) {
		return sql.startsWith("select distinct") ? 15 : 6;
	}
}
