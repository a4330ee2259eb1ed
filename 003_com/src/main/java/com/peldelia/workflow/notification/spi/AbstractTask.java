/*
 * Polls stored notification instances on a background daemon thread and passes each one to the
 * subclass's execute. start launches a loop that pages through query results until a page comes
 * back empty, then sleeps for the interval and repeats until stop clears the run flag. Every query
 * uses the data access service fetched in the constructor, and interval is held in milliseconds
 * although setInterval takes minutes.
 */
package com.peldelia.workflow.notification.spi;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.notification.dao.WFNotificationInstInternal;
import com.peldelia.workflow.notification.helper.NotificationHelper;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.ResultDisposer;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTask implements ITask {
	/** 每次处理的最大记录条数 **/
	private final int DEFAULT_PAGE_COUNT = 50;

	/** 默认间隔10分钟 **/
	public static final int DEFAULT_INTERVAL = 10 * 60 * 1000;

	private long interval;

	/**
	 * Checked only before each pass, so clearing it ends the loop after the current pass and sleep
	 * finish.
	 */
	private boolean runFlag = true;

	private DataAccessService das;

	private WFTraceLogger logger;

	public AbstractTask() {
		logger = WFTraceLogger.getWFTraceLogger(AbstractTask.class);
		das = (DataAccessService) WFServiceFactory.getService(DataAccessService.class);
	}

	@Override
	public abstract void execute(WFNotificationInstInternal obj);

	public void start() {
		startCheck();
	}

	private void startCheck() {
		Thread taskExcuteThread = new Thread() {
			@Override
			public void run() {
				// An interrupt, or any other error from sleep such as a negative interval, is
				// logged and ends the thread.
				while (runFlag) {
					queryAndProcess();
					try {
						if (interval == 0){
							interval = DEFAULT_INTERVAL;
						}
						Thread.sleep(interval);
					} catch (InterruptedException e) {
						logger.log(40000, "Thread : "
								+ Thread.currentThread().getId()
								+ "has been Interrupted", e);
						break;
					} catch (Throwable t) {
						logger.log(50000, "Thread : "
								+ Thread.currentThread().getId()
								+ " cause fatal error", t);
						break;
					}
				}
			}
		};
		taskExcuteThread.setDaemon(true);
		taskExcuteThread.start();
	}

	/**
	 * An exception from execute or from the query is logged and ends only this pass, and the next
	 * pass starts again at page index 0.
	 */
	private void queryAndProcess() {
		int pageIndex = 0;
		int pageCount = DEFAULT_PAGE_COUNT;
		try {
			for (;;) {
				PageCond pc = new PageCond(pageIndex, pageCount, false);
				List<WFNotificationInstInternal> checkNotificationList = queryNotificationsWithoutTenantID(pc);
				if (checkNotificationList == null
						|| checkNotificationList.isEmpty()) {
					break;
				}
				for (WFNotificationInstInternal notification : checkNotificationList) {
					execute(notification);
				}

				// The index advances by the page size: 0, 50, 100 and so on.
				pageIndex = pageIndex + pageCount;
			}
		} catch (DataAccessException e) {
			logger.log(40000, "query notification cause error", e);
		} catch (Throwable t) {
			logger.log(50000, "query notification cause fatal error", t);
		}
	}

	private List<WFNotificationInstInternal> queryNotificationsWithoutTenantID(
			PageCond pc) throws DataAccessException {
		final List<WFNotificationInstInternal> resultList = new ArrayList<WFNotificationInstInternal>();
		// Each call converts the current row and appends it to resultList, which is returned after
		// fetchSQLResult finishes.
		ResultDisposer rd = new ResultDisposer() {
			public void disposeResultSet(ResultSet rs) throws SQLException {
				WFNotificationInstInternal notificationInst = NotificationHelper
						.creatWFNotificationInstInternalByResultSet(rs);
				resultList.add(notificationInst);
			}
		};
		List<String> bindList = new ArrayList<String>();
		String sql = NotificationHelper.createQuerySqlAndBindList(bindList);

		try {
			das.fetchSQLResult(rd, sql, bindList, pc);
		} catch (DataAccessException e) {
			throw e;
		}
		return resultList;
	}

	public void stop() {
		this.setRunFlag(false);
	}

	public boolean isRunFlag() {
		return runFlag;
	}

	public void setRunFlag(boolean runFlag) {
		this.runFlag = runFlag;
	}

	public long getInterval() {
		return interval;
	}

	/**
	 * 配置单位为分钟
	 * @param interval
	 */
	public void setInterval(long interval) {
		// Converts minutes to milliseconds, so 5 becomes 300000, which is the value getInterval
		// returns.
		this.interval = interval * 60 * 1000;
	}




}
