package com.peldelia.workflow.service.persistence.database;

import com.peldelia.workflow.service.persistence.exception.PlException;

import java.util.Properties;

/**
 * Upright: pages with LIMIT ... OFFSET, binding the row count first and then the offset.
 */
public class UprightDatabase extends RelationalDatabase {

	public void init(Properties parameters) throws PlException {
	}

	public void destroy() {
	}

	public boolean supportsLimit() {
		return true;
	}

	public boolean bindLimitParametersInReverseOrder() {
		return true;
	}

	public String getLimitString(String querySelect, boolean hasOffset) {
		// Marks read limit, then offset, matching bindLimitParametersInReverseOrder. Limit is a
		// row count, since useMaxForLimit stays false.
		return querySelect + (hasOffset ? " limit ? offset ?" : " limit ?");
	}
}
