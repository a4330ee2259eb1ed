/*
 * After an event finishes without error, looks up the cached process definition to decide whether
 * to split the transaction. For type 20001 the process-level split flag must be set and the
 * activity must be a start activity. For type 20004 the activity's own split flag decides. A split
 * commits the current transaction, begins a new one and locks the process instance again. This
 * happens only for events that use transaction segments.
 */
package com.peldelia.workflow.engine.scheduler.event.base;

import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.lock.LockService;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.WFEventInterceptor;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.framework.WFServiceFactory;

/**
 *  事务拆分拦截器
 */
public class WFTxSplitInterceptor implements WFEventInterceptor{
    
    /**
     * Trace logger used to record when the instance lock is released and taken again.
     */
    private WFTraceLogger logger = null;
    
    /**
     * 事务拆分拦截器
     */
    public WFTxSplitInterceptor() {
        super();
        logger = WFTraceLogger.getWFTraceLogger(WFTxSplitInterceptor.class);
    }
    
    
    /**
     * 在事件执行完成之后拆分事务
     * 
     * @see com.peldelia.workflow.event.framework.WFEventInterceptor#afterExecute(com.peldelia.workflow.event.framework.WFEvent)
     */
    public void afterExecute(WFEvent event) throws WFServiceException {
        // A failed event leaves the current transaction as it is and never splits.
        if(event.getThrowable()!=null){
            return;
        }
        if (event.getType() == 20001) {
            // For type 20001 the definition ID is read from the event; for 20004 it is read from
            // the process instance.
            long defID = event.getProcessDefID();
            DefinationCatcheService defService = WFServiceFactory.getService(DefinationCatcheService.class);
            WFProcess process = defService.getProcessDefine(defID);
            Activity act = process.findActivity(event.getActDefID());
            // The split flag here is set on the process definition but applies only at the start
            // activity.
            boolean isSplit = process.isSplitTransaction();
            if (isSplit && act.isStartActivity()) {
               createTxSplit(event);
            }
        } else if (event.getType() == 20004) {
            long defID = event.getProcessInstance().getProcessDefID();
            DefinationCatcheService defService = WFServiceFactory.getService(DefinationCatcheService.class);
            WFProcess process = defService.getProcessDefine(defID);
            Activity act = process.findActivity(event.getActDefID());
            // Here the split flag is read from the activity definition itself.
            boolean isSplit = act.isSplitTransaction();
            if (isSplit) {
               createTxSplit(event);
            }

        }
    }
    
    /**
     * 创建事务分割：提交当前事务，开启新事务并重新锁定流程实例
     */
    private void createTxSplit(WFEvent event){
        // Events that do not use transaction segments skip the split entirely.
        if(event.isUseTxSegment()){
            Long procID = event.getProcInstID();
            // The instance ID is needed to lock the instance again. It is checked before the
            // commit, so a missing ID fails while the old transaction is still open.
            if(procID==null){
                throw new WFRuntimeException(" Split transaction error , can't find process instance lock ! ");
            }
            TransactionService trans = WFServiceFactory.getService(TransactionService.class);
            // The order matters: commit ends the transaction that held the process instance lock,
            // beginNew opens its successor, and the lock is then taken inside the new transaction.
            trans.commit();
            logger.log(20000, "Split transaction , release processInstLock : "+procID);
            trans.beginNew();
            try {
                // The string passed with the lock request gives the reason for taking the lock.
                WFServiceFactory.getService(LockService.class).lockProcInstance(procID,
                                                                                " Create new transaction ");
                logger.log(20000, "Split transaction , Create processInstLock : "+procID);
                
                
            } catch (InterruptedException e) {
                // An interrupted wait for the lock is logged and rethrown as an unchecked
                // WFRuntimeException.
                logger.log(40000," lock process instance error . ", e);
                throw new WFRuntimeException(e);
            }
        }
    }

    /**
     * @see com.peldelia.workflow.event.framework.WFEventInterceptor#beforeExecute(com.peldelia.workflow.event.framework.WFEvent)
     */
    public boolean beforeExecute(WFEvent event) {
        // Splitting happens only after execution, so this step always lets the event run.
        return true;
    }

}
