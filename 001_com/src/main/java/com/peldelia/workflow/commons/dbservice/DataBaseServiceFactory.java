/*
 * Hands out one IDatabaseService: a DatabaseServiceImpl created on the first getInstance call that
 * finds the public static dataServcie field null, and returned from that field afterwards.
 */
package com.peldelia.workflow.commons.dbservice;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.commons.log.WFTraceLogger;

public class DataBaseServiceFactory {

	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(DataBaseServiceFactory.class);

	public static volatile IDatabaseService dataServcie = null;

	/**
	 * 获取对数据库操作的代理。
	 * 
	 * @return 对数据库操作的代理
	 * @throws DataAccessException
	 */
	public static IDatabaseService getInstance() throws DataAccessException {

		// Because the field is public, assigning it from outside replaces the instance that later
		// calls return.
		if (dataServcie != null) {
			return dataServcie;
		} else {
			dataServcie = new DatabaseServiceImpl();
			return dataServcie;
		}
	}
}
