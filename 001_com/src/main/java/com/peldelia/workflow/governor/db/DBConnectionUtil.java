/*
 * Checks database connection settings by calling the database-initializer MBean of a server at a
 * given IP and admin port. The shorter overloads fill in defaults and delegate: the local IP and
 * admin port from ServerContext, transaction isolation -1 and a null test SQL. The two full
 * overloads return MBEAN_ERROR when no MBean is found and 0 when the MBean call throws, logging
 * the exception as a warning. Otherwise they return whatever code the MBean gives.
 */
package com.peldelia.workflow.governor.db;

import com.allavan.runtime.core.TraceLoggerFactory;
import com.allavan.system.ServerContext;
import com.allavan.system.annotation.Bizlet;
import com.allavan.system.dbtools.dbinit.mbean.DatabaseInitializerMBean;
import com.allavan.system.logging.Logger;
import com.peldelia.governor.mbean.MbeanFactory;

@Bizlet("数据库连接类")
public class DBConnectionUtil {
	private static Logger logger = TraceLoggerFactory.getContributionTraceLogger("com.peldelia.governor",
			DBConnectionUtil.class);
	
	/**
	 * Returned only when no MBean can be obtained for the given address.
	 */
	public static final int MBEAN_ERROR = -99;
	
	@Bizlet("验证连接 ip,port,jdbcDriver,url,user,password")
	public static int validateC3p0DBConfig(String jdbcDriver,String url,String user,String password){
		String ip = ServerContext.getInstance().getLocalIP();
		int port = ServerContext.getInstance().getAdminPort();
		return validateC3p0DBConfig(ip,port,jdbcDriver,url,user,password,-1);
	}
	
	@Bizlet("验证连接 ip,port,jdbcDriver,url,user,password")
	public static int validateC3p0DBConfig(String ip,int port,String jdbcDriver,String url,String user,String password){
		return validateC3p0DBConfig(ip,port,jdbcDriver,url,user,password,-1);
	}
	
	@Bizlet("验证连接 ip,port,jdbcDriver,url,user,password,transactionIsolation")
	public static int validateC3p0DBConfig(String ip,int port,String jdbcDriver,String url,String user,String password, int transactionIsolation){
		return validateC3p0DBConfig(ip,port,jdbcDriver,url,user,password,transactionIsolation,null);
	}
	
	@Bizlet("验证连接 ip,port,jdbcDriver,url,user,password,transactionIsolation")
	public static int validateC3p0DBConfig(String ip,int port,String jdbcDriver,String url,String user,String password, int transactionIsolation,String testConnSql){
		// Stays 0 when the MBean call throws, so a failed call and an MBean result of 0 look the
		// same to the caller.
		int result = 0;
		DatabaseInitializerMBean dbInitMbean = MbeanFactory.getDbInitManagementMBean(ip,port);
		if(dbInitMbean == null){
			return MBEAN_ERROR;
		}
		try {
			// The first argument is always passed as null; no overload here lets a caller set it.
			result = dbInitMbean.validateC3p0DBConfig(null,jdbcDriver, url, user, password,transactionIsolation,testConnSql);
		} catch (Exception e) {
			logger.warn(e);
		}
		return result;
	}
	
	@Bizlet("验证连接 ip,jndiPort,jndiName,transactionIsolation")
	public static int validateJndiConn(String ip,int port,String jndiName, int transactionIsolation){
		
		return validateJndiConn(ip,port,jndiName,transactionIsolation,null);
		
	}
	
	@Bizlet("验证连接 ip,jndiPort,jndiName,transactionIsolation")
	public static int validateJndiConn(String ip,int port,String jndiName, int transactionIsolation,String testConnSql){
		int result = 0;
		DatabaseInitializerMBean dbInitMbean = MbeanFactory.getDbInitManagementMBean(ip,port);
		if(dbInitMbean == null){
			return MBEAN_ERROR;
		}
		try {
			// A name such as "java:comp/env/jdbc/wf" is sent as "jdbc/wf", and names without the
			// prefix pass unchanged. A null jndiName throws inside the try, is logged, and the
			// method returns 0.
			String path = "java:comp/env/";
			if(jndiName.startsWith(path)){
				jndiName = jndiName.substring(path.length());
			}
			result = dbInitMbean.validateJndiDBConn(jndiName,transactionIsolation,testConnSql);
		} catch (Exception e) {
			logger.warn(e);
		}
		return result;
	}

}
