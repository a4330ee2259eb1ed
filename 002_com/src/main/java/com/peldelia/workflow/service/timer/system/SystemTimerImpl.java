/*
 * Fires registered handlers at fixed times of day, checked by a java.util.Timer that calls
 * timerClicked every two minutes once startService runs. Each registration holds its daily
 * hour:minute trigger times and the time of day seen at its previous tick; isTrig fires a handler
 * when some trigger time lies after that previous tick and at or before the current time. After
 * every tick timerClicked moves the previous tick forward, resetting it across midnight so the
 * next day's times can fire.
 */
package com.peldelia.workflow.service.timer.system;

import com.allavan.infra.config.Configuration;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.service.framework.AbstractService;
import com.peldelia.workflow.service.timer.SystemTimerHandler;
import com.peldelia.workflow.service.timer.SystemTimerService;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SystemTimerImpl extends AbstractService implements SystemTimerService {
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\ntimer=" + timer);
		sb.append("\nHandles:");
		for (int i = 0; i < sthList.size(); i++) {
			sb.append("  " + sthList.get(i));
		}
		return sb.toString();
	}

	private WFSysLogger logger = WFSysLogger
			.getWFSysLogger(SystemTimerImpl.class);

	/**
	 * One registration: name, handler, parsed trigger times and the time of day at the previous
	 * tick, which isTrig compares and timerClicked updates.
	 */
	static class HandlerInfo {
		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append(" TimerName=" + timerName);
			sb.append(" lastTrigTime=" + lastTrigTime);
			sb.append(" Times={");
			for (int i = 0; i < trigTimes.length; i++) {
				sb.append(trigTimes[i]);
			}
			sb.append("}");
			sb.append(" handler=" + handler);
			return sb.toString();
		}

		public HandlerInfo(String timerName, String[] timeArr,
				SystemTimerHandler handler) {
			super();
			this.handler = handler;
			this.timerName = timerName;
			long curTime = CalenderUtil.getCurrentTime();

			// Starting one second before now means only trigger times later today fire on the
			// first ticks; times already passed wait for the next day.
			this.lastTrigTime = new Time(curTime-1000);
			this.trigTimes = new Time[timeArr.length];

			for (int i = 0; i < timeArr.length; i++) {
				String stime = timeArr[i];
				// Each entry is read as hour and minute around a colon; a part that is not an
				// integer makes Integer.parseInt throw and registration fails.
				String hourMin[] = StringUtil.splitStr(stime, ":");
				trigTimes[i] = new Time(Integer.parseInt(hourMin[0]), Integer
						.parseInt(hourMin[1]));
			}
		}

		public SystemTimerHandler getHandler() {
			return handler;
		}

		public Time getLastTrigTime() {
			return lastTrigTime;
		}

		public void setLastTrigTime(Time lastTrigTime) {
			this.lastTrigTime = lastTrigTime;
		}

		public Time[] getTrigTimes() {
			return trigTimes;
		}

		public String getTimerName() {
			return timerName;
		}

		private String timerName;
		private SystemTimerHandler handler;
		private Time trigTimes[];
		private Time lastTrigTime;
	}

	/**
	 * Demo that drives timerClicked directly with shifted timestamps, without starting the Timer.
	 */
	public static void main(String[] arg) throws InterruptedException {
		SystemTimerImpl sti = new SystemTimerImpl();

		sti.registerSystemTimerHandler("aaa", "1:00,5:00,17:00,23:00",
				new SystemTimerHandler() {
					public void trigged() {
						System.out.println("$$$$$$$$$$$$$$$Triged");
					}

				});

		System.out.println(" tostring=" + sti.sthList);
		System.out.println(new SystemTimerImpl.Time(CalenderUtil
				.getCurrentTime()));
		sti.timerClicked(CalenderUtil.getCurrentTime());
		// 18000000 ms is 5 hours; later offsets step mostly by one hour, up to 37 hours.
		sti.timerClicked(CalenderUtil.getCurrentTime() + 18000000L);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 36000000L);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 54000000L);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 57600000);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 61200000);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 64800000);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 68400000);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 72000000);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 72000000);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 75600000);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 79200000);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 82800000);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 86400000);

		sti.timerClicked(CalenderUtil.getCurrentTime() + 90000000);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 93600000);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 97200000);

		sti.timerClicked(CalenderUtil.getCurrentTime() + 100800000);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 104400000);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 108000000);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 111600000);
		
		sti.timerClicked(CalenderUtil.getCurrentTime() + 115200000);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 118800000);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 122400000);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 126000000);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 129600000);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 133200000);

	}

	static class Time {
		int time;// milliseconds since midnight

		public Time(int h, int m) {
			// Example: Time(17, 30) is (30*60 + 17*3600)*1000 = 63000000; minutes outside 0-59 are
			// not checked, so Time(0, -1) is -60000.
			time = (m * 60 + h * 60 * 60) * 1000;
		}

		/**
		 * Keeps only the time of day of the given timestamp.
		 * 
		 * @param time_in
		 *            timestamp in milliseconds
		 */
		public Time(long time_in) {
			// Keeps hour, minute and second, dropping the date and milliseconds, so equal clock
			// times on different days compare equal.
			this.time = CalenderUtil.getHour24OfTime(time_in) * 60 * 60 * 1000
					+ CalenderUtil.getMiniteOfTime(time_in) * 60 * 1000
					+ CalenderUtil.getSecondOfTime(time_in) * 1000;
		}

		public int getTime() {
			return time;
		}

		public String toString() {
			return (time / 3600000) + ":" + ((time % 3600000) / 60000) + ":"
					+ ((time % 60000) / 1000);
		}
	}

	Timer timer;

	/**
	 * HandlerInfo entries in registration order; appended by registerSystemTimerHandler and
	 * iterated by timerClicked on the timer thread.
	 */
	List sthList = new ArrayList();

	public void config(Configuration.Group[] group) {
	}

	public void init() {
	}

	public void start() {
		startService();
	}

	public void stop() {
		stopService();
	}

	public void startService() {
		if (timer != null) {
			System.out.println("Can't start time a second time");
			return;
		} else {

			timer = new Timer();
			int interval = 2 * 60 * 1000;
			// First run after two minutes, then every two minutes; timerClicked therefore runs on
			// the Timer's own thread, not the caller's.
			timer.schedule(new TimerTask() {
				public void run() {
					timerClicked(new Date().getTime());
				}
			}, 2 * 60 * 1000, interval);
		}
	}

	public void stopService() {
		if (timer != null) {
			// The timer field is cleared, so startService after stopService starts a new one.
			timer.cancel();
			timer = null;
		}
	}

	public void registerSystemTimerHandler(String timerName, String timeList,
			SystemTimerHandler handler) {
		// Names are not checked for duplicates; each call adds a new entry, even for a name
		// already registered.
		String[] trigTimeArr = StringUtil.splitStr(timeList, ",");
		sthList.add(new HandlerInfo(timerName, trigTimeArr, handler));
	}

	private void timerClicked(long now) {
		Time currentTime = new Time(now);
		Iterator it = sthList.iterator();
		HandlerInfo hi;
		while (it.hasNext()) {

			hi = (HandlerInfo) it.next();
			// A RuntimeException from one handler is printed and swallowed so the remaining
			// handlers still run and the Timer thread is not ended by the exception.
			if (isTrig(hi, currentTime)) {
				try {
					hi.getHandler().trigged();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}

			// When the clock has not advanced past the last tick (midnight wrap or same second),
			// reset to one minute before 00:00 so the next day's times, 00:00 included, can fire again.
			if (hi.getLastTrigTime().getTime() >= currentTime.getTime()) {
				// Time(0, -1) is -60000 ms, below every trigger time, so the next tick fires any
				// time up to its own clock time.
				hi.setLastTrigTime(new Time(0, -1));
			} else {
				hi.setLastTrigTime(currentTime);
			}

		}

	}

	private static boolean isTrig(HandlerInfo hi, Time curTime) {
		Time lastTime = hi.getLastTrigTime();
		// Example: previous tick 23:58:30, now 00:02; now is not later, so it is treated as 23:59
		// and a 23:59 trigger still fires, while 00:00 waits for the next tick.
		if (curTime.getTime() <= lastTime.getTime()) {
			// avoid duplicated trigg in 1 mini
			// and fallen into next-day
			curTime = new Time(23, 59);
		}

		Time[] times = hi.getTrigTimes();

		// Returns at the first match, so a handler fires at most once per tick even when several
		// of its times fell between two ticks.
		for (int i = 0; i < times.length; i++) {
			if ((times[i].getTime() > lastTime.getTime())
					&& curTime.getTime() >= times[i].getTime()) {
				return true;
			}
		}
		return false;
	}

	public Class getServiceInterface() {
		return SystemTimerService.class;
	}

}
