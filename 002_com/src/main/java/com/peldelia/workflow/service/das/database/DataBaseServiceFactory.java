/*
 * Lazily creates the database service by loading an implementation class by name, and caches it in
 * a volatile static field so later calls skip reflection. Any Throwable during loading is printed
 * and rethrown as DataAccessException.
 */
package com.peldelia.workflow.service.das.database;

import com.allavan.system.utility.ClassUtil;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.service.das.IDatabaseService;
import com.peldelia.workflow.service.das.exception.DataAccessException;

public class DataBaseServiceFactory {
	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(DataBaseServiceFactory.class);

	public static volatile IDatabaseService dataServcie = null;

	public static IDatabaseService getInstance() throws DataAccessException {
		if (dataServcie != null) {
			return dataServcie;
		}
		try {
			// Instantiates the implementation reflectively with null constructor arguments, so the
			// class only has to be present at run time, not at compile time.
			dataServcie = (IDatabaseService) ClassUtil
					.newInstance(
							"com.peldelia.workflow.service.persistence.DatabaseServiceImpl",
							null);
		} catch (Throwable e) {
			e.printStackTrace();
			throw new DataAccessException(e);
		}
		return dataServcie;
	}
}
