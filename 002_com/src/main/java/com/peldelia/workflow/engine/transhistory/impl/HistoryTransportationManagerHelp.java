/*
 * Transfers finished process instances into history tables on a separate thread and records the
 * outcome in system configuration. startTransport holds this object's monitor. It refuses to start
 * while a run is active and counts instances in states 7, 8 and 9. On a nonzero count it marks the
 * run as working and starts a thread on this Runnable. The worker drains each state in turn, in
 * batches of TRANS_NUM_STEP, with one transaction per instance, and updates the shared progress
 * fields through a result subclass. Either finishTransport variant writes the run's state,
 * message, counts and times and clears the working flag. getAllDatasource separately collects the
 * default and tenant data source names.
 */
package com.peldelia.workflow.engine.transhistory.impl;

import com.peldelia.bps.multitenancy.model.TenantModel;
import com.peldelia.bps.multitenancy.service.IMultiTenancyService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.TransHistoryResult;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.bizresource.utils.calendar.DateUtil;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;
import com.peldelia.workflow.engine.common.ConnectManager;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.persistence.SystemInfoManager;
import com.peldelia.workflow.service.timer.TimerService;

import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class HistoryTransportationManagerHelp implements Runnable {
	private WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(HistoryTransportationManagerHelp.class);

	/**
	 * Batch size for each query of instances to transfer; a clean batch returning fewer than this
	 * means that state is drained.
	 */
	int TRANS_NUM_STEP = 60;

	/**
	 * Keys under which the last run's figures are stored through SystemInfoManager; the manager
	 * reads the same keys.
	 */
	static final String TRANS_LAST_OKNUM = "TRANS_LAST_OKNUM";

	static final String TRANS_LAST_TOTALNUM = "TRANS_LAST_TOTALNUM";

	static final String TRANS_LAST_STATE = "TRANS_LAST_STATE";

	static final String TRANS_LAST_MESSAGE = "TRANS_LAST_MESSAGE";

	static final String TRANS_LAST_STARTTIME = "TRANS_LAST_STARTTIME";

	static final String TRANS_LAST_FINISHTIME = "TRANS_LAST_FINISHTIME";

	static final String NO = "NO";

	static final String WORKING = "WORKING";

	static final String IDLE = "IDLE";

	/**
	 * Return codes of startTransport, compared against by the manager.
	 */
	static final int NOTRANSPROERR = 5;

	static final int LASTSTARTUPERROR = 4;

	static final int OTHER_WORKING = 2;

	static final int STARTWORK = 1;

	Object lock = new Object();

	/**
	 * Set in startTransPort and cleared only by finishTransport; while it is true, startTransport
	 * returns OTHER_WORKING.
	 */
	boolean working = false;

	/**
	 * Instances in states 7, 8 and 9 counted at start, raised during the run if more instances are
	 * moved than were counted.
	 */
	int totalNumber;

	/**
	 * Instances moved so far in the current run, copied from the shared result by
	 * TransHistoryResultNotify.
	 */
	int currentNumber;

	long beginTime;

	public void transportToHistory(TransHistoryResult result,
			int currentState, int length) throws WFServiceException {
		// Resets the per-call count that transportAll compares with the batch size.
		result.setAddedNumber(0);
		try {
			WFProcessInstInternal procInst = new WFProcessInstInternal();
			List tempList = null;
			procInst.setCurrentState(currentState);
			// Queries with a page of length rows and keeps no position between calls, so each call
			// starts again from the first matching instance.
			tempList = WFServiceFactory.getService(DataAccessService.class).findBeanList(procInst,
							new PageCond(length));
			for (int i = 0; tempList != null && i < tempList.size(); i++) {
				procInst = (WFProcessInstInternal) tempList.get(i);
				try {
					// 开启事物
					logger.log(20000,"Start transfer process instance to history table. Begin transaction. [ProcessInstID: "
									+ procInst.getProcessInstID()
									+ ", Time: "
									+ DateUtil.format(new Date(),"yyyy-MM-dd hh:mm:ss"));
					// Each instance gets its own transaction, so a failure rolls back only that
					// instance while earlier ones in the batch stay committed.
					WFServiceFactory.getService(TransactionService.class).begin();
					// 把流程实例转移到历史表中
					WFServiceFactory.getService(DataAccessService.class).transferToHistory(procInst.getProcessInstID());
					// 提交事物
					logger.log(20000,"Success transfer process instance to history table. Commit transaction. [ProcessInstID: "
									+ procInst.getProcessInstID()
									+ ", Time: "
									+ DateUtil.format(new Date(),"yyyy-MM-dd hh:mm:ss"));
					WFServiceFactory.getService(TransactionService.class).commit();
				} catch (DataAccessException e) {
					// 回滚事物
					logger.log(20000,"Fail transfer process instance to history table. Rollback transaction. [ProcessInstID: "
									+ procInst.getProcessInstID()
									+ ", Time: "
									+ DateUtil.format(new Date(),"yyyy-MM-dd hh:mm:ss"));
					WFServiceFactory.getService(TransactionService.class).rollback();
					// Rethrown after rollback so the outer catch records it on the result and the
					// batch stops at this instance.
					throw e;
				}
				// Counted only after commit, so a failed instance is never counted.
				result.addNumber();
			}
		} catch (Exception e) {
			// Any failure, including the rethrown DataAccessException, is stored on the result
			// instead of thrown; transportAll detects it through getTh().
			e.printStackTrace();
			result.setTh(e);
		}
	}

	/**
	 * Synchronized, so the check of working and the start of a run cannot interleave between two
	 * callers.
	 */
	public synchronized int startTransport() {
		if (working) {
			return HistoryTransportationManagerHelp.OTHER_WORKING;
		} else {
			try {
				fetchTotalNumber();
				// Nothing to move: no thread is started and working stays false.
				if (totalNumber == 0) {
					return HistoryTransportationManagerHelp.NOTRANSPROERR;
				}
				startTransPort();
			} catch (Exception e) {
				// A failed count records an ERROR run with the current field values and clears
				// working before returning.
				finishTransport(e);
				return HistoryTransportationManagerHelp.LASTSTARTUPERROR;
			}
			// The thread starts only after working is set, so a second call made meanwhile gets
			// OTHER_WORKING.
			Thread workingTh = new Thread(this);
			workingTh.start();
			return HistoryTransportationManagerHelp.STARTWORK;
		}
	}

	private void startTransPort() throws DataAccessException {
		working = true;
		beginTime = System.currentTimeMillis();
		currentNumber = 0;
	}

	private void finishTransport(Throwable th) {
		try {
			// Ended timers are cleared only on the error path; if this call or any write fails,
			// the remaining writes are skipped, but working is still cleared in finally.
			WFServiceFactory.getService(TimerService.class).clearEndedTimer();
			SystemInfoManager.setConfigValue(
					HistoryTransportationManagerHelp.TRANS_LAST_STATE, "ERROR");
			SystemInfoManager.setConfigValue(
					HistoryTransportationManagerHelp.TRANS_LAST_MESSAGE,
					ResourceMessageUtil.getResourceMessage("HistoryTransportationManagerHelp.tansfer_fail")+ th.getMessage());
			SystemInfoManager.setConfigValue(
					HistoryTransportationManagerHelp.TRANS_LAST_TOTALNUM,
					totalNumber);
			SystemInfoManager.setConfigValue(
					HistoryTransportationManagerHelp.TRANS_LAST_OKNUM,
					currentNumber);
			SystemInfoManager.setConfigValue(
					HistoryTransportationManagerHelp.TRANS_LAST_STARTTIME,
					beginTime);
			SystemInfoManager.setConfigValue(
					HistoryTransportationManagerHelp.TRANS_LAST_FINISHTIME,
					System.currentTimeMillis());
		} catch (WFServiceException e) {
			logger.log(40000, "", e);
			return;
		} finally {
			working = false;
		}
	}

	/**
	 * Success counterpart, called once all three states are drained; it writes the same keys with
	 * SUCCESS.
	 */
	private void finishTransport() {
		try {
			SystemInfoManager.setConfigValue(
					HistoryTransportationManagerHelp.TRANS_LAST_STATE,
					"SUCCESS");
			SystemInfoManager.setConfigValue(
					HistoryTransportationManagerHelp.TRANS_LAST_MESSAGE,
					ResourceMessageUtil.getResourceMessage("HistoryTransportationManagerHelp.tranfer_success"));
			SystemInfoManager.setConfigValue(
					HistoryTransportationManagerHelp.TRANS_LAST_TOTALNUM,
					totalNumber);
			SystemInfoManager.setConfigValue(
					HistoryTransportationManagerHelp.TRANS_LAST_OKNUM,
					currentNumber);
			SystemInfoManager.setConfigValue(
					HistoryTransportationManagerHelp.TRANS_LAST_STARTTIME,
					beginTime);
			SystemInfoManager.setConfigValue(
					HistoryTransportationManagerHelp.TRANS_LAST_FINISHTIME,
					System.currentTimeMillis());
		} catch (WFServiceException e) {
			logger.log(40000, "", e);
			return;
		} finally {
			working = false;
		}
	}

	private void fetchTotalNumber() throws DataAccessException {
		totalNumber = 0;
		// process instances in states 7, 8 and 9 (completed, terminated, aborted)
		WFProcessInstInternal criteria = new WFProcessInstInternal();
		// Each state is counted separately with a one-row page, and its getCount() is added to the
		// total: counts of 100, 20 and 5 give 125.
		criteria.setCurrentState(7);
		PageCond pc = new PageCond(1, true);
		WFServiceFactory.getService(DataAccessService.class).findBeanList(criteria, pc);
		totalNumber += pc.getCount();
		criteria.setCurrentState(8);
		pc = new PageCond(1, true);
		WFServiceFactory.getService(DataAccessService.class).findBeanList(criteria, pc);
		totalNumber += pc.getCount();
		criteria.setCurrentState(9);
		pc = new PageCond(1, true);
		WFServiceFactory.getService(DataAccessService.class).findBeanList(criteria, pc);
		totalNumber += pc.getCount();
	}

	public void run() {
		try {
			// Any throwable that escapes the batches, such as a failed session lookup, ends the
			// run as ERROR so that working is cleared.
			transportAll();
		} catch (Throwable th) {
			finishTransport(th);
		}
	}

	private void transportAll() throws WFServiceException {
		// One result object serves all batches and states; its numberAdded hook feeds the progress
		// fields.
		TransHistoryResult temp = new TransHistoryResultNotify();
		this.logger.log(20000, "Now To TransToHistory");
		this.logger.log(20000, " Start Trans Completed");
		// Obtains an internal session handle on this worker thread before any data access; the
		// returned handle is not kept.
		ConnectManager.INSTANCE.getInternalSessionHandle(null);
		do {
			transportToHistory(temp, 7, TRANS_NUM_STEP);
			// A clean batch smaller than the step means state 7 is exhausted. With 130 such
			// instances, batches of 60, 60 and 10 run, and the batch of 10 moves on to state 8. If
			// exactly 60 remain, one more batch returning 0 is needed.
			if (temp.getTh() == null && temp.getAddedNumber() < TRANS_NUM_STEP) {
				this.logger.log(20000, "Start Trans Terminated");
				do {
					transportToHistory(temp, 8, TRANS_NUM_STEP);
					if (temp.getTh() == null && temp.getAddedNumber() < TRANS_NUM_STEP) {
						this.logger.log(20000, "Start Trans Aborted");
						do {
							transportToHistory(temp, 9, TRANS_NUM_STEP);
							// Only here, after state 9 is drained without error, is the run
							// recorded as SUCCESS.
							if (temp.getTh() == null && temp.getAddedNumber() < TRANS_NUM_STEP) {
								finishTransport();
								return;
							}
						} while (temp.getTh() == null);
						// An error in any state stops the whole run, and that error is recorded as
						// ERROR.
						finishTransport(temp.getTh());
						return;
					}
				} while (temp.getTh() == null);
				finishTransport(temp.getTh());
				return;
			}
		} while (temp.getTh() == null);
		finishTransport(temp.getTh());
	}

	static boolean isDebuging = false;

	static boolean init = false;

	/**
	 * Evaluates the constant string once and caches the result in the static fields, so this
	 * returns false and numberAdded does not sleep.
	 */
	boolean isDebuging() {
		if (!init) {
			init = true;
			if (Boolean.valueOf("false").booleanValue()) {
				isDebuging = true;
			} else
				isDebuging = false;
		}
		return isDebuging;
	}

	class TransHistoryResultNotify extends TransHistoryResult {
		protected void numberAdded() {
			if (isDebuging()) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Mirrors the result's running count into the field the manager reports, and lifts
			// totalNumber so progress never shows more done than total: a count of 126 against a
			// total of 125 raises the total to 126.
			currentNumber = getNumber();

			if (totalNumber < currentNumber) {
				totalNumber = currentNumber;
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
		// The default data source is always included; the set keeps a tenant name that repeats it,
		// or another tenant's name, only once.
		dsNames.add( "default" );
		//多租户开关
		boolean isMultiTenancy = WFConfigurationHelper.retrieveWFConfiguration().isMultiTenancy();
		if (isMultiTenancy) {
			IMultiTenancyService service = WFServiceFactory.getService(IMultiTenancyService.class);
			//获得所有的租户
			List<TenantModel> tenants = service.queryAllTenants();
			// With no tenants, only default is returned.
			if (null == tenants || tenants.isEmpty()) {
				return dsNames;
			}
			for (TenantModel tenantModel : tenants) {
				String datasource = tenantModel.getDatasource();
				// A tenant adds its data source only if it is bound to one and the name passes
				// StringUtil.isNotNull.
				if ( tenantModel.getBindDataSourceFlag() && StringUtil.isNotNull(datasource)) {
					dsNames.add( datasource );
				}
			}
		}
		return dsNames;
	}
}
