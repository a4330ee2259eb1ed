/*
 * Builds Oracle paging SQL with parameter marks. The first mark receives the last row's number
 * (useMaxForLimit) and the second the offset (reverse order).
 */
package com.peldelia.workflow.service.persistence.database;

import com.peldelia.workflow.service.persistence.exception.PlException;

import java.util.Properties;

/**
 * Oracle: pages through ROWNUM, binding the last row's number first and then the offset.
 */
public class OracleDatabase extends RelationalDatabase {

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

	public boolean useMaxForLimit() {
		return true;
	}

	public String getLimitString(String querySelect, boolean hasOffset) {
		StringBuffer buf = new StringBuffer(querySelect.length() + 100);
		// The query is wrapped so that ROWNUM counts its rows in their final order.
		if (hasOffset) {
			buf.append("select * from ( select row_.*, rownum rownum_ from ( ");
		} else {
			buf.append("select * from ( ");
		}
		buf.append(querySelect);
		if (hasOffset) {
			// For example, offset 20 and 10 rows bind 30 and then 20, which keeps rows 21 to 30.
			buf.append(" ) row_ where rownum <= ?) where rownum_ > ?");
		} else {
			buf.append(" ) where rownum <= ?");
		}
		return buf.toString();
	}
}
