/*
 * Startup link that registers this node with a server watcher and starts the task resource
 * scheduler. On loadFinished it registers a connection provider backed by the data access service
 * and works out the server name. It then creates and starts a ServerInstance carrying watcher
 * timing properties and host details, and starts the scheduler before calling the superclass.
 * unLoad stops the scheduler and then the ServerInstance, looking it up by the serverName set in
 * loadFinished, so loadFinished must run first.
 */
package com.peldelia.workflow.api.listener;

import com.allavan.runtime.core.ApplicationContext;
import com.allavan.runtime.resource.IContributionEvent;
import com.allavan.system.ServerContext;
import com.peldelia.bps.taskpool.schedule.TaskResourceScheduler;
import com.peldelia.bps.watcher.ServerInfo;
import com.peldelia.bps.watcher.ServerInstance;
import com.peldelia.bps.watcher.ServerInstanceFactory;
import com.peldelia.bps.watcher.persistence.spi.ConnectionProvider;
import com.peldelia.bps.watcher.persistence.spi.ConnectionProviderFactory;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.sql.Connection;
import java.util.Properties;

/**    
 * Workflow Engine start listener for EOS Taskpool
 */
public class WFStartUPListener4TaskPool extends WFStartUpListenerChain {
	
	/**
	 * Set in loadFinished and read by unLoad to find the same server instance.
	 */
	private String serverName;
	
	public void load(IContributionEvent contributionEvent){
		super.load(contributionEvent);
	}
	
	public void loadFinished(IContributionEvent contributionEvent){
		
		final DataAccessService service = WFServiceFactory.getService(DataAccessService.class);
		
		// Fetches a connection from the data access service on every call and rethrows
		// DataAccessException unchecked, because this method declares no checked exception.
		ConnectionProvider provider = new ConnectionProvider() {
			public Connection getDBConnection(){
				Connection conn;
				try {
					conn = service.getDBConnection();
				}
				catch (DataAccessException e) {
					throw new RuntimeException(e);
				}
				
				return conn;
			}	 
		};
		
		ConnectionProviderFactory.register(provider);
		
		serverName = WFConfigurationHelper.retrieveWFConfiguration().getServerID();
		String localIP = ServerContext.getInstance().getLocalIP();
		int httpPort = ServerContext.getInstance().getHttpPort();
		int adminPort = ServerContext.getInstance().getAdminPort();
		
		if(null == serverName || serverName.trim().length() == 0){
		    serverName = localIP + ":" + adminPort;
		}
		
		String groupID = WFConfigurationHelper.retrieveWFConfiguration().getGroupName();
		
		ServerInstanceFactory.getInstance().setCurrentServerName(serverName);
		ServerInstanceFactory.getInstance().setCurrentServerGroup(groupID);
		
		String timeStr = WFConfigurationHelper.retrieveWFConfiguration().getServerJudgmentDownTime();
		String periodStr = WFConfigurationHelper.retrieveWFConfiguration().getWatcherPeriod();
		String delayStr = WFConfigurationHelper.retrieveWFConfiguration().getWatcherDelay();

		// Each default is kept when its configured string is not a valid long, including null,
		// since Long.parseLong(null) throws NumberFormatException; e.g. a watcher period of "abc"
		// leaves period at 60000.
		long time = 1200000;
		long period = 60000;
		long delay = 300000;

		try {
			time = Long.parseLong(timeStr);
		} catch (NumberFormatException e) {
		}
		try {
			period = Long.parseLong(periodStr);
		} catch (NumberFormatException e) {
		}
		try {
			delay = Long.parseLong(delayStr);
		} catch (NumberFormatException e) {
		}

		// The parsed numbers are handed to the watcher as strings, e.g. delay 300000 becomes
		// "300000".
		Properties properties = new Properties();
		properties.setProperty("watcherDelay", "" + delay);
		properties.setProperty("judgmentDownTime", "" + time);
		properties.setProperty("watcherPeriod", "" + period);
		
		// createInstance must come before getServerInstance, which fetches the instance by the
		// same serverName.
		ServerInstanceFactory.getInstance()
				.createInstance(serverName, groupID, properties);
		ServerInstance serverInst = ServerInstanceFactory.getInstance().getServerInstance(serverName);
		ServerInfo si = serverInst.getServrInfo();
		si.setProperty("local_host", localIP);
		si.setProperty("http_port", "" + httpPort);
		si.setProperty("app_name", ApplicationContext.getInstance().getAppName());
		serverInst.start();
		
		// The scheduler starts only after the server instance is running, and the superclass call
		// comes last.
		TaskResourceScheduler.Instance.start();
		super.loadFinished(contributionEvent);
	}
	
    /**
     * Stops in the reverse of the start order: scheduler first, then the server instance.
     */
    public void unLoad(IContributionEvent contributionEvent) {
    	TaskResourceScheduler.Instance.stop();
    	
    	ServerInstance serverInst = ServerInstanceFactory.getInstance().getServerInstance(serverName);
		serverInst.stop();
		
		super.unLoad(contributionEvent);
    }

}
