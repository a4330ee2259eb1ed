/*
 * Periodically looks for servers in a group that have gone down and passes them to
 * StoppedServerHandler for takeover. A server counts as down when its stored status is "stopped"
 * or when its last heartbeat is older than judgmentDownTime by the database clock. run() schedules
 * the check on this watcher's Timer only if downtime processing is enabled in configuration. Each
 * tick does nothing until a listener is registered.
 */
package com.peldelia.bps.watcher;

import com.peldelia.bps.watcher.persistence.ServerInfoManager;
import com.peldelia.bps.watcher.persistence.utils.DBTimeUtil;
import com.peldelia.bps.watcher.spi.IStoppedServerListener;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ServersWatcher  {
	WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ServersWatcher.class);
	
	private long judgmentDownTime;
	private boolean running= false;
	private Timer timer;
	private long delay;
	private long period;
	private String groupID;
	private String serverName;//the server that takes over stopped servers
	
	private StoppedServerHandler handler=null;

	

	public ServersWatcher(String serverName, String groupID, int judgmentDownTime, long delay, long period) {
		this.groupID=groupID;
		this.delay =delay;
		this.period =period;
		this.judgmentDownTime =judgmentDownTime;
		timer= new Timer(serverName+"-ServerWatcher");
		this.serverName=serverName;
		handler =new StoppedServerHandler(this.serverName);
	}
	
	public ServersWatcher(String serverName,String groupID){
		this(serverName, groupID,1200000,0,300000);
	}
	

	public void run(){
		//only watch when processing of downtime servers is enabled
		boolean isProcessDowntimeServer = WFConfigurationHelper.retrieveWFConfiguration().isProcessDowntimeServer();
		// Checked on every call, and running stays false when processing is disabled, so a later
		// call checks again.
		if(!isProcessDowntimeServer)return ;
		if(!running ){
			running =true;
			TimerTask task = new TimerTask(){
				public void run() {
					try {
						if(handler.hasListener()){
							// Passing false leaves out servers that already have an assistant, so
							// a server another watcher has claimed is not handed out again.
							List<ServerInfo> servers = queryStopedServersByGroupID(groupID, false);
							
							if(servers!=null&&!servers.isEmpty())
								handler.handle(servers);
						}
					} catch (Throwable e) {
						// Swallowing the error keeps the Timer alive for the next tick.
						logger.log(e);
					}
				}};
			timer.schedule(task, delay,period);
		}
	}

	/**
	 * Ends the timer's thread, which runs from the constructor on, even if run() scheduled nothing.
	 */
	public void cancel(){
		if(running){
			running =false;
		}
		timer.cancel();
	}
	
	public List<ServerInfo> queryAllServersByGroupID(String groupID) throws Exception {
		return ServerInfoManager.INSTANCE.queryServerInfoList(groupID);
		
	} 
	public List<ServerInfo> queryStopedServersByGroupID(String groupID,boolean includeProcessed) throws Exception{
		List<ServerInfo> ret=new ArrayList<ServerInfo>();
		List<ServerInfo> servers =ServerInfoManager.INSTANCE.queryServerInfoList(groupID);
		for (ServerInfo server : servers) {
			boolean isShutdown = isShutdown(server);
			// Without includeProcessed, only down servers with no assistant are returned. The list
			// can include this watcher's own server, which the handler skips.
			if(isShutdown&&(includeProcessed||server.getAssistant()==null)){
				ret.add(server);
			}
		}
		return ret;
	}
	
	private boolean isShutdown(ServerInfo server) {
		boolean stopStatus = ServerInstance.Status.stopped.name().equals(server.getStatus());
		// Example: with judgmentDownTime 1200000 and a database time of 5000000, the cutoff is
		// 3800000, so a heartbeat at 3799999 counts as down and one at 3800000 does not. Each call
		// queries the database clock once.
		boolean notHearbeat = DBTimeUtil.getDBCurrentTime() - this.judgmentDownTime > server.getHeartbeatTime();
		boolean isShutdown = stopStatus||notHearbeat;
		return isShutdown;
	}
	
	/**
	 * Keeps exactly the servers isShutdown rejects, whatever their assistant.
	 */
	public List<ServerInfo> queryRunningServersByGroupID(String groupID) throws Exception{
		List<ServerInfo> ret=new ArrayList<ServerInfo>();
		List<ServerInfo> servers =ServerInfoManager.INSTANCE.queryServerInfoList(groupID);
		for (ServerInfo server : servers) {
			if(!isShutdown(server)){
				ret.add(server);
			}
		}
		return ret;
	}
	
	public ServerInfo findServerByID(String serverName) throws Exception{
		return ServerInfoManager.INSTANCE.getServerInfo(serverName);
	}

	public void addStoppedServersListener(IStoppedServerListener lsn) {
		handler.addListener(lsn);
	}


}
