/*
 * Keeps business objects in a size-limited LimitNotifiedCache keyed by process ID. init builds the
 * cache from the workflow cluster setting, and start then starts it, so init must run first. Until
 * init runs, the cache field is null and every call on it fails. With clustering on, the cache is
 * made in notify mode so resourceChanged can announce changes.
 */
package com.peldelia.workflow.service.bizresource.das;

import com.allavan.infra.config.Configuration;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.limitcache.CacheConstant;
import com.peldelia.workflow.limitcache.LimitNotifiedCache;
import com.peldelia.workflow.service.bizresource.das.model.entities.WFBizCachedResource;
import com.peldelia.workflow.service.framework.AbstractService;

public class BizResourceCacheServiceImpl extends AbstractService implements IBizResourceCacheService{
    
    /**
     * Name and maximum length come from the BizResouceCache constant.
     */
    private LimitNotifiedCache<String, Object> bizResourceCache;
    
    String clusterEnable = null;
    
    @Override
    public void config(Configuration.Group[] group) {
    }
    
    public Class getServiceInterface() {
        return IBizResourceCacheService.class;
    }
    
    public void start(){
        bizResourceCache.start();
    }
    
    public void init() {
        clusterEnable = WFConfigurationHelper.retrieveWFConfiguration().getClusterEnabled();
        // Only the exact string "true" enables notification; "TRUE" or null gives false.
        boolean isNotify = "true".equals(clusterEnable);
        bizResourceCache = new LimitNotifiedCache<String, Object>(
        		CacheConstant.LimitCache.BizResouceCache.getName(),  
        		CacheConstant.LimitCache.BizResouceCache.getCacheLength(), 
        		isNotify
        	);
    }
    
    /**
    * resource changed. this method will notfify other jvm about change
    */
    public void resourceChanged(String processID) throws WFServiceException {
        // Passes the process ID on to the cache's own change notification.
        bizResourceCache.notifyChange(processID);
    }

    /**
    * get cached biz object 
    * return null if no cache found.
    */
    public Object findCachedBizObject(String key) {
        Object obj = bizResourceCache.get(key);
        return obj;
    }

    /**
    * add biz object to cache 
    */
    public void addBizObject(String processID, Object bizObject) {
        // No type check happens here; callers who need one call isAllowedCacheType first.
        bizResourceCache.put(processID, bizObject);
    }

    /**
    * check if the biz object's type is allowed for caching
    * @param bizObject
    */
    public boolean isAllowedCacheType(Object bizObject) {
        // A null argument fails instanceof, so null is never allowed.
        if (bizObject instanceof WFBizCachedResource) {
            return true;
        }

        return false;
    }
    
}
