/*
 * One database upgrade step: registers report items, then upgrades a connection from its
 * from-version to its to-version.
 */
package com.peldelia.workflow.commons.upgrade;

import java.sql.Connection;

/**
 * 数据库升级的处理器
 */

public interface UpGradeHandler
{

	/**
	 * 向升级报告中注册报告项。
	 */
	void initReportItems(Connection conn, UpGradeReport report);
	
	/**
	 * 开始升级的接口，存在于线程中。
	 */
	boolean  upgrade(Connection conn, UpGradeReport report) throws Throwable;

	
	String getFromVersion();
	
	String getToVersion(); 
	
	
}
