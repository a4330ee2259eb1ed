/*
 * Holds run statistics and text dumps for the workflow timer tasks in ScheduleManager. One
 * instance is shared through WFSchedulerManager.getScheduler. WFTimerTask writes
 * lastTrigStartTime, lastTrigEndTime and triggered on each run, and getTimerString reports them
 * together with the names of the scheduled tasks.
 */
package com.peldelia.workflow.commons.timereos;

import com.peldelia.ext.common.schedule.ITaskDetail;
import com.peldelia.ext.common.schedule.ITrigger;
import com.peldelia.ext.common.schedule.ScheduleManager;
import com.peldelia.ext.common.schedule.TriggerFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.commons.timer.TimerConfig;
import com.peldelia.workflow.service.das.model.entities.WFTimer;
import com.peldelia.workflow.util.CalenderUtil;

import java.util.Calendar;

import org.apache.log4j.Logger;

//超时Schedule
public class WFScheduler {
	

	private static WFTraceLogger   logger = WFTraceLogger.getWFTraceLogger(WFScheduler.class);

	/**
	 * Both times are set by WFTimerTask.runTimerTask. The end time is 0 while a run is in
	 * progress.
	 */
	long lastTrigStartTime = 0;
	long lastTrigEndTime = 0;
	static Logger _logger;

	/**
	 * Double-checked locking creates the log4j logger only once, on first use.
	 */
	private static void initLogger() {
		if (_logger ==null) {
			synchronized(WFScheduler.class) {
				if (_logger ==null) {
					_logger  = Logger.getLogger("com.peldelia.eos.wf.service.timer.TimerLog");					
				}
			}
		}
	}
	public Logger getLogger() {
		initLogger();
		return _logger;
	}
	
	public int size() {
		return getTimerLength();
	}

	public WFScheduler() {
	}

	//添加定期触发的任务
    public void startTimer(ITaskDetail task) throws WFServiceException {
    	if(!"false".equals("false")) {

    		Calendar startCal = Calendar.getInstance();
    		startCal.setTimeInMillis(startCal.getTimeInMillis() + TimerConfig.getFirstTrigDelay());

    		ITrigger trigger = TriggerFactory.getImmediateTrigger(TimerConfig.getTrigPeriod(), -1, startCal.getTime(), null);
    		ScheduleManager.addTask(task, trigger);
    	}
    }
    
	public int getTimerLength() {
		// Counts every task known to ScheduleManager, including tasks whose names do not start
		// with "WF".
		return ScheduleManager.getAllTaskName().length;
	}

	public String logInnerTimerContent(){
		StringBuffer ret = new StringBuffer("");
		int len = size();
		String tmp;
		logger.log(20000, "$$$ Now to print timerInner content  .  Timer Length="+ len + "  CurrentTime=" + CalenderUtil.getCurrentTimeString() ); 
		// lastDural is end minus start. For example, 1000 and 1250 give 250, and a run still in
		// progress gives a negative value.
		tmp="\n$$$ Now to print timerInner content  .  Timer Length="+ getTimerLength() + " lastStart=" + getTimeDesc(lastTrigStartTime) + " lastEnd=" + getTimeDesc(lastTrigEndTime) + " lastDural=" + (lastTrigEndTime - lastTrigStartTime);
		ret.append( tmp );

		String[] tasks = ScheduleManager.getAllTaskName();
		
		if(tasks.length > 0) {
			ret.append(" task name:{");
			// The loop stops at the first name that does not start with "WF", so any "WF" tasks
			// after it are left out.
			for(int i = 0; i < tasks.length && tasks[i].startsWith("WF"); i++) {
				ret.append(tasks[i]).append("/n");
			}
			ret.append("");
		}
		logger.log(20000, "$$$ TimerInner content print over" ); 
		ret.append("\n$$$ TimerInner content print over");
		return ret.toString();
	}
	
	/**
	 * Builds the same text as logInnerTimerContent. TimerServiceImpl4EOS.getTimerString returns
	 * this text.
	 */
	public String getTimerString(){
		StringBuffer ret = new StringBuffer("");
		int len = size();
		logger.log(20000, "$$$ Now to print timerInner content  .  Timer Length="+ len + "  CurrentTime=" + CalenderUtil.getCurrentTimeString() ); 
		ret.append("\n$$$ Now to print timerInner content  .  Timer Length="+ getTimerLength() + " lastStart=" + getTimeDesc(lastTrigStartTime) + " lastEnd=" + getTimeDesc(lastTrigEndTime) + " lastDural=" + (lastTrigEndTime - lastTrigStartTime));

		String[] tasks = ScheduleManager.getAllTaskName();
		
		if(tasks.length > 0) {
			ret.append(" task name:{");
			for(int i = 0; i < tasks.length && tasks[i].startsWith("WF"); i++) {
				ret.append(tasks[i]).append("/n");
			}
			ret.append("");
		}

		logger.log(20000, "$$$ TimerInner content print over" ); 
		ret.append("\n$$$ TimerInner content print over");
		return ret.toString();
	}

	private static String getTimeDesc(long time) {
		if(time == 0) return "";
		return CalenderUtil.getTimeString(time);
	}
	static class TimerInternal {
		long key;
		long trigTime;

		public String toString() {
			return "{timerID="+key+",trig="+getTimeDesc(trigTime)+"}";
		}
	}

	public void registerTimer(WFTimer timer) {
    	TimerInternal t = new TimerInternal();
    	t.key = timer.getTimerID();
    	t.trigTime = timer.getNextTriggeTime();
	}

	public void unregisterTimer(int timerID) {
		
	}
	/**
	 * Set to true by WFTimerTask on the first run, so the startup line is printed only once per
	 * scheduler instance.
	 */
	public boolean triggered  = false;
}
