/*
 * Reports on and starts the background job that moves finished process instances into history
 * tables, by delegating to one HistoryTransportationManagerHelp instance. Live progress (the
 * working flag, begin time, current and total counts) is read from the helper's fields under the
 * helper's monitor, which its synchronized startTransport also holds. Figures for the previous run
 * come from system configuration values that the helper writes when a run ends, and failed reads
 * are logged and turned into empty or zero values. getTransportResult and startTransportEx pack
 * these figures into a TranHistoryResult, with message text taken from the resource bundle.
 */
package com.peldelia.workflow.engine.transhistory.impl;

import com.allavan.workflow.data.TranHistoryResult;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.TransHistoryResult;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;
import com.peldelia.workflow.engine.transhistory.IHistoryTransManager;
import com.peldelia.workflow.service.persistence.SystemInfoManager;

public class HistoryTransportationManager implements IHistoryTransManager {
	private WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(HistoryTransportationManager.class);

	/**
	 * One helper per manager; all progress queried below lives on it, so two manager instances
	 * would track separate runs.
	 */
	HistoryTransportationManagerHelp helper = new HistoryTransportationManagerHelp();

	/** 参数Session 在该方法中没有使用.
	 */
	public int startTransport(WFSessionHandle handle) {
		// Returns the helper's code: STARTWORK (1) when a worker thread was started, OTHER_WORKING
		// (2), LASTSTARTUPERROR (4) or NOTRANSPROERR (5).
		return helper.startTransport();
	}

	String getCurrentTransportStatus() {
		// Locks the helper so the read cannot interleave with startTransport, which is
		// synchronized on the same object.
		synchronized (helper) {
			if (helper.working) {
				return HistoryTransportationManagerHelp.WORKING;
			} else {
				return HistoryTransportationManagerHelp.IDLE;
			}
		}
	}

	long getBeginTime() {
		synchronized (helper) {
			return helper.beginTime;
		}
	}

	int getCurrentTransportNumber() {
		synchronized (helper) {
			return helper.currentNumber;
		}
	}

	int getCurrentTransportTotal() {
		synchronized (helper) {
			return helper.totalNumber;
		}
	}

	String getLastTransportStatus() {
		try {
			String stat = SystemInfoManager
					.getConfigValue(HistoryTransportationManagerHelp.TRANS_LAST_STATE);
			// A store with no recorded run yields NO, while a failed read below yields an empty
			// string, so callers can tell the two cases apart.
			if (stat == null || stat.equals("")) {
				return HistoryTransportationManagerHelp.NO;
			}
			return stat;
		} catch (WFServiceException e) {
			e.printStackTrace();
			logger.log(40000, "", e);
			return "";
		}
	}

	long getLastBeginTime() {
		try {
			String s = SystemInfoManager
					.getConfigValue(HistoryTransportationManagerHelp.TRANS_LAST_STARTTIME);
			if (s == null || s.equals("")) {
				return 0;
			}
			// The stored value is the millisecond timestamp the helper wrote; a stored value that
			// is not a number raises NumberFormatException, which is not caught here.
			return Long.parseLong(s);
		} catch (WFServiceException e) {
			e.printStackTrace();
			logger.log(40000, "", e);
			return 0;
		}
	}

	long getLastFinishTime() {
		try {
			String s = SystemInfoManager
					.getConfigValue(HistoryTransportationManagerHelp.TRANS_LAST_FINISHTIME);
			if (s == null || s.equals("")) {
				return 0;
			}
			return Long.parseLong(s);
		} catch (WFServiceException e) {
			e.printStackTrace();
			logger.log(40000, "", e);
			return 0;
		}
	}

	int getLastTransportNumber() {
		try {
			String s = SystemInfoManager
					.getConfigValue(HistoryTransportationManagerHelp.TRANS_LAST_OKNUM);
			if (s == null || s.equals("")) {
				return 0;
			}
			// 0 is returned both when nothing is stored and when the read fails.
			return Integer.parseInt(s);
		} catch (WFServiceException e) {
			e.printStackTrace();
			logger.log(40000, "", e);
			return 0;
		}
	}

	String getLastTransportErrorMessage() {
		try {
			String s = SystemInfoManager
					.getConfigValue(HistoryTransportationManagerHelp.TRANS_LAST_MESSAGE);
			if (s == null || s.equals("")) {
				return "";
			}
			return s;
		} catch (WFServiceException e) {
			e.printStackTrace();
			logger.log(40000, "", e);
			return "";
		}
	}

	int getLastTransportTotalNumber() {
		try {
			String s = SystemInfoManager
					.getConfigValue(HistoryTransportationManagerHelp.TRANS_LAST_TOTALNUM);
			if (s == null || s.equals("")) {
				return 0;
			}
			return Integer.parseInt(s);
		} catch (WFServiceException e) {
			e.printStackTrace();
			logger.log(40000, "", e);
			return 0;
		}
	}

	/** 参数Session 在该方法中没有使用. */
	public void transportToHistory(WFSessionHandle handle,
			TransHistoryResult result, int currentState, int length)
			throws WFServiceException {
		helper.transportToHistory(result, currentState, length);
	}

	public TranHistoryResult getTransportResult(WFSessionHandle handle) {
		TranHistoryResult result = new TranHistoryResult();
		// Chooses between live progress and the last finished run, based on the helper's working
		// flag.
		String status = getCurrentTransportStatus();
		if (status
				.equals(HistoryTransportationManagerHelp.WORKING)) {
			// TranStatus 1 marks a run in progress and the else branch uses 0; the status is read
			// again on the next line, so it is WORKING unless the run ended in between.
			result.setTranStatus("1");
			result.setStatus(getCurrentTransportStatus());
			result.setMessage(ResourceMessageUtil
							.getResourceMessage("HistoryTransportationManager.workflow_history_running"));
			long beginTime = getBeginTime();
			result.setBeginTime(CalenderUtil.getSpitTimeString(beginTime));
			result.setCurrentNumber(getCurrentTransportNumber());
			result.setTotalNumber(getCurrentTransportTotal());
		} else {
			result.setTranStatus("0");
			result.setStatus(getLastTransportStatus());
			result.setBeginTime(CalenderUtil.getSpitTimeString(getLastBeginTime()));
			result.setEndTime(CalenderUtil.getSpitTimeString(getLastFinishTime()));
			result.setCurrentNumber(getLastTransportNumber());
			// The last run's OK count fills both the current and success numbers: a run that moved
			// 130 of 140 instances reports 130 for each and 140 as the total.
			result.setSuccessNumber(getLastTransportNumber());
			result.setTotalNumber(getLastTransportTotalNumber());
		}
		return result;
	}

	public TranHistoryResult startTransportEx(WFSessionHandle handle) {
		// Unlike startTransport, this maps each helper code to a localized message and a status
		// string; on STARTWORK the status is WORKING instead of the numeric code, and fresh
		// progress figures are attached.
		int rootResult = helper.startTransport();
		TranHistoryResult result = new TranHistoryResult();
		if (rootResult == HistoryTransportationManagerHelp.OTHER_WORKING) {
			result
					.setMessage(ResourceMessageUtil
							.getResourceMessage("HistoryTransportationManager.other_thread_startup_transfer_history_function"));
			result.setStatus(String
					.valueOf(HistoryTransportationManagerHelp.OTHER_WORKING));
		} else if (rootResult == HistoryTransportationManagerHelp.NOTRANSPROERR) {
			result
					.setMessage(ResourceMessageUtil
							.getResourceMessage("HistoryTransportationManager.process_instance_tranffer_database_not_exist"));
			result.setStatus(String
					.valueOf(HistoryTransportationManagerHelp.NOTRANSPROERR));
		} else if (rootResult == HistoryTransportationManagerHelp.LASTSTARTUPERROR) {
			result
					.setMessage(ResourceMessageUtil
							.getResourceMessage("HistoryTransportationManager.error_infor_reckon_last_transfer_infor"));
			result.setStatus(String
					.valueOf(HistoryTransportationManagerHelp.LASTSTARTUPERROR));
		} else if (rootResult == HistoryTransportationManagerHelp.STARTWORK) {
			result
					.setMessage(ResourceMessageUtil
							.getResourceMessage("HistoryTransportationManager.startup_workflow_transfer_history_running"));
			result.setStatus(String
					.valueOf(HistoryTransportationManagerHelp.WORKING));
			// beginTime was set by the helper before it started the worker thread; the counts
			// reflect whatever progress the worker has made by this point.
			result.setBeginTime(CalenderUtil.getSpitTimeString(getBeginTime()));
			result.setCurrentNumber(getCurrentTransportNumber());
			result.setTotalNumber(getCurrentTransportTotal());
		}
		return result;
	}

}
