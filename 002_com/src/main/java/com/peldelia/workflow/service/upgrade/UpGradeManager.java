/*
 * Defines a polled database upgrade: callers check isNeedUpgrade, hand a connection to
 * startUpGrade, then follow getCurrentState and getUpgradeReport while work proceeds.
 */
package com.peldelia.workflow.service.upgrade;

import com.peldelia.workflow.api.WFServiceException;

import java.sql.Connection;

/**
 * <code>UpGradeManager</code><br>
 * The interface of upgrade database.
 */
public interface UpGradeManager {

	/**
	 * These are the values getCurrentState returns; the implementation moves from IDLE to RUNNING
	 * and then to COMPLETE or ERROR.
	 */
	public static final int STAT_IDLE=1;
	public static final int STAT_RUNNING=2;
	public static final int STAT_ERROR=3;
	public static final int STAT_COMPLETE=4;

	public int getCurrentState();
	/**
	 * @return true=工作流数据库版本与现在工作流版本不匹配，并且升级管理器需要被启动. false=不需要升级。
	 */
	public boolean isNeedUpgrade();
	
	/**
	 * 验证连接
	 * @param conn
	 */
	public abstract boolean isValidConnection(Connection conn);
	
	
	public void startUpGrade(Connection conn)throws WFServiceException;
	
	
	public UpGradeReport getUpgradeReport();
}
