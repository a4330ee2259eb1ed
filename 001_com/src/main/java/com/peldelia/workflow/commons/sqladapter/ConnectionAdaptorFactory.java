package com.peldelia.workflow.commons.sqladapter;

import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.log.WFSysLogger;
import com.peldelia.workflow.util.DataBaseUtil;

import java.sql.Connection;

public class ConnectionAdaptorFactory {
	static volatile boolean init;
	static boolean isDb2;
	static Object lock = new Object(); 
	static String sqlAppend;
	public static Connection getConnectionAdaptor(Connection conn){
		// Double-checked initialisation: only the first connection passed in decides the database
		// type for the whole JVM, and later calls skip the lock.
		if(!init){
			synchronized(lock){
				if(!init){
					String dbtype = DataBaseUtil.getDataBaseType(conn);
					if("DBTYPE_DB2".equals(dbtype)){
						isDb2 = true;
					}else{
						isDb2 = false;
					}					
					if(isDb2){
						// The appender is read from configuration, and a null or empty value falls
						// back to "WITH UR".
						sqlAppend = WFConfigurationHelper.retrieveWFConfiguration().getDB2Appender();
						if(sqlAppend == null || sqlAppend.equals(""))
							sqlAppend = "WITH UR";

						ConnectionAdaptor4DB2.setSqlAppender(sqlAppend);
						
						WFSysLogger logger = WFSysLogger.getWFSysLogger(ConnectionAdaptorFactory.class);
						logger.log(20000, "Database type is DB2:BPS uses [" + sqlAppend +"] for Query Sql");
						
					}
					// isDb2 and the appender are set before the volatile write to init, so a thread
					// that sees init as true also sees both; keep this order when editing.
					init = true;
				}
			}
		}
		// On DB2 each call returns a new wrapper around the given connection; on any other
		// database the original connection is returned as is.
		if(isDb2) return new ConnectionAdaptor4DB2(conn);
		return conn;
	}
}
