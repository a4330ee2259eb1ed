/*
 * Upgrades the workflow database from its recorded version to the version WFVersionConfig reports,
 * one step at a time on a background thread. The constructor reads DATABASE_VERSION. startUpGrade
 * checks the state, the connection and whether an upgrade is needed, then starts a thread that
 * runs each matching UpGradeHandler and records the new version with a commit after each step. The
 * state moves from idle to running and then to complete or error, and callers follow progress
 * through getCurrentState and getUpgradeReport. start refuses to let the service start while the
 * two versions differ.
 */
package com.peldelia.workflow.service.upgrade;

import com.allavan.infra.config.Configuration;
import com.allavan.system.utility.StringUtil;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.service.framework.AbstractService;
import com.peldelia.workflow.service.persistence.SystemInfoManager;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UpGradeManagerImpl extends AbstractService implements
		UpGradeManager {




	private WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(UpGradeManagerImpl.class);

	private UpGradeReport report = new UpGradeReport();

	/**
	 * Starts as the stored version and advances after each successful step; the loop reads it to
	 * choose the next handler.
	 */
	private String curentDatabaseVersion;

	/**
	 * Handlers are tried in list order; see the loop in startUpGrade for the order they need.
	 */
	private List/* <UpGradeHandler> */handlerList = new ArrayList<UpGradeHandler>();

	private UpGradeHandler runningHandler;

	/**
	 * Written only by the constructor and startUpGrade. Nothing here sets it back to idle, so one
	 * instance can run an upgrade only once.
	 */
	private int currentState  ;
	
	
	UpGradeManagerImpl() throws WFServiceException{
		curentDatabaseVersion = getCurrentDataBaseVersion();
		currentState = STAT_IDLE;
	}
	
	
	/**
	 * A missing or empty DATABASE_VERSION is treated as V1.0, the oldest known version.
	 */
	private static String getCurrentDataBaseVersion() throws WFServiceException{
		String version;
		
	
		version = SystemInfoManager.getConfigValue("DATABASE_VERSION");
		if(StringUtil.isNull(version)){
			return "V1.0";
		}

		return version;
	}

	/**
	 * @return the currentState
	 */
	public int getCurrentState() {
		return currentState;
	}

	public boolean isNeedUpgrade() {
		
		// Any difference counts, not only an older stored version. A database recorded as V4.8
		// needs nothing, while V4.6 or an unknown string both return true.
		if(WFVersionConfig.getCurrentVersion().equals(curentDatabaseVersion)){
			return false;
		}
		else{
			return true;
		}
	}

	/**
	 * synchronized stops two callers from both passing the idle check. The state becomes running
	 * just before the thread starts, so any later call is rejected.
	 */
	public synchronized void startUpGrade(final Connection conn) throws WFServiceException{
		if(currentState!=STAT_IDLE){
			throw new WFServiceException("Must in IDLE state .stat="+currentState);
			
		}
		
		
		if(!this.isValidConnection(conn)){
			throw new WFServiceException("Invalid Connection");
		}
		
		if(!this.isNeedUpgrade()){
			throw new WFServiceException("Don't need upgrade");
		}
		
		// Cleared so the check after the loop can tell whether any handler ran.
		runningHandler=null;
		
		Runnable runable = new Runnable(){

			public void run() {
				try{
					// 按顺序逐个版本升级
					for(int i=0;i<handlerList.size();i++){
						UpGradeHandler hand = (UpGradeHandler)handlerList.get(i);
						// A handler is picked when its from-version equals the current version,
						// and curentDatabaseVersion moves forward after each success. Handlers
						// must therefore be listed in ascending version order, for example V4.6 to
						// V4.7 before V4.7 to V4.8.
						// Entries whose from-version does not match the current version are skipped.
						if(!curentDatabaseVersion.equals(hand.getFromVersion())){
							continue;
						}
						runningHandler=hand;
					
					
					
						//初始化
						report.clear();
						report.setFromVersion(runningHandler.getFromVersion());
						report.setToVersion(runningHandler.getToVersion());
					
						//生成报告
						runningHandler.initReportItems(conn, report);
					
						//报告合法性验证,不通过抛出上级
						if(!report.validate()){
							throw new WFServiceException("Report validate error,"+report);
						}
					
						//实际的升级操作
						boolean isSuccess = runningHandler.upgrade(conn, report);
						// Each step commits on its own, so if a later step fails, the versions
						// reached by earlier steps stay applied.
						if(isSuccess){
							logger.log(20000,"Upgrade Success!!!!");
							//将版本号记录到数据库
							SystemInfoManager.setConfigValue("DATABASE_VERSION", runningHandler.getToVersion());
						
							//升级时间
							SystemInfoManager.setConfigValue("DATABASE_UPGRADE_TIME", CalenderUtil.getCurrentTimeString());
						
							//提交数据库修改
							conn.commit();
							// Re-read from storage so the next iteration matches the version just
							// written. For example, after a V4.6 to V4.7 handler succeeds, the
							// value becomes V4.7 and a later V4.7 to V4.8 entry in the list is
							// picked.
							curentDatabaseVersion = UpGradeManagerImpl.getCurrentDataBaseVersion();
							System.out.println("upgrade ok ,current version="+curentDatabaseVersion);
						}
						else{
							logger.log(30000,"Upgrade failed");
							conn.rollback();
							currentState = UpGradeManager.STAT_ERROR;
							return;
						}
					}
					
					// Still null only when no handler's from-version matched, including when the
					// list is empty; this ends in the error state.
					if(runningHandler==null){
						throw new WFServiceException("Can't find the upgrade handler for version:"+curentDatabaseVersion);
					}
					currentState = UpGradeManager.STAT_COMPLETE;
				}catch(Throwable th){
					currentState = UpGradeManager.STAT_ERROR;
					
					report.setErrorMessage(th.getMessage());
					
					th.printStackTrace();
					logger.log(40000,"Exception occurs during the upgrade process",th);
					
				}
				
			}
			
		};
		currentState = UpGradeManager.STAT_RUNNING;
		new Thread(runable).start();
	}

	public UpGradeReport getUpgradeReport() {
		return report;
	}

	/**
	 * Checks that a write through conn is seen by SystemInfoManager. It writes the current
	 * milliseconds under TEST_CONN, commits, reads the value back through SystemInfoManager,
	 * deletes the row and compares the two values.
	 */
	public boolean isValidConnection(Connection conn) {
		try{
			String currTime = String.valueOf(new Date().getTime());
			
			// Autocommit stays off on the caller's connection afterwards, and the upgrade's commit
			// and rollback calls rely on that.
			conn.setAutoCommit(false);
			
			Statement stmt = conn.createStatement();
			try{
				stmt.execute("INSERT INTO "+WFSYSTEMINFO_TABLE+"(configKey,configValue) values('TEST_CONN','"+currTime+"')");	
			}catch(Exception e){
				// The insert fails when a TEST_CONN row already exists, so the existing row is
				// updated instead.
				stmt.execute("UPDATE "+WFSYSTEMINFO_TABLE+" set configValue='"+currTime+"' WHERE configKey='TEST_CONN'");
			}
			
			conn.commit();
			
			String valueFromWFConn = SystemInfoManager.getConfigValue("TEST_CONN");
			stmt.execute("DELETE FROM "+WFSYSTEMINFO_TABLE+" WHERE configKey='TEST_CONN'");
			conn.commit();
			
			if(!currTime.equals(valueFromWFConn)){
				return false ;
			}
			return true ;
		}catch(Throwable th){
			th.printStackTrace();
			logger.log(40000,"Cannot upgrade",th);
			return false;
		}
		
	}

	@Override
	public void config(Configuration.Group[] group) {
		
		
	}


	public Class getServiceInterface() {
		return UpGradeManager.class;
	}




	public void init() {
		
		
	}


	/**
	 * Startup fails with WFRuntimeException whenever the stored and current versions differ.
	 */
	public void start() {
		if(isNeedUpgrade()){
			throw new WFRuntimeException("EOS Workflow startup failed,because of the UpGradeManager program find the database script is old version.");
		}
		
	}
}
