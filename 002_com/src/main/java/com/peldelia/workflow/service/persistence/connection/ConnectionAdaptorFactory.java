/*
 * Decides once, from the first connection it sees, whether the database is DB2, then wraps every
 * DB2 connection in a ConnectionAdaptor4DB2 and returns other connections unchanged. The check
 * runs under a lock, with the volatile init flag tested before and after locking. For DB2, the
 * appender from the workflow configuration is passed to ConnectionAdaptor4DB2 before init is set.
 */
package com.peldelia.workflow.service.persistence.connection;

import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.util.DataBaseUtil;

import java.sql.Connection;

/**
 * 
 * ConnectionAdaptorFactory
 * 
 */
public class ConnectionAdaptorFactory {

	static volatile boolean init = false;
	static boolean isDb2 = false;
	static Object lock = new Object();
	
	public static Connection getConnectionAdaptor( Connection conn) {
		if( !init ){
			synchronized( lock ){
					if( !init ){
					String dbtype = DataBaseUtil.getDataBaseType( conn );
					
					if( "DBTYPE_DB2".equals( dbtype ) ) {
						isDb2 = true;
					}else {
						isDb2 = false;
					}
					
					// init is set only after the DB2 appender is configured, so another thread that
					// sees init true also sees isDb2 and the appender set by setSqlAppender.
					
					if( isDb2 ) {
						// 加载DB2Appender参数
						sqlAppend = WFConfigurationHelper.retrieveWFConfiguration().getDB2Appender();
						
						// A missing or empty configured appender falls back to WITH UR.
						if( sqlAppend == null || sqlAppend.equals("" )){	
							sqlAppend = "WITH UR";
						}
						ConnectionAdaptor4DB2.setSqlAppender( sqlAppend );
						WFSysLogger   logger = WFSysLogger.getWFSysLogger( ConnectionAdaptorFactory.class );
						logger.log(20000 , "Database type is DB2:EOS Workflow uses [" + sqlAppend +"] for Query Sql" );
					}
					init = true;
				}
			}
		}
		
		if( isDb2 ) {
		
			return new ConnectionAdaptor4DB2( conn );
		
		}else {
			
			return conn;
		}
	}
	
	static String sqlAppend;
}
