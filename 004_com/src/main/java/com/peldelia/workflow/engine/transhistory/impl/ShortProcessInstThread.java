package com.peldelia.workflow.engine.transhistory.impl;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.ResultDisposer;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * ShortProcessInstThread deletes short process instances when short process instance accomplished.
 */
public class ShortProcessInstThread implements Runnable{
	
	WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ShortProcessInstThread.class);
	
	private boolean exit = false;
	
	public static int maxsize = 100;
	
	/**
	* the last process instance finished time.
	*/
	public long lastFinishProcessTime;
	
	/**
	 * the last time query short process instances from wfprocessinst.
	 */
	public long lastQryTime;
	
	/**
	 * touch off to delete short process instances when short process instacne finished.
	 * @param procesInstID process instance ID
	 * @param finishTime process instance finished time.
	*/
	public void shortProcessEnded(long procesInstID,long finishTime) {
		this.lastFinishProcessTime = finishTime;
	}
	
	/**
	 * stop Thread
	 */
	public void stopThread(){
		exit = true;
	}
	
	
	/**
	* interval 1min query short process instances from wfprocessinst and delete them.
	* deletes only if a short process finished no earlier than 10s before the last query time.
	*/
	public void run() {		
		// The list is reused across cycles and cleared before each query.
		List result = new ArrayList();	
		
		while (!exit){			
			// Deletes only when a short process finished no earlier than 10 seconds before the
			// last query; otherwise the cycle just sleeps.
			if (this.lastFinishProcessTime >= (lastQryTime-10000)) {   
				deleteTillEmpty(result);
			}
			try {
				// Polls once a minute; an interrupt only cuts the sleep short, and the loop ends
				// only through stopThread.
				Thread.sleep(60000);				
			} catch (InterruptedException e) {

			}

		}

	}
	
	private void deleteTillEmpty(List result){
		Long processInstID = null;
		HashSet<String> attempted = new HashSet<String>();
		int before;
		boolean more;
		try {
			// Repeats while any data source's page came back full, meaning more rows may remain,
			// and held rows not yet tried; result holds one data source's rows at a time.
			do {					
				before = attempted.size();
				more = false;
				HashSet<String> dsnames=HistoryTransportationManagerHelp.getAllDatasource();
				if (dsnames!=null) {
					for (String ds: dsnames) {
						try {
							// Each data source is queried in turn; the appointed data source is
							// always reset, even when a query throws.
							EngineContextManager.current().setAppointedDatasource(ds);
							result.clear();
							processInstID = deletProcListInner(result, processInstID, ds, attempted);
							more |= result.size() == maxsize;
						} finally {
							EngineContextManager.current().setAppointedDatasource(null);
						}
					}
				}
			} while (attempted.size() > before && more);
		} catch (Exception e) {
			// Any failure ends this cycle and logs the last ID handled; the next cycle retries.
			if (logger.isErrorEnabled())
				logger.log("Short processinstid=" + processInstID + " deleted failed.", e);
		}
	}
	
	
	private Long deletProcListInner(List result, Long processInstID, String ds, HashSet<String> attempted) throws DataAccessException {
		// Recorded before querying, so the gate in run compares later finish times against this
		// moment.
		lastQryTime = System.currentTimeMillis();
		queryShortProcessInst(maxsize, result, lastQryTime);
		Iterator iter = result.iterator();
		while (iter.hasNext()) {
			processInstID = (Long) iter.next();				
			if (attempted.add(ds + ":" + processInstID))
				deleteShortProcessinst(processInstID);	
		}
		return processInstID;
	}

	
	/**
	 * query at most maxSize finished short process instances from wfprocessinst and collect their process instance IDs.
	 * @param maxSize the amount of process instances one query limit.
	 * @param result record process instance IDs
	 * @param deletetime only instances finished at least 5s before this time are queried.
	 */ 
	private void queryShortProcessInst(int maxSize,List result,final long deletetime) throws DataAccessException{
		String sql = new String(
				"SELECT processInstID FROM  WFPROCESSINST WHERE processInstID < 0 and currentState IN (7,8,9)  and endTime<=?");
		List params = new ArrayList(1);
		// Only instances ended at least 5 seconds before deletetime are picked, e.g. deletetime
		// 60000 gives endTime at or before 55000.
		params.add(new Timestamp(deletetime-5000));
        WFServiceFactory.getService(DataAccessService.class).fetchSQLResult(new ResultDisposer(){

			public void disposeResultSet(ResultSet rs) throws SQLException {
				result.add(Long.valueOf(rs.getLong("processInstID")));				
			}
        	
        },sql, params, new PageCond(maxSize));
	}
	
	/**
	 * delete the short process instance.
	 * @param processInstID the short process instance ID.
	 */ 
	private void deleteShortProcessinst(long processInstID){
		try {
            // Each instance is deleted in its own transaction, so one failure rolls back only that
            // instance and the loop continues.
            WFServiceFactory.getService(TransactionService.class).begin();
			WFServiceFactory.getService(DataAccessService.class).deleteProcessInst(processInstID,0);           
            WFServiceFactory.getService(TransactionService.class).commit();
            if (logger.isDebugEnabled())
    			logger.log("Short processint id="+ processInstID+" is deleted");
    
        } catch (DataAccessException e) {
        	WFServiceFactory.getService(TransactionService.class).rollback();      
        	if (logger.isErrorEnabled())
    			logger.log("Short processinstid=" + processInstID + " deleted failed.", e);
        }	

	}
	
	
}
