/*
 * Runs the database upgrade as a chain of handlers on a background thread. The constructor reads
 * the stored database version and picks the handlers that lead on from it. startUpGrade checks
 * state, connection and need, then the thread runs each handler against one shared report,
 * committing and rereading the stored version after each success. Callers poll getCurrentState and
 * getUpgradeReport while it runs.
 */
package com.peldelia.workflow.commons.upgrade;

import com.peldelia.workflow.api.SystemInfoManager;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.commons.upgrade.version.UpGradeHandler10to20;
import com.peldelia.workflow.commons.upgrade.version.UpGradeHandler20to30;
import com.peldelia.workflow.util.CalenderUtil;
import com.peldelia.workflow.util.StringUtil;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 数据库升级的管理器
 */

public class UpGradeManagerImpl implements UpGradeManager
{
	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(UpGradeManagerImpl.class);
	
	/**
	 * Single report reused by every step; it is cleared as each step starts, so it shows only the
	 * step in progress.
	 */
	private UpGradeReport report = new UpGradeReport();

	private String curentDatabaseVersion;
	
	private List handlerList = new ArrayList();
	
	private UpGradeHandler runningHandler;
	
	/**
	 * Written by the worker thread and read by polling callers; only the constructor sets
	 * STAT_IDLE.
	 */
	private int currentState ;
	
	UpGradeManagerImpl() throws WFServiceException 
	{
		curentDatabaseVersion = getCurrentDataBaseVersion();	

		
		// A stored V1.0 gets both steps and V2.0 only the last; any other value leaves the list
		// empty.
		if (WFVersionConfig.V10.equals(curentDatabaseVersion))
		{
			handlerList.add(new UpGradeHandler10to20());
			handlerList.add(new UpGradeHandler20to30());
		}
		else if (WFVersionConfig.V20.equals(curentDatabaseVersion))
		{
			handlerList.add(new UpGradeHandler20to30());
		}
		currentState = UpGradeManager.STAT_IDLE;
		
	}
	
	private static String getCurrentDataBaseVersion() throws WFServiceException
	{
		String version = SystemInfoManager.getConfigValue("DATABASE_VERSION");
		// When StringUtil.isNull reports no stored value, the database is taken to be at V1.0.
		if (StringUtil.isNull(version))
		{
			return WFVersionConfig.V10;
		}
		else
		{
			return version;
		}
	}


	public int getCurrentState()
	{
		return currentState;
	}


	
	public boolean isNeedUpgrade()
	{
		// Need is judged against the fixed target from WFVersionConfig, not against the last
		// handler's to-version.
		if (WFVersionConfig.getCurrentVersion().equals(curentDatabaseVersion))
		{
			return false;
		}
		return true;
	}
	
	

	
	public synchronized void startUpGrade(final Connection conn) throws WFServiceException
	{
		// Only the constructor sets STAT_IDLE, so a manager that has already completed or failed
		// refuses a second start.
		if (currentState != UpGradeManager.STAT_IDLE)
		{
			throw new WFServiceException("Must in IDLE state ." + "stat=" + currentState);
		}
		// The check also turns off auto-commit on conn, which the per-step commit and rollback
		// below rely on.
		if (!isValidConnection(conn))
		{
			throw new WFServiceException("Invalid Connection");
		}
		if (!isNeedUpgrade())
		{
			throw new WFServiceException("Don't need upgrade");
		}
		runningHandler = null;
		Runnable runable = new Runnable()
		{
			public void run()
			{
				try
				{
					for (int i = 0; i < handlerList.size(); i++)
					{
						UpGradeHandler hand = (UpGradeHandler) handlerList.get(i);
						// After each success the version is reread, so for V1.0 the second
						// handler's from-version V2.0 matches next.
						if (curentDatabaseVersion.equals(hand.getFromVersion()))
						{
							runningHandler = hand;
						}
						if (runningHandler == null)
						{
							throw new WFServiceException("Can't find the upgrade handler for version:" + curentDatabaseVersion);
						}
						// 初始化report			
						//清空所有item。
						report.clear();
						//设置升级前后版本。
						report.setFromVersion(runningHandler.getFromVersion());
						report.setToVersion(runningHandler.getToVersion());
						//添加ReportItem注册。
						runningHandler.initReportItems(conn, report);
						//校验ReportItem的正确性。
						if (!report.validate())
						{
							throw new WFServiceException("Report validate error,"+report);
						}
						//开始升级报告。
						boolean isSuccess = runningHandler.upgrade(conn, report);
						if (isSuccess)
						{
							logger.log(20000, "Upgrade Success!!!!");
							//增加升级的时间和升级的版本。
							SystemInfoManager.setConfigValue("DATABASE_VERSION",
									runningHandler.getToVersion());
							SystemInfoManager.setConfigValue(
									"DATABASE_UPGRADE_TIME",
									CalenderUtil.getCurrentTimeString());
							// Commits the step's work on conn before rereading the version that
							// the next handler must match.
							conn.commit();
							curentDatabaseVersion = getCurrentDataBaseVersion();
							System.out.println("upgrade ok ,current version=" + curentDatabaseVersion);
						} 
						else
						{
							logger.log(30000, "升级没有成功");
							// The handler's own error message stays on the report.
							conn.rollback();
							currentState = UpGradeManager.STAT_ERROR;
							return;
						}
					}
					// An empty list, as for a stored V3.0, means no handler covers the version.
					if (runningHandler == null)
					{
						throw new WFServiceException("Can't find the upgrade handler for version:" + curentDatabaseVersion);
					}
					// Reached only when the list held handlers and every one returned true.
					currentState = UpGradeManager.STAT_COMPLETE;
				}
				catch (Throwable th)
				{
					// Every throwable, including the missing-handler and validation errors above,
					// ends in STAT_ERROR with its message on the report.
					currentState = UpGradeManager.STAT_ERROR;
					report.setErrorMessage(th.getMessage());
					th.printStackTrace();
					logger.log(40000, "升级过程发生异常",th );
				}
			}
		};
		// Set before the thread starts, so a caller polling right after this returns already sees
		// STAT_RUNNING.
		currentState = UpGradeManager.STAT_RUNNING;
		new Thread(runable).start();
		

	}
	
	
	public UpGradeReport getUpgradeReport()
	{
		return report;
	}

	/**
	 * A fresh timestamp written on conn must read back unchanged through SystemInfoManager for the
	 * connection to count as valid.
	 */
	public boolean isValidConnection(Connection conn)
	{
		try
		{
			String currTime = String.valueOf(new Date().getTime());
			conn.setAutoCommit(false);
			
			// insert/update into WFSystemInfo testconn=<currTime>
			
			Statement stmt = conn.createStatement();
			try
			{
				// If the insert fails, for example because a TEST_CONN row is already there, the
				// update overwrites the row instead.
				stmt.execute("INSERT INTO WFSystemInfo(configKey,configValue) values('TEST_CONN','" + currTime + "')");
			}
			catch (Exception e)
			{
				stmt.execute("UPDATE WFSystemInfo set configValue='" +
						currTime + "' WHERE configKey='TEST_CONN'");
			}
			
			conn.commit();
			String valueFromWFConn = SystemInfoManager.getConfigValue("TEST_CONN");			
			//清空。
			stmt.execute("DELETE FROM WFSystemInfo WHERE configKey='TEST_CONN'");
			conn.commit();
			// Compared after the delete, so the test row is removed whether the check passes or
			// fails.
			if (!currTime.equals(valueFromWFConn))
			{
				return false;
			}
			return true;
		}
		catch (Throwable th)
		{	
			th.printStackTrace();
			logger.log(40000, "Cannot upgrade", th);
			return false;
		}
		
	}


}
