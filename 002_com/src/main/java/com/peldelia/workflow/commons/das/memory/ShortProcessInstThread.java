/*
 * Periodically deletes finished process instances with negative IDs from WFProcessInst on a
 * background thread. run wakes every 60 seconds and, when the last reported finish time is recent
 * compared with the previous query, calls deleteTillEmpty. deleteTillEmpty pages through matching
 * IDs with queryShortProcessInst and removes each one through deleteShortProcessinst in its own
 * transaction. shortProcessEnded and the loop share lastFinishProcessTime and lastQryTime, and
 * stopThread ends the loop once the current sleep is over.
 */
package com.peldelia.workflow.commons.das.memory;

import com.peldelia.workflow.api.PageCond;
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
import java.util.Set;

public class ShortProcessInstThread implements java.lang.Runnable{

    WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ShortProcessInstThread.class);

    private boolean exit = false;

    /**
     * Page size for each query and the full-page test that decides whether deleteTillEmpty queries
     * again; static, so it is shared by every instance.
     */
    public static int maxsize = 100;

    public long lastFinishProcessTime;
    
    public long lastQryTime;


    /**
     * Only the finish time is stored, overwriting any earlier value.
     */
    public void shortProcessEnded(long procesInstID, long finishTime){
        this.lastFinishProcessTime = finishTime;
    }

    public void stopThread(){
        exit = true;
    }

    public void run(){
        final List result = new ArrayList();
        while(!exit){
            // Sweeps when a process finished no more than 10 seconds before the last query
            // started, or later; for example lastQryTime 100000 and lastFinishProcessTime 95000
            // give 95000 >= 90000, so it sweeps, while 80000 skips. Both fields start at 0, so the
            // first pass always sweeps.
            if(lastFinishProcessTime >= lastQryTime - 10000){
                deleteTillEmpty(result);
            }
            try{
                Thread.sleep(60000);
            }catch(InterruptedException e){
                throw new RuntimeException(e);
            }
        }
    }

    private void deleteTillEmpty(final List result){
        Long processInstID = null;
        // IDs already tried in this sweep. A failed delete leaves its row in place, so the row
        // returns in the next page and is skipped here instead of retried; a full page of 100
        // holding only tried IDs leaves progressed false and stops the loop.
        Set attempted = new HashSet();
        boolean progressed;
        try{
            // Repeat while a batch comes back full and holds rows not yet tried, since a full page
            // of maxsize rows means more rows may remain.
            do{
                progressed = false;
                result.clear();
                lastQryTime = System.currentTimeMillis();
                queryShortProcessInst(maxsize,result,lastQryTime);
                Iterator iter = result.iterator();
                while(iter.hasNext()){
                    processInstID = (Long)iter.next();
                    if(attempted.add(processInstID)){
                        progressed = true;
                        deleteShortProcessinst(processInstID.longValue());
                    }
                }
            }while(progressed && result.size() == maxsize);
        }catch (DataAccessException e){
            if(logger.isErrorEnabled()){
                logger.log("Short processinstid=" + processInstID + " deleted failed.",e);
            }
        }
    }

    private void queryShortProcessInst(int maxSize,final List result,long deletetime) throws DataAccessException{
        String sql = new String("SELECT processInstID FROM  WFProcessInst WHERE processInstID < 0 and currentState IN (7,8,9)  and endTime<=?");
        java.util.List params = new ArrayList(1);
        // Only instances that ended at least 5 seconds before the query time are selected.
        params.add(new Timestamp(deletetime-5000));
        WFServiceFactory.getService(DataAccessService.class).fetchSQLResult(new ResultDisposer(){
            public void disposeResultSet(ResultSet rs) throws SQLException {
                result.add(Long.valueOf(rs.getLong("processInstID")));
            }
        },sql, params, new PageCond(maxSize));
    }

    private void deleteShortProcessinst(long processInstID){
        try{
            WFServiceFactory.getService(TransactionService.class).begin();
            WFServiceFactory.getService(DataAccessService.class).deleteProcessInst(processInstID, 0);
            WFServiceFactory.getService(TransactionService.class).commit();
            if(logger.isDebugEnabled()){
                logger.log("Short processint id="+processInstID+" is deleted");
            }
        }catch(DataAccessException e){
            WFServiceFactory.getService(TransactionService.class).rollback();
            if(logger.isErrorEnabled()){
                logger.log("Short processinstid=" + processInstID + " deleted failed.",e);
            }
        }
    }

}
