/*
 * Tests whether a database can be reached from a given server by asking that server's
 * database-initializer management bean, found by IP and admin port, to check either direct JDBC
 * settings or a JNDI data source. The shorter overloads fill in defaults (isolation -1, no test
 * SQL) and forward to the full forms. Results are integer codes: the bean's own result on success,
 * or one of the constants below when no bean is found, the target is unusable or the call throws.
 */
package com.peldelia.governor.database;

import com.allavan.runtime.core.TraceLoggerFactory;
import com.allavan.system.annotation.Bizlet;
import com.allavan.system.dbtools.dbinit.mbean.DatabaseInitializerMBean;
import com.allavan.system.logging.Logger;
import com.peldelia.governor.mbean.MbeanFactory;

@Bizlet("数据库连接类")
public class DBConnectionUtil
{
	private static Logger logger = TraceLoggerFactory.getContributionTraceLogger("com.peldelia.governor",
			DBConnectionUtil.class);

	public static final int MBEAN_ERROR = -99;
	/**
	 * Returned by validateJndiConn when the bean call throws, because its result starts at this
	 * value.
	 */
	public static final int UNKNOWN_ERROR = -100;
	/**
	 * Returned when no bean is found, when validateJndiConn gets port -1, and by
	 * validateC3p0DBConfig when its bean call throws.
	 */
	public static final int SERVER_NOT_ACTIVE_ERROR = 0;	// 服务器没启动
	public static final int EMPTY_GROUP_ERROR = -9;	// 一个集群里没有server的异常

	/**
	 * 检测数据库连接状态，不指定事务隔离级别
	 */
	@Bizlet("验证连接 ip,port,jdbcDriver,url,user,password")
	public static int validateC3p0DBConfig(String ip, int port,
			String jdbcDriver, String url, String user, String password)
	{
		// Passes -1, a value outside the java.sql.Connection constants listed below, for the
		// unspecified isolation level.
		return validateC3p0DBConfig( ip, port,
				jdbcDriver,  url, user, password,-1);
	}
	
	/**
	 * 检测数据库连接状态
	 * 
	 * @param transactionIsolation
	 *            - 查询时连接使用的事务隔离级别，取值同 java.sql.Connection：
	 *            TRANSACTION_NONE = 0, TRANSACTION_READ_UNCOMMITTED = 1,
	 *            TRANSACTION_READ_COMMITTED = 2, TRANSACTION_REPEATABLE_READ = 4,
	 *            TRANSACTION_SERIALIZABLE = 8
	 */
	@Bizlet("验证连接 ip,port,jdbcDriver,url,user,password,transactionIsolation")
	public static int validateC3p0DBConfig(String ip, int port,
			String jdbcDriver, String url, String user, String password,
			int transactionIsolation)
	{
		// A null test SQL is forwarded as is; what the bean does with it is up to the bean.
		return  validateC3p0DBConfig(ip, port,
				jdbcDriver, url, user, password,
				 transactionIsolation, null); 
	}

	@Bizlet("验证连接 ip,port,jdbcDriver,url,user,password,transactionIsolation")
	public static int validateC3p0DBConfig(String ip, int port,
			String jdbcDriver, String url, String user, String password,
			int transactionIsolation,String testConnSql)
	{
		// Starts at 0, so an exception from the bean call yields SERVER_NOT_ACTIVE_ERROR here, not
		// UNKNOWN_ERROR as in validateJndiConn.
		int result=SERVER_NOT_ACTIVE_ERROR;
		DatabaseInitializerMBean dbInitMbean = MbeanFactory.getDbInitManagementMBean(ip,port);
		if(dbInitMbean==null){
			return SERVER_NOT_ACTIVE_ERROR;
		}
		try
		{
			// The first argument is null and ip is not forwarded; the bean only receives the
			// driver, URL, credentials, isolation level and test SQL.
			result = dbInitMbean.validateC3p0DBConfig(null, jdbcDriver,
					url, user, password, transactionIsolation,testConnSql);
		}
		catch (Exception e)
		{

			// The exception is logged at warn level and swallowed, so the caller only sees the
			// initial code.
			logger.warn(e);
		}
		return result;
	}

	@Bizlet("验证连接 ip,jndiPort,jndiName,transactionIsolation")
	public static int validateJndiConn(String ip, int port, String jndiName,
			int transactionIsolation)
	{
		return validateJndiConn( ip,  port,
				 jndiName,
				transactionIsolation,null);
	}
	@Bizlet("验证连接 ip,jndiPort,jndiName,transactionIsolation")
	public static int validateJndiConn(String ip, int port, String jndiName,
			int transactionIsolation,String testConnSql)
	{
		int result = UNKNOWN_ERROR;
		// IP为空说明集群里没有server
		if (ip == null)
		{
			return EMPTY_GROUP_ERROR;
		}
		// 端口为-1说明EOS管理端口未启动
		if (port == -1)
		{
			return SERVER_NOT_ACTIVE_ERROR;
		}

		DatabaseInitializerMBean dbInitMbean = MbeanFactory.getDbInitManagementMBean(ip,port);
		if(dbInitMbean==null){
			return SERVER_NOT_ACTIVE_ERROR;
		}
		try
		{
			String path = "java:comp/env/";
			// Strips the container prefix before the bean looks the name up, e.g.
			// "java:comp/env/jdbc/app" becomes "jdbc/app". A null jndiName throws here inside the
			// try, so it ends as UNKNOWN_ERROR.
			if (jndiName.startsWith(path))
				jndiName = jndiName.substring(path.length());
			result = dbInitMbean.validateJndiDBConn(jndiName,
					transactionIsolation,testConnSql);
		}
		catch (Exception e)
		{
			logger.warn(e);
		}
		return result;
	}
}
