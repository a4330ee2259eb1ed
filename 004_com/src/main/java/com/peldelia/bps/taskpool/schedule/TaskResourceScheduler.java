/*
 * Coordinates task scheduling on this server through the single Instance. It resolves loaders by
 * name from configuration and tracks checkout, check-in and queue clearing through a resource
 * listener. It can borrow a task from other running servers in the group, and it wires timeout
 * recovery and stopped-server takeover. Everything is built in the private constructor during
 * class initialization, so configuration and ServerInstanceFactory must be ready by then. start
 * resets this server's received tasks to new before it starts the timer and the handler.
 */
package com.peldelia.bps.taskpool.schedule;

import com.peldelia.bps.respool.kernel.spi.AbstractResLoader;
import com.peldelia.bps.respool.kernel.spi.IResourceListener;
import com.peldelia.bps.taskpool.api.AbstractTaskFilter;
import com.peldelia.bps.taskpool.api.IExcludeParticipantsCache;
import com.peldelia.bps.taskpool.api.TaskPoolService;
import com.peldelia.bps.taskpool.api.TaskResource;
import com.peldelia.bps.taskpool.remote.spi.IRemoteTaskCenter;
import com.peldelia.bps.taskpool.remote.spi.RemoteTaskCenterRegister;
import com.peldelia.bps.taskpool.schedule.persistence.ITaskPersistenceManager;
import com.peldelia.bps.taskpool.schedule.persistence.TaskPersistenceFactory;
import com.peldelia.bps.watcher.ServerInfo;
import com.peldelia.bps.watcher.ServerInstance;
import com.peldelia.bps.watcher.ServerInstanceFactory;
import com.peldelia.bps.watcher.ServersWatcher;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class TaskResourceScheduler {
	
	WFSysLogger logger =WFSysLogger.getWFSysLogger(TaskResourceScheduler.class);
	
	private String currentServerName;
	
	private String groupName;
	
	public static final String DEFAULT_TASK_LOADER = "defaultTaskLoader";
	
	/**
	 * Loader name to loader; a name with no usable configured class ends up mapped to the default
	 * loader after its first lookup.
	 */
	private static HashMap<String,AbstractResLoader<TaskResource>> loaderCache = null;
	
	private TaskTimeoutRecover timeoutScheduler;
	
	private TaskpoolStoppedHandler stoppedAssistor;
	
	private TaskReceiveHandler taskReceiveHandler;
	
	private IResourceListener<TaskResource> listener;
	
	/**
	 * May be null, in which case no stopped-server listener is registered and borrowTaskResource
	 * queries no servers.
	 */
	private ServersWatcher watcher;
	private ServerInstance serverInst;

	/**
	 * Static initializers run in textual order, so the null assignment to loaderCache happens
	 * before this constructor replaces it; placing Instance above loaderCache would wipe the
	 * loaders out.
	 */
	public static TaskResourceScheduler Instance = new TaskResourceScheduler();

	private static final String KEY_TASKCOUNT = "taskCount";
	
	private TaskResourceScheduler() {
		loaderCache = new HashMap<String,AbstractResLoader<TaskResource>>();
		// The default loader is resolved first so later fallbacks in initTaskLoader can find it;
		// if no class is configured for it, fallbacks map to null.
		initTaskLoader(DEFAULT_TASK_LOADER);
		//超时任务恢复
		boolean isCheckTimeout = WFConfigurationHelper.retrieveWFConfiguration().isCheckTimeout();
		if(isCheckTimeout){
			// Default of 300000 ms; it is kept when the configured value is missing or not a
			// number, since Long.parseLong throws NumberFormatException for both.
			long timeoutValue = 300000;
			try{
				timeoutValue = Long.parseLong(WFConfigurationHelper.retrieveWFConfiguration().getTimeoutTask4ReceivedTask());
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
			timeoutScheduler = new TaskTimeoutRecover(timeoutValue);
		}
		currentServerName = ServerInstanceFactory.getInstance().getCurrentServerName();
		groupName = ServerInstanceFactory.getInstance().getCurrentServerGroup();
		
		//监听停止的服务器
		serverInst = ServerInstanceFactory.getInstance().getServerInstance(currentServerName);
		watcher = ServerInstanceFactory.getInstance().getServersWatcher(currentServerName);
		if(watcher != null){
			stoppedAssistor = new TaskpoolStoppedHandler();
			watcher.addStoppedServersListener(stoppedAssistor);
		}
		
		//接收任务的操作
		taskReceiveHandler = new TaskReceiveHandler();
		// Checkout publishes the queue size and raises the receive counter; check-in caches the
		// task's exclude participants under its queue; a cleared queue drops that queue's cached
		// entries.
		listener = new IResourceListener<TaskResource>(){
			@Override
			public void resourceCheckOut(String queueName,TaskResource res) {
				markedReceive(queueName,res);			
			}

			@Override
			public void resourceCheckIn(String queueName,TaskResource res) {
				IExcludeParticipantsCache cache = WFServiceFactory.getService(IExcludeParticipantsCache.class);
				cache.putIfAbsent(queueName, res.getExcludeUniqueID(), res.getExcludeParticipant());
			}

			@Override
			public void allResourceHasCleared(String queueName) {
				IExcludeParticipantsCache cache = WFServiceFactory.getService(IExcludeParticipantsCache.class);
				cache.clearByQueueName(queueName);
			}

		};
		
	}
	
	public IResourceListener<TaskResource> getResListener(){
		return listener;
	}
	
	public void registerResLoader(String loaderName,AbstractResLoader<TaskResource> loader){
		loaderCache.put(loaderName, loader);
	}
	
	/**
	 * The lookup runs without the lock; a miss goes to the synchronized initTaskLoader, which
	 * checks the map again.
	 */
	public AbstractResLoader<TaskResource> getLoader(String loaderName){
		AbstractResLoader<TaskResource> abstractResLoader = loaderCache.get(loaderName);
		if(abstractResLoader == null){
			abstractResLoader =  initTaskLoader(loaderName);
		}
		return abstractResLoader;
	}
	
	/**
	 * Instantiates the class configured for the name by reflection. A missing or blank class name,
	 * or any failure (logged), falls back to the default loader, which is then stored under the
	 * name. For example, a "queueA" with nothing configured maps to the default instance, and
	 * later lookups skip the configuration.
	 */
	private synchronized AbstractResLoader<TaskResource> initTaskLoader(String loaderName){
		AbstractResLoader<TaskResource> abstractResLoader  = loaderCache.get(loaderName);
		if(null == abstractResLoader){
			try{
				String className = WFConfigurationHelper.retrieveWFConfiguration().getTaskLoaderByQueueName(loaderName);
				if(null != className && className.trim().length() > 0){
					Class<?> clazz = Class.forName(className);
					abstractResLoader = (AbstractResLoader)(clazz.newInstance());
					loaderCache.put(loaderName, abstractResLoader);
				}
			}catch(Exception e){
				logger.log(e);
			}
		}
		if(abstractResLoader == null){
			abstractResLoader = loaderCache.get(DEFAULT_TASK_LOADER);
			loaderCache.put(loaderName, abstractResLoader);
		}
		return abstractResLoader;
	}
	
	
	/**
	 * Returns null when across-receive is off or no servers come back. Servers are sorted by their
	 * published count for the queue, highest first: with counts 5 and 12, compare returns 12 - 5 =
	 * 7, so the server with 12 is asked first. A missing property counts as 0, a non-numeric one
	 * throws, and every exception is rethrown as RuntimeException.
	 */
	public TaskResource borrowTaskResource(String taskQueueName,AbstractTaskFilter filter) {
		if(!WFConfigurationHelper.retrieveWFConfiguration().isAcrossReceive()){
			return null;
		}
		TaskResource ret = null;
		try {
			List<ServerInfo> servers = watcher == null ? null : watcher.queryRunningServersByGroupID(groupName);
			
			Comparator<ServerInfo> compare = new Comparator<ServerInfo>() {
				@Override
				public int compare(ServerInfo o1, ServerInfo o2) {
					int count1 = Integer.parseInt(o1.getProperty(taskQueueName+"-"+KEY_TASKCOUNT, "0"));
					int count2 = Integer.parseInt(o2.getProperty(taskQueueName+"-"+KEY_TASKCOUNT, "0"));	
					return count2 - count1;
				}
			};
			
			// The list is sorted after the null check, so a null list is skipped.
			if(servers!=null){
				// Sorts the list returned by the watcher in place.
				Collections.sort(servers, compare );
				for (ServerInfo serverInfo : servers) {
					//跳过本服务器
					if(serverInfo.getServerName().equals(currentServerName))
						continue;
					IRemoteTaskCenter service = RemoteTaskCenterRegister.Instance.getService(serverInfo);
					if(null!=service){
						//优选从此服务器取数据
						ret = service.getOneTask(taskQueueName,filter);
					}
					//如果当前远端服务器取到数据，立即返回
					if(ret != null)
						break;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return ret;
	}
	 
	/**
	 * Publishes the local queue size as the server property "<queue>-taskCount", which other
	 * servers sort by when borrowing: queue "orders" holding 7 tasks sets "orders-taskCount" to
	 * "7". It then raises the receive counter.
	 */
	public void markedReceive(String taskQueueName, TaskResource value){
		
		serverInst.getServrInfo().setProperty(taskQueueName+"-"+KEY_TASKCOUNT, TaskPoolService.getInstance().getTaskQueue(taskQueueName).size()+"");
	
		taskReceiveHandler.markedReceive(taskQueueName,value.getTaskID());
	}

	/**
	 * Must follow markedReceive for the same queue so the counter returns to zero.
	 */
	public void doReceive(String taskQueueName, TaskResource value) throws DataAccessException {
		taskReceiveHandler.doReceive(taskQueueName, value.getTaskID());	
	}
	

	
	public TaskReceiveHandler getTaskReceiveHandler(){
		return taskReceiveHandler;
	}

	
	private void updateAllReceivedTaskToNew() {
		ITaskPersistenceManager mgr = TaskPersistenceFactory.getResPersistenceManager();
		try {
			mgr.updateAllReceivedTaskToNew(currentServerName);
		} catch (DataAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * The registry is initialized and received tasks are reset to new before the timer and the
	 * handler start.
	 */
	public void start() {
		RemoteTaskCenterRegister.Instance.init();
		//启动阶段，将接收状态还原为初始状态
		updateAllReceivedTaskToNew();

		if(null!=timeoutScheduler){
			timeoutScheduler.start();
		}
		taskReceiveHandler.start();
		logger.log(20000," Task resource scheduler model start complete ");
	}

	public void stop() {
		if(null != timeoutScheduler){
			timeoutScheduler.cancel();
		}
		taskReceiveHandler.stop();
		logger.log(20000," Task resource scheduler has stopped ");
	}
	

}
