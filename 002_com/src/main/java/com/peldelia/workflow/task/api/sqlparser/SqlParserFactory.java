/*
 * Builds an IDataObjectSqlParser from query criteria. Each call constructs a fresh
 * DataObjectSqlParserImpl and keeps no cache, and any DataAccessException thrown during
 * construction reaches the caller unchanged.
 */
package com.peldelia.workflow.task.api.sqlparser;

import com.peldelia.workflow.api.WFQueryCriteria;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.task.service.sqlcond.DataObjectSqlParserImpl;

public class SqlParserFactory {

	public static IDataObjectSqlParser getSqlParser(WFQueryCriteria sql) throws DataAccessException {
		IDataObjectSqlParser parser = new DataObjectSqlParserImpl(sql);
		return parser;
	}

}
