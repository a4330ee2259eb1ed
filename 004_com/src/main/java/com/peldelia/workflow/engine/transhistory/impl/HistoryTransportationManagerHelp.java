/*
 * Moves finished process instances (states 7, 8 and 9) from the runtime tables into the history
 * tables, across the default datasource and every tenant datasource with a bound datasource.
 * startTransport counts the candidates, claims the run through the TRANS_LAST_STATE system value
 * inside a transaction, and then runs this object on a new thread. run drains each state in
 * batches of TRANS_NUM_STEP and records SUCCESS or ERROR with counts and times in system values.
 * The fields working, totalNumber, currentNumber and beginTime are shared by the caller thread,
 * the worker thread and the TransHistoryResultNotify callback.
 */
package com.peldelia.workflow.engine.transhistory.impl;

import com.peldelia.bps.multitenancy.model.TenantModel;
import com.peldelia.bps.multitenancy.service.IMultiTenancyService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.api.engine.TransHistoryResult;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.bizresource.utils.calendar.DateUtil;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.persistence.SystemInfoManager;
import com.peldelia.workflow.service.timer.TimerService;

import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * 把运行表中的数据转储到历史表的类
 * 
 */
public class HistoryTransportationManagerHelp implements Runnable {
	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(HistoryTransportationManagerHelp.class);
	
	/**
	 * 每次转储到历史表的数量
	 */
	int TRANS_NUM_STEP = 60;

	Object lock = new Object();

	/**
	 * Set once a run is claimed and cleared in the finally block of either finishTransport, so
	 * startTransport answers 2 while a run is in progress in this object.
	 */
	boolean working = false;
	/**
	 * Sum of the per-state counts over all datasources; raised by TransHistoryResultNotify when
	 * more rows are moved than were counted.
	 */
	int totalNumber;
	int currentNumber;
	long beginTime;

	/**
	 * @param result 
	 * @param currentState 
	 * @param length int
	 * @throws WFServiceException 
	 */
	public void transportToHistory( TransHistoryResult result, int currentState, int length ) throws WFServiceException {
		// The count is reset before each pass, so transportAll compares only this pass, summed
		// over all datasources, with the batch size.
		result.setAddedNumber( 0 );

      	//	多数据源的支持（如果有vap-multi-tenancy应用插件）
		// 获得所有租户的数据源
		HashSet<String> dsNames = getAllDatasource();
		if(dsNames!=null){
			for(String ds: dsNames){
				try{
					EngineContextManager.current().setAppointedDatasource( ds );
					this.transportInner( result, currentState, length );
				}finally{
					// The appointed datasource is cleared in finally, so later work on this thread
					// does not stay bound to a tenant datasource after a failure.
					EngineContextManager.current().setAppointedDatasource( null );
				}
			}
		}
	}
	
	/**
	 * 获得所有的数据源
	 * @return
	 * @throws WFServiceException
	 */
	static HashSet<String> getAllDatasource() throws WFServiceException{
      	//	多数据源的支持（如果有vap-multi-tenancy应用插件）
		HashSet<String> dsNames = new HashSet<String>();
		// "default" is always present, so the set is never empty and single-tenant setups still
		// get one pass.
		dsNames.add( "default" );
		//多租户开关
		boolean isMultiTenancy = WFConfigurationHelper.retrieveWFConfiguration().isMultiTenancy();
		if (isMultiTenancy) {
			IMultiTenancyService service = WFServiceFactory.getService(IMultiTenancyService.class);
			//获得所有的租户
			List<TenantModel> tenants = service.queryAllTenants();
			if (null == tenants || tenants.isEmpty()) {
				return dsNames;
			}
			for (TenantModel tenantModel : tenants) {
				String datasource = tenantModel.getDatasource();
				// A tenant is included only when its bind flag is set and its datasource is not
				// null; duplicates collapse in the set.
				if ( tenantModel.getBindDataSourceFlag() && StringUtil.isNotNull(datasource)) {
					dsNames.add( datasource );
				}
			}
		}
		return dsNames;
	}
	
	
	
	/**
	 * Loads up to length instances in currentState and moves each one in its own transaction. A
	 * DataAccessException rolls back and is rethrown to the outer catch, which stores it on result
	 * and ends this datasource's batch; the instances committed before it still count.
	 */
	private void transportInner(TransHistoryResult result, int currentState, int length ){
		try {
			WFProcessInstInternal procInst = new WFProcessInstInternal();
			List tempList = null;

			procInst.setCurrentState(currentState);
			tempList = WFServiceFactory.getService(DataAccessService.class).findBeanList(procInst,
					new PageCond(length));
			for (int i = 0; tempList != null && i < tempList.size(); i++) {
				procInst = (WFProcessInstInternal) tempList.get(i);
				
				try {
					this.logger.log(20000,
							"Start transfer process instance to history table. Begin transaction. [ProcessInstID: "
									+ procInst.getProcessInstID() + ", Time: "
									+ DateUtil.format(new Date(), "yyyy-MM-dd hh:mm:ss"));

					WFServiceFactory.getService(TransactionService.class).begin();
					WFServiceFactory.getService(DataAccessService.class).transferToHistory(procInst.getProcessInstID());
					this.logger.log(20000,
							"Success transfer process instance to history table. Commit transaction. [ProcessInstID: "
									+ procInst.getProcessInstID() + ", Time: "
									+ DateUtil.format(new Date(), "yyyy-MM-dd hh:mm:ss"));
					WFServiceFactory.getService(TransactionService.class).commit();
				} catch (DataAccessException e) {
					this.logger.log(20000,
							"Fail transfer process instance to history table. Rollback transaction. [ProcessInstID: "
									+ procInst.getProcessInstID() + ", Time: "
									+ DateUtil.format(new Date(), "yyyy-MM-dd hh:mm:ss"));
					WFServiceFactory.getService(TransactionService.class).rollback();
					throw e;
				}

				// notify
				result.addNumber();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setTh(e);
		}
	}

	/**
	 * 开始转储
	 * 
	 * @return 1 已启动, 2 正在转储, 4 出错, 5 没有可转储的流程实例
	 */
	public synchronized int startTransport() {
		// The method is synchronized, so concurrent callers in this object are serialized on this
		// check.
		if (working) {
			return 2;
		}

		boolean canTransPort = false;
		// now to start.
		try {
			fetchTotalNumber();
			// Nothing to move returns 5 without claiming the run or writing any system value.
			if (totalNumber == 0) {
				return 5;
			}

			canTransPort = tryTostartTransPort();
		} catch (Exception e) {
			// A failed count or claim is recorded as ERROR with the current totals before
			// returning 4.
			this.finishTransport(e);
			return 4;
		}

		// false means TRANS_LAST_STATE already read WORKING.
		if (!canTransPort) {
			return 2;
		}

		Thread workingTh = new Thread(this);
		workingTh.start();
		// working was already set by tryTostartTransPort.
		working = true;

		return 1;
	}

	/** Try to update SystemOption VERSION, form database. */
	private boolean tryTostartTransPort() throws Exception {
		boolean flag = false;
		try {
			// The version is written back unchanged, so the transaction updates a shared system
			// row before it reads the run state.
			String version = SystemInfoManager.getConfigValue( "DATABASE_VERSION" );
			WFServiceFactory.getService(TransactionService.class).begin();
			SystemInfoManager.setConfigValue( "DATABASE_VERSION", version );
			
			String stat = SystemInfoManager.getConfigValue( "TRANS_LAST_STATE" );
			// Any state other than WORKING, including an unset one, lets this call claim the run;
			// start time, total and WORKING commit together. Otherwise the transaction commits
			// with nothing changed and false is returned.
			if ( !"WORKING".equals( stat ) ) {
				flag = true;
				working = true;
				this.beginTime = System.currentTimeMillis();
				this.currentNumber = 0;

				SystemInfoManager.setConfigValue( "TRANS_LAST_STARTTIME", beginTime );
				SystemInfoManager.setConfigValue( "TRANS_LAST_TOTALNUM", totalNumber );
				SystemInfoManager.setConfigValue( "TRANS_LAST_STATE", "WORKING" );
			}
			WFServiceFactory.getService(TransactionService.class).commit();

			return flag;
		} catch (Exception e) {
			WFServiceFactory.getService(TransactionService.class).rollback();
			throw e;
		}
	}

	/** @param th */
	private void finishTransport(Throwable th) {
		// Ended timers are cleared, then ERROR is recorded with the localized failure text
		// followed by the exception message. working is reset even when these writes fail.
		try {
			WFServiceFactory.getService(TimerService.class).clearEndedTimer();
			SystemInfoManager.setConfigValue( "TRANS_LAST_STATE", "ERROR" );
			SystemInfoManager.setConfigValue( "TRANS_LAST_MESSAGE",
					ResourceMessageUtil.getResourceMessage( "HistoryTransportationManagerHelp.tansfer_fail" ) + th.getMessage() );
			SystemInfoManager.setConfigValue( "TRANS_LAST_TOTALNUM", totalNumber );
			SystemInfoManager.setConfigValue( "TRANS_LAST_OKNUM", currentNumber );
			SystemInfoManager.setConfigValue( "TRANS_LAST_STARTTIME", beginTime );
			SystemInfoManager.setConfigValue( "TRANS_LAST_FINISHTIME", System.currentTimeMillis() );

		} catch (WFServiceException e) {
			logger.log(40000, "", e);
		} finally {
			working = false;
		}
	}

	/**
	 * Unlike the error path, this records SUCCESS without clearing ended timers.
	 */
	private void finishTransport() {
		try {
			SystemInfoManager.setConfigValue( "TRANS_LAST_STATE", "SUCCESS" );
			SystemInfoManager.setConfigValue( "TRANS_LAST_STARTTIME", beginTime );
			SystemInfoManager.setConfigValue( "TRANS_LAST_TOTALNUM", totalNumber );
			SystemInfoManager.setConfigValue( "TRANS_LAST_MESSAGE",
					ResourceMessageUtil.getResourceMessage( "HistoryTransportationManagerHelp.tranfer_success" ) );
			SystemInfoManager.setConfigValue( "TRANS_LAST_OKNUM", currentNumber );
			SystemInfoManager.setConfigValue( "TRANS_LAST_FINISHTIME", System.currentTimeMillis() );
		} catch (WFServiceException e) {
			logger.log(40000, "", e);
		} finally {
			working = false;
		}
	}

	/**
	 * 获取总的数据量
	 * @throws WFServiceException
	 */
	private void fetchTotalNumber() throws WFServiceException {
		// Reset first, because fetchTotalNumberInner only adds to it, once per datasource.
		totalNumber = 0;
		// 多数据源的支持（如果有vap-multi-tenancy应用插件）
		HashSet<String> dsNames = getAllDatasource();
		if ( dsNames != null ) {
			for ( String ds : dsNames ) {
				try {
					EngineContextManager.current().setAppointedDatasource( ds );
					this.fetchTotalNumberInner();
				} finally {
					EngineContextManager.current().setAppointedDatasource( null );
				}
			}
		}

	}

	/**
	 * @throws DataAccessException
	 */
	private void fetchTotalNumberInner() throws DataAccessException {
		WFProcessInstInternal criteria = new WFProcessInstInternal();
		// completed
		criteria.setCurrentState( 7 );
		// A one-row page with the count flag set; only the count it carries back is used, not the
		// returned rows.
		PageCond pc = new PageCond( 1, true );
		WFServiceFactory.getService(DataAccessService.class).findBeanList(criteria, pc);
		totalNumber += pc.getCount();
		// terminated
		criteria.setCurrentState( 8 );
		pc = new PageCond( 1, true );
		WFServiceFactory.getService(DataAccessService.class).findBeanList(criteria, pc);
		totalNumber += pc.getCount();
		// aborted
		criteria.setCurrentState( 9 );
		pc = new PageCond( 1, true );
		WFServiceFactory.getService(DataAccessService.class).findBeanList(criteria, pc);
		totalNumber += pc.getCount();
	}

	/**
	 * Anything escaping transportAll, including runtime errors, is recorded as ERROR and resets
	 * working.
	 */
	public void run() {
		try {
			this.transportAll();
		} catch (Throwable th) {
			this.finishTransport( th );
		}
	}

	/**
	 * Drains state 7, then 8, then 9, passing to the next state once a pass moves fewer than
	 * TRANS_NUM_STEP instances. With batches of 60, passes of 60, 60 and 23 finish a state. With
	 * two datasources each giving 60, a pass moves 120 and is repeated. SUCCESS is recorded only
	 * after state 9 drains; an exception stored on temp ends the loop and is recorded as ERROR.
	 */
	private void transportAll() throws WFServiceException {
		TransHistoryResult temp = new TransHistoryResultNotify();
		this.logger.log(20000, "Now To TransToHistory");
		this.logger.log(20000, " Start Trans Completed");
		do {
			this.transportToHistory( temp, 7, TRANS_NUM_STEP );
			if ( temp.getTh() == null && temp.getAddedNumber() < TRANS_NUM_STEP ) {
				this.logger.log(20000, "Start Trans Terminated");
				do {
					this.transportToHistory( temp, 8, TRANS_NUM_STEP );
					if ( temp.getTh() == null && temp.getAddedNumber() < TRANS_NUM_STEP ) {
						this.logger.log(20000, "Start Trans Aborted");
						do {
							this.transportToHistory( temp, 9, TRANS_NUM_STEP );
							if ( temp.getTh() == null && temp.getAddedNumber() < TRANS_NUM_STEP ) {
								this.finishTransport();
								return;
							}
						} while ( temp.getTh() == null );

						this.finishTransport( temp.getTh() );
						return;
					}
				} while ( temp.getTh() == null );

				this.finishTransport( temp.getTh() );
				return;
			}
		} while ( temp.getTh() == null );

		this.finishTransport( temp.getTh() );
	}

	static boolean isDebuging = false;
	static boolean init = false;

	/** @return boolean */
	boolean isDebuging() {
		if ( !init ) {
			init = true;

			// The two literals never match, so isDebuging is always false and numberAdded never
			// sleeps.
			if ( "true".equals( "false" ) ) {
				isDebuging = true;
			} else {
				isDebuging = false;
			}
		}
		return isDebuging;
	}

	/**
	 *  receive event notify
	 */
	class TransHistoryResultNotify extends TransHistoryResult {
		/**
		 *  receive event
		 */
		@Override
		protected void numberAdded() {
			if ( isDebuging() ) {
				try {
					Thread.sleep( 2000 );
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Mirrors the result's running number into currentNumber and lifts totalNumber to
			// match, so the recorded total never falls below the moved count.
			currentNumber = this.getNumber();
			if ( totalNumber < currentNumber ) {
				totalNumber = currentNumber;
			}
		}
	}
}
