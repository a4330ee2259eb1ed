/*
 * Fires registered handlers at fixed times of day. A java.util.Timer calls timerClicked every two
 * minutes. For each handler, it compares the trigger times with the time of day at the previous
 * check, and isTrig fires the handler when a trigger time falls after that check and at or before
 * now. Time holds milliseconds since midnight, so the date is dropped and only hour, minute and
 * second matter. start and stop delegate to startService and stopService, which create and cancel
 * the Timer.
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
	private WFSysLogger logger = WFSysLogger.getWFSysLogger(SystemTimerImpl.class);
	
	/**
	 * HandlerInfo entries in registration order; timerClicked checks them in that order.
	 */
	List sthList = new ArrayList();

	
	/**
	 * Null while stopped; startService uses this to refuse a second start.
	 */
	Timer timer;
	public SystemTimerImpl() {
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("\ntimer=" + timer);
		
		sb.append("\nHandles:");
		for (int i = 0; i <sthList.size(); i++ ) {
			sb.append("  " + sthList.get(i));					
		}
		
		return sb.toString();
	}

	public void startService() {
		if(timer != null) {
			System.out.println("Can't start time a second time");
			return;
		}
		// The delay and period are both the interval, so the first check comes two minutes after
		// start.
		timer = new Timer();
		
		final int interval = 1000 * 120;
		
		// set per 2 min
        timer.schedule(new TimerTask() {public void run() {timerClicked(new Date().getTime());}}, interval, interval);
	}


	public void stopService() {
		if(timer != null) {
			timer.cancel();
			// Cleared after cancel so a later startService can create a fresh Timer.
			timer = null;
		}
	}


	public void registerSystemTimerHandler(String timerName, String timeList, SystemTimerHandler handler) {
		// timeList is comma-separated "H:M" entries, e.g. "1:00,17:30" gives two trigger times.
		String[] trigTimeArr = StringUtil.splitStr(timeList, ",");
		
		sthList.add(new HandlerInfo(timerName, trigTimeArr, handler));
	}


	private void timerClicked(long now) {
		Time currentTime = new Time(now);
		
		Iterator it = sthList.iterator();
		while(it.hasNext()) {
			HandlerInfo hi = (HandlerInfo)it.next();
			boolean bTrig = isTrig(hi, currentTime);
			if(bTrig) {
				// A failing handler is caught here, so the remaining handlers still run and the
				// Timer thread is not ended by the exception.
				try {
					hi.getHandler().trigged();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			// If the time of day did not advance, midnight has passed: last is reset to one minute
			// before 0:00 so the new day's times, 0:00 included, can fire. Example: last 23:58,
			// now 0:01, last becomes -0:01.
			if(hi.getLastTrigTime().getTime() >= currentTime.getTime()) {
				hi.setLastTrigTime(new Time(0,-1));// one minute before 0 o'clock
			}else
				hi.setLastTrigTime(currentTime);
		}
	}
	
	/**
	 * Example across midnight: last is 23:50, now is 0:02 and a trigger is at 23:55. Now is not
	 * after last, so cur becomes 23:59 and 23:55 fires. timerClicked then sets last to -0:01, and
	 * the next tick at 0:04 catches any times from 0:00 to 0:04.
	 */
	private static boolean isTrig(HandlerInfo hi, Time curTime) {
		Time lastTime = hi.getLastTrigTime();
		if(curTime.getTime() <= lastTime.getTime()) {
			curTime = new Time(23,59);
		}

		// Returns at the first match, so several trigger times inside one window cause a single
		// call.
		Time[] times = hi.getTrigTimes();
		for(int i =0; i < times.length; i++) {
			
			if(times[i].getTime() > lastTime.getTime() && curTime.getTime() >= times[i].getTime() ) { // 即在上次事件触发之后，且大于某个预定义时间时
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Holds one registration: its name, handler, parsed trigger times and the time of day last
	 * checked.
	 */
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
			for (int i = 0; i < trigTimes.length; i++)
				sb.append(trigTimes[i]);
			sb.append("}");
			sb.append(" handler=" + handler);
			return sb.toString();
		}

		public HandlerInfo(String timerName, String[] timeArr, SystemTimerHandler handler) {
			this.handler = handler;
			this.timerName = timerName;

			long curTime = CalenderUtil.getCurrentTime();
			// Starting one second before the registration moment skips times already passed today.
			// A time equal to the current minute, e.g. 10:00 registered at 10:00:00, still fires
			// on the next tick.
			this.lastTrigTime = new Time(curTime - 1000);
			trigTimes = new Time[timeArr.length];
			
			for (int i = 0; i < timeArr.length; i++) {
				String stime = timeArr[i];

				String[] hourMin = StringUtil.splitStr(stime, ":");
				// Each entry must split into hour and minute integers; a non-numeric part makes
				// Integer.parseInt throw and the registration fails.
				trigTimes[i] = new Time(Integer.parseInt(hourMin[0]), Integer.parseInt(hourMin[1]));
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
	 * Milliseconds since midnight in an int. The largest value, 86399000, fits, and negative
	 * values such as -60000 (one minute before midnight) are allowed.
	 */
	static class Time {
		int time;
		
		public Time(int h, int m) {
			time = (m * 60 + h* 60 *60) * 1000;
		}
		
		public Time(long time_in) {
			// Keeps only hour, minute and second of the epoch time; the date and the milliseconds
			// are dropped.
			time = (int)CalenderUtil.getHour24OfTime(time_in) * 3600 * 1000
				   + (int) CalenderUtil.getMiniteOfTime(time_in) * 60 * 1000 + (int) CalenderUtil.getSecondOfTime(time_in) * 1000;
		}
		
		public int getTime() {
			return time;
		}
		
		public String toString() {
			// Prints hours, minutes and seconds without padding, e.g. 63000000 prints "17:30:0".
			return time/3600000 
				+ ":" + time%3600000/60000 
					+ ":" + time%60000/1000;
		}
	}
	
	public static void main(String[] arg) throws InterruptedException {
		// Registers a handler for four times of day and calls timerClicked with the clock pushed
		// ahead hour by hour, printing each time the handler fires.
		SystemTimerImpl sti = new SystemTimerImpl();
		sti.registerSystemTimerHandler("aaa", "1:00,5:00,17:00,23:00", new SystemTimerHandler() {

			public void trigged() {
				System.out.println("$$$$$$$$$$$$$$$Triged");
			}});
		
		System.out.println(" tostring=" + sti.sthList);
		
		System.out.println(new Time(CalenderUtil.getCurrentTime()));
		sti.timerClicked(CalenderUtil.getCurrentTime());
		sti.timerClicked(CalenderUtil.getCurrentTime() + (long)1000 * 3600 *5);
		sti.timerClicked(CalenderUtil.getCurrentTime() + (long)1000 * 3600 *10);
		sti.timerClicked(CalenderUtil.getCurrentTime() + (long)1000 * 3600 *15);
		sti.timerClicked(CalenderUtil.getCurrentTime() + (long)1000 * 3600 *16);
		sti.timerClicked(CalenderUtil.getCurrentTime() + (long)1000 * 3600 *17);
		sti.timerClicked(CalenderUtil.getCurrentTime() + (long)1000 * 3600 *18);
		sti.timerClicked(CalenderUtil.getCurrentTime() + (long)1000 * 3600 *19);
		sti.timerClicked(CalenderUtil.getCurrentTime() + (long)1000 * 3600 *20);
		sti.timerClicked(CalenderUtil.getCurrentTime() + (long)1000 * 3600 *20);
		sti.timerClicked(CalenderUtil.getCurrentTime() + (long)1000 * 3600 *21);
		sti.timerClicked(CalenderUtil.getCurrentTime() + (long)1000 * 3600 *22);
		sti.timerClicked(CalenderUtil.getCurrentTime() + (long)1000 * 3600 *23);
		sti.timerClicked(CalenderUtil.getCurrentTime() + (long)1000 * 3600 *24);
		sti.timerClicked(CalenderUtil.getCurrentTime() + (long)1000 * 3600 *25);
		sti.timerClicked(CalenderUtil.getCurrentTime() + (long)1000 * 3600 *26);
		sti.timerClicked(CalenderUtil.getCurrentTime() + (long)1000 * 3600 *27);
		sti.timerClicked(CalenderUtil.getCurrentTime() + (long)1000 * 3600 *28);
		sti.timerClicked(CalenderUtil.getCurrentTime() + (long)1000 * 3600 *29);
		sti.timerClicked(CalenderUtil.getCurrentTime() + (long)1000 * 3600 *30);
		sti.timerClicked(CalenderUtil.getCurrentTime() + (long)1000 * 3600 *31);
		sti.timerClicked(CalenderUtil.getCurrentTime() + (long)1000 * 3600 *32);
		sti.timerClicked(CalenderUtil.getCurrentTime() + (long)1000 * 3600 *33);
		sti.timerClicked(CalenderUtil.getCurrentTime() + (long)1000 * 3600 *34);
		sti.timerClicked(CalenderUtil.getCurrentTime() + (long)1000 * 3600 *35);
		sti.timerClicked(CalenderUtil.getCurrentTime() + (long)1000 * 3600 *36);
	
	}
	
	/**
	 * Configuration is ignored and init does nothing; only start and stop act.
	 */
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
	/**
	 * Reports SystemTimerService as the interface this service implements for the framework.
	 */
	public Class getServiceInterface() {
		return SystemTimerService.class;
	}		
}
