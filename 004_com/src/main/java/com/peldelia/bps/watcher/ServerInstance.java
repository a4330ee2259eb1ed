/*
 * Represents the local server and drives its lifecycle. start() marks its ServerInfo as started
 * and inserts it through ServerInfoManager, or updates the stored row while keeping the stored
 * heartbeat delay and interval. Only when clustering is enabled in configuration does it also
 * start a HeartbeatSimulator that writes the database time as the heartbeat, followed by the
 * attached ServersWatcher. stop() cancels both and marks the stored row stopped. Running state is
 * read from the heartbeat timer, so an instance without clustering never counts as running.
 */
package com.peldelia.bps.watcher;

import com.peldelia.bps.watcher.persistence.ServerInfoManager;
import com.peldelia.bps.watcher.persistence.utils.DBTimeUtil;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ServerInstance {
	enum Status{
		created,started,stopped,processed
	}
	
	WFSysLogger logger = WFSysLogger.getWFSysLogger(ServerInstance.class);

	
	private ServerInfo server =null;
	private HeartbeatSimulator heartbeatSimulator =null;
	private DateFormat df =new SimpleDateFormat("yyyyMMddHHmmss");
	HeartbeatSimulator.HearbeatAction action;
	private ServersWatcher serverWatcher;
	boolean cluster = false;
	

	public ServerInstance(String serverName,String groupID) {
		server =new ServerInfo();
		server.setServerName(serverName);
		server.setGroupID(groupID);
		// Defaults of 30 s for the first heartbeat and for the interval; start() replaces them
		// with the stored values when the row already exists.
		server.setHeartbeatDelay(1000*30);
		server.setHearbeatInterval(1000*30);
		server.setStatus(Status.created.name());
	}

	public ServerInfo getServrInfo(){
		return server;
	}
	
	public void start(){
		// Returns early only while the heartbeat timer is active. Without clustering no timer
		// exists, so each call repeats the database writes.
		if(isRunnning())return;
		cluster="true".equals(WFConfigurationHelper.retrieveWFConfiguration().getClusterEnabled());
		server.setStartTime(df.format(new Date()));
		server.setStatus(Status.started.name());
		// Clearing the assistant marks this server as not taken over, so watchers that filter on a
		// null assistant consider it again once it goes down.
		server.setAssistant(null);
		server.setAssistedTime(null);
		try {
			ServerInfo sinfo = ServerInfoManager.INSTANCE.getServerInfo(server.getServerName());
			if(sinfo==null)
				ServerInfoManager.INSTANCE.insertServerInfo(server);
			else{
				server.setHearbeatInterval(sinfo.getHearbeatInterval());
				server.setHeartbeatDelay(sinfo.getHeartbeatDelay());
				ServerInfoManager.INSTANCE.updateServerInfo(server);
			}
		} catch (Exception e) {
			// Any persistence failure aborts start before heartbeats begin.
			throw new RuntimeException(e);
		}
		
		if(cluster){
			action=new HeartbeatSimulator.HearbeatAction() {
					// The flag is kept per action, so only the first beat is logged.
					private boolean firstHearbeat = true;
					
					public void run() {
						try {
							if(firstHearbeat){
								logger.log(20000,"First hearbeat time : " + new Date());
								firstHearbeat=false;
							}
							// Uses the database clock, which is the same clock that isShutdown
							// compares against.
							server.setHeartbeatTime(DBTimeUtil.getDBCurrentTime());
							ServerInfoManager.INSTANCE.doHeartbeat(server);
						} catch (Throwable e) {
							// Errors are logged and swallowed so the Timer thread keeps running;
							// an exception escaping a TimerTask would end the timer.
							e.printStackTrace();
							logger.log(e);
						}
					}
				};
			heartbeatSimulator =new HeartbeatSimulator(server.getServerName(),action,server.getHeartbeatDelay(),server.getHearbeatInterval());
			heartbeatSimulator.run();
			if(serverWatcher!=null){
				serverWatcher.run();
			}
		}
		
		logger.log(20000 ,"Server instance simulator start complete ");
	}

	public void stop(){
		if(isRunnning()){
			if(heartbeatSimulator!=null)
				heartbeatSimulator.cancel();
			try {
				ServerInfo si = ServerInfoManager.INSTANCE.getServerInfo(server.getServerName());
				// Reloads the stored row and changes only its status, so other stored fields such
				// as the assistant keep their database values.
				si.setStatus(Status.stopped.name());
				ServerInfoManager.INSTANCE.updateServerInfo(si);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			if(serverWatcher!=null){
				serverWatcher.cancel();
			}
		}
	}

	public boolean isRunnning(){
		return (heartbeatSimulator!=null&&heartbeatSimulator.isRunning());
	}

	public String getGroupID() {
		return server.getGroupID();
	}

	public HeartbeatSimulator getHeartbeatSimulator(){
		return heartbeatSimulator;
	}

	public String getStartTime() {
		return server.getStartTime();
	}
	public String getServerName() {
		return server.getServerName();
	}

	/**
	 * Must be set before start() for the watcher to be run; ServerInstanceFactory does this when
	 * it creates the instance.
	 */
	public void addWather(ServersWatcher serverWatcher) {
		this.serverWatcher =serverWatcher;
		
	}

	public ServersWatcher getServerWatcher() {
		return serverWatcher;
	}

	public void setServerWatcher(ServersWatcher serverWatcher) {
		this.serverWatcher = serverWatcher;
	}


	


}
