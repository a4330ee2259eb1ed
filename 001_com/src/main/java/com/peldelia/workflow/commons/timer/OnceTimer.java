/*
 * Keeps an in-memory list of (key, trigger time) entries and uses a java.util.Timer to hand each
 * entry whose time has passed to the OnceTimerHandler. Callers set a handler and then call
 * startTimer, while TimerLoader clears and refills the list from the database on each load. On
 * every period MyTimerTask runs runTimerTask inside a workflow-user MUO data context. runTimerTask
 * removes due entries while holding the list's lock and calls handler.timerTrigged after releasing
 * it. The list lock is the only guard on shared state; the timing fields are written by the timer
 * thread and read when logging.
 */
package com.peldelia.workflow.commons.timer;

import com.allavan.common.muo.VirtualUserObjectTypes;
import com.allavan.data.datacontext.IMUODataContext;
import com.peldelia.ext.common.muo.MUOCallback;
import com.peldelia.ext.common.muo.MUODataContextHelper;
import com.peldelia.ext.common.muo.MUOTemplate;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.log.WFSysLogger;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.util.CalenderUtil;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.log4j.Logger;

public class OnceTimer {
	

		
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(OnceTimer.class);
	
	
	/**
	 * Created in startTimer; stop() calls cancel on it, so calling stop before startTimer throws
	 * NullPointerException.
	 */
	private Timer timer = null;
	
	/**
	 * TimerInternal entries kept in insertion order, not sorted by time. That is why runTimerTask
	 * scans the whole list on every run. Access is synchronized on this Vector, except size().
	 */
	private Vector timerV = new Vector();
	
	private OnceTimerHandler handler = null;
	
	private MyTimerTask mtask = null ;
	/**
	 * Lets runTimerTask log the trigger settings once, on its first run only.
	 */
	boolean first =true;
	
	/**
	 * Start and end of the most recent run. The end is reset to 0 when a run starts, so while a
	 * run is in progress the logged duration is 0 minus the start, a negative number.
	 */
	long lastTrigStartTime = 0 ;
	long lastTrigEndTime = 0 ;
	

	static int delay = 20000;
	private static Logger _logger;
	
	private static OnceTimer inst =null;
	
	public static OnceTimer getInstance(){
		if (inst==null){
			synchronized(OnceTimer.class){
				if (inst ==null){
					inst = new OnceTimer();
				}
			}
		}
		return inst;
	}

	private OnceTimer() {
	}
	
	public void setHandler(OnceTimerHandler hand){
		this.handler = hand;
	}
	
	 public void clear(){
		 synchronized (timerV){
			 timerV.clear();
		 }
	 }
	 
	 public int size(){
		 return timerV.size();
	 }

	/**
	 * Requires setHandler to have been called and TimerConfig to have been initialized.
	 * java.util.Timer rejects a period of 0 with IllegalArgumentException. With TimerConfig.init
	 * the first run comes after 180000 ms and then repeats every 3000 ms.
	 */
	public void startTimer() throws WFServiceException {
		timer= new Timer();
		if (handler==null) {
			throw new WFServiceException(21094501); 
		}
		mtask=new MyTimerTask();
		if (!"false".equals("true")) {
			timer.schedule(mtask, 
					TimerConfig.getFirstTrigDelay(),
					TimerConfig.getTrigPeriod());
		}
	}
	
	
	/**
	 * Appends without checking for an existing key, so the same key can be registered more than
	 * once and fire more than once.
	 */
	public void registeTimer(long key,long trigTime){
		synchronized (timerV){
			TimerInternal ti = new TimerInternal();
			ti.key = key;
			ti.trigTime = trigTime;
			timerV.add(ti);
		}
	}
	
	public void unregisteTimer(long key){
		synchronized (timerV){
			for (int i=0;i<timerV.size();i++){
				TimerInternal ti = (TimerInternal)timerV.get(i);
				if (ti.key==key){
					timerV.remove(i);
				}
			}
		}
	}
	
	public int getTimerLength(){
		return timerV.size();
	}
	
	/**
	 * Every entry goes to the trace log, but the returned text lists only indices 0 to 199. If any
	 * exception occurs, the text built so far is returned with the exception message and without
	 * the closing line.
	 */
	public String logInnerTimerContent(){	
		synchronized (timerV){
			StringBuffer ret = new StringBuffer("");
			logger.log(20000,"$$$ Now to print timerInner content  .  Timer Length="+timerV.size() + "  CurrentTime="+CalenderUtil.getCurrentTimeString());
			ret.append("\n$$$ Now to print timerInner content  .  Timer Length="+timerV.size() + " lastStart="+getTimeDesc(lastTrigStartTime) + " lastEnd="+getTimeDesc(lastTrigEndTime) + " lastDural="+(lastTrigEndTime-lastTrigStartTime));
			try{
				for (int i=0;i<timerV.size();i++){
					TimerInternal ti = (TimerInternal)timerV.get(i);
					logger.log(20000,"$$$ Timer["+i+"]  key="+ti.key + "   TriggerTime="+ CalenderUtil.getTimeString(ti.trigTime));
					if (i < 200){
					    ret.append("\n$$$ Timer["+i+"]  key="+ti.key + "   TriggerTime="+ CalenderUtil.getTimeString(ti.trigTime));
				    }
				}
			}catch (Throwable th){
				logger.log(20000,"$$$",th);
				ret.append("\n$$$ exception :" + th.getMessage());
				return ret.toString();
			}
			logger.log(20000,"$$$ TimerInner content print over");
			ret.append("\n$$$ TimerInner content print over");
			return ret.toString();
		}
	}
	
	
	
    /**
     * A time of 0 means "not set yet" and prints as empty.
     */
    private static String getTimeDesc(long time){
    	if(time==0){
    		return "";
    	}
		return CalenderUtil.getTimeString(time);
	}
	
	/**
	 * Must run before _logger is used; runTimerTask calls it first for that reason.
	 */
	private void initLogger(){
		if (_logger==null){
			synchronized(OnceTimer.class){
				if (_logger==null){
					_logger=Logger.getLogger("com.peldelia.eos.wf.service.timer.TimerLog");
				}
			}
		}
	}
	
	/**
	 * Catches every Throwable because a java.util.Timer thread ends on an uncaught exception,
	 * which would stop all later runs.
	 */
	class MyTimerTask extends TimerTask {
		/* (non-Javadoc)
		 * @see java.util.TimerTask#run()
		 */
		public void run() {
			try{
		    	IMUODataContext workflowMUOCtx = MUODataContextHelper.getCustomMUO(VirtualUserObjectTypes.WORKFLOW_USER);
				MUOTemplate.execute(workflowMUOCtx,
						new MUOCallback() {
								public Object run() throws Throwable {
								    runTimerTask();
								    return null;
								}
							} );

			}catch (Throwable th){
				logger.log(40000,"Error to run timer task.",th);
			}
		}		
	} 

	
	
	
	/**
	 * currentTime is taken once, so an entry becomes due during a run only if its time was reached
	 * when the run began. pos advances only past entries that are not yet due, because removing an
	 * entry shifts the next one into pos. Example: for [A due, B later, C due], A is removed and B
	 * moves to 0; B is skipped so pos becomes 1; C is removed; then pos 1 > size 1 minus 1 ends
	 * the loop.
	 */
	public void runTimerTask(){
		initLogger();
		long currentTime = new Date().getTime();
		lastTrigStartTime = currentTime;
		lastTrigEndTime = 0;
		if (first){
			WFSysLogger.getWFSysLogger(getClass()).log(20000,"Timer trig first:"+TimerConfig.getFirstTrigDelay() +" "+TimerConfig.getTrigPeriod());
			first=false;
		}
		
		int pos =0 ;
		while (true){ 
			TimerInternal trigged =null;
			synchronized (timerV){
				// On an empty list, size minus 1 is -1, so the loop exits at once.
				if (pos > timerV.size()-1){
					break;
				}
				TimerInternal ti = (TimerInternal)timerV.get(pos);
				if (_logger.isDebugEnabled())
					logger.log(10000,"\u68c0\u67e5: interval="+ti + " currentTime="+getTimeDesc(currentTime));
				if (ti.trigTime <= currentTime){ 
					timerV.remove(ti);
					trigged = ti;
				}else{
					pos++; 
				}
			}
			if (trigged!=null) {
				if (_logger.isInfoEnabled())
					_logger.info("$$\u5f00\u59cb\u53d1\u9001: interval="+trigged + " currentTime="+getTimeDesc(currentTime));
				// Called without holding the lock, so the handler may register timers. If it
				// throws, the run ends here: remaining due entries wait for the next period and
				// lastTrigEndTime stays 0.
				handler.timerTrigged(trigged.key);
				if (_logger.isInfoEnabled())
					_logger.info("$$\u7ed3\u675f\u53d1\u9001: interval="+trigged + " currentTime="+getTimeDesc(currentTime));
			} 
		}
		lastTrigEndTime = System.currentTimeMillis();
	}
	
	/**
	 * trigTime is in epoch milliseconds, the same form runTimerTask compares it against.
	 */
	static class  TimerInternal{
		long key;
		long trigTime;
		public String toString(){
			return "{timerID="+ key +",trig=" + getTimeDesc(trigTime) + "}";
		}
	}
	public void stop(){
		timer.cancel();
		mtask.cancel();
	} 
}
