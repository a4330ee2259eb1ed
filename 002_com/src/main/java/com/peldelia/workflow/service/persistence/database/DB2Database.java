/*
 * Builds DB2 paging SQL with the row numbers written into the text, since supportsVariableLimit is
 * false. Because useMaxForLimit is true, the limit passed in is the number of the last wanted row,
 * not a row count.
 */
package com.peldelia.workflow.service.persistence.database;

import com.peldelia.workflow.service.persistence.exception.PlException;

import java.util.Properties;

/**
 * IBM DB2: pages with FETCH FIRST and ROWNUMBER() OVER(), the values written into the SQL text.
 */
public class DB2Database extends RelationalDatabase {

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

	public boolean useMaxForLimit() {
		return true;
	}

	public String getLimitString(String querySelect, int offset, int limit) {
		// With no rows to skip, FETCH FIRST alone is enough.
		if (offset == 0) {
			return querySelect + " fetch first " + limit + " rows only";
		}
		StringBuffer buf = new StringBuffer(querySelect.length() + 200);
		// The rows are numbered by their order in the inner query ("order of inner2_"). The outer
		// filter then drops the first offset rows. For example, offset 20 and limit 30 fetch rows
		// 1 to 30 and keep rows 21 to 30.
		buf.append("select * from ( select inner2_.*, rownumber() over(order by order of inner2_) as rownumber_ from ( ");
		buf.append(querySelect);
		buf.append(" fetch first ").append(limit).append(" rows only ) as inner2_ ) as inner1_ where rownumber_ > ");
		buf.append(offset).append(" order by rownumber_");
		return buf.toString();
	}

	public String getClauseStringForUpdate() {
		return "FOR UPDATE WITH RS";
	}
}
