/*
 * After an event succeeds, this commits the current transaction and opens a new one when the
 * definition asks for a split transaction. Type 10001 checks the process definition and type 20004
 * checks the activity found in its process definition; other types are left alone. The split only
 * happens when the event uses a transaction segment, and the process instance lock is taken again
 * inside the new transaction.
 */
package com.peldelia.workflow.event.base;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.api.event.WFEventInterceptor;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;

public class WFTxSplitInterceptor implements WFEventInterceptor {
	
	private WFTraceLogger logger = null;
	
	public WFTxSplitInterceptor(){
		logger = WFTraceLogger.getWFTraceLogger(WFTxSplitInterceptor.class);
	}
	
	public void afterExecute(WFEvent event) throws WFServiceException {
		// A failed event skips the split, so its work is not committed here.
		if(event.getThrowable() != null){   //事件执行有问题，不在拆分事务
			return ;
		}
		
		//执行流程拆分事务
		if(event.getType() == 10001 ){
			long defID = event.getProcessDefID();
			WFProcess process = ServiceFactory.getDefCatcheService().getProcessDefine(defID);
			boolean isSplit = process.isSplitTransaction();
			if(isSplit){
				createTxSplit(event);
			}
		//执行活动拆分事务
		}else if(event.getType() == 20004 ){ 
			long defID = event.getProcessInstance().getProcessDefID();
			Activity act = ServiceFactory.getDefCatcheService()
				.getProcessDefine(defID).findActivity(event.getActDefID());
			boolean isSplit = act.isSplitTransaction();
			if(isSplit){
				createTxSplit(event);
			}
		}
	}
	
	/**
	 * 拆分事务
	 * 
	 * @param event
	 */
	private void createTxSplit(WFEvent event){
		// Events that do not use a transaction segment keep the current transaction even when the
		// definition asks for a split.
		if(event.isUseTxSegment()){
			Long procID = event.getProcInstID();
			// Without an instance ID there is no lock to take again, so this fails before anything
			// is committed.
			if(procID == null){
				throw new WFRuntimeException(" Split transaction error , can't find process instance lock ! ");
			}
			//提交原有事务 ， 并创建新事务
			ServiceFactory.getTransactionServie().commit();
			logger.log(20000  ,"Split transaction , release processInstLock : " + procID);
			ServiceFactory.getTransactionServie().beginNew();
			//创建监控事务并锁定流程实例
			try {
				ServiceFactory.getLockService().lockProcInstance(procID," Create new transaction ");
				logger.log(20000  ,"Split transaction , Create processInstLock : " + procID);
			} catch (InterruptedException e) {
				// An interrupt while waiting for the lock is logged and rethrown unchecked, after
				// the new transaction has already begun.
				logger.log(40000, " lock process instance error . ", e);
				throw new WFRuntimeException(e);
			}
		}
	}
	
	/**
	 * This interceptor never blocks an event.
	 */
	public boolean beforeExecute(WFEvent event) {
		return true;
	}
}
