/*
 * Paging dialect with empty init and destroy. It appends a limit clause after the query, and the
 * limit placeholders are bound in normal order after the query's own parameters.
 */
package com.peldelia.workflow.service.persistence.database;

import com.peldelia.workflow.service.persistence.exception.PlException;

import java.util.Properties;

/**
 * 金仓数据库方言
 */
public class KingbaseDataBase extends RelationalDatabase {

	public KingbaseDataBase() {
		super();
	}

	public void init(Properties parameters) throws PlException {
	}

	public void destroy() {
	}

	public boolean supportsLimit() {
		return true;
	}

	/**
	 * With an offset, two placeholders are appended; without one, a literal 0 takes the first slot
	 * and a single placeholder remains.
	 */
	public String getLimitString(String querySelect, boolean hasOffset) {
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
