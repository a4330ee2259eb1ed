/*
 * Turns a list of down servers into takeover work for the local server. For each server other than
 * itself, handle() first claims it in a transaction. Only when the claim succeeds does it notify
 * every registered listener in order, logging each listener's failure so the rest still run. The
 * claim locks the stored row, reloads it, and sets this server as assistant only if the reloaded
 * row has none yet.
 */
package com.peldelia.bps.watcher;

import com.peldelia.bps.watcher.persistence.ServerInfoManager;
import com.peldelia.bps.watcher.spi.IStoppedServerListener;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StoppedServerHandler{
	WFTraceLogger logger =WFTraceLogger.getWFTraceLogger(StoppedServerHandler.class);
	/**
	 * Listeners run in registration order; a listener added twice is called twice.
	 */
	private List<IStoppedServerListener> listeners=new ArrayList<IStoppedServerListener>();
	private String serverName;
	public StoppedServerHandler(String serverName) {
		this.serverName=serverName;
	}
	
	public void addListener(IStoppedServerListener lsn) {
		listeners.add(lsn);
	}

	public void removeListener(IStoppedServerListener lsn) {
		listeners.remove(lsn);
	}

	public void clearAllListener(){
		listeners.clear();
	}
	public boolean hasListener(){
		return listeners.isEmpty()?false:true;
	}
	
	public void handle(List<ServerInfo> servers){
		for (ServerInfo serverInfo : servers) {
			boolean processEnabal=false;
			// Skips the local server so it never claims itself.
			if(this.serverName.equals(serverInfo.getServerName())){
				continue;
			}
			// A failed claim throws RuntimeException out of handle(), which skips the remaining
			// servers; ServersWatcher's task logs it and the next tick tries again.
			processEnabal = tryAssistance(serverInfo, processEnabal);
			if(processEnabal){
				for (IStoppedServerListener lsn : listeners) {
					try {
						lsn.process(serverInfo);
					} catch (Throwable e) {
						logger.log(e);
					}
				}
			}
		}
	}

	/**
	 * Uses the same yyyyMMddHHmmss layout as ServerInstance start times.
	 */
	private DateFormat df =new SimpleDateFormat("yyyyMMddHHmmss");
	
	/**
	 * Claims the stopped server for this server inside a transaction.
	 * @return true if this server became its assistant
	 */
	private boolean tryAssistance(ServerInfo serverInfo, boolean processEnabal) {
		TransactionService service = WFServiceFactory.getService(TransactionService.class);
		try {
			// Without a TransactionService, the lock and update run with no begin or commit.
			if(service!=null)service.begin();
			
			ServerInfoManager.INSTANCE.lockServerInfo(serverInfo);
			ServerInfo newServerInfo = ServerInfoManager.INSTANCE.getServerInfo(serverInfo.getServerName());
			// The assistant is checked on the freshly read row, not on the passed-in one, which
			// may be stale.
			if(newServerInfo.getAssistant()==null){
				newServerInfo.setAssistant(this.serverName);
				// A "stopped" status keeps the server counted as down even if its heartbeat looks
				// recent, until its own start() sets it to started again.
				newServerInfo.setStatus(ServerInstance.Status.stopped.name());
				newServerInfo.setAssistedTime(df.format(new Date()));
				ServerInfoManager.INSTANCE.updateServerInfo(newServerInfo);
				processEnabal=true;
			}else{
				processEnabal=false;
			}
			
			if(service!=null)service.commit();
			return processEnabal;
		} catch (Exception e1) {
			// Rolls back before rethrowing so a partly made claim is not committed.
			if(service!=null)service.rollback();
			logger.log(e1);
			throw new RuntimeException(e1);
		} 
	}
}
