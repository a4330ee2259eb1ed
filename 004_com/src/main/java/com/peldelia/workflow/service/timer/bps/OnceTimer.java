/*
 * Keeps an in-memory list of key and trigger-time pairs and, on a fixed JDK Timer schedule, hands
 * each key whose time has come to the single registered OnceTimerHandler. TimerLoader fills the
 * list through clear and registeTimer, while MyTimerTask runs runTimerTask inside the workflow
 * user MUO context on every period. setHandler must be called before startTimer, which otherwise
 * throws. Changes to the list happen while synchronized on the list itself, and the handler is
 * called outside that lock.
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
 * 启动一个Timer.提前OnceTimerHandler，当有Timer触发时，调用OnceTimerHandler. 通过registeTimer,unregisteTimer操作定时器。
 * 
 * 在程序整个运行过程中，OnceTimer只有一个。使用OnceTimer.getInstance()获取唯一的实例。
 * 
 */
public class OnceTimer {

	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(OnceTimer.class);
	private static WFSysLogger sysLogger = WFSysLogger
			.getWFSysLogger(OnceTimer.class);
	/**
	 * JDK Timer实例
	 */
	private Timer timer = null;

	/**
	 * 定时器集合
	 */
	private Vector timerV = new Vector();

	/**
	 * 回调handler
	 */
	private OnceTimerHandler handler = null;

	/**
	 * Kept so stop can cancel the scheduled task as well as the Timer.
	 */
	private MyTimerTask mtask = null;

	/**
	 * 获取实例
	 */
	public static OnceTimer getInstance() {
		// Lazily creates the single instance; the second null check inside the lock stops two
		// racing threads from each creating one.
		if (inst == null) {
			synchronized (OnceTimer.class) {
				if (inst == null) {
					inst = new OnceTimer();
				}
			}
		}
		return inst;
	}

	private OnceTimer() {

	}

	/**
	 * 设置回调对象
	 * 
	 * @param handler
	 */
	public void setHandler(OnceTimerHandler handler) {
		this.handler = handler;
	}

	public void clear() {
		synchronized (timerV) {
			timerV.clear();
		}
	}

	public int size() {
		return timerV.size();
	}

	/**
	 * start timer
	 */
	public void startTimer() throws WFServiceException {
		timer = new Timer();// 创建Timer

		if (handler == null) {
			throw new WFServiceException(21094501);
		}
		mtask = new MyTimerTask();

		// -----以下为开关代码，关闭Timer
		if (!"false".equals("true")) {
			// Runs the first pass after TimerConfig's first-trigger delay and then repeats every
			// trigger period.
			timer.schedule(mtask, TimerConfig.getFirstTrigDelay(),
					TimerConfig.getTrigPeriod());
		}
		return;
	}

	/**
	 * 注册Timer
	 */
	public void registeTimer(long key, long trigTime) {
		synchronized (timerV) {
			TimerInternal ti = new TimerInternal();
			ti.key = key;
			ti.trigTime = trigTime;
			// Appends without checking for an existing key, so the same key may be registered more
			// than once; the list stays in insertion order, not trigger order.
			timerV.add(ti);
		}
	}

	/**
	 * 注销Timer
	 */
	public void unregisteTimer(long key) {
		synchronized (timerV) {
			// After a removal the index steps back so the entry shifted into slot i is checked
			// too, which removes every entry with the key, not just the first.
			for (int i = 0; i < timerV.size(); i++) {
				TimerInternal ti = (TimerInternal) timerV.get(i);
				if (ti.key == key) {
					timerV.remove(i);
					i--;
				}
			}
		}
	}

	public int getTimerLength() {
		return timerV.size();
	}

	/**
	 * 输出定时器日志信息
	 */
	public String logInnerTimerContent() {
		synchronized (timerV) {
			StringBuffer ret = new StringBuffer("");
			logger.log(20000,
					"$$$ Now to print timerInner content  .  Timer Length="
							+ timerV.size() + "  CurrentTime="
							+ CalenderUtil.getCurrentTimeString());

			// 指出上次触发时间
			ret.append("\n$$$ Now to print timerInner content  .  Timer Length="
					+ timerV.size()
					+ " lastStart="
					+ getTimeDesc(lastTrigStartTime)
					+ " lastEnd="
					+ getTimeDesc(lastTrigEndTime)
					+ " lastDural="
					+ (lastTrigEndTime - lastTrigStartTime));

			try {
				for (int i = 0; i < timerV.size(); i++) {
					TimerInternal ti = (TimerInternal) timerV.get(i);
					logger.log(20000, "$$$ Timer[" + i
							+ "]  key=" + ti.key + "   TriggerTime="
							+ CalenderUtil.getTimeString(ti.trigTime));
					// Every entry goes to the log, but only the first 200 are added to the
					// returned text.
					if (i < 200) {
						ret.append("\n$$$ Timer[" + i + "]  key=" + ti.key
								+ "   TriggerTime="
								+ CalenderUtil.getTimeString(ti.trigTime));
					}
				}
			}
			catch (Throwable th) {
				logger.log(20000, "$$$", th);
				ret.append("\n$$$ exception :" + th.getMessage());
				return ret.toString();
			}

			logger.log(20000,
					"$$$ TimerInner content print over");
			ret.append("\n$$$ TimerInner content print over");
			return ret.toString();
		}
	}

	private static String getTimeDesc(long time) {
		// Zero means the time was never set, shown as an empty string.
		if (time == 0) {
			return "";
		}
		return CalenderUtil.getTimeString(time);
	}

	private static OnceTimer inst = null;

	private void initLogger() {
		if (_logger == null) {
			synchronized (OnceTimer.class) {
				if (_logger == null) {
					_logger = Logger
							.getLogger("com.peldelia.eos.wf.service.timer.TimerLog");
				}
			}
		}
	}

	private static Logger _logger = null;

	class MyTimerTask extends TimerTask {
		/**
		 * JDK Timer
		 */
		public void run() {
			// Any Throwable is caught and logged because an exception escaping a TimerTask would
			// cancel the JDK Timer and stop all later passes.
			try {
				IMUODataContext workflowMUOCtx = MUODataContextHelper
						.getCustomMUO(VirtualUserObjectTypes.WORKFLOW_USER);
				MUOTemplate.execute(workflowMUOCtx, new MUOCallback() {
					public Object run() throws Throwable {
						runTimerTask();
						return null;
					}
				});
			}
			catch (Throwable th) {

				try {
					logger.log(40000,
							"Error to run timer task.", th);
				}
				catch (Throwable th1) {
				}
			}
		}
	}

	public void runTimerTask() {
		initLogger();
		// One timestamp serves the whole pass: an entry counts as due only if its trigger time is
		// at or before the moment the pass began.
		long currentTime = new Date().getTime();
		lastTrigStartTime = currentTime;
		// Reset to zero while a pass runs, so logInnerTimerContent shows an empty last end until
		// this pass finishes.
		lastTrigEndTime = 0;
		if (first) {
			sysLogger.log(
					20000,
					"Timer trig first:" + TimerConfig.getFirstTrigDelay() + " "
							+ TimerConfig.getTrigPeriod());
			first = false;
		}
		int pos = 0;
		// Scans by index and advances only past entries not yet due, because removing a due entry
		// shifts the next one into the same slot. Example: entries [key 1 at 100, key 2 at 300]
		// with currentTime 200 fire key 1, leave key 2 at slot 0, step pos to 1, and stop.
		while (true) {
			TimerInternal trigged = null;
			synchronized (timerV) {
				if (pos > timerV.size() - 1) {
					break;
				}
				TimerInternal ti = (TimerInternal) timerV.get(pos);
				// 记录心跳信息
				if (_logger.isDebugEnabled()) {
					logger.log(10000, "Check: interval="
							+ ti + " currentTime=" + getTimeDesc(currentTime));
				}
				if (ti.trigTime <= currentTime) {
					timerV.remove(ti);
					trigged = ti;
				}
				else {
					pos++;
				}
			}
			// 不能在同步块中执行，
			if (trigged != null) {
				if (_logger.isInfoEnabled()) {
					_logger.info("$$Start send: interval=" + trigged
							+ " currentTime=" + getTimeDesc(currentTime));
				}
				logger
						.log(10000,
								"##timeout and remind## timerTrigged start : trigged key = "
										+ trigged.key);
				// Called outside the lock so registrations and removals on the list are not
				// blocked while the handler runs.
				handler.timerTrigged(trigged.key);
				logger
						.log(10000,
								"##timeout and remind## timerTrigged end : trigged key = "
										+ trigged.key);

				if (_logger.isInfoEnabled()) {
					_logger.info("$$End send: interval=" + trigged
							+ " currentTime=" + getTimeDesc(currentTime));
				}
			}
		}
		lastTrigEndTime = System.currentTimeMillis();
	}

	boolean first = true;

	long lastTrigStartTime = 0;

	long lastTrigEndTime = 0;

	static int delay = 20000;

	/**
	 * One pending trigger: the key handed back to the handler and its trigger time in
	 * milliseconds.
	 */
	static class TimerInternal {
		long key;

		long trigTime;

		public String toString() {
			return "{timerID=" + key + ",trig="
					+ OnceTimer.getTimeDesc(trigTime) + "}";
		}
	}

	/**
	 * Cancels both the JDK Timer and the task; a later startTimer creates a fresh Timer and task.
	 */
	public void stop() {
		if (timer != null) {
			timer.cancel();
		}
		if (mtask != null) {
			mtask.cancel();
		}
	}
}
