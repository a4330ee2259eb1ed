/*
 * Caches tenant records and per-tenant service mappers, loading each on a cache miss and storing
 * only non-null results. Lookups check the cache without locking, then take one lock shared by
 * both caches and check again before loading, so concurrent misses for one ID load it once. init
 * must run before any other method because it creates both caches, and start then registers a data
 * source lookup that resolves tenant data source names through this cache.
 */
package com.peldelia.bps.multitenancy.impl;

import com.allavan.infra.config.Configuration;
import com.peldelia.bps.multitenancy.model.TenantModel;
import com.peldelia.bps.multitenancy.spi.ITenancyCacheService;
import com.peldelia.bps.multitenancy.util.MultiTenancyUtil;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.limitcache.LimitNotifiedCache;
import com.peldelia.workflow.persistence.connection.TenantDataSourceMapper;
import com.peldelia.workflow.service.framework.AbstractService;

/**
 * 缓存组件
 */
public class TenancyCacheService extends AbstractService implements ITenancyCacheService {
	
	private LimitNotifiedCache<String, TenantModel> tenantsMapCache = null;
	private LimitNotifiedCache<String, TenantServiceMapper> tenantServicesCache = null;
	
	public void clear(){
		tenantsMapCache.clear();
		tenantServicesCache.clear();
	}
	
	/**
	 * Both getters synchronize on this one object, so a slow load in either cache blocks misses
	 * for every tenant in both.
	 */
	private Object lock = new Object();

	/**
	 * 根据租户ID获取该租户下的服务管理类
	 */
	public TenantServiceMapper  getServiceMapperByID(String tenantID) throws WFServiceException{
		TenantServiceMapper value = tenantServicesCache.get(tenantID);
		if(value==null){
			synchronized(lock){
				// Checked again inside the lock because another thread may have stored the value
				// while this one waited.
				value = tenantServicesCache.get(tenantID);
				if(value==null){
					value = TenantServiceMapper.createServiceMapper(tenantID);
					if(value!=null){
						tenantServicesCache.put(tenantID, value);
					}
				}
			}
		}
		return value;
	}
	
	/**
	 * 根据租户ID获取租户
	 */
	public TenantModel getTenantByID(String tenantID) throws WFServiceException {
		TenantModel value = tenantsMapCache.get(tenantID);
		if(value==null){
			synchronized(lock){
				value = tenantsMapCache.get(tenantID);
				if(value==null){
					value = MultiTenancyUtil.queryTenantByID(tenantID);
					// A tenant that is not found is not cached, so each later lookup of that ID
					// queries again.
					if(value!=null){
						tenantsMapCache.put(tenantID, value);
					}
				}
			}
		}
		return value;
	}

	public void tenantChanged(String tenantID) {
		// Both caches get the change for the same ID, so the tenant record and its service mapper
		// are handled alike.
		tenantsMapCache.notifyChange(tenantID);
		tenantServicesCache.notifyChange(tenantID);
	}

	

	@Override
	public void config(Configuration.Group[] group) {
		
	}

	public Class getServiceInterface() {
		
		return ITenancyCacheService.class;
	}

	public void init() {
		// Change notification is enabled only when the cluster setting is exactly the string
		// "true"; both caches share the same limit and flag.
		boolean isNotify = "true".equals(WFConfigurationHelper.retrieveWFConfiguration().getClusterEnabled());
		tenantsMapCache = new LimitNotifiedCache<String, TenantModel>("TenancyCache",100,isNotify);
		tenantServicesCache = new LimitNotifiedCache<String, TenantServiceMapper>("TenancyServiceCache",100,isNotify);
	}

	public void start() {
		
		tenantsMapCache.start();
		tenantServicesCache.start();
		
		TenantDataSourceMapper mapper = new TenantDataSourceMapper(){
			@Override
			public String getDatasoureName(String tenantID) {
				try {
					TenantModel tm = TenancyCacheService.this.getTenantByID(tenantID);
					// Returns null for an unknown tenant or one whose bind-data-source flag is
					// off.
					if(tm==null||!tm.getBindDataSourceFlag()){
						return null;
					}
					return tm.getDatasource();
				} catch (WFServiceException e) {
					// Wrapped as unchecked because this override declares no checked exception.
					throw new WFRuntimeException(e);
				}
			}
		};
		TenantDataSourceMapper.registor(mapper);
	}
	
	@Override
	public void stop() {
		tenantsMapCache.stop();
		tenantServicesCache.stop();
	}

	
}
