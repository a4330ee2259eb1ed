/*
 * Runs one history transfer at a time on a background thread and tracks its progress.
 * startTransport counts the process instances in states 7, 8 and 9, resets the counters, marks the
 * run as working and starts the thread. run then moves each state's instances in batches and
 * writes the outcome to the TRANS_LAST_* configuration keys. The counter fields are shared with
 * the service that reads progress and with the result callback that updates them during batches.
 */
package com.peldelia.workflow.commons;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.SystemInfoManager;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.TransHistoryResult;
import com.peldelia.workflow.api.engine.WFConnectionInfo;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;

/**
 * 历史数据转移帮助类
 */
public class HistoryTransportationServiceHelp implements Runnable {

	private WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(HistoryTransportationServiceHelp.class);

	/**
	 * Batch size passed to each transfer call; a batch that moves fewer than this ends that state.
	 */
	int TRANS_NUM_STEP = 60;

	Object lock = new Object();

	boolean working = false;

	int totalNumber;
	int currentNumber;
	long beginTime;

	/**
	 * @return 1 已启动, 2 正在转移, 4 启动失败, 5 没有需要转移的数据
	 */
	public synchronized int startTransport() {
		// The method is synchronized, so two concurrent calls cannot both pass this check before
		// working is set.
		if (working) {
			return 2;
		}
		try {
			fetchTotalNumber();
			// When states 7, 8 and 9 hold nothing, the method returns 5 without setting working or
			// starting a thread.
			if (totalNumber == 0) {
				return 5;
			}
			startTransPort();
		} catch (Exception e) {
			// A failed count is recorded as an ERROR run, and working is reset before the method
			// returns 4.
			finishTransport(e);
			return 4;
		}
		Thread workingTh = new Thread(this);
		working = true;
		workingTh.start();

		return 1;
	}

	private void startTransPort() throws DataAccessException {
		working = true;
		beginTime = System.currentTimeMillis();
		currentNumber = 0;
	}

	/**
	 * Stores the failure text with the counts reached so far. working is reset in the finally
	 * block even if writing the config fails.
	 */
	private void finishTransport(Throwable th) {
		try {
			SystemInfoManager.setConfigValue("TRANS_LAST_STATE","ERROR");
			SystemInfoManager.setConfigValue("TRANS_LAST_MESSAGE","转移失败:" + th.getMessage());
      		SystemInfoManager.setConfigValue("TRANS_LAST_TOTALNUM",totalNumber);
      		SystemInfoManager.setConfigValue("TRANS_LAST_OKNUM",currentNumber);
      		SystemInfoManager.setConfigValue("TRANS_LAST_STARTTIME",beginTime);
      		SystemInfoManager.setConfigValue("TRANS_LAST_FINISHTIME",System.currentTimeMillis());
		} catch (WFServiceException e) {
			logger.log(40000,"",e);
		} finally {
			working = false;
		}
	}

	private void finishTransport() {
		try {
      		SystemInfoManager.setConfigValue("TRANS_LAST_STATE","SUCCESS");
      		SystemInfoManager.setConfigValue("TRANS_LAST_MESSAGE","转移成功");
      		SystemInfoManager.setConfigValue("TRANS_LAST_TOTALNUM",totalNumber);
      		SystemInfoManager.setConfigValue("TRANS_LAST_OKNUM",currentNumber);
      		SystemInfoManager.setConfigValue("TRANS_LAST_STARTTIME",beginTime);
      		SystemInfoManager.setConfigValue("TRANS_LAST_FINISHTIME",System.currentTimeMillis());
		} catch (WFServiceException e) {
			logger.log(40000,"",e);
		} finally {
			working = false;
		}
	}

	/**
	 * Runs one query per state and adds up pc.getCount() after each; for example, counts of 10, 5
	 * and 0 give a totalNumber of 15.
	 */
	private void fetchTotalNumber() throws DataAccessException {
		totalNumber = 0;
		WFProcessInstInternal criteria = new WFProcessInstInternal();
		criteria.setCurrentState(7);
		PageCond pc = new PageCond(1, true);
		ServiceFactory.getDataAccessService().findBeanList(criteria, pc);
		totalNumber += pc.getCount();

		criteria.setCurrentState(8);
		pc = new PageCond(1, true);
		ServiceFactory.getDataAccessService().findBeanList(criteria, pc);
		totalNumber += pc.getCount();

		criteria.setCurrentState(9);
		pc = new PageCond(1, true);
		ServiceFactory.getDataAccessService().findBeanList(criteria, pc);
		totalNumber += pc.getCount();
	}

	/**
	 * Any Throwable that escapes the transfer, runtime errors included, is recorded through the
	 * error finish, so working returns to false.
	 */
	public void run() {
		try {
			transportAll();
		} catch (Throwable th) {
			finishTransport(th);
		}
	}

	/**
	 * Moves states 7, 8 and 9 in that order over one connection and reuses the same result object.
	 * Each state repeats batches of 60: a batch with an error ends the whole run as ERROR, and a
	 * batch adding fewer than 60 moves on to the next state, so a batch reporting 10 added ends
	 * that state. After all three states, ended timers are cleared and the run is recorded as
	 * SUCCESS. The outer loop body always returns, so it runs once.
	 */
	private void transportAll() throws WFServiceException {
		TransHistoryResult temp = new TransHistoryResultNotify();

		logger.log(20000, "Now To TransToHistory");
		while (true) {
			logger.log(20000, " Start Trans Completed");
			WFSessionHandle handle = EngineService.getConnectManager().connect(new WFConnectionInfo("_history_service"));
			while (true) {
				EngineService.getHistoryTransManager().transportToHistory(handle, temp, 7,TRANS_NUM_STEP);
				// A short batch ends the state only when it had no error; a failed batch is reported.
				if (temp.getTh() == null && temp.getAddedNumber() < TRANS_NUM_STEP) {
					break;
				}
				if (temp.getTh() != null) {
					finishTransport(temp.getTh());
					return;
				}
			}

			logger.log(20000, "Start Trans Terminated");
			while (true) {
				EngineService.getHistoryTransManager().transportToHistory(handle, temp, 8, TRANS_NUM_STEP);
				if (temp.getTh() == null && temp.getAddedNumber() < TRANS_NUM_STEP) {
					break;
				}
				if (temp.getTh() != null) {
					finishTransport(temp.getTh());
					return;
				}
			}

			logger.log(20000, "Start Trans Aborted");
			while (true) {
				EngineService.getHistoryTransManager().transportToHistory(handle, temp, 9,TRANS_NUM_STEP);
				if (temp.getTh() == null && temp.getAddedNumber() < TRANS_NUM_STEP) {
					break;
				}
				if (temp.getTh() != null) {
					finishTransport(temp.getTh());
					return;
				}
			}

			// 清除已结束的流程的定时
			ServiceFactory.getTimerService().clearEndedTimer();
			finishTransport();
			return;
		}
	}

	static boolean isDebuging = false;
	static boolean init = false;

	boolean isDebuging() {
		if (!init) {
			init = true;
			if ("true".equals("false")) {
				isDebuging = true;
			} else {
				isDebuging = false;
			}
		}
		return isDebuging;
	}

	/**
	 * Overrides numberAdded to copy the result's running count into currentNumber and to raise
	 * totalNumber when the count passes it; a total of 15 with a count of 17 becomes 17.
	 */
	class TransHistoryResultNotify extends TransHistoryResult {
		protected void numberAdded() {
			if (isDebuging()) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			currentNumber = getNumber();
			if (totalNumber < currentNumber) {
				totalNumber = currentNumber;
			}
		}
	}
}
