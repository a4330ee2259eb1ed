package com.peldelia.workflow.service.persistence.database;

import com.peldelia.workflow.service.persistence.exception.PlException;

import java.util.Properties;

/**
 * Microsoft SQL Server: limits through TOP written into the SQL text; leading rows are skipped
 * on the result set.
 */
public class SQLServerDatabase extends RelationalDatabase {

	public void init(Properties parameters) throws PlException {
	}

	public void destroy() {
	}

	public boolean supportsLimit() {
		return true;
	}

	public boolean supportsLimitOffset() {
		return false;
	}

	public boolean supportsVariableLimit() {
		return false;
	}

	public boolean useMaxForLimit() {
		return true;
	}

	public String getLimitString(String querySelect, int offset, int limit) {
		if (offset > 0) {
			throw new UnsupportedOperationException("SQL Server has no offset in the query");
		}
		// The extra 16 covers " top " (5 characters) plus an int of up to 11 characters.
		StringBuffer buf = new StringBuffer(querySelect.length() + 16).append(querySelect);
		// Inserts right after "select" (6 characters) or "select distinct" (15). "select a from t"
		// with limit 10 becomes "select top 10 a from t".
		int insertPoint = querySelect.toLowerCase().startsWith("select distinct") ? 15 : 6;
		buf.insert(insertPoint, " top " + limit);
		return buf.toString();
	}

	/**
	 * SQL Server locks through table hints, not through a clause at the end.
	 */
	public String getClauseStringForUpdate() {
		return "";
	}
}
