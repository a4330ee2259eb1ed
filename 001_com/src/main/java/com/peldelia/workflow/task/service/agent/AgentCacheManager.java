/*
 * Holds the two process-wide agent caches as static fields built from workflow configuration: one
 * for agent-from lookups and one for agent-to lookups. build must run before the getters, which
 * throw WFRuntimeException while a cache is unbuilt. It must also run before start, which calls
 * start on both caches. Both caches share one capacity and one cluster flag.
 */
package com.peldelia.workflow.task.service.agent;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.log.WFSysLogger;
import com.peldelia.workflow.commons.notification.LimitNotifiedCache;
import com.peldelia.workflow.util.StringUtil;

public class AgentCacheManager {

	private static LimitNotifiedCache<String, Object> agentFromCache = null;
	
	private static LimitNotifiedCache<String, Object> agentToCache = null;
	
	
	public static void build(){
		String enable = WFConfigurationHelper.retrieveWFConfiguration().getClusterEnabled();
		String size = WFConfigurationHelper.retrieveWFConfiguration().getClusterAgentCacheMaxNodes();
		// The default capacity is 3000 unless the configured max nodes value is non-blank. A
		// non-numeric value throws NumberFormatException.
		int cacheSize = 3000;
		if( StringUtil.isNotNullAndBlank( size )){
			cacheSize = Integer.parseInt( size );
		}
		// Cluster mode is on only when the setting is exactly "true". A null setting fails here
		// with NullPointerException.
		boolean cluster = (enable.equals("true"));
		WFSysLogger.getWFSysLogger(AgentCacheManager.class).log("Init agent_from cache ,cluster is :"+cluster);
		agentFromCache = new LimitNotifiedCache<String, Object>("agent_from",cacheSize,cluster);
		agentToCache = new LimitNotifiedCache<String, Object>("agent_to",cacheSize,cluster);
	}

	public static LimitNotifiedCache<String, Object> getAgentFromCache() {
		if( agentFromCache == null ){
			throw new WFRuntimeException("not start!");
		}
		
		return agentFromCache;
	}

	public static LimitNotifiedCache<String, Object> getAgentToCache() {
		if( agentToCache == null ){
			throw new WFRuntimeException("not start!");
		}
		return agentToCache;
	}
	/**
	 * Dereferences both fields without a null check, so build must have run first.
	 */
	public static void start(){
		//不要把build的方法 放到start中执行。
		agentFromCache.start();
		agentToCache.start();
	}
	

	
}
