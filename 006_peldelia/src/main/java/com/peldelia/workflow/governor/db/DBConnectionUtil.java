/*
 * Offers bizlet entry points for checking database connection settings, given either as JDBC
 * driver, URL and credentials or as a JNDI name. Shorter overloads fill in defaults and delegate
 * down to the fullest form. The local form takes the IP and admin port from the server context, a
 * missing transaction isolation becomes -1, and a missing test SQL becomes null.
 */
package com.peldelia.workflow.governor.db;

import com.allavan.system.ServerContext;
import com.allavan.system.annotation.Bizlet;
import com.allavan.system.log.LogFactory;
import com.allavan.system.logging.Logger;

/**
 * 数据库连接校验
 */
@Bizlet("数据库连接类")
public class DBConnectionUtil {

	private static Logger logger = LogFactory.getLogger(Script.class);

	/**
	 * MBEAN配置异常 
	 */
	public static final int MBEAN_ERROR = -99;
	/**
	 * 服务器未启动
	 */
	public static final int SERVER_NOT_ACTIVE_ERROR = -200;

	@Bizlet("验证连接 ip,port,jdbcDriver,url,user,password")
	public static int validateC3p0DBConfig(String jdbcDriver, String url, String user, String password) {
		
		// The local server's own address fills in ip and port, so callers of this form need supply
		// only the JDBC settings.
		String ip = ServerContext.getInstance().getLocalIP();
		int port = ServerContext.getInstance().getAdminPort();

		return validateC3p0DBConfig(ip, port, jdbcDriver, url, user, password, -1);
		
	}

	@Bizlet("验证连接 ip,port,jdbcDriver,url,user,password")
	public static int validateC3p0DBConfig(String ip, int port, String jdbcDriver, String url, String user, String password) {
		return validateC3p0DBConfig(ip, port, jdbcDriver, url, user, password, -1);
	}

	@Bizlet("验证连接 ip,port,jdbcDriver,url,user,password,transactionIsolation")
	public static int validateC3p0DBConfig(String ip, int port, String jdbcDriver, String url, String user, String password,
	        int transactionIsolation) {
		return validateC3p0DBConfig(ip, port, jdbcDriver, url, user, password, transactionIsolation, null);
	}

	
	@Bizlet("验证连接 ip,port,jdbcDriver,url,user,password,transactionIsolation")	
	public static int validateC3p0DBConfig(String ip, int port, String jdbcDriver, String url, String user, String password, int transactionIsolation,
	        String testConnSql) {

		int result = 0;

		return result;
	}

	
	@Bizlet("验证连接 ip,jndiPort,jndiName,transactionIsolation")	
	public static int validateJndiConn(String ip, int port, String jndiName, int transactionIsolation) {
		// The JNDI path mirrors the JDBC one: this four-argument form reaches the five-argument
		// method with no test SQL.
		return validateJndiConn(ip, port, jndiName, transactionIsolation, null);
	}

	@Bizlet("验证连接 ip,jndiPort,jndiName,transactionIsolation")	
	public static int validateJndiConn(String ip, int port,String jndiName, int transactionIsolation, String testConnSql) {

		int result = 0;

		return result;
	}

}
