/*
 * Builds Derby paging SQL with the numbers written into the text. Here the limit is a plain row
 * count, since useMaxForLimit keeps its false default.
 */
package com.peldelia.workflow.service.persistence.database;

import com.peldelia.workflow.service.persistence.exception.PlException;

import java.util.Properties;

/**
 * Apache Derby (Cloudscape): pages with OFFSET ... FETCH NEXT, the values written into the SQL
 * text.
 */
public class DerbyDatabase extends RelationalDatabase {

	public void init(Properties parameters) throws PlException {
	}

	public void destroy() {
	}

	public boolean supportsLimit() {
		return true;
	}

	public boolean supportsVariableLimit() {
		return false;
	}

	public String getLimitString(String querySelect, int offset, int limit) {
		StringBuffer buf = new StringBuffer(querySelect.length() + 50).append(querySelect);
		// For example, offset 20 and limit 10 append " offset 20 rows fetch next 10 rows only".
		// With offset 0, only the fetch part is added.
		if (offset > 0) {
			buf.append(" offset ").append(offset).append(" rows");
		}
		buf.append(" fetch next ").append(limit).append(" rows only");
		return buf.toString();
	}
}
