/*
 * Initializes and probes the workflow database over a raw JDBC connection built from a driver
 * class name, URL and user credentials. initBPSDatabase runs three steps in order: server tables,
 * workflow tables through WFInstallScript, then BFS tables through an install class loaded by
 * name. It folds their InvokeResults into one BPSInitialResult with a message map. isDBInitialized
 * decides that tables exist by whether a query on WFSystemInfo succeeds.
 */
package com.peldelia.workflow.governor.db;

import com.allavan.system.annotation.Bizlet;
import com.allavan.system.log.LogFactory;
import com.allavan.system.logging.Logger;
import com.allavan.system.utility.ClassUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

@Bizlet("数据库管理工具")
public class DBManager {

	private static Logger logger = LogFactory.getLogger(Script.class);

	@Bizlet("数据库初始化")
	public static BPSInitialResult initBPSDatabase(String dbType, String user, String pwd, String jdbcurl, String jdbcDriver) {
		BPSInitialResult result = new BPSInitialResult();
		InvokeResult serverInvokeResult = initServerTables(dbType, user, pwd, jdbcurl, jdbcDriver);
		InvokeResult workflowInvokeResult = null;
		InvokeResult bfsInvokeResult = null;
		// Workflow runs before BFS in one try block, so an exception from the workflow step skips
		// BFS entirely and leaves both results null.
		try {
			workflowInvokeResult = initWorkflowTables(dbType, user, pwd, jdbcurl, jdbcDriver);
			bfsInvokeResult = initBFSTables(dbType, user, pwd, jdbcurl, jdbcDriver);
		} catch (UnSupportDBScriptException e) {
			if (logger.isWarnEnabled()) {
				logger.warn(null, e);
			}
		} catch (ClassNotFoundException e) {
			if (logger.isWarnEnabled()) {
				logger.warn(null, e);
			}
		} catch (SQLException e) {
			if (logger.isWarnEnabled()) {
				logger.warn(null, e);
			}
		}
		// Success needs an OK server result and a non-null, OK workflow result; a BFS result
		// counts only when present, so a null BFS result does not fail the whole run.
		result.setSuccess(serverInvokeResult.isOK() && workflowInvokeResult != null && workflowInvokeResult.isOK());
		Map<String,String> errorMessage = new HashMap<String,String>();
		errorMessage.put("serverInvokeResult", serverInvokeResult.getMessage());
		// The map always carries the server and workflow keys, with a null workflow message when
		// that step threw; the BFS key is added only when a BFS result exists.
		errorMessage.put("workflowInvokeResult", workflowInvokeResult == null ? null : workflowInvokeResult.getMessage());
		if(bfsInvokeResult!=null){
			result.setSuccess(result.isSuccess() && bfsInvokeResult.isOK());
			errorMessage.put("bfsInvokeResult", bfsInvokeResult.getMessage());
		}
		result.setErrorMessage(errorMessage);
		return result;
	}

	private static InvokeResult initServerTables(String dbType, String user, String pwd, String jdbcurl, String jdbcDriver) {

		return new InvokeResult();
	}

	/**
	 * Loads the JDBC driver class by name and connects through the Driver instance directly rather
	 * than through DriverManager, so the driver need not be registered.
	 */
	private static InvokeResult initBFSTables(String dbType, String user, String pwd, String jdbcurl, String jdbcDriver) throws ClassNotFoundException, SQLException, UnSupportDBScriptException{
		Object instance = null;
		try {
			@SuppressWarnings("rawtypes")
			Class clazz = Class.forName(jdbcDriver);
			instance = clazz.newInstance();
		} catch (ClassNotFoundException e) {
			throw e;
		} catch (IllegalAccessException e) {
			if (logger.isWarnEnabled()) {
				logger.warn(null, e);
			}
		} catch (InstantiationException e) {
			if (logger.isWarnEnabled()) {
				logger.warn(null, e);
			}
		}
		Driver driver = (Driver) instance;
		Properties properties = new Properties();
		properties.setProperty("user", user);
		properties.setProperty("password", pwd);
		Connection conn = driver.connect(jdbcurl, properties);
		InvokeResult invokeResult = null;
		try {
			@SuppressWarnings("rawtypes")
			Class installScriptClzz=Class.forName("com.peldelia.bfs.configuration.db.BFSInstallScript");
			Method methodObj=	ClassUtil.getMethod(installScriptClzz, "runScripts",
			         new Class[] {String.class, Connection.class });
			// runScripts(String, Connection) is invoked on a fresh instance; reflective failures
			// are logged and leave the result null.
			invokeResult=
			(InvokeResult) methodObj.invoke(installScriptClzz.newInstance(), dbType, conn);
		} catch (IllegalArgumentException e) {
			if (logger.isWarnEnabled()) {
				logger.warn(null, e);
			}
		} catch (IllegalAccessException e) {
			if (logger.isWarnEnabled()) {
				logger.warn(null, e);
			}
		} catch (InvocationTargetException e) {
			if (logger.isWarnEnabled()) {
				logger.warn(null, e);
			}
		} catch (InstantiationException e) {
			if (logger.isWarnEnabled()) {
				logger.warn(null, e);
			}
		}
		return invokeResult;
	}
	
	private static InvokeResult initWorkflowTables(String dbType, String user, String pwd, String jdbcurl, String jdbcDriver) throws ClassNotFoundException, SQLException, UnSupportDBScriptException{
		Object instance = null;
		try {
			@SuppressWarnings("rawtypes")
			Class clazz = Class.forName(jdbcDriver);
			instance = clazz.newInstance();
		} catch (ClassNotFoundException e) {
			throw e;
		} catch (IllegalAccessException e) {
			if (logger.isWarnEnabled()) {
				logger.warn(null, e);
			}
		} catch (InstantiationException e) {
			if (logger.isWarnEnabled()) {
				logger.warn(null, e);
			}
		}
		Driver driver = (Driver) instance;
		Properties properties = new Properties();
		properties.setProperty("user", user);
		properties.setProperty("password", pwd);
		Connection conn = driver.connect(jdbcurl, properties);
		// Unlike the BFS step, the workflow scripts are called directly and their result is
		// returned as is.
		return WFInstallScript.runScripts(dbType, conn);
	}

	@Bizlet("判断数据库是否已经被初始化")
	/**
	 * 判断数据库是否已经被初始化
	 * @param driver 数据库驱动
	 * @param user 数据库的连接用户名
	 * @param password 数据库用户的密码
	 * @param url 数据库的连接url
	 * @param isolation 数据库的事务隔离级别
	 * @return boolean true：已经初始化了；false：尚未初始化
	 */
	public static boolean isDBInitialized(String driver, String user, String password, String url, int isolation) {

		// Any result, even from an empty table, counts as initialized; only a failure to connect,
		// prepare or execute yields false.
		final String sql = "select * from WFSystemInfo";
		Driver dbDriver = null;
		try {
			// If the driver cannot be created, dbDriver stays null, and the connect call below
			// throws, which the catch turns into false.
			dbDriver = (Driver) Class.forName(driver).newInstance();
		} catch (InstantiationException e) {
			if (logger.isWarnEnabled()) {
				logger.warn(null, e);
			}
		} catch (IllegalAccessException e) {
			if (logger.isWarnEnabled()) {
				logger.warn(null, e);
			}
		} catch (ClassNotFoundException e) {
			if (logger.isWarnEnabled()) {
				logger.warn(null, e);
			}
		}

		Properties prop = new Properties();
		prop.put("user", user);
		prop.put("password", password);

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = dbDriver.connect(url, prop);
			ps = conn.prepareStatement(sql);
			rs=	ps.executeQuery();
		} catch (Exception e) {
			if (logger.isWarnEnabled()) {
				logger.warn(null, e);
			}
			return false;
		}finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
				}
			}
		}
		

		return true;
	}
}
