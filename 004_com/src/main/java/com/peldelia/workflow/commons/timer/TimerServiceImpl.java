/*
 * Keeps workflow timers in the database and fires them through the shared in-memory OnceTimer.
 * Registering a timer inserts a WFTimer row on the default datasource and, when it falls due in
 * time, schedules its ID in OnceTimer. startTimer installs the trigger callback: inside a
 * transaction holding the timer lock, it ends or advances the stored row, then hands it to the
 * registered TimerHandler. Handlers must be registered before startTimer, which throws otherwise.
 * Each data method pins the default datasource, clears it in finally, and opens its own
 * transaction only when the context has a tenant ID.
 */
package com.peldelia.workflow.commons.timer;

import com.allavan.infra.config.Configuration;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.api.lock.LockService;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFTimer;
import com.peldelia.workflow.service.framework.AbstractService;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.timer.TimerHandler;
import com.peldelia.workflow.service.timer.TimerService;
import com.peldelia.workflow.service.timer.bps.OnceTimer;
import com.peldelia.workflow.service.timer.bps.OnceTimerHandler;
import com.peldelia.workflow.service.timer.bps.TestMessageHandler;
import com.peldelia.workflow.service.timer.bps.TimerConfig;
import com.peldelia.workflow.service.timer.bps.TimerHandlerSet;
import com.peldelia.workflow.service.timer.bps.TimerLoader;
import com.peldelia.workflow.service.timer.bps.TimerServiceImplJMSHelp;
import com.peldelia.workflow.service.timer.jms.MessageQueneHandler;
import com.peldelia.workflow.service.timer.jms.MessageQueueService;
import com.peldelia.workflow.service.unique.IUniqueService;

import java.util.List;

public class TimerServiceImpl extends AbstractService implements TimerService {
	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(TimerServiceImpl.class);

	// 当使用jms时间控制时，jms的监听类使用timerhandler，所以需要从注册时间句柄中获取
	// 可以根据某些标准来进行分拣处理,本逻辑为对于同一种分拣的闹钟，采用相同的timer句柄
	TimerHandler timerHandler = null;

	/**
	 * Singleton scheduler shared by the trigger callback and every register and unregister method;
	 * it holds only timer IDs and trigger times, and the rows stay the source of truth.
	 */
	OnceTimer onceTimer = OnceTimer.getInstance();
	/**
	 * Created by startTimer; registeTimer reads its next load time, so startTimer must have run
	 * before one-shot timers are registered.
	 */
	TimerLoader loader;

	/**
	 * Only when both flags are true does the trigger publish over the message queue and skip the
	 * direct handler call; both start false.
	 */
	boolean useJms = false;
	// 采用false的话，就是采用不用消息队列的方式
	boolean useXA = false;

	/**
	 * Returns the scheduler's own dump of its pending entries for logging.
	 */
	public String getTimerString() {
		if (onceTimer == null) {
			return "Timer not start yet";
		} else {
			return onceTimer.logInnerTimerContent();
		}
	}

	/**
	 * Order matters: handler check, optional queue registration, TimerConfig.init, loader start,
	 * callback install, and only then OnceTimer.startTimer, so no trigger can arrive without a
	 * callback.
	 */
	public void startTimer() throws WFServiceException {
		if (timerHandler == null) {
			throw new WFServiceException("21094501");
		}
		if (useJms && useXA) {
			// The cast requires the handler to also implement MessageQueneHandler when both flags
			// are on.
			WFServiceFactory.getService(MessageQueueService.class)
					.registeHandler("TIMER",
							(MessageQueneHandler) this.timerHandler);
			WFServiceFactory.getService(MessageQueueService.class)
					.registeHandler("TEST",
							new TestMessageHandler());
		}
		TimerConfig.init();
		loader = new TimerLoader(onceTimer);
		loader.start();

		// Runs for each due key; a failure rolls back and drops this firing without calling the
		// handler.
		onceTimer.setHandler(new OnceTimerHandler() {
			public void timerTrigged(long key) {
				WFTimer timer = null;
				try {
					EngineContextManager.current().setAppointedDatasource(
							"__default_datasource");
					// 开始一个事务
					WFServiceFactory.getService(TransactionService.class)
							.begin();

					String tenantID = EngineContextManager.current()
							.getTenantIDSilence();
					// The lock is taken inside the transaction before the row is read, so the
					// state change below is made under it.
					WFServiceFactory.getService(LockService.class).lockTimer(
							key, "timer");

					logger.log(10000, "##timeout and remind## modify start : key = "
							+ key + ", timer = " + timer + ",current tenantID = " + tenantID);
					timer = modifyTimerState(key);
					logger.log(10000, "##timeout and remind## modify end : key = "
							+ key + ", timer = " + timer);

					// 在事务提交前发送消息
					if (useJms && useXA) {
						// With both flags on, delivery goes through the TIMER queue registered in
						// startTimer instead of the direct call further down.
						if (timer != null) {
							TimerServiceImplJMSHelp.sendJms(timer);
						}
					}
					WFServiceFactory.getService(TransactionService.class)
							.commit();
				} catch (Exception e) {
					if (logger.isErrorEnabled()) {
						logger.log(40000, "Error to dispose timer:" + key, e);
					}
					// Rollback also undoes the cycle row update, though a re-registration already
					// made in OnceTimer stays in memory.
					WFServiceFactory.getService(TransactionService.class)
							.rollback();
					return;
				} finally {
					// Cleared on success and failure alike, so the pinned datasource never leaks
					// to later work on this context.
					EngineContextManager.current().setAppointedDatasource(null);
				}
				// Reached only after commit, so the handler runs outside the transaction and sees
				// the committed state; null means there is nothing to fire.
				if ((useJms == false) || (useXA == false)) {
					if (timer == null) {
						return;
					}
					timerHandler.handlerTimer(timer);
				}
			}

			// Returns the row to hand to the handler, or null when no row, several rows, or a row
			// not in state "1" is found.
			public WFTimer modifyTimerState(long key) throws DataAccessException {
				 
				DataAccessService das = (DataAccessService) WFServiceFactory
						.getService(DataAccessService.class);
				WFTimer[] timarr = das.getTimers(String.valueOf(key), null, null,
						null, null, new PageCond());

				logger.log(10000, "##timeout and remind## modify timer state : key = "
						+ key + ", length = " + timarr.length);

				if (timarr.length == 0) {
					if (logger.isWarnEnabled()) {
						logger
								.log(30000, "Warnning:Timer is already deleted ,but it is trigged,timerID = "
										+ key);
					}
					return null;
				} else if (timarr.length > 1) {
					if (logger.isWarnEnabled()) {
						logger
								.log(30000, "Error: Can't find more then one WFTimer object,timerID = "
										+ key);
					}
					return null;
				}
				WFTimer curTimer = timarr[0];
				// Only state "1", the state both register methods set, may fire; a timer already
				// set to "3" is skipped, so a repeated trigger does not call the handler twice.
				if (!"1".equals(curTimer
						.getCurrentState())) {
					logger
							.log(10000, "##timeout and remind## unmodify timer state : key = "
									+ key
									+ ",because of timer current state = "
									+ curTimer.getCurrentState());
					return null;
				}
				// Type "0" is what registeTimer sets: it fires once and moves to "3", which
				// clearEndedTimer later deletes.
				if (curTimer.getTimerType().equals(
						"0")) {
					curTimer.setCurrentState("3");
					das.updateObject(curTimer);
				} else {
					// Example: trigTimes 3, first time 1000, interval 500 gives fires at 1000
					// (count 2, next 1500), 1500 (count 1, next 2000) and 2000 (count 0, state
					// "3"), so the handler runs three times.
					curTimer
							.setCycleTimes(curTimer.getCycleTimes() - 1);
					if (curTimer.getCycleTimes() > 0) {
						if (logger.isDebugEnabled()) {
							logger.log(10000, "Now to set next timer trig,id="
									+ curTimer.getTimerID());
						}
						// The next time is built from the previous scheduled time, not the current
						// clock, so a late firing does not shift later ones.
						long triTime = curTimer.getNextTriggeTime()
								+ curTimer.getCycleInterval();
						curTimer.setNextTriggeTime(triTime);
						WFServiceFactory.getService(DataAccessService.class)
								.updateObject(curTimer);
						// Re-registration happens before commit, so the next cycle is scheduled
						// even though the caller has not finished yet.
						onceTimer.registeTimer(curTimer.getTimerID(), curTimer
								.getNextTriggeTime());
					} else {
						curTimer.setCurrentState("3");
						WFServiceFactory.getService(DataAccessService.class)
								.updateObject(curTimer);
					}
				}
				return curTimer;
			}
		});
		if (logger.isInfoEnabled()) {
			logger.log(20000, "####now to start timer");
		}
		onceTimer.startTimer();
	}

	/**
	 * Lazily wraps all handlers in one TimerHandlerSet; synchronized so concurrent first
	 * registrations do not create two sets.
	 */
	public synchronized void registeTimerHandler(TimerHandler timerHandler) {
		if (this.timerHandler == null) {
			this.timerHandler = new TimerHandlerSet();
		}
		((TimerHandlerSet) this.timerHandler)
				.setDefaultTimerHandler(timerHandler);

	}

	/**
	 * 注册某种类别的timerHandler
	 * 
	 * @param timerHandler
	 */
	public synchronized void registeTimerHandler(TimerHandler timerHandler,
			String timerKind) {
		// Same lazy creation as the default overload; the set routes to this handler by timer
		// kind.
		if (this.timerHandler == null) {
			this.timerHandler = new TimerHandlerSet();
		}
		((TimerHandlerSet) this.timerHandler).setTimerHandler(timerHandler,
				timerKind);
	}

	/**
	 * 一次性时间控制器在这一版本中不能挂起和重启
	 */
	public int registeTimer(String timerKind, String objectID,
			String timerName, String parameter, long trigTime)
			throws WFServiceException {
		// 首先判断，是否需要开新事务
		boolean requiredNewTrans = false;
		// A tenant ID in the context means a separate new transaction is opened and committed
		// here; without one, the work joins whatever transaction the caller already has.
		if (EngineContextManager.current().getTenantIDSilence() != null) {
			requiredNewTrans = true;
		}

		try {
			// 开始事务
			if (requiredNewTrans) {
				WFServiceFactory.getService(TransactionService.class)
						.beginNew();
			}

			EngineContextManager.current().setAppointedDatasource(
					"__default_datasource");

			// One-shot timer: type "0", state "1", and first and next trigger time both set to
			// trigTime.
			WFTimer timer = new WFTimer();
			timer.setTimerID(((IUniqueService) (WFServiceFactory
					.getService(IUniqueService.class)))
					.getNextTimerID());
			timer.setTimerType("0");
			timer.setTimerKind(timerKind);
			timer.setObjectID(objectID);
			timer.setTimerName(timerName);
			timer.setParameter(parameter);

			timer.setCurrentState("1");
			timer.setRegisteTime(CalenderUtil.getCurrentTime());
			timer.setFirstTriggeTime(trigTime);
			timer.setNextTriggeTime(trigTime);
			WFServiceFactory.getService(DataAccessService.class).insertObject(
					timer);

			// 插入了一个新的timer，要看是不是需要放在时间钟里面
			// 下一次timer的reload时间在trigTime之后，那么注册时间钟
			if (loader.getNextLoadTime() >= timer.getFirstTriggeTime()) {
				// Example: next load at 10:00 and trigTime 09:30 means the timer is scheduled now;
				// a trigTime of 10:30 is left for the loader to pick up.
				onceTimer.registeTimer(timer.getTimerID(), timer
						.getNextTriggeTime());
			}
			// 事务提交
			if (requiredNewTrans) {
				WFServiceFactory.getService(TransactionService.class).commit();
			}
		} catch (Exception e) {

			if (requiredNewTrans) {
				WFServiceFactory.getService(TransactionService.class)
						.rollback();
			}
			// Any failure, including DAS errors, is rethrown wrapped after rollback; success
			// always returns 1.
			throw new WFServiceException(e);
		} finally {
			EngineContextManager.current().setAppointedDatasource(null);
		}
		return 1;
	}

	/**
	 * Deletes every active row matching kind and object, and drops each from the scheduler.
	 */
	public int unregisteTimer(String timerKind, String objectID)
			throws WFServiceException {
		// 首先判断，是否需要开新事务
		boolean requiredNewTrans = false;
		if (EngineContextManager.current().getTenantIDSilence() != null) {
			requiredNewTrans = true;
		}

		try {
			// 开始事务
			if (requiredNewTrans) {
				WFServiceFactory.getService(TransactionService.class)
						.beginNew();
			}

			EngineContextManager.current().setAppointedDatasource(
					"__default_datasource");

			DataAccessService das = WFServiceFactory
					.getService(DataAccessService.class);
			PageCond pageCond = new PageCond();
			pageCond.setLength(50);
			// Each pass reads the first 50 remaining matches; since every returned row is removed,
			// the next pass sees the rest, and the loop ends when a query comes back empty.
			while (true) {
				WFTimer[] tarr = das.getTimers(null, null, timerKind, objectID,
						"1", pageCond);
				if (tarr.length == 0) {
					break;
				}
				for (int i = 0; i < tarr.length; i++) {
					das.removeObject(tarr[i]);
					onceTimer.unregisteTimer(tarr[i].getTimerID());
				}
			}

			if (requiredNewTrans) {
				WFServiceFactory.getService(TransactionService.class).commit();
			}

		} catch (Exception e) {
			if (requiredNewTrans) {
				WFServiceFactory.getService(TransactionService.class)
						.rollback();
			}
			throw new WFServiceException(e);
		} finally {
			EngineContextManager.current().setAppointedDatasource(null);
		}
		return 0;
	}

	/**
	 * Null or empty ID returns 0 at once; no row returns 0 after commit; one row is deleted and 1
	 * is returned; several rows raise an error. Only the row is deleted here, so a later trigger
	 * for this ID finds no row and modifyTimerState returns null.
	 */
	public int unregisteTimer(String timerID) throws WFServiceException {
		if (StringUtil.isNull(timerID)) {
			return 0;
		}
		// 首先判断，是否需要开新事务
		boolean requiredNewTrans = false;
		if (EngineContextManager.current().getTenantIDSilence() != null) {
			requiredNewTrans = true;
		}

		try {
			// 开始事务
			if (requiredNewTrans) {
				WFServiceFactory.getService(TransactionService.class)
						.beginNew();
			}

			EngineContextManager.current().setAppointedDatasource(
					"__default_datasource");

			DataAccessService das = WFServiceFactory
					.getService(DataAccessService.class);
			PageCond pageCond = new PageCond();
			WFTimer[] tarr = das.getTimers(timerID, null, null, null, null,
					pageCond);
			if (tarr.length == 0) {
				// Committed explicitly because this early return skips the commit below and
				// finally does not commit.
				if (requiredNewTrans) {
					WFServiceFactory.getService(TransactionService.class).commit();
				}
				return 0;
			}
			if (tarr.length > 1) {
				// Thrown inside the try, so the catch rolls back and wraps it again in a new
				// WFServiceException.
				throw new WFServiceException(21094502,
						new Object[] { timerID });
			}
			das.removeObject(tarr[0]);

			if (requiredNewTrans) {
				WFServiceFactory.getService(TransactionService.class).commit();
			}

		} catch (Exception e) {
			if (requiredNewTrans) {
				WFServiceFactory.getService(TransactionService.class)
						.rollback();
			}
			throw new WFServiceException(e);
		} finally {
			EngineContextManager.current().setAppointedDatasource(null);
		}
		return 1;
	}

	/**
	 * All four suspend and resume overloads throw unconditionally, whatever the arguments.
	 */
	public int suspendTimer(String timerKind, String objectID, int time)
			throws WFServiceException {

		throw new WFServiceException(
				21094503);
	}

	public int suspendTimer(int timerID, int time) throws WFServiceException {
		throw new WFServiceException(
				21094503);
	}

	public int resumeTimer(String timerKind, String objectID, int time)
			throws WFServiceException {
		throw new WFServiceException(
				21094504);
	}

	public int resumeTimer(int timerID, int time) throws WFServiceException {
		throw new WFServiceException(
				21094504);
	}

	/**
	 * Returns the new timer ID; the transaction and datasource rules are the same as in
	 * registeTimer.
	 */
	public long registeCycleTimer(String timerKind, String objectID,
			String timerName, String parameter, long firstTrigTime,
			long interval, int trigTimes) throws WFServiceException {
		boolean requiredNewTrans = false;
		if (EngineContextManager.current().getTenantIDSilence() != null) {
			requiredNewTrans = true;
		}

		try {
			// 开始事务
			if (requiredNewTrans) {
				WFServiceFactory.getService(TransactionService.class)
						.beginNew();
			}
			EngineContextManager.current().setAppointedDatasource(
					"__default_datasource");

			WFTimer timer = new WFTimer();
			// Checked before an ID is taken, so a rejected count uses no ID; the error is wrapped
			// again by the catch.
			if (trigTimes < 1) {
				throw new WFServiceException(21094505,
						new Object[] { Integer.valueOf(trigTimes) });
			}
			timer.setTimerID(((IUniqueService) (WFServiceFactory
					.getService(IUniqueService.class)))
					.getNextTimerID());
			timer.setTimerType("1");
			timer.setTimerKind(timerKind);
			timer.setObjectID(objectID);
			timer.setTimerName(timerName);
			timer.setParameter(parameter);
			timer.setCurrentState("1");
			timer.setRegisteTime(CalenderUtil.getCurrentTime());
			timer.setFirstTriggeTime(firstTrigTime);
			timer.setNextTriggeTime(firstTrigTime);
			timer.setCycleTimes(trigTimes);
			timer.setCycleInterval(interval);
			WFServiceFactory.getService(DataAccessService.class).insertObject(timer);

			// Unlike registeTimer, scheduling does not depend on the loader's next load time.
			onceTimer.registeTimer(timer.getTimerID(), timer.getNextTriggeTime());

			if (requiredNewTrans) {
				WFServiceFactory.getService(TransactionService.class).commit();
			}
			return timer.getTimerID();
		} catch (Exception e) {
			if (requiredNewTrans) {
				WFServiceFactory.getService(TransactionService.class)
						.rollback();
			}
			throw new WFServiceException(e);
		} finally {
			EngineContextManager.current().setAppointedDatasource(null);
		}
	}

	/**
	 * Asks for one active row of this kind and object and returns its first trigger time, or 0
	 * when none exists; no datasource pinning and no transaction.
	 */
	public long queryTimerFirstTrigTime(String timerKind, String objectID)
			throws WFServiceException {
		DataAccessService das = (DataAccessService) WFServiceFactory
				.getService(DataAccessService.class);
		WFTimer tm = WFTimer.getCriteriaObject();
		tm.setTimerKind(timerKind);
		tm.setObjectID(objectID);
		tm.setCurrentState("1");
		List list = das.findBeanList(tm, new PageCond(1));
		if (list == null || list.size() == 0) {
			return 0;
		} else {
			return ((WFTimer) list.get(0)).getFirstTriggeTime();
		}
	}

	/**
	 * Stops only the loader, and only if startTimer created it; OnceTimer is left running.
	 */
	public void stopTimer() {
		if (loader != null) {
			loader.stop();
		}
	}

	/**
	 * Bulk-deletes rows in state "3", the state set when a one-shot timer fires or a cycle runs
	 * out.
	 */
	public void clearEndedTimer() throws WFServiceException {
		// 首先判断，是否需要开新事务
		boolean requiredNewTrans = false;
		if (EngineContextManager.current().getTenantIDSilence() != null) {
			requiredNewTrans = true;
		}

		try {
			// 开始事务
			if (requiredNewTrans) {
				WFServiceFactory.getService(TransactionService.class)
						.beginNew();
			}

			EngineContextManager.current().setAppointedDatasource(
					"__default_datasource");

			DataAccessService das = WFServiceFactory
					.getService(DataAccessService.class);
			das.deleteWFTimers("3");

			if (requiredNewTrans) {
				WFServiceFactory.getService(TransactionService.class).commit();
			}

		} catch (Exception e) {

			if (requiredNewTrans) {
				WFServiceFactory.getService(TransactionService.class)
						.rollback();
			}
			throw new WFServiceException(e);
		} finally {
			EngineContextManager.current().setAppointedDatasource(null);
		}
	}

	/**
	 * The lifecycle hooks here do no timer work; startTimer has to be called on its own.
	 */
	@Override
	public void config(Configuration.Group[] group) {
	}

	public void init() {
	}

	public void start() {

	}

	/**
	 * Service shutdown stops the loader through stopTimer.
	 */
	@Override
	public void stop() {
		stopTimer();
	}

	public Class getServiceInterface() {
		return TimerService.class;
	}
}
