/*
 * Upgrades a workflow database from version 2.0 to 3.0 over one JDBC connection, in three reported
 * steps: schema DDL, a work item migration and a participant migration. initReportItems registers
 * the items that upgrade later looks up by name, so it must be called first. Each step begins its
 * item, runs, commits the connection and then finishes the item.
 */
package com.peldelia.workflow.commons.upgrade.version;

import com.peldelia.workflow.commons.dbservice.DatabaseServiceImpl;
import com.peldelia.workflow.commons.upgrade.UpGradeHandler;
import com.peldelia.workflow.commons.upgrade.UpGradeReport;
import com.peldelia.workflow.commons.upgrade.UpGradeReportItem;
import com.peldelia.workflow.service.persistence.PersistenceManager;

import java.sql.Connection;

public class UpGradeHandler20to30 implements UpGradeHandler{
	private PersistenceManager getPersistenceManager(Connection conn){
		try{
			if(dataServiceConfig == null)
				dataServiceConfig = new DatabaseServiceImpl();
			return DatabaseServiceImpl.factory.getPersistenceManager(conn); 
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
	}
	DatabaseServiceImpl dataServiceConfig  ;
	static String REPORT_DDL_NAME = "EXECDDL";// 升级DDL
	static String REPORT_DDL_INFO = "修改数据库";
	static String REPORT_WORKITEM_NAME = "WORKITEM";//更新工作项的信息
	static String REPORT_WORKITEM_INFO = "升级工作项信息";//更新工作项的信息
	static String REPORT_PARTICIPANT_NAME = "PARTICIPANT";//更新备选参与者信息
	static String REPORT_PARTICIPANT_INFO = "升级参与者信息";//更新备选参与者信息


	/**
	 * Step weights 20, 50 and 30 add up to 100.
	 */
	public void initReportItems(Connection conn,UpGradeReport report){
		report.addReportItem(REPORT_DDL_NAME, REPORT_DDL_INFO, 20);
		report.addReportItem(REPORT_WORKITEM_NAME, REPORT_WORKITEM_INFO, 50);
		report.addReportItem(REPORT_PARTICIPANT_NAME, REPORT_PARTICIPANT_INFO, 30);
	}
	public boolean upgrade(Connection conn, UpGradeReport report)throws Throwable {
		// upgrade and report
		PersistenceManager pmanager = this.getPersistenceManager(conn);
		if(pmanager == null){
			report.setErrorMessage("错误的数据库连接，不能建立数据库存储管理器对象");
			return false;
		}
				
		// 1. ddl excute
		UpGradeReportItem item = report.findReportItem(REPORT_DDL_NAME );
		item.begin();
		// The DDL is committed before the data steps so they run against the new schema.
		V20to30DDL.executeDDL( conn, item );
		// commit the transaction for DDL change.
		conn.commit();
		item.finish();
		
		// 2. upgrade workitem
		item = report.findReportItem( REPORT_WORKITEM_NAME ) ;
		item.begin();
		UpGradeHandler20to30Help.upGradeWorkItem( pmanager, item ,conn);	
		conn.commit();
		item.finish();
		
		// 3. upgrade participants
		item = report.findReportItem( REPORT_PARTICIPANT_NAME ) ;
		item.begin();
		UpGradeHandler20to30Help.upGradeParticipant( pmanager, item ,conn);	
		conn.commit();
		item.finish();
		
		// A failure in any step surfaces as a Throwable with the earlier steps already committed;
		// true is returned only after all three steps finish.
		return true;
	}
	/**
	 * @return Returns the schemaVersion.
	 */
	public String getFromVersion() {
		return "V2.0";
	}


	/**
	 * @return Returns the schemaVersion.
	 */
	public String getToVersion() {
		return "V3.0";
	}
}
