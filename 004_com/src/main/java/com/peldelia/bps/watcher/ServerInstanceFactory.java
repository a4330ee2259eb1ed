/*
 * Keeps a process-wide registry of ServerInstance objects keyed by server name, reached through an
 * eagerly created singleton. createInstance builds one instance per name, reads the watcher timing
 * from the given Properties with defaults, and attaches a new ServersWatcher. Later calls for the
 * same name are ignored, even if they pass a different group or different properties. It also
 * holds the current server's name and group as set by callers.
 */
package com.peldelia.bps.watcher;

import java.util.HashMap;
import java.util.Properties;

public class ServerInstanceFactory extends WatcherConfigContants {

	private HashMap<String,ServerInstance> serverCache = new HashMap<String,ServerInstance>();
	
	private String currentServerName;
	private String currentServerGroup;
	private static ServerInstanceFactory INSTANCE=new ServerInstanceFactory();
	
	private ServerInstanceFactory() {
	}

	public static ServerInstanceFactory getInstance(){
		return INSTANCE;
	}
	
	public String getCurrentServerName() {
		return currentServerName;
	}
	public String getCurrentServerGroup() {
		return currentServerGroup;
	}
	public void setCurrentServerName(String currentServerName) {
		this.currentServerName = currentServerName;
	}
	public void setCurrentServerGroup(String currentServerGroup) {
		this.currentServerGroup = currentServerGroup;
	}
	public void createInstance(String serverName, String groupID, Properties properties) {
		if(!serverCache.containsKey(serverName)){
			ServerInstance serverInstance=new ServerInstance(serverName,groupID);
			serverCache.put(serverName, serverInstance);
			// Defaults: 1200000 without a heartbeat before a server counts as down, then a first
			// check after 120000 ms (2 min) and a check every 300000 ms (5 min). A non-numeric
			// value throws NumberFormatException.
			int judgmentDownTime=Integer.parseInt(properties.getProperty(JUDGMENT_DOWN_TIME, "1200000"));
			long delay =Long.parseLong(properties.getProperty(WATCHER_DELAY, "120000"));
			long period =Long.parseLong(properties.getProperty(WATCHER_PERIOD, "300000"));
			
			ServersWatcher serverWatcher=new ServersWatcher(serverName, groupID, judgmentDownTime, delay, period);
			serverInstance.addWather(serverWatcher);
		}
	}
	public ServerInstance getServerInstance(String name) {
		return serverCache.get(name);
	}
	
	public ServersWatcher getServersWatcher(String name) {
		// Throws NullPointerException for a name that was never passed to createInstance.
		return serverCache.get(name).getServerWatcher();
	}
	

}
