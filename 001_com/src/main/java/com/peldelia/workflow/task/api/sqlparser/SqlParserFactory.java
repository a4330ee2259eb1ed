/*
 * Supplies an IDataObjectSqlParser for an SDO criteria object by constructing a new
 * DataObjectSqlParserImpl on each call; nothing is cached.
 */
package com.peldelia.workflow.task.api.sqlparser;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.task.service.sqlcond.DataObjectSqlParserImpl;

import commonj.sdo.DataObject;

public class SqlParserFactory {
	
	/**
	 * 创建IDataObjectSqlParser对象,传入DataObject
	 * @param criteria
	 * @return
	 * @throws DataAccessException
	 */
	public static IDataObjectSqlParser getSqlParser(DataObject criteria) throws DataAccessException {
		IDataObjectSqlParser parser = new DataObjectSqlParserImpl(criteria);
		return parser;
	}
	

}
