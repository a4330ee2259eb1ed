/*
 * Builds and starts the two size-limited agent caches, one for agentFrom lookups and one for
 * agentTo lookups, and hands them out through static getters. init reads the cluster settings and
 * creates both caches, and start then starts them. start must therefore follow init, and the
 * getters throw until init has run.
 */
package com.peldelia.workflow.task.service.agent;

import com.allavan.infra.config.Configuration;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.limitcache.LimitNotifiedCache;
import com.peldelia.workflow.service.framework.AbstractService;

public class AgentCacheManager extends AbstractService {
    private static WFSysLogger sysLogger = WFSysLogger.getWFSysLogger(AgentCacheManager.class);
    private static LimitNotifiedCache<String,Object> agentFromCache = null;
    private static LimitNotifiedCache<String,Object> agentToCache = null;
    public AgentCacheManager() {
        super();
    }

    public static  LimitNotifiedCache<String,Object> getAgentFromCache(){
        if(agentFromCache==null)throw new WFRuntimeException("not start!");
        return agentFromCache;
    }
    public static  LimitNotifiedCache<String,Object> getAgentToCache(){
        if(agentToCache==null)throw new WFRuntimeException("not start!");
        return agentToCache;
    }
    public void start() {
        agentFromCache.start();
        agentToCache.start();
    }

    public void config(Configuration.Group[] group) {

    }

    public Class getServiceInterface() {
        return AgentCacheManager.class;
    }

    public void init() {
        //判断是否需要启动集群同步
        String enable = WFConfigurationHelper.retrieveWFConfiguration().getClusterEnabled();
        // Only the exact string "true" turns clustering on; "TRUE" or a missing value leaves it
        // off.
        boolean cluster="true".equals(enable);
        sysLogger.log("Init agent_from cache ,cluster is :"+cluster);
        String maxNodes = WFConfigurationHelper.retrieveWFConfiguration().getClusterAgentCacheMaxNodes();
        // Falls back to 3000 entries per cache when the max-nodes setting is absent or is not an
        // integer, because parseInt then throws and the catch keeps the default.
        int maxvalue=3000;
        try {
            maxvalue=Integer.parseInt(maxNodes);
        } catch (Throwable e) {

        }
        agentFromCache = new LimitNotifiedCache<String, Object>("agent_from",maxvalue, cluster);
        agentToCache = new LimitNotifiedCache<String, Object>("agent_to",maxvalue, cluster);
    }
}
