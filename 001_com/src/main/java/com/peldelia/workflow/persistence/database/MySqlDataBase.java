/*
 * MySQL dialect that supports limit with an offset by appending a limit clause whose values are
 * JDBC parameters. Those parameters are bound after the query's own, in normal order; init and
 * destroy do nothing.
 */
package com.peldelia.workflow.persistence.database;

import com.peldelia.workflow.service.persistence.exception.PlException;
import com.peldelia.workflow.service.persistence.database.RelationalDatabase;

import java.util.Properties;

public class MySqlDataBase extends RelationalDatabase {
	public boolean bindLimitParametersFirst() {
		return false;
	}

	public boolean bindLimitParametersInReverseOrder() {
		return false;
	}

	public void destroy() {
	}

	/**
	 * With an offset the two placeholders take the offset, then the row count. Without one the
	 * offset is fixed at 0, e.g. "select * from t limit 0,?".
	 */
	public String getLimitString(String querySelect, boolean hasOffset) {
		return hasOffset ? (querySelect + " limit ?,?") : (querySelect + " limit 0,?");
	}

	public void init(Properties parameters) throws PlException {
	}

	public boolean supportsLimit() {
		return true;
	}

	public boolean supportsLimitOffset() {
		// Follows supportsLimit, so overriding only supportsLimit changes both answers.
		return supportsLimit();
	}

	public boolean useMaxForLimit() {
		return true;
	}
}
