/*
 * Periodically reloads due timers from the WFTIMER table into OnceTimer, so the in-memory list is
 * rebuilt from the database rather than accumulating. Each load clears OnceTimer and queries
 * timers whose first trigger time falls before the next load plus a margin, limited to rows with
 * no engine group or the current one. It then registers each timer ID with its trigger time. start
 * must run before stop, which cancels both the loader's Timer and OnceTimer.
 */
package com.peldelia.workflow.service.timer.bps;

import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.group.EngineGroupManager;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时加载Timer信息，调用onceTimer注册信息
 * 
 * 
 * 
 */
public class TimerLoader {

	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(TimerLoader.class);

	/**
	 * Placeholder until the first load sets it to the end of the current load window.
	 */
	long nextLoadTime = Integer.MAX_VALUE;

	public long getNextLoadTime() {
		return nextLoadTime;
	}

	OnceTimer onceTimer;

	public TimerLoader(OnceTimer onceTimer) {
		this.onceTimer = onceTimer;
	}

	Timer loadTimer;

	boolean first = true;

	/**
	 * 启动Loader
	 */
	public void start() {
		loadTimer = new Timer();
		loadTimer.schedule(new TimerTask() {
			public void run() {
				try {
					// DataAccessException is logged here so a failed load does not end the JDK
					// Timer, and the next period retries.
					load();
				}
				catch (DataAccessException e) {
					// eat it
					e.printStackTrace();
					logger.log(40000,
							"Error when load timer!", e);
				}
			}
		}, TimerConfig.getFirstLoadDelay(), TimerConfig.getLoadPeriod());
	}

	/**
	 * 加载数据库中Timer信息，并注册onceTimer
	 * 
	 * @throws DataAccessException
	 */
	void load() throws DataAccessException {
		if (first) {
			logger.log(20000, "Load Timer first:"
					+ TimerConfig.getFirstLoadDelay() + " "
					+ TimerConfig.getLoadPeriod());
			first = false;
		}
		logger.log(20000, "timer remains "
				+ onceTimer.size() + " when load");
		// Clearing first drops entries not yet fired so they are reloaded from the table rather
		// than added a second time.
		onceTimer.clear();
		long now = System.currentTimeMillis();
		// The window reaches 5 seconds past the next scheduled load, so a timer due just before
		// that load is already in memory. Example: load period 60000 at now 1,000,000 gives
		// nextLoadTime 1,065,000.
		this.nextLoadTime = now + TimerConfig.getLoadPeriod()
				+ 5000L;
		try {
			load(nextLoadTime);
		}
		catch (Exception e) {
			e.printStackTrace();
			logger.log(40000, "Load error!", e);
		}
	}

	/**
	 * 加载指定时刻内的Timer.
	 * 
	 * @param beforetime
	 * @throws DataAccessException
	 * @throws SQLException
	 */
	void load(long beforetime) throws DataAccessException, SQLException {
		List list = executeSql(beforetime);
		Iterator it = list.iterator();
		while (it.hasNext()) {
			TrigRecord tr = (TrigRecord) it.next();
			onceTimer.registeTimer(tr.timerID, tr.firstTrigTime);
		}
		logger.log(20000, " loads " + list.size()
				+ " timers! ");
	}

	/**
	 * 从数据库中load到需要的内存
	 * 
	 * @param firstTrigTime
	 * @return
	 * @throws SQLException
	 * @throws DataAccessException
	 */
	List executeSql(long firstTrigTime) throws SQLException,
			DataAccessException {
		// Returns timers with type "0" and state "1" that are due by the given time and whose
		// extend1 is empty or names the current engine group, earliest first; already overdue rows
		// are included too.
		String sql = "SELECT timerID,firstTriggeTime"
				+ " FROM WFTIMER"
				+ " WHERE timerType=?"
				+ " AND firstTriggeTime<=? AND currentState=? "
				+ " AND ( extend1 IS NULL OR extend1=? OR extend1='') "
				+ " ORDER BY firstTriggeTime ASC";

		List ret = new LinkedList();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
			conn = dasService.getDBConnection();

			// 2.构造statement,填充参数
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, "0");
			stmt.setLong(2, firstTrigTime);
			stmt.setString(3, "1");
			String engineName = EngineGroupManager.getInstance().getCurrentGroupName();
			stmt.setString(4, StringUtil.ifNullToBlank(engineName)); // 取当前引擎
			// 3.执行
			rs = stmt.executeQuery();
			while (rs.next()) {
				TrigRecord tr = new TrigRecord();
				tr.timerID = rs.getLong("timerID");
				tr.firstTrigTime = rs.getLong("firstTriggeTime");
				ret.add(tr);
			}
		}
		finally {
			// Each close has its own try, so a failure closing one resource still lets the others
			// close.
			if (rs != null) {
				try {
					rs.close();
				}
				catch (Exception e) {
					// eat it
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				}
				catch (Exception e) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
				}
				catch (Exception e) {
				}
			}
		}
		return ret;
	}

	static class TrigRecord {
		long timerID;

		long firstTrigTime;
	}

	public void stop() {
		onceTimer.stop();
		loadTimer.cancel();
	}
}
