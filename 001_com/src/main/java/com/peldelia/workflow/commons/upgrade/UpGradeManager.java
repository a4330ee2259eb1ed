package com.peldelia.workflow.commons.upgrade;

import com.peldelia.workflow.api.WFServiceException;

import java.sql.Connection;

/**
 * 数据库升级的管理器
 */

public interface UpGradeManager
{
	/**
	 * 当前的状态。等待状态。
	 */
	public static final int STAT_IDLE = 1;

	/**
	 * 当前的状态。正在运行。
	 */
	public static final int STAT_RUNNING = 2;
	/**
	 * 当前的状态。错误状态。
	 */
	public static final int STAT_ERROR = 3;
	/**
	 * 当前的状态。完成状态。
	 */
	public static final int STAT_COMPLETE = 4;
	

	/**
	 * 页面刷新再初始化后，通过此方法判断是正在升级中、还是升级失败、还是升级结束。
	 * 
	 */
	int getCurrentState();
	
	/**
	 * 是否需要升级
	 */
	boolean isNeedUpgrade();
	
	/**
	 * 判断是否是合法的连接。
	 */
	boolean isValidConnection(Connection conn);

	/**
	 * 开始升级的接口，存在于线程中。
	 */
	void startUpGrade(Connection conn) throws WFServiceException;
	
	
	/**
	 * 页面停用后，再次启用页面面后，重新获取升级报告。
	 */
	UpGradeReport getUpgradeReport();
	

	
}
