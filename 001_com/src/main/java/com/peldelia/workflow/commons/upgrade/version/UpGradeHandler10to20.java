/*
 * Upgrades a workflow database from version 1.0 to 2.0 over one JDBC connection, reporting
 * progress on four named report items. initReportItems must run first, because upgrade and
 * testupgrade look the items up by name. upgrade gets a PersistenceManager for the connection,
 * then runs the schema DDL, the work item migration, the process definition reset and the process
 * instance migration in that order, committing after each one and wrapping each in begin and
 * finish on its item. testupgrade drives the same items through timed progress without any
 * database work.
 */
package com.peldelia.workflow.commons.upgrade.version;

import com.peldelia.workflow.commons.dbservice.DatabaseServiceImpl;
import com.peldelia.workflow.commons.upgrade.UpGradeHandler;
import com.peldelia.workflow.commons.upgrade.UpGradeReport;
import com.peldelia.workflow.commons.upgrade.UpGradeReportItem;
import com.peldelia.workflow.service.persistence.PersistenceManager;

import java.sql.Connection;

public class UpGradeHandler10to20 implements UpGradeHandler{
	
	/**
	 * Weights of each step in the overall report; 90*10/20 below gives the work item step 45, so
	 * the four weights 10, 45, 10 and 35 add up to 100.
	 */
	final static int PERCENT_UPDATE_DDL = 10;  // 占百分之十
	final static int PERCENT_UPDATE_WORKITEM = 90 ;
	final static int PERCENT_UPDATE_DEFINE = 100;
	
	/**
	 * Returns null rather than throwing when the factory call fails; upgrade reports that as a bad
	 * connection.
	 */
	private PersistenceManager getPersistenceManager(Connection conn){
		try{
			// The DatabaseServiceImpl is created once per handler and kept in the field; the
			// manager itself comes from the static factory.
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
	static String REPORT_PROCDEF_NAME = "PROCDEF";//升级流程定义到新版本,采用默认的方式
	static String REPORT_PROCDEF_INFO = "升级流程定义模板";//升级流程定义到新版本,采用默认的方式
	static String REPORT_WORKITEM_NAME = "WORKITEM";//更新工作项的信息
	static String REPORT_WORKITEM_INFO = "升级工作项信息";//更新工作项的信息
	static String REPORT_PROCINST_NAME = "PROCINST";//更新流程实例信息
	static String REPORT_PROCINST_INFO = "升级流程实例信息";//更新流程实例信息
	/**
	 * 根据需要的升级业务，生成需要的报告数组
	 */
	public void initReportItems(Connection conn,UpGradeReport report){
		report.addReportItem(REPORT_DDL_NAME, REPORT_DDL_INFO, PERCENT_UPDATE_DDL);
		report.addReportItem(REPORT_WORKITEM_NAME, REPORT_WORKITEM_INFO, PERCENT_UPDATE_WORKITEM*10/20);
		report.addReportItem(REPORT_PROCDEF_NAME, REPORT_PROCDEF_INFO, 10);
		report.addReportItem(REPORT_PROCINST_NAME, REPORT_PROCINST_INFO, 35);
	}
	
	/**
	 * Moves each of the four items through begin, progress 0, 20, 40, 60 and 80, and finish,
	 * sleeping three seconds per step (about a minute in all), then finishes the report; the
	 * connection is not used.
	 */
	public boolean testupgrade(Connection conn,UpGradeReport report) throws Exception{
		UpGradeReportItem item = report.findReportItem(REPORT_DDL_NAME );
		item.begin();
		for(int i=0;i<5;i++){
			Thread.currentThread().sleep( 3000 );
			item.setProgress( i*20 );
		}
		item.finish();
		
			
		item = report.findReportItem(REPORT_WORKITEM_NAME );
		item.begin();		
		for(int i=0;i<5;i++){
			Thread.currentThread().sleep( 3000 );
			item.setProgress( i*20 );
		}
		item.finish();
		
		item = report.findReportItem(REPORT_PROCDEF_NAME );
		item.begin();		
		for(int i=0;i<5;i++){
			Thread.currentThread().sleep( 3000 );
			item.setProgress( i*20 );
		}
		item.finish();
		
		item = report.findReportItem(REPORT_PROCINST_NAME );
		item.begin();		
		for(int i=0;i<5;i++){
			Thread.currentThread().sleep( 3000 );
			item.setProgress( i*20 );
		}
		item.finish();
		
		report.finish();
		return true;
	}
	
	
	/**
	 * DDL runs first so the later steps work against the new schema. Each step commits on its own,
	 * so an exception in a later step reaches the caller with the earlier steps already committed.
	 */
	public boolean upgrade(Connection conn,UpGradeReport report) throws Exception{
		// upgrade and report
		PersistenceManager pmanager = this.getPersistenceManager(conn);
		if(pmanager == null){
			report.setErrorMessage("错误的数据库连接，不能建立数据库存储管理器对象");
			return false;
		}
		// 1. ddl excute
		UpGradeReportItem item = report.findReportItem(REPORT_DDL_NAME );
		item.begin();
		V10to20DDL.executeDDL(conn,item);
		// commit the transaction for DDL change.
		conn.commit();
		item.finish();
		
		// 2. upgrade workitem for 2.0		
		item = report.findReportItem( REPORT_WORKITEM_NAME ) ;
		item.begin();
		UpGradeHandler10to20Help.upGradeWorkItem( pmanager, item ,conn);	
		conn.commit();
		item.finish();

		// 3. 升级流程定义到新版本,采用默认的方式	
		item = report.findReportItem( REPORT_PROCDEF_NAME ) ;
		item.begin();
		// This step gets no report item, so its progress changes only through begin and finish.
		UpGradeHandler10to20Help.upgradeProcessDefines( pmanager );
		conn.commit();
		item.finish();
		
		// 4. 升级流程实例信息
		item = report.findReportItem( REPORT_PROCINST_NAME ) ;
		item.begin();	
		UpGradeHandler10to20Help.upgradeProcessInstances( pmanager, item,conn );
		conn.commit();
		item.finish();
		// finish all items
		report.finish();
		
		// false comes only from a missing persistence manager; other failures arrive as
		// exceptions.
		return true;
	}


	/**
	 * @return Returns the schemaVersion.
	 */
	public String getFromVersion() {
		return "V1.0";
	}


	/**
	 * @return Returns the schemaVersion.
	 */
	public String getToVersion() {
		return "V2.0";
	}

}
