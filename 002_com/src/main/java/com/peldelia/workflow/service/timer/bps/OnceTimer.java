/*
 * Keeps an in-memory list of key and trigger-time entries and, on a fixed-period java.util.Timer,
 * hands the key of each entry whose time has come to a handler callback. Callers set the handler
 * first and then call startTimer. Entries are added with registeTimer, removed by key with
 * unregisteTimer or dropped all at once with clear, and each change locks the list. Each period
 * MyTimerTask enters a workflow-user data context and calls runTimerTask, which removes each due
 * entry before firing it, so an entry fires at most once. Pass start and end times are kept for
 * the diagnostic dump.
 */
package com.peldelia.workflow.service.timer.bps;

import com.allavan.common.muo.VirtualUserObjectTypes;
import com.allavan.data.datacontext.IMUODataContext;
import com.peldelia.ext.common.muo.MUOCallback;
import com.peldelia.ext.common.muo.MUODataContextHelper;
import com.peldelia.ext.common.muo.MUOTemplate;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * <p>
 * Description:下次触发是不同类型的timer对应的下次触发时间点不重复的java.util.Timer
 * </p>
 */
public class OnceTimer {

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(OnceTimer.class);
	private static WFSysLogger sysLogger = WFSysLogger.getWFSysLogger(OnceTimer.class);
	

	private Timer timer = null;
	/**
	 * Unsorted TimerInternal entries. Every scan and change synchronizes on this list, and
	 * registeTimer never checks for an existing key, so a key registered twice fires twice.
	 */
	private Vector timerV = new Vector();
	private OnceTimerHandler handler = null;
	private MyTimerTask mtask = null;
	boolean first = true;//是否是第一次进行处理
	
	/**
	 * Set at the start of each pass, and lastTrigEndTime is reset to 0 at the same time. The end
	 * time is set again only when a pass finishes, so 0 there marks a pass still running or one
	 * ended by an exception.
	 */
	long lastTrigStartTime=0;//最后一次触发处理开始的时间
	long lastTrigEndTime=0;//最后一次触发处理结束的时间
	
	static int delay=20000;
	


	private static Logger _logger;

	/**
	 * 唯一实例
	 */
	private static OnceTimer inst;

	/**
	 * 唯一实例的入口
	 * 
	 * @return 唯一实例
	 */
	public static OnceTimer getInstance() {
		if (inst == null) {
			synchronized (OnceTimer.class) {
				if (inst == null) {
					inst = new OnceTimer();
				}
			}
		}
		return inst;
	}

	/**
	 * 私有的空构造函数
	 * 
	 */
	private OnceTimer() {
	}

	public void setHandler(OnceTimerHandler hand) {
		handler = hand;
	}

	public void clear()
	{
		synchronized (timerV) {
			timerV.clear();
		}
	}

	public int size() {
		return timerV.size();
	}

	/**
	 * 启动定时器，必须先设置定时器的响应接口
	 */
	public void startTimer()
			throws WFServiceException {
		timer = new Timer();
		if (handler == null)throw new WFServiceException(21094501);
		
		
		mtask = new MyTimerTask();
		
		
		
		// The two literals never match, so the task is always scheduled: first run after
		// getFirstTrigDelay ms, then every getTrigPeriod ms. TimerConfig must be initialised
		// before this, because java.util.Timer rejects a period of 0.
		if(!("false".equals("true"))){
			//如果Timer中的处理时间过长，下一个执行时间到来后，发现上一个定时器还没有结束
			//就会加入到执行队列中
			timer.schedule(mtask, TimerConfig.getFirstTrigDelay(), TimerConfig.getTrigPeriod());
		}
		
	
		
	}

	public void registeTimer(long key, long trigTime) {
		synchronized (timerV) {
			TimerInternal ti = new TimerInternal();
			ti.key = key;
			ti.trigTime = trigTime;

			timerV.add(ti);
		}
	}

	public void unregisteTimer(long key) {
		synchronized (timerV) {
			for (int i = 0; i < timerV.size(); i++) {
				TimerInternal ti = (TimerInternal) timerV.get(i);
				if (ti.key == key) {
					timerV.remove(i);
					// Step back because the removal shifts the next entry into index i; without
					// this, adjacent entries with the same key would be left behind.
					i--;
				}
			}
		}
	}

	/**
	 * 返回当前成员管理起来的定时器的数目
	 */
	public int getTimerLength() {
		return timerV.size();
	}

	/**
	 * 把当前内存中的内容打到日志中
	 */
	public String logInnerTimerContent() {
		synchronized (timerV) {
			StringBuffer ret = new StringBuffer("");

			logger.log(20000, "$$$ Now to print timerInner content  ." + "  Timer Length="
					+ timerV.size() + "  CurrentTime=" + CalenderUtil.getCurrentTimeString());
			ret.append("\n$$$ Now to print timerInner content  .  "+
					"Timer Length=" + timerV.size()+
					" lastStart="+getTimeDesc(lastTrigStartTime)+
					" lastEnd="+getTimeDesc(lastTrigEndTime)+
					" lastDural="+(lastTrigEndTime-lastTrigStartTime));

			try {

				for (int i = 0; i < timerV.size(); i++) {
					TimerInternal ti = (TimerInternal) timerV.get(i);

					logger.log(20000, "$$$ Timer[" + i
							+ "]  key=" + ti.key + "   TriggerTime="
							+ CalenderUtil.getTimeString(ti.trigTime));
					
					// Every entry goes to the log, but the returned text holds only the first 200
					// (indexes 0 to 199).
					if(i<200){
						ret.append("\n$$$ Timer[" + i
								+ "]  key=" + ti.key + "   TriggerTime="
								+ CalenderUtil.getTimeString(ti.trigTime));
					}
				}
			} catch (Throwable th) {
				logger.log(20000, "$$$", th);
				ret.append("\n$$$ exception :" + th.getMessage());
				return ret.toString();

			}
			logger.log(20000, "$$$ TimerInner content print over");
			
			ret.append("\n$$$ TimerInner content print over");
			return ret.toString();
		}
	}

	private static String getTimeDesc(long time){
		if(time==0)return "";
		else
		return CalenderUtil.getTimeString(time);
	}
	
	/**
	 * 定时执行的任务，在工作流用户上下文中检查定时器
	 * 
	 */

	class MyTimerTask extends TimerTask {
		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			
			// Catching everything keeps exceptions out of java.util.Timer, whose thread would
			// otherwise end and stop all later passes.
			try {
				IMUODataContext workflowMUOCtx = MUODataContextHelper.getCustomMUO(VirtualUserObjectTypes.WORKFLOW_USER);
				MUOTemplate.execute(workflowMUOCtx, new MUOCallback() {
					public Object run() throws Throwable {
						runTimerTask();
						return null;
					}
				});
			} catch (Throwable th) {
				try {
					logger.log(40000,"Error to run timer task.", th);					
				} catch (Throwable ex) {
				}
			}
		}
	}

	


	/**
	 * 检查并触发已到期的定时器
	 *
	 */
	public void runTimerTask() {

		
		// Must run before the loop, which reads _logger directly.
		initLogger();//初始化常规日志的记载方法
		
		
		int pos = 0;
		// One snapshot of now serves the whole pass, so an entry that becomes due while the pass
		// runs waits for the next period.
		long currentTime = (new Date()).getTime();

		lastTrigStartTime=currentTime;
		lastTrigEndTime=0;
		
		if(first){
			sysLogger.log(20000,"Timer trig first:"+TimerConfig.getFirstTrigDelay()+" "+TimerConfig.getTrigPeriod());
			first=false;
		}

		while (true) {

			TimerInternal trigged = null;

			// Only the check and the removal hold the lock. The handler runs outside it, so other
			// threads can register or unregister during a slow callback.
			synchronized (timerV) {
				if (pos > timerV.size() - 1)
					break;

				TimerInternal ti = (TimerInternal) timerV.get(pos);
				
				if(_logger.isDebugEnabled())			
					logger.log(10000,"Check: interval=" + ti + " currentTime="
							+ getTimeDesc(currentTime));
				// A due entry is removed without advancing pos, because the next entry slides into
				// pos. Example at time 200 with [A@100, B@500, C@50]: A fires, B is skipped (pos
				// becomes 1), C fires, and the pass ends with [B].
				if (ti.trigTime <= currentTime) {
					timerV.remove(ti);
					trigged = ti;
				} else
					pos++;
			}

			if (trigged != null) {
				if(_logger.isInfoEnabled())
					_logger.info("$$Start send: interval=" + trigged + " currentTime="+ getTimeDesc(currentTime));
				
				// An exception from the handler ends the pass. Due entries not yet reached stay in
				// the list for the next period, and lastTrigEndTime stays 0.
				handler.timerTrigged(trigged.key);
				
				if(_logger.isInfoEnabled())
					_logger.info("$$End send: interval=" + trigged + " currentTime="+ getTimeDesc(currentTime));
				
			}

		}
		lastTrigEndTime=System.currentTimeMillis();
		
	

	}

	/**
	 * One pending firing: the key passed to the handler and the time compared with the pass's
	 * snapshot of now.
	 */
	static class TimerInternal {
		long key;
		long trigTime;

		public String toString(){
			return "{timerID="+key+",trig="+getTimeDesc(trigTime)+"}";
		}
	}

	
	
	private void initLogger(){
		if(_logger==null){
			synchronized(OnceTimer.class){
				if(_logger==null){
					_logger=Logger.getLogger("com.peldelia.eos.wf.service.timer.TimerLog");
				}
			}
		}
	}

	/**
	 * Cancels both the Timer and the task. startTimer builds a new Timer and a new task, so it can
	 * be called again after this.
	 */
	public void stop() {
		if (timer != null)
			timer.cancel();
		if (mtask != null)
			mtask.cancel();
	}

	
}
