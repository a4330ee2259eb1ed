/*
 * Holds the two process-wide agent caches as static fields shared by every instance and by the
 * cache handle classes: one keyed by the agent-from side, one by the agent-to side. The framework
 * is expected to call init to build both caches and then start to start them. Until init has run,
 * both getters throw WFRuntimeException.
 */
package com.peldelia.workflow.task.service.agent;

import com.allavan.infra.config.Configuration;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.limitcache.LimitNotifiedCache;
import com.peldelia.workflow.service.framework.AbstractService;

public class AgentCacheManager extends AbstractService {
	//系统日志
	private static WFSysLogger sysLogger = WFSysLogger.getWFSysLogger(AgentCacheManager.class);
	//缓存对象
	private static LimitNotifiedCache<String,Object> agentFromCache = null;
	private static LimitNotifiedCache<String,Object> agentToCache = null;



	/**
	 * 获取缓存管理器实例.
	 * 
	 */
	public static LimitNotifiedCache<String,Object> getAgentFromCache() {
		if (agentFromCache == null) {
			throw new WFRuntimeException("not start!");
		}
		return agentFromCache;
	}
	
	public static LimitNotifiedCache<String,Object> getAgentToCache() {
		if (agentToCache == null) {
			throw new WFRuntimeException("not start!");
		}
		return agentToCache;
	}
	
    /*
     * 激活服务,如果需要运行额外的线程则建议在此初始化
     */
	public void start(){
		agentFromCache.start();
		agentToCache.start();
	}
	@Override
	public void config(Configuration.Group[] group) {
		// Do nothing.
	}

	public Class getServiceInterface() {
		return AgentCacheManager.class;
	}

	public void init() {
				// 获取集群参数
				String enable = WFConfigurationHelper.retrieveWFConfiguration().getClusterEnabled();
				// Only the exact string "true" turns cluster mode on; null, "TRUE" or any other
				// value leaves it off.
				boolean cluster = "true".equals(enable);
				sysLogger.log("Init agent_from cache ,cluster is :" + cluster);
				//从配置文件读取Agent的MaxNode参数
				String maxNodes = WFConfigurationHelper.retrieveWFConfiguration().getClusterAgentCacheMaxNodes();
				// 默认值,配置无法解析时使用
				int maxvalue = 3000;
				// A missing or non-numeric setting falls back to 3000: "5000" gives 5000, but "5k"
				// or null keeps 3000. Both caches share this size limit.
				try{
					maxvalue = Integer.parseInt(maxNodes);
				}catch(Throwable t){
					
				}
				// 实例化
				agentFromCache = new LimitNotifiedCache<String,Object>("agent_from",maxvalue,cluster);
				agentToCache = new LimitNotifiedCache<String,Object>("agent_to",maxvalue,cluster);			
	}

}
