/*
 * Initializes a database and checks whether it is already initialized, both through the local
 * database-initializer management bean. Each method opens a connection on the bean with the given
 * credentials, makes one call and closes the connection in finally, so once the bean is found the
 * connection is closed on every path, returns included.
 */
package com.peldelia.governor.management;

import com.allavan.runtime.core.TraceLoggerFactory;
import com.allavan.system.annotation.Bizlet;
import com.allavan.system.dbtools.dbinit.mbean.DatabaseInitializerMBean;
import com.allavan.system.logging.Logger;
import com.peldelia.governor.common.InvokeStatus;
import com.peldelia.governor.mbean.MbeanFactory;

@Bizlet("数据库管理工具")
public class DatabaseManageUtil {
	private static Logger log = TraceLoggerFactory.getContributionTraceLogger("com.peldelia.governor",DatabaseManageUtil.class);
	
	@Bizlet("数据库初始化")
	public static InvokeStatus initEOSDatabase(String dbType, String user, String pwd, String jdbcurl,String jdbcDriver) {
		DatabaseInitializerMBean dbInitMbean = MbeanFactory.getDbInitManagementMBean();
		if(dbInitMbean==null)
			return new InvokeStatus(false, "Can't find DatabaseInitializerMBean");
		try{
			dbInitMbean.openConnection(user, pwd, jdbcurl, jdbcDriver);
			String ret = dbInitMbean.initialize(dbType);
			log.info(ret);
			// A non-blank string from initialize is treated as an error message; null or
			// whitespace-only means success.
			if (ret != null && ret.trim().length() > 0) {
				return new InvokeStatus(false, ret);
			}
		}catch(Exception e){
			log.warn(e);
			return new InvokeStatus(false, e.getMessage());
		}finally{
			dbInitMbean.closeConnection();
		}
		return new InvokeStatus();
	}
	
	@Bizlet("数据库是否已经初始化")
	public static boolean isInitialized(String user, String pwd, String jdbcurl,String jdbcDriver){
		DatabaseInitializerMBean dbInitMbean = MbeanFactory.getDbInitManagementMBean();
		if(dbInitMbean==null){
			return false;
		}
		try{
			dbInitMbean.openConnection(user, pwd, jdbcurl, jdbcDriver);
			// Passes null to isInitialized and returns false on any exception after logging it.
			return dbInitMbean.isInitialized(null);
		}catch(Exception e){
			log.warn(e);
			return false;
		}finally{
			dbInitMbean.closeConnection();
		}
		
	}
	
}
