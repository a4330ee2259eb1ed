package com.peldelia.workflow.service.upgrade;

import java.sql.Connection;

/**
 * @description interface of upgrader
 */
public interface UpGradeHandler {

	/**
	 * 初始化升级报表信息
	 * @param conn
	 * @param report
	 */
	public void initReportItems(Connection conn,UpGradeReport report);

	/**
	 * 升级动作执行
	 * @param conn
	 * @param reporter
	 * @return true=升级成功完成.false=升级失败 
	 * @throws Throwable 
	 */
	public boolean upgrade(Connection conn,UpGradeReport reporter) throws Throwable;
	
	/**
	 * 旧版本号,也作为升级处理器的KEY
	 */
	public String getFromVersion();
	/**
	 * 新版本号
	 */
	public String getToVersion();
}
