/*
 * Manages workflow timers: register methods insert WFTimer rows and put their trigger times into
 * the shared in-memory OnceTimer, and startTimer installs a callback that OnceTimer calls with a
 * timer ID. On each trigger the callback works inside a transaction and under a timer lock. It
 * reloads the row, marks one-shot timers (type "0") as state "3", or counts down cyclic timers
 * (type "1") and re-registers their next time. It then passes the row to the TimerHandler, or
 * sends it as a message when JMS and XA are both on. startTimer must run before registeTimer and
 * stopTimer, since it creates the loader they use.
 */
package com.peldelia.workflow.commons.timer;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.TimerHandler;
import com.peldelia.workflow.api.TimerService;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.jms.MessageQueneHandler;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.model.rt.das.WFTimer;
import com.peldelia.workflow.util.CalenderUtil;
import com.peldelia.workflow.util.StringUtil;

import java.util.List;

public class TimerServiceImpl implements TimerService {
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(TimerServiceImpl.class);
	
	/**
	 * Holds a TimerHandlerSet once registeTimerHandler has run; startTimer refuses to start while
	 * it is null.
	 */
	TimerHandler timerHandler = null;
	OnceTimer onceTimer = OnceTimer.getInstance();
	/**
	 * Created in startTimer; registeTimer and stopTimer dereference it, so startTimer must have
	 * run first.
	 */
	TimerLoader loader; 
	
	/**
	 * Triggered timers go over JMS instead of straight to timerHandler only when both flags are
	 * true.
	 */
	boolean useJms = false;
	boolean useXA = false;
	
	public String getTimerString(){
		// onceTimer is taken from OnceTimer.getInstance() when this object is built, so this text
		// appears only if that returned null.
		if(onceTimer == null){
			return "Timer not start yet";
		}
		return onceTimer.logInnerTimerContent();
	}

	/**
	 * 启动定时器服务，此方法应被系统启动模块调用，调用时应保证TimerHandler已经注册
	 */
	public void startTimer() throws WFServiceException {
		if(timerHandler == null){
			throw new WFServiceException("21094501");
		}
		
		if(useJms && useXA){
			// In JMS mode the handler must also implement MessageQueneHandler, because it is the
			// consumer of the "TIMER" messages that sendJms produces.
			ServiceFactory.getMessageService().registeHandler("TIMER",(MessageQueneHandler)timerHandler);
			ServiceFactory.getMessageService().registeHandler("TEST",new TestMessageHandler());
		}
		
		TimerConfig.init();
		
		loader = new TimerLoader(onceTimer);
		loader.start();
		
		// Installed before onceTimer.startTimer is called; each trigger receives only the timer ID
		// and reloads the row from the store.
		onceTimer.setHandler(new OnceTimerHandler(){
			public void timerTrigged(final long key){
				final WFTimer timer;
				try{
					ServiceFactory.getTransactionServie().begin();
					
					try{
						// Takes the timer lock for this key inside the transaction begun above,
						// before the row is read and updated.
						ServiceFactory.getLockService().lockTimer(key,"timer");
						
						timer = modifyTimerState(key);
						
						if(useJms && useXA && timer!=null){
							TimerServiceImplJMSHelp.sendJms(timer);
						}
					
					}catch(Throwable e){
						throw e;
					}
					// The state change is committed before timerHandler runs, so handling happens
					// outside this transaction and a handler failure does not undo it.
					ServiceFactory.getTransactionServie().commit();
					
				}catch(Exception e){
					if(logger.isErrorEnabled()) logger.log(40000, "Error to dispose timer:" + key, e);
					// A failure in locking, updating or sending rolls the transaction back and
					// skips handling for this trigger.
					ServiceFactory.getTransactionServie().rollback();
					
					return;
				}
				if(useJms && useXA){
					return;
				}
				
				// Null means the row was missing, was duplicated, or was not in state "1"; nothing
				// is handled then.
				if(timer == null) return;
				timerHandler.handlerTimer(timer);
			}
			
			/**
			 * 修改定时器的状态和再注册，此方法结束后应提交事务
			 * @throws DataAccessException
			 */
			public WFTimer modifyTimerState(long key) throws DataAccessException{
				DataAccessService das = ServiceFactory.getDataAccessService();
				WFTimer[] timarr = das.getTimers(String.valueOf(key),null, null, null, null, new PageCond());
				if(timarr.length == 0){
					if(logger.isWarnEnabled()) logger.log(30000, "Warnning:Timer is already deleted ,but it is trigged,timerID = "+key);
					return null;
				}
				if(timarr.length > 1){
					if(logger.isWarnEnabled()) logger.log(30000, "Error: Can't find more then one WFTimer object,timerID = " + key);
					return null;
				}
				WFTimer curTimer = timarr[0];
				if(!"1".equals(curTimer.getCurrentState())){
					return null;
				}
				if(curTimer.getTimerType().equals("0")){
					curTimer.setCurrentState("3");
					das.updateObject(curTimer);
				} else {
					// Example: cycleTimes 3 and interval 60000 with next time T give T+60000 with
					// 2 left, then T+120000 with 1 left, then 0 and state "3", so three firings in
					// all.
					curTimer.setCycleTimes(curTimer.getCycleTimes() - 1);
					if(curTimer.getCycleTimes() > 0){
						if(logger.isDebugEnabled()) logger.log(10000, "Now to set next timer trig,id="+curTimer.getTimerID());
						curTimer.setNextTriggeTime(curTimer.getNextTriggeTime() + curTimer.getCycleInterval());
						ServiceFactory.getDataAccessService().updateObject(curTimer);
						// Re-registers the next cycle in onceTimer within the same trigger.
						onceTimer.registeTimer(curTimer.getTimerID(),curTimer.getNextTriggeTime());
					} else {
						curTimer.setCurrentState("3");
						ServiceFactory.getDataAccessService().updateObject(curTimer);
					}
				}
				return curTimer;
			}
		});
		if(logger.isInfoEnabled()) logger.log(20000, "####now to start timer");
		onceTimer.startTimer();
	}

	/**
	 * 注册定时器的处理器，应该在timerService start前调用。
	 */
	public synchronized void registeTimerHandler(TimerHandler handler) {
		
		// Handlers are wrapped in a TimerHandlerSet, and each call sets the given handler as its
		// default; the cast assumes the field is only set here.
		if(this.timerHandler == null){
			this.timerHandler = new TimerHandlerSet();
		}
		((TimerHandlerSet)this.timerHandler).setDefaultTimerHandler(handler);
		
	}

	/**
	 * 增加定时器，一般情况下应该在一个事务中调用，比如处理器某一个节点时，设置好定时器。
	 */
	public int registeTimer(String timerKind, String objectID, String timerName,String parameter, long trigTime) throws WFServiceException{
		
		WFTimer timer = new WFTimer();
		
		timer.setTimerID(ServiceFactory.getUniqueService().getNextTimerID());
		timer.setTimerType("0");
		timer.setTimerKind(timerKind);
		timer.setObjectID(objectID);
		timer.setTimerName(timerName);
		timer.setParameter(parameter);
		timer.setCurrentState("1");
		
		timer.setRegisteTime(CalenderUtil.getCurrentTime());
		timer.setFirstTriggeTime(trigTime);
		timer.setNextTriggeTime(trigTime);
		
		ServiceFactory.getDataAccessService().insertObject(timer);
		
		// The timer is added to onceTimer only when it fires at or before the loader's next load
		// time; later timers are only stored here.
		if(loader.getNextLoadTime() >= timer.getFirstTriggeTime()){
			onceTimer.registeTimer(timer.getTimerID(),timer.getNextTriggeTime());
		}
		// Returns 1 on success, whereas registeCycleTimer returns the new timer ID.
		return 1;
	}

	/**
	 * 根据实体的ID和种类，删除定时器，返回0
	 */
	public int unregisteTimer(String timerKind, String objectID) throws WFServiceException {
		
		DataAccessService das = ServiceFactory.getDataAccessService();
		PageCond pageCond = new PageCond();
		pageCond.setLength(50);
		// Repeatedly reads the first page of up to 50 state "1" timers for this kind and object
		// and removes them, until a read comes back empty; removing the rows is what moves the
		// loop forward.
		for(;;){
		WFTimer[] tarr = das.getTimers(null, null ,timerKind,objectID,"1", pageCond);
		if(tarr.length == 0){
			break;
		}
		for(int i=0;i<tarr.length;i++){
			das.removeObject(tarr[i]);
			onceTimer.unregisteTimer(tarr[i].getTimerID());
		}
		}
		return 0;
	}

	/**
	 * 根据定时器ID删除定时器
	 */
	public int unregisteTimer(String timerID) throws WFServiceException {
		if(StringUtil.isNull(timerID)){
			return 0;
		}
		DataAccessService das = ServiceFactory.getDataAccessService();
		PageCond pageCond = new PageCond();
		
		WFTimer[] tarr = das.getTimers(timerID, null ,null,null,null, pageCond);
		
		// An empty ID has already returned 0; here 0 means no row, 1 means one row removed, and
		// several rows with one ID raise an error.
		if(tarr.length == 0){
			return 0;
		}
		if(tarr.length > 1){
			throw new WFServiceException(21094502, new Object[]{timerID});
		}
		
		das.removeObject(tarr[0]);
		return 1;
	}

	/**
	 * 根据实体的ID和种类挂起定时器，此功能暂不实现，调用时抛出异常。
	 */
	public int suspendTimer(String timerKind,String objectID,int time) throws WFServiceException {
		throw new WFServiceException(21094503);
	}

	/**
	 * 根据定时器ID挂起定时器，此功能暂不实现
	 */
	public int suspendTimer(int timerID, int time) throws WFServiceException {
		throw new WFServiceException(21094503);
	}
	
	/**
	 * 根据实体的ID和种类激活定时器，此功能暂不实现，调用时抛出异常。
	 */
	public int resumeTimer(String timerKind,String objectID,int time) throws WFServiceException {
		throw new WFServiceException(21094504);
	}

	/**
	 * 根据定时器ID激活定时器，此功能暂不实现，调用时抛出异常。
	 */
	public int resumeTimer(int timerID, int time) throws WFServiceException {
		throw new WFServiceException(21094504);
	}


	/**
	 * 增加循环定时器,返回定时器ID
	 */
	public long registeCycleTimer(String timerKind, String objectID, String timerName, String parameter, long firstTrigTime,
			long interval, int trigTimes) throws WFServiceException {
		
		WFTimer timer = new WFTimer();
		
		// At least one trigger is required; counts of zero or below are rejected before an ID is
		// taken.
		if(trigTimes < 1){
			throw new WFServiceException(21094505,new Object[]{Integer.valueOf(trigTimes)});
		}
		
		timer.setTimerID(ServiceFactory.getUniqueService().getNextTimerID());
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
		
		ServiceFactory.getDataAccessService().insertObject(timer);
		
		// Unlike registeTimer, this registers with onceTimer whatever the loader's next load time
		// is.
		onceTimer.registeTimer(timer.getTimerID(),timer.getNextTriggeTime());

		return timer.getTimerID();
	}

	public long queryTimerFirstTrigTime(String timerKind, String objectID) throws WFServiceException {
		DataAccessService das = ServiceFactory.getDataAccessService();
		WFTimer tm = WFTimer.getCriteriaObject();
		tm.setTimerKind(timerKind);
		tm.setObjectID(objectID);
		tm.setCurrentState("1");
		
		// Fetches at most one state "1" timer for this kind and object and returns its first
		// trigger time, or 0 when none exists.
		List list = das.findBeanList(tm, new PageCond(1));
		
		if (list == null || list.size() == 0 ){
			return 0;
		}else{
			return ((WFTimer)list.get(0)).getFirstTriggeTime();
		}
	}
	
	public void stopTimer(){
		loader.stop();
	}
	
	public void clearEndedTimer() throws WFServiceException{
		DataAccessService das = ServiceFactory.getDataAccessService();
		// Deletes timers in state "3", the state set when a one-shot timer fires or a cyclic timer
		// runs out of cycles.
		das.deleteWFTimers("3");
	}
}
