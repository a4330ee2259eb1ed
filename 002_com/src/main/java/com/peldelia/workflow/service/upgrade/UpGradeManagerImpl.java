/*
 * Runs database upgrades on a background thread and blocks service startup while the stored
 * database version differs from the code's version. The constructor caches the version stored
 * under DATABASE_VERSION. startUpGrade checks its preconditions, then starts a thread that walks
 * handlerList and runs each handler whose from-version equals the cached version, committing after
 * each success. Progress and errors go to the one shared UpGradeReport and the outcome goes to
 * currentState, which polling callers read while the thread runs.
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

public class UpGradeManagerImpl extends AbstractService implements UpGradeManager{
    
    private WFTraceLogger logger=WFTraceLogger.getWFTraceLogger(UpGradeManagerImpl.class);
  
    // 升级报表
    private UpGradeReport report=new UpGradeReport();
    // 当前数据库中的 工作流版本号
    private String curentDatabaseVersion;

    /**
     * Handlers run in list order, and the cached version is reloaded after each success. A chain
     * such as V4.2→V4.3 followed by V4.3→V4.4 therefore completes in one run only when listed in
     * that order.
     */
    private List handlerList =new ArrayList();

    private  UpGradeHandler runningHandler;
    
    private int currentState;

    UpGradeManagerImpl( )throws  WFServiceException{
        curentDatabaseVersion=getCurrentDataBaseVersion();
        currentState=UpGradeManager.STAT_IDLE;
    }
    /**
     * When StringUtil.isNull reports the stored value as null, the database is treated as V1.0.
     */
    private static String getCurrentDataBaseVersion( ) throws  WFServiceException{
        String  version=SystemInfoManager.getConfigValue("DATABASE_VERSION");
        if(StringUtil.isNull(version)) return WFVersionConfig.V10;
        else return version;
    }

    public int getCurrentState(){
      return currentState;
    }

    /**
     * Any mismatch counts, so a stored version newer than V4.4 also reports true.
     */
    public boolean isNeedUpgrade(){
      if(WFVersionConfig.getCurrentVersion().equals(curentDatabaseVersion))
          return false;
      else
          return true;
    }
    
    /**
     * Checks run in this order under the lock: IDLE state, a working connection, then an actual
     * need. Any failure throws before a thread starts. Nothing here returns the state to IDLE, so
     * a manager accepts one run.
     */
    public synchronized void startUpGrade(final Connection conn)throws WFServiceException{
        if(currentState!=UpGradeManager.STAT_IDLE)
            throw new WFServiceException("Must in IDLE state .stat="+currentState);
        if(!isValidConnection(conn))
            throw new WFServiceException("Invalid Connection");
        if(!isNeedUpgrade())
            throw new WFServiceException("Don't need upgrade");
        runningHandler=null;
        //开启后台线程写数据库
        Runnable runable=new Runnable(){
            public void run() {
                try{
                    for(int i=0;i<handlerList.size();i++){
                        UpGradeHandler hand=(UpGradeHandler)handlerList.get(i);
                        // Only entries whose from-version matches the current version are run.
                        if(!curentDatabaseVersion.equals(hand.getFromVersion()))
                            continue;
                        runningHandler=hand;
                        report.clear();
                        report.setFromVersion(runningHandler.getFromVersion());
                        report.setToVersion(runningHandler.getToVersion());
                        // The handler fills the freshly cleared report with its items. If their
                        // weights fail validate, the run ends as ERROR through the catch block
                        // before upgrade is called.
                        runningHandler.initReportItems(conn,report);
                        if(!report.validate())
                            throw new WFServiceException("Report validate error,"+report);
                        boolean isSuccess=runningHandler.upgrade(conn,report);
                        if(isSuccess){
                            logger.log(20000, "Upgrade Success!!!!");
                            // The new version and time are written before the commit. The version
                            // is then reloaded from storage, so the next handler in the list is
                            // matched against it.
                            SystemInfoManager.setConfigValue("DATABASE_VERSION", runningHandler.getToVersion());
                            SystemInfoManager.setConfigValue("DATABASE_UPGRADE_TIME", CalenderUtil.getCurrentTimeString());
                            conn.commit();
                            curentDatabaseVersion=getCurrentDataBaseVersion();
                            System.out.println("upgrade ok ,current version="+curentDatabaseVersion);
                        }else{
                            logger.log(30000, "Upgrade failed");
                            // A false result rolls back and stops the loop, so later handlers
                            // never run. The stored version stays at this handler's from-version.
                            conn.rollback();
                            currentState=UpGradeManager.STAT_ERROR;
                            return;
                        }
                    }
                    // Reached with no matching handler, which aborts the whole run with ERROR.
                    if(runningHandler==null)
                        throw new WFServiceException("Can't find the upgrade handler for version:"+curentDatabaseVersion);
                    currentState=STAT_COMPLETE;
                }catch(Throwable th){
                    currentState=UpGradeManager.STAT_ERROR;
                    report.setErrorMessage(th.getMessage());
                    th.printStackTrace();
                    logger.log(40000, "Exception occurs during the upgrade process", th);
                }
            }
        };
        // The state is set before the thread starts, so a second call, which waits on the same
        // lock, fails the IDLE check.
        currentState=UpGradeManager.STAT_RUNNING;
        new Thread(runable).start();
    }


    public UpGradeReport getUpgradeReport() {

        return report;
    }

     /**
      * Writes the current millisecond time under TEST_CONN through this connection, using INSERT
      * or, when that throws, UPDATE. It commits, reads the value back through SystemInfoManager
      * and deletes the row. It returns true only if the value matches. Auto-commit stays off, and
      * the upgrade thread's commit and rollback depend on that.
      */
     public boolean isValidConnection(Connection conn) {
        try{
            String currTime=String.valueOf(new Date().getTime());
            conn.setAutoCommit(false);
            Statement stmt=conn.createStatement();
            try{
                stmt.execute("INSERT INTO WFSystemInfo(configKey,configValue) values('TEST_CONN','"+currTime+"')");
            }catch(Exception e){
                stmt.execute("UPDATE WFSystemInfo set configValue='"+currTime+"' WHERE configKey='TEST_CONN'");
            }
            conn.commit();
            String valueFromWFConn=SystemInfoManager.getConfigValue("TEST_CONN");
            stmt.execute("DELETE FROM WFSystemInfo WHERE configKey='TEST_CONN'");
            conn.commit();
            if(!currTime.equals(valueFromWFConn))
                return false;
            return true;
        }catch(Throwable th){
            th.printStackTrace();
            logger.log(40000, "Cannot upgrade", th);
            return false;
        }
    }
    public void config(Configuration.Group[] group) {
	}
	public Class getServiceInterface() {
		return UpGradeManager.class;
	}
	public void init() {
	}
	/**
	 * Throws while the cached version differs from the code version, so startup fails until an
	 * upgrade completes.
	 */
	public void start() {
		if(isNeedUpgrade())
			throw new WFRuntimeException("EOS Workflow startup failed,because of the UpGradeManager program find the database script is old version.");
	}
}
