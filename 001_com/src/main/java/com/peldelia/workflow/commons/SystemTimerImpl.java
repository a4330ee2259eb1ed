/*
 * Runs a java.util.Timer that wakes every two minutes and fires registered handlers at their
 * configured times of day. Registration turns a comma-separated "H:M" list into Time values,
 * measured in milliseconds since midnight, and stores them in a HandlerInfo. On each tick,
 * timerClicked checks every HandlerInfo with isTrig and then moves its lastTrigTime forward. A
 * handler fires when one of its times lies after its last check and at or before now, so each time
 * fires about once a day. When now is not later than the last check, the day has wrapped, and both
 * methods handle that case.
 */
package com.peldelia.workflow.commons;

import com.peldelia.workflow.api.SystemTimer;
import com.peldelia.workflow.api.SystemTimerHandler;
import com.peldelia.workflow.util.CalenderUtil;
import com.peldelia.workflow.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SystemTimerImpl implements SystemTimer {

	/**
	 * Holds one HandlerInfo per registration, in registration order, and is walked on every tick.
	 */
	List sthList = new ArrayList();

	/**
	 * Stays null until startService runs. stopService cancels the timer but leaves the field set,
	 * so a later startService also returns early.
	 */
	Timer timer;

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\ntimer=" + timer);
		sb.append("\nHandles:");
		for (int i = 0; i < this.sthList.size(); i++) {
			sb.append("  " + this.sthList.get(i));
		}
		return sb.toString();
	}

	public SystemTimerImpl() {

	}

	public void startService() {
		if (timer != null) {
			System.out.println("Can't start time a second time");
			return;
		}
		timer = new Timer();
		// 120000 ms is used both as the delay before the first run and as the period between runs.
		final int interval = 2 * 60 * 1000;
		timer.schedule(new TimerTask() {

			public void run() {
				// Runs on the Timer's own thread, not on the thread that called startService.
				timerClicked(CalenderUtil.getCurrentTime());
			}

		}, interval, interval);
	}

	public void stopService() {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * For example, "1:00,17:00" gives two Time values. A part that Integer.parseInt rejects throws
	 * from the HandlerInfo constructor, so nothing is added to the list.
	 */
	public void registerSystemTimerHandler(String timerName, String timeList,
			SystemTimerHandler handler) {
		String[] trigTimeArr = StringUtil.splitStr(timeList, ",");
		sthList.add(new HandlerInfo(timerName, trigTimeArr, handler));
	}

	private void timerClicked(long now) {
		Time currentTime = new Time(now);
		Iterator it = sthList.iterator();
		while (it.hasNext()) {
			HandlerInfo hi = (HandlerInfo) it.next();
			if (isTrig(hi, currentTime)) {
				try {
					hi.getHandler().trigged();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			// A current time-of-day at or below the previous one means the day has passed 24:00.
			// Resetting to one minute before 0:00 lets the next day's times, 0:00 included, fire again.
			if (hi.getLastTrigTime().getTime() >= currentTime.getTime()) {
				// 表示时间已过了24点。
				hi.setLastTrigTime(new Time(0, -1)); // 重置上此发生时间。
			} else {
				// Later ticks then consider only trigger times after this moment.
				hi.setLastTrigTime(currentTime);
			}
		}

	}

	/**
	 * Example: last is 4:59 and current is 5:01, so 5:00 > 4:59 and 5:01 >= 5:00, which returns
	 * true. After a wrap with last 23:58 and current 0:01, current is clamped to 23:59, so only
	 * times after 23:58 can still fire. A handler fires at most once per tick, even if several of
	 * its times passed.
	 */
	private static boolean isTrig(HandlerInfo hi, Time curTime) {
		Time lastTime = hi.getLastTrigTime();
		if (curTime.getTime() <= lastTime.getTime()) {
			// 表示时间已过了24点。
			curTime = new Time(23, 59);
		}
		Time[] times = hi.getTrigTimes();
		for (int i = 0; i < times.length; i++) {
			// A time equal to lastTime does not fire again, but a time equal to curTime does.
			if (times[i].getTime() > lastTime.getTime()
					&& curTime.getTime() >= times[i].getTime()) {
				return true;
			}
		}
		return false;
	}

	static class HandlerInfo {

		private String timerName;
		private SystemTimerHandler handler;
		private Time[] trigTimes;
		private Time lastTrigTime;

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
			this.handler = handler;
			this.timerName = timerName;
			long curTime = CalenderUtil.getCurrentTime();
			// The one-second offset lets a trigger time equal to the registration minute still
			// count. For example, registering at 5:00:00 gives a lastTrigTime of 4:59:59, so 5:00
			// fires on the next tick.
			lastTrigTime = new Time(curTime - 1000);

			trigTimes = new Time[timeArr.length];
			for (int i = 0; i < timeArr.length; i++) {
				String stime = timeArr[i];
				String[] hourMin = StringUtil.splitStr(stime, ":");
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

		
	}

	/**
	 * Holds a time of day in milliseconds. The largest value, 86,399,000, fits in an int.
	 */
	static class Time {

		int time;

		public Time(int h, int m) {
			// For example, (17, 0) gives 61,200,000, and (0, -1) gives -60,000, which sits just
			// below 0:00.
			time = (m * 60 + h * 60 * 60) * 1000; // 转化为毫秒
		}

		/**
		 * Keeps the hour, minute and second of the instant and drops the milliseconds.
		 */
		public Time(long time_in) {
			time = CalenderUtil.getHour24OfTime(time_in) * 3600 * 1000
					+ CalenderUtil.getMiniteOfTime(time_in) * 60 * 1000
					+ CalenderUtil.getSecondOfTime(time_in) * 1000;
		}

		public int getTime() {
			return time;
		}

		public String toString() {
			// For -60,000 this prints "0:-1:0".
			return time / (3600000) + ":" + (time % 3600000) / 60000 + ":"
					+ (time % 60000) / 1000;
		}
	}

	// 测试方法
	public static void main(String[] arg) throws InterruptedException {

		// Calls timerClicked directly with offsets of several hours, without starting the Timer.
		// The offsets run past 24 hours, which drives the day-wrap branches.
		SystemTimerImpl sti = new SystemTimerImpl();
		sti.registerSystemTimerHandler("aaa", "1:00,5:00,17:00,23:00",
				new SystemTimerHandler() {

					public void trigged() {
						System.out.println("$$$$$$$$$$$$$$$Triged");

					}
				});
		System.out.println(" tostring=" + sti.sthList);

		System.out.println(new Time(CalenderUtil.getCurrentTime()));

		sti.timerClicked(CalenderUtil.getCurrentTime());
		sti.timerClicked(CalenderUtil.getCurrentTime() + 5 * 3600 * 1000);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 5 * 3600 * 1000 * 2);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 3600 * 1000 * 15);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 3600 * 1000 * 16);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 3600 * 1000 * 17);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 3600 * 1000 * 18);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 3600 * 1000 * 19);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 3600 * 1000 * 20);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 3600 * 1000 * 20);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 3600 * 1000 * 21);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 3600 * 1000 * 22);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 3600 * 1000 * 23);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 3600 * 1000 * 24);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 3600 * 1000 * 25);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 3600 * 1000 * 26);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 3600 * 1000 * 27);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 3600 * 1000 * 28);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 3600 * 1000 * 29);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 3600 * 1000 * 30);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 3600 * 1000 * 31);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 3600 * 1000 * 32);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 3600 * 1000 * 33);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 3600 * 1000 * 34);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 3600 * 1000 * 35);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 3600 * 1000 * 36);
		sti.timerClicked(CalenderUtil.getCurrentTime() + 3600 * 1000 * 37);

	}
}
