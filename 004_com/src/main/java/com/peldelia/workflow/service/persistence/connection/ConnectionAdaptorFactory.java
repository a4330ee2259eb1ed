/*
 * Returns the connection wrapped in a DB2 adaptor when the detected database type is DB2, and
 * returns it unchanged for any other type. The first DB2 call reads the configured query appender
 * once under the lock. It falls back to "WITH UR" when that value is null or empty, and passes it
 * to the adaptor class before any adaptor is built.
 */
package com.peldelia.workflow.service.persistence.connection;

import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.util.DataBaseUtil;

import java.sql.Connection;

public class ConnectionAdaptorFactory {

	static boolean init = false;
	static Object lock = new Object();
	static String sqlAppend; 

	public static Connection getConnectionAdaptor(Connection processEngineConnection) {
		
		String dbtype = DataBaseUtil.getDataBaseType(processEngineConnection);
		boolean  isDb2 = "DBTYPE_DB2".equals(dbtype);
		if (isDb2 && !init) {
			synchronized (lock) {
				if (!init) {
					// The flag is set before the configuration read, so a read that fails is not
					// retried by later calls.
					init = true;
					sqlAppend = WFConfigurationHelper.retrieveWFConfiguration().getDB2Appender();
					if(sqlAppend==null || sqlAppend.equals("")){
						sqlAppend = "WITH UR";
					}
					ConnectionAdaptor4DB2.setSqlAppender(sqlAppend);
					WFSysLogger exllog = WFSysLogger.getWFSysLogger(ConnectionAdaptorFactory.class);
					exllog.log(20000, "Database type is DB2:EOS Workflow uses ["+sqlAppend+"] for Query Sql");
				}
			}
		}
		if (isDb2) {
			return new ConnectionAdaptor4DB2(processEngineConnection);
		}
		return processEngineConnection;
	}
}
