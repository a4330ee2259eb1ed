/*
 * Keeps one lazily built, filterable task queue per queue name and hands tasks out of it. When a
 * queue yields nothing, the scheduler can borrow a task for it. Added tasks go to the persistence
 * manager, not straight into a queue. Exclude-participant changes run inside a transaction: the
 * store is written first, then the cache, and a DataAccessException rolls back. A single instance
 * is built at class load; its constructor reads the queue capacity and an optional default filter
 * class from the workflow configuration.
 */
package com.peldelia.bps.taskpool.api;

import com.allavan.data.datacontext.DataContextService;
import com.peldelia.bps.respool.kernel.SimpleSyncResQueue;
import com.peldelia.bps.respool.kernel.api.IFilterableResQueue;
import com.peldelia.bps.respool.kernel.spi.AbstractResLoader;
import com.peldelia.bps.respool.kernel.spi.IResourceListener;
import com.peldelia.bps.taskpool.schedule.TaskResourceScheduler;
import com.peldelia.bps.taskpool.schedule.persistence.ITaskPersistenceManager;
import com.peldelia.bps.taskpool.schedule.persistence.TaskPersistenceFactory;
import com.peldelia.component.rif.common.utils.StringUtil;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.Collection;
import java.util.HashMap;

public class TaskPoolService {
	WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(TaskPoolService.class);
    /**
     * Static and shared by all callers; getTaskQueue reads and writes it under lock.
     */
    private static HashMap<String,IFilterableResQueue<TaskResource>> taskQueue=new HashMap<String,IFilterableResQueue<TaskResource>>();
    /**
     * Set by the constructor and applied to each queue that getTaskQueue creates.
     */
    private static int maxCapacity ;
    
    public static int getMaxCapacity(){
    	return maxCapacity;
    }
    
    public void setDefaultTaskFilter(AbstractTaskFilter filter){
    	this.defaultFilter = filter;
    }
    
    /**
     * Capacity starts at 1000 and keeps that value if the configured text is not a number, e.g.
     * "abc". The default filter class is loaded by name and needs a no-arg constructor; any
     * failure is logged and leaves defaultFilter null.
     */
    private TaskPoolService(){
    	maxCapacity = 1000;
    	try{
    		maxCapacity = Integer.parseInt(WFConfigurationHelper.retrieveWFConfiguration().getTaskQueueMaxCapacity());
    	}catch(NumberFormatException e){
    		e.printStackTrace();
    	}
    	
    	try{
    		String className = WFConfigurationHelper.retrieveWFConfiguration().getDefaultTaskPoolFilter();
    		if(className!=null && className.trim().length()>0){
    			Class<?> clazz = Class.forName(className);
    			AbstractTaskFilter defaultFilter = (AbstractTaskFilter)clazz.newInstance();
    			this.defaultFilter = defaultFilter;
    		}
    	}catch(Exception e){
    		logger.log(e);
    	}
    }
    
    public void addTaskResource(TaskResource task) throws DataAccessException{
    	// The queue name is checked here because it later selects the queue and loader.
    	if(task.getQueueName()==null || task.getQueueName().length()==0)throw new RuntimeException("Task queue name can't be null value or blank string ");
    	ITaskPersistenceManager mgr = TaskPersistenceFactory.getResPersistenceManager();
    	IExcludeParticipantsCache cache = WFServiceFactory.getService(IExcludeParticipantsCache.class);
		String exps =cache.getExcludeParticipant(task.getExcludeUniqueID());
    	// A null cache result is stored as an empty string, so the persisted task never carries
    	// null.
    	task.setExcludeParticipant(exps==null? "":exps);
    	mgr.addResource(task);
    }
    
    public void remove(long taskID) throws DataAccessException{
    	ITaskPersistenceManager mgr = TaskPersistenceFactory.getResPersistenceManager();
    	mgr.removeResource(taskID);
    }
   
    /**
     * Declared after taskQueue, so the map already exists when the constructor runs during static
     * initialisation.
     */
    private static TaskPoolService Instance  = new TaskPoolService();
    
    public static TaskPoolService getInstance(){
    	return Instance;
    }
    
    public void appendExcludeParticipant(String excludeUniqueID, String participantID) throws DataAccessException{
    	try{
            WFServiceFactory.getService(TransactionService.class).begin();
	    	ITaskPersistenceManager mgr = TaskPersistenceFactory.getResPersistenceManager();
			// The manager returns the combined exclude string; a null result becomes blank before
			// the cache is updated, and only an existing cache entry is changed.
			String s = mgr.appendExcludeParticipant(excludeUniqueID, participantID);
			s = StringUtil.ifNullToBlank(s);
			WFServiceFactory.getService(IExcludeParticipantsCache.class).changeIfExist(excludeUniqueID, s);
	    	WFServiceFactory.getService(TransactionService.class).commit();
		}catch(DataAccessException e){
			WFServiceFactory.getService(TransactionService.class).rollback();
			throw e;
		}
    }
    
    public void setExcludeParticipant(String excludeUniqueID, String participantID) throws DataAccessException{
    	try{
    		// Normalised before the transaction, so the store and the cache both receive the same
    		// non-null value.
    		participantID =  StringUtil.ifNullToBlank(participantID);
            WFServiceFactory.getService(TransactionService.class).begin();
	    	ITaskPersistenceManager mgr = TaskPersistenceFactory.getResPersistenceManager();
			mgr.setExcludeParticipant(excludeUniqueID, participantID);
			WFServiceFactory.getService(IExcludeParticipantsCache.class).changeIfExist(excludeUniqueID, participantID);
	    	WFServiceFactory.getService(TransactionService.class).commit();
		}catch(DataAccessException e){
			WFServiceFactory.getService(TransactionService.class).rollback();
			throw e;
		}
    }
    
    public void removeExcludeParticipant(String excludeUniqueID) throws DataAccessException{
    	try{
            WFServiceFactory.getService(TransactionService.class).begin();
	    	ITaskPersistenceManager mgr = TaskPersistenceFactory.getResPersistenceManager();
			mgr.removeExcludeParticipant(excludeUniqueID);
			// The cache entry is dropped after the store delete, so later lookups go back to the
			// persisted value.
			WFServiceFactory.getService(IExcludeParticipantsCache.class).remove(excludeUniqueID);
	    	WFServiceFactory.getService(TransactionService.class).commit();
		}catch(DataAccessException e){
			WFServiceFactory.getService(TransactionService.class).rollback();
			throw e;
		}
    }
    
  
    
	/**
	 * No fallback: a null result means this queue alone had no match. The remote task center calls
	 * this.
	 */
	public TaskResource getOneTaskNative(String taskQueueName,AbstractTaskFilter filter){
		return this.getOneTaskInnger(taskQueueName, filter, false);
	}
	
    public TaskResource getOneTaskWithFilter(String taskQueueName,AbstractTaskFilter filter){
    	return this.getOneTaskInnger(taskQueueName, filter,true);
    }

    public TaskResource getOneTask(String taskQueueName){
    	// Holds the filter in a local so that its lock and the call use the same object.
    	AbstractTaskFilter filter = defaultFilter;
    	if(filter==null)return this.getOneTaskInnger(taskQueueName, null,true);
    	// The shared default filter gets its userID set and cleared inside getOneTaskInnger, so
    	// concurrent callers must not interleave on it.
    	synchronized(filter){
    		return this.getOneTaskInnger(taskQueueName, filter,true);
    	}
    }
    
    private TaskResource getOneTaskInnger(String taskQueueName,AbstractTaskFilter filter,boolean ifNullFindOthers){
    	if(taskQueueName==null || taskQueueName.trim().length()==0)throw new RuntimeException("Task queue name can't be null value or blank string ");
    	// A filter without a userID takes the current data-context user, so filtering runs for
    	// whoever is calling now.
    	if(null!=filter)if(filter.getUserID()==null)filter.setUserID(DataContextService.current().getMUODataContext().getUserObject().getUserId());
    	TaskResource value = null;
    	try{
	    	IFilterableResQueue<TaskResource> queue = getTaskQueue(taskQueueName);
	    	value = queue.pop(filter);
	    	if(value!=null){
	    		// A task popped from the local queue is reported to the scheduler; a borrowed task
	    		// skips this call.
	    		TaskResourceScheduler.Instance.doReceive(taskQueueName, value);
	    	}else{
		    	if(ifNullFindOthers){
		    		value= TaskResourceScheduler.Instance.borrowTaskResource(taskQueueName,filter);
		    	}
	    	}
    	}catch(Exception e){
    		logger.log(e);
    		// Every failure is logged and rethrown unchecked, so callers never get a null because
    		// of an error.
    		throw new RuntimeException(e);
    	}finally{
    		// Runs even on failure. It clears the userID, including one the caller set, so the
    		// filter holds no user after the call.
    		if(null!=filter)filter.setUserID(null);
    	}
    	return value;
    }
    private Object lock = new Object();
    public IFilterableResQueue<TaskResource> getTaskQueue(String taskQueueName){
    	IFilterableResQueue<TaskResource> queue;
    	// The first lookup also holds lock, because HashMap is not safe for unsynchronised reads
    	// during a put.
    	synchronized(lock){
    		queue = taskQueue.get(taskQueueName);
    	}
    	if(queue==null){
    		synchronized(lock){
    			// Checked again under lock, so two callers racing on a new name end up sharing a
    			// single queue.
    			queue = taskQueue.get(taskQueueName);
    			if(queue==null){
    				TaskResourceScheduler taskScheduler = TaskResourceScheduler.Instance;
            		AbstractResLoader<TaskResource> loader = taskScheduler.getLoader(taskQueueName);
            		IResourceListener<TaskResource> resListener = taskScheduler.getResListener();
            		// Each queue uses the scheduler's loader for that name, the shared resource
            		// listener and the configured capacity.
            		queue = new SimpleSyncResQueue<TaskResource>(taskQueueName, maxCapacity, loader, resListener);
            		taskQueue.put(taskQueueName, queue);
    			}
    		}
    	}
    	return queue;
    }
    private AbstractTaskFilter defaultFilter ;
    
    public String getPoolDetail(){
    	// Starts with a break and adds one after each queue, e.g. details "a" and "b" give
    	// "<BR/>a<BR/>b<BR/>". Each detail is also printed to standard output.
    	String s = "<BR/>";
    	Collection<IFilterableResQueue<TaskResource>> values = taskQueue.values();
    	for(IFilterableResQueue<TaskResource> iFilterableResQueue : values){
    		String cacheDetail = iFilterableResQueue.getCacheDetail();
    		s =s + cacheDetail+"<BR/>";
    		System.out.println(cacheDetail);
    	}
    	return s;
    }
    
    
}
