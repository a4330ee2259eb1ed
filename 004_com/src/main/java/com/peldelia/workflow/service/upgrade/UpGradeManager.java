package com.peldelia.workflow.service.upgrade;

import com.peldelia.workflow.api.WFServiceException;

import java.sql.Connection;

/**
 * This class is used to upgrade current Work Flow Database
 * 
 */

public interface UpGradeManager {

	/**
	 * These four values are the only states that getCurrentState reports.
	 */
	public final static int STAT_IDLE = 1;
	public final static int STAT_RUNNING = 2;
	public final static int STAT_ERROR = 3;
	public final static int STAT_COMPLETE=4;

	/**
	 * WorkFlow System Info table name (upgrade).
	 */
	public final static String WFSYSTEMINFO_TABLE = "WFSYSTEMINFO";
	
	/**
	 * Get Current State
	 * 
	 * @return int STAT_IDLE STAT_RUNNING STAT_ERROR STAT_COMPLETE
	 */
	public int getCurrentState() ;

	/**
	 * Database need to upgrade.
	 * 
	 * @return boolean
	 */
	public boolean isNeedUpgrade();

	/**
	 * Test whether the connection can update the database
	 * 
	 * @param conn
	 * @return boolean
	 */
	public boolean isValidConnection(Connection conn);
	


	/**
	 * Begin to upgrade.
	 * 
	 * @param conn
	 *            database connection is provided by user. UpGradeManger should
	 *            only use this connection to update the database. UpGradeManger
	 *            will not close this connection.
	 */
	public void startUpGrade(Connection conn) throws WFServiceException;

	/**
	 * Get upgrade report.
	 * 
	 * @return UpGradeReport
	 */
	public UpGradeReport getUpgradeReport();
}
