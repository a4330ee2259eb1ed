/*
 * Exposes the history transfer service by handing the start to a helper, reading live progress
 * from that helper, and reading the last run's results from system configuration. The live getters
 * lock the helper, which is the same monitor its synchronized startTransport holds, so they never
 * read while a start is being set up. Last-run values come from the TRANS_LAST_* keys that the
 * helper writes when a run ends.
 */
package com.peldelia.workflow.commons;

import com.peldelia.workflow.api.HistoryTransService;
import com.peldelia.workflow.api.SystemInfoManager;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.log.WFTraceLogger;

/**
 * 历史数据转移服务接口实现
 */
public class HistoryTransportationService implements HistoryTransService {
	private WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(HistoryTransportationService.class);

	/**
	 * One helper per service object; its fields hold the state of the current or latest run.
	 */
	HistoryTransportationServiceHelp helper = new HistoryTransportationServiceHelp();

	public int startTransport() {
		return helper.startTransport();
	}

	public String getCurrentTransportStatus() {
		synchronized (helper) {
			if (helper.working) {
				return "WORKING";
			} else {
				return "IDLE";
			}
		}
	}

	public long getBeginTime() {
		synchronized (helper) {
			return helper.beginTime;
		}
	}

	public int getCurrentTransportNumber() {
		synchronized (helper) {
			return helper.currentNumber;
		}	
	}

	public int getCurrentTransportTotal() {
		synchronized (helper) {
			return helper.totalNumber;
		}
	}

	/**
	 * An empty or missing state means no run has been recorded and is reported as "NO". A failed
	 * config read is printed, logged with code 40000 and returns an empty string.
	 */
	public String getLastTransportStatus() {
		try {
			String stat = SystemInfoManager
					.getConfigValue("TRANS_LAST_STATE");
			if (stat == null || stat.equals("")) {
				return "NO";
			} else {
				return stat;
			}
		} catch (WFServiceException e) {
			e.printStackTrace();
			logger.log(40000,"",e);
		}
		return "";
	}

	/**
	 * A missing or empty value reads as 0; a stored value that is not a number throws
	 * NumberFormatException, which is not caught here.
	 */
	public long getLastBeginTime() {
		try {
			String s = SystemInfoManager
					.getConfigValue("TRANS_LAST_STARTTIME");
			if (s == null || s.equals("")) {
				return 0;
			} else {
				return Long.parseLong(s);
			}
		} catch (WFServiceException e) {
			e.printStackTrace();
			logger.log(40000,"",e);
		}
		return 0;
	}

	public long getLastFinishTime() {
		try {
			String s = SystemInfoManager
					.getConfigValue("TRANS_LAST_FINISHTIME");
			if (s == null || s.equals("")) {
				return 0;
			} else {
				return Long.parseLong(s);
			}
		} catch (WFServiceException e) {
			e.printStackTrace();
			logger.log(40000,"",e);
		}
		return 0;
	}

	public int getLastTransportNumber() {
		try {
			String s = SystemInfoManager.getConfigValue("TRANS_LAST_OKNUM");
			if (s == null || s.equals("")) {
				return 0;
			} else {
				return Integer.parseInt(s);
			}
		} catch (WFServiceException e) {
			e.printStackTrace();
			logger.log(40000,"",e);
		}
		return 0;
	}

	public String getLastTransportErrorMessage() {
		try {
			String s = SystemInfoManager
					.getConfigValue("TRANS_LAST_MESSAGE");
			if (s == null || s.equals("")) {
				return "";
			} else {
				return s;
			}
		} catch (WFServiceException e) {
			e.printStackTrace();
			logger.log(40000,"",e);
		}
		return "";
	}

	public int getLastTransportTotalNumber() {
		try {
			String s = SystemInfoManager
					.getConfigValue("TRANS_LAST_TOTALNUM");
			if (s == null || s.equals("")) {
				return 0;
			} else {
				return Integer.parseInt(s);
			}
		} catch (WFServiceException e) {
			e.printStackTrace();
			logger.log(40000,"",e);
		}
		return 0;
	}
}
