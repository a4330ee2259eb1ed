/*
 * Stores workflow timers through DataAccessService and schedules their firing in the shared
 * OnceTimer. registeTimerHandler must run before startTimer, which initialises TimerConfig, starts
 * a TimerLoader over the OnceTimer and installs the trigger callback. registeTimer reads that
 * loader, so it needs startTimer to have run. On each trigger the callback updates the stored
 * timer state inside a transaction and then, unless both useJms and useXA are set, passes the
 * timer to the registered handler. State "1" marks an active timer and "3" an ended one, which
 * clearEndedTimer deletes.
 */
package com.peldelia.workflow.commons.timer;

import com.allavan.infra.config.Configuration;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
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

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(TimerServiceImpl.class);
	
	/**
	 * Once set, this is a TimerHandlerSet, since registeTimerHandler assigns nothing else. It
	 * stays null until then, and startTimer throws while it is null.
	 */
	TimerHandler timerHandler = null;
	
	OnceTimer onceTimer = OnceTimer.getInstance();

	TimerLoader loader;
	
	/**
	 * Both flags are false by default; JMS routing happens only when both are true.
	 */
	boolean useJms = false;
	boolean useXA = false;
	
	
	public String getTimerString(){
		if(onceTimer == null){
			return "Timer not start yet";
		}
		return onceTimer.logInnerTimerContent();
	}
	
	
	public void startTimer() throws WFServiceException {
		if(timerHandler == null){
			throw new WFServiceException("21094501");
		}
		if(useJms && useXA){
			//register the timer queue handler
			WFServiceFactory.getService(MessageQueueService.class).registeHandler("TIMER",(MessageQueneHandler) timerHandler);
			WFServiceFactory.getService(MessageQueueService.class).registeHandler("TEST",new TestMessageHandler());
		}
		//load config
		TimerConfig.init();
		loader = new TimerLoader(onceTimer);
		loader.start();
		onceTimer.setHandler(new OnceTimerHandler(){
			public void timerTrigged(long timerID){
				WFTimer timer = null;
				try {
					//get the transaction and timer lock
					WFServiceFactory.getService(TransactionService.class).begin();
					WFServiceFactory.getService(LockService.class).lockTimer(timerID, "timer");
					timer = modifyTimerState(timerID);
					//deal by jms
					if(useJms && useXA){
						if(timer!=null){
							TimerServiceImplJMSHelp.sendJms(timer);
						}
					}
					WFServiceFactory.getService(TransactionService.class).commit();    					
				} catch(Exception ex){
					if(logger.isErrorEnabled()){
						logger.log(40000,"Error to dispose timer:"+timerID,ex);
					}
					// On any exception the transaction rolls back and the handler is not called
					// for this trigger.
					WFServiceFactory.getService(TransactionService.class).rollback();
					return;
				} 
				// In JMS mode the handler is not called here; sendJms already sent the timer
				// inside the transaction.
				if(useJms && useXA){					
				}else{
					if(timer==null){
						return;
					}
					// The handler runs after the commit, so an exception from it leaves the
					// updated state and any rescheduling in place.
					timerHandler.handlerTimer(timer);
				}
			}
			
			// Returns null when the id matches no row, matches more than one row, or the timer is
			// not in state "1"; the caller then skips the handler. A once timer (type "0") moves
			// to "3". A cycle timer loses one cycle: with cycleTimes 3, next time 1000 and
			// interval 500, it becomes 2 and 1500 and is re-registered in the OnceTimer. When the
			// count reaches 0 it moves to "3" instead, so it fires trigTimes times in all.
			public WFTimer modifyTimerState(long timerID) throws DataAccessException{
				DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
				WFTimer[] timarr = das.getTimers(String.valueOf(timerID),null,null,null,null,new PageCond());
				if(timarr.length==0){
					//can't find timer,do nothing,sometime timer is deleted,but it is trigged already
					if(logger.isWarnEnabled()){
						logger.log(30000,"Warnning:Timer is already deleted ,but it is trigged,timerID = "+timerID);
					}
					return null;
				}
				if(timarr.length>1){
					if(logger.isWarnEnabled()){
						logger.log(30000,"Error: Can't find more then one WFTimer object,timerID = "+timerID);
					}
					return null;
				}
				//trasfer the timer state
				WFTimer curTimer = (WFTimer) timarr[0];
				if(!"1".equals(curTimer.getCurrentState())){
					return null;
				}
				//modify the timer state
				if(curTimer.getTimerType().equals("0")){
					//the timer will not be trigged again:set the timer state to ended
					curTimer.setCurrentState("3");
					das.updateObject(curTimer);
				}else{
					curTimer.setCycleTimes(curTimer.getCycleTimes()-1);
					if(curTimer.getCycleTimes()>0){
						if(logger.isDebugEnabled()){
							logger.log(10000,"Now to set next timer trig,id="+curTimer.getTimerID());
						}
						curTimer.setNextTriggeTime(curTimer.getNextTriggeTime()+curTimer.getCycleInterval());
						WFServiceFactory.getService(DataAccessService.class).updateObject(curTimer);
						onceTimer.registeTimer(curTimer.getTimerID(),curTimer.getNextTriggeTime());
					}else{
						curTimer.setCurrentState("3");
						WFServiceFactory.getService(DataAccessService.class).updateObject(curTimer);
					}
				}
				return curTimer;
			}
		
		});
		if(logger.isInfoEnabled()){
			logger.log(20000,"####now to start timer");
		}
		onceTimer.startTimer();
	}

	/**
	 * Synchronized so that concurrent first calls create one TimerHandlerSet; each call replaces
	 * its default handler.
	 */
	public synchronized void registeTimerHandler(TimerHandler timerHandler){
		if(this.timerHandler == null){
			this.timerHandler = new TimerHandlerSet();
		}
		((TimerHandlerSet) this.timerHandler).setDefaultTimerHandler(timerHandler);
	}
	
	//registe a timer
	public int registeTimer(String timerKind,String objectID,
							String timerName,String parameter,long trigTime) throws WFServiceException
	{
		WFTimer timer = new WFTimer();
		timer.setTimerID(WFServiceFactory.getService(IUniqueService.class).getNextTimerID());
		timer.setTimerType("0"); //once
		timer.setTimerKind(timerKind);
		timer.setObjectID(objectID);
		timer.setTimerName(timerName);
		timer.setParameter(parameter);
		timer.setCurrentState("1");
		timer.setRegisteTime(CalenderUtil.getCurrentTime());
		timer.setFirstTriggeTime(trigTime);
		timer.setNextTriggeTime(trigTime);
		WFServiceFactory.getService(DataAccessService.class).insertObject(timer);
		// Only timers due no later than the loader's next load time go into the OnceTimer now. The
		// loader is set by startTimer, so this needs startTimer to have run.
		if(loader.getNextLoadTime()>=timer.getFirstTriggeTime()){
			onceTimer.registeTimer(timer.getTimerID(),timer.getNextTriggeTime());
		}
		return 1;
	}
	
	public int unregisteTimer(String timerKind,String objectID) throws WFServiceException
	{
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		//get all the timer of timerKind & objectID
		PageCond pageCond = new PageCond();
		pageCond.setLength(50);
		// Re-queries the first page of at most 50 active matches until none remain, removing each
		// match from the database and from the OnceTimer on every pass.
		while(true){
			WFTimer[] tarr = das.getTimers(null, null, timerKind, objectID, "1", pageCond);
			if(tarr.length==0){
				break;
			}
			for(int i=0;i<tarr.length;i++){
				das.removeObject(tarr[i]);
				//remove from the timer
				onceTimer.unregisteTimer(tarr[i].getTimerID());
			}
		}
		return 0;
	}
	public int unregisteTimer(String timerID) throws WFServiceException
	{
		// Returns 0 when StringUtil.isNull holds for the id, and also when no row matches.
		if(StringUtil.isNull(timerID)) return 0;
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		//get the timer of timerID
		PageCond pageCond = new PageCond();
		WFTimer[] tarr = das.getTimers(timerID, null, null, null, null, pageCond);
		if(tarr.length==0){
			return 0;
		}
		if(tarr.length>1){
			throw new WFServiceException(21094502,new Object[]{timerID}); 
		}
		// Removes only the stored row; the OnceTimer entry stays, and if it fires,
		// modifyTimerState finds no row and returns null.
		das.removeObject(tarr[0]);
		return 1;
	}
	
	public int suspendTimer(String timerKind,String objectID,int time) throws WFServiceException
	{
		throw new WFServiceException(21094503); //not support in this service
	}
	public int suspendTimer(int timerID,int time) throws WFServiceException
	{
		throw new WFServiceException(21094503); //not support in this service
	}
	public int resumeTimer(String timerKind,String objectID,int time) throws WFServiceException
	{
		throw new WFServiceException(21094504); //not support in this service
	}
	public int resumeTimer(int timerID,int time) throws WFServiceException
	{
		throw new WFServiceException(21094504);
	}
	
	//registe a cycle timer,return the timer id
	public long registeCycleTimer(String timerKind,String objectID,
								  String timerName,String parameter,
								  long firstTrigTime,long interval,int trigTimes) throws WFServiceException
	{
		WFTimer timer = new WFTimer();
		// Rejects trigTimes below 1, since modifyTimerState decrements the count before checking
		// it.
		if(trigTimes<1){
			throw new WFServiceException(21094505,new Object[]{trigTimes}); 
		}
		timer.setTimerID(WFServiceFactory.getService(IUniqueService.class).getNextTimerID());
		timer.setTimerType("1"); //cycle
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
		// Unlike registeTimer, this always registers in the OnceTimer, whatever the loader's next
		// load time.
		onceTimer.registeTimer(timer.getTimerID(),timer.getNextTriggeTime());
		return timer.getTimerID();
	}
	
	public long queryTimerFirstTrigTime(String timerKind,String objectID)
				throws WFServiceException
	{
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		WFTimer tm = WFTimer.getCriteriaObject();
		tm.setTimerKind(timerKind);
		tm.setObjectID(objectID);
		tm.setCurrentState("1");
		// Returns the first trigger time of the first active match in the list, or 0 when there is
		// none.
		List list = das.findBeanList(tm,new PageCond(1));
		if(list==null || list.size()==0){
			return 0;
		}else{
			return ((WFTimer)list.get(0)).getFirstTriggeTime();
		}
	}
	
	public void stopTimer() {
		// Stops only the loader, which is null until startTimer runs; the check allows that.
		if(loader!=null){
			loader.stop();
		}
	}
	
	public void clearEndedTimer() throws WFServiceException{
		DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
		// State "3" is what modifyTimerState writes for finished timers.
		das.deleteWFTimers("3");
	}
	
	public void config(Configuration.Group[] group) {
	}

	public void init() {
	}

	public void start() {
	}

	@Override
	public void stop() {
		stopTimer();
	}

	public Class getServiceInterface() {
		return TimerService.class;
	}

}
