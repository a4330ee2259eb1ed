/*
 * Caches parsed process definitions and definition-ID lookups in three LimitNotifiedCache
 * instances: by definition ID, by name for the published version, and by name plus version sign.
 * init creates the caches, start starts them and may preload definitions, and stop stops them;
 * lookups need init first, since the caches are null until then. Each lookup checks its cache,
 * takes that cache's lock, checks again and only then queries DataAccessService and stores the
 * result. With multi-tenancy on, name keys get "|" and the current tenant ID appended.
 */
package com.peldelia.workflow.process.service.def;

import com.allavan.infra.config.Configuration;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.DefinationParserService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.limitcache.LimitNotifiedCache;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.framework.AbstractService;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.AbstractMap;
import java.util.List;
import java.util.Set;

public class DefinationCatcheServiceImpl extends AbstractService implements DefinationCatcheService {

	/**
	 * system logger
	 */
	private static WFSysLogger sysLogger = WFSysLogger.getWFSysLogger(DefinationCatcheService.class);
	
	// procDefId & definition
	LimitNotifiedCache<Long, ProcessDefinition> processDefinitionCache = null;
	
	// 工作流已发布流程定义名称 & 名称key和租户ID一起形成了元素值
	LimitNotifiedCache<String, Long> publicshedProcessCache = null;
	
	// 流程定义名称(含租户ID)与版本号一起形成key & 流程定义ID
	LimitNotifiedCache<String, Long> versionedProcessCache = null;
	
	// 创建cache的锁
	Object defineCacheLock = new Object();
	
	// 创建cache的锁
	Object defineObjectCacheLock = new Object();
	
	// 创建cache的锁
	Object pubCacheLock = new Object();
	
	// 创建cache的锁
	Object verCacheLock = new Object();
	
	// 租户间的分隔符
	final static String TENANT_DILM = "|";
	
	// 版本与定义的分隔符
	final static String VERSION_DILM = "-";
	
	/**
	 * Raw cluster setting read in initService; only the exact string "true" turns on notify mode
	 * for the caches.
	 */
	String clusterEnable = null;
	
	/**
	 * Example: with multi-tenancy on, name "leave" and tenant "t1" give key "leave|t1"; a null
	 * tenant gives "leave|null" through string concatenation.
	 */
	public long getPublishedProcessDefineID(String defName) {
		boolean isMulti = WFConfigurationHelper.retrieveWFConfiguration().isMultiTenancy();
		String cacheKey = defName;
		if(isMulti){
			String tenant_id = null;
			tenant_id = EngineContextManager.current().getTenantID();
			cacheKey = cacheKey + TENANT_DILM + tenant_id;
		}
		Long ret = publicshedProcessCache.get(cacheKey);
		if (ret != null) {
			return ret;
		}
		synchronized (this.pubCacheLock) {
			//double check
			ret = publicshedProcessCache.get(cacheKey);	
			if (ret != null) {
				return ret;
			}
			try {
				WFProcessDefineInternal bean = new WFProcessDefineInternal();
				bean.setProcessDefName(defName);
				// Filters on current state 3 and takes the first row in the processDefID order
				// given by OrderCond.
				bean.setCurrentState(3);
				DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
				List tempList = dasService.findBeanList(bean, new PageCond(),new OrderCond("processDefID", 1));
				if (tempList == null || tempList.size() == 0) {
					ret = null;
				} else {
					ret = new Long(((WFProcessDefineInternal) tempList.get(0)).getProcessDefID().longValue());
				}
			} catch (DataAccessException e) {
				throw new WFRuntimeException(e);
			}
			// A not-found result returns -1 and is not cached, so a definition published later is
			// found on the next call without any invalidation.
			if (null == ret) {
				return -1;
			}
			publicshedProcessCache.put(cacheKey, ret);
			return ret.longValue();
		}
	}

	/**
	 * 通知已发布流程及其各版本的缓存发生变更
	 */
	public void publishStateChanged(String defName) {
		boolean isMulti = WFConfigurationHelper.retrieveWFConfiguration().isMultiTenancy();
		String cacheKey = defName;
		if(isMulti){
			String tenant_id = null;
			tenant_id = EngineContextManager.current().getTenantID();
			cacheKey = cacheKey + TENANT_DILM + tenant_id;
		}
		publicshedProcessCache.notifyChange(cacheKey);
		//versioned 的通知
		Set<String> keys  = ((AbstractMap) versionedProcessCache).keySet();
		for(String key:keys){
			// split takes a regex, here a plain hyphen; for key "leave|t1-2.0", tmp[0] is
			// "leave|t1", which matches the published key, so that version entry is notified.
			String[] tmp = key.split(VERSION_DILM);
			if(cacheKey.equals(tmp[0]))
				versionedProcessCache.notifyChange(key);
		}
	}

	public WFProcess getProcessDefine(long procDefID)
			throws WFServiceException {

		Long key = new Long(procDefID);
		// The holder is created and stored before any lock and is shared with
		// getProcessDefineObject; its parsed object is filled in lazily.
		ProcessDefinition definition = processDefinitionCache.get(key);
		if (definition == null) {
			definition = new ProcessDefinition();
			processDefinitionCache.put(key, definition);
		}
		WFProcess proObject = definition.getProcessDefineObject();
		if (proObject != null) {
			return proObject;
		}
		synchronized (this.defineCacheLock) {
			// Re-reads under the lock because another thread may have created the holder or parsed
			// the definition in the meantime.
			definition = processDefinitionCache.get(key);
			if (definition == null) {
				definition = new ProcessDefinition();
				processDefinitionCache.put(key, definition);
			} 
			proObject = definition.getProcessDefineObject();
			if (proObject != null) {
				//已经被其他线程创建
				return proObject;
			}
					
			DataAccessService das = WFServiceFactory.getService(DataAccessService.class);
			// 直接从数据库取字符串
			WFProcessDefineInternal procDef = das.findProcessDefineByID(procDefID);
			if (procDef == null) {
				throw new WFServiceException(21040001, new Object[]{Long.valueOf(procDefID)});
			}
			String xmlContent = das.loadProcessDefineString(procDefID);
			if (StringUtil.isNull(xmlContent)) {
				throw new WFServiceException("getProcessDefine Exception:xml content is empty , procDefID : " + procDefID);
			}
			
			DefinationParserService parseService = WFServiceFactory.getService(DefinationParserService.class);
			// Parsing runs while holding defineCacheLock, so parses of different definitions
			// happen one at a time.
			WFProcess procObject = parseService.parseDefinition(xmlContent);
			
			definition.setProcessDefineObject(procObject);
			return procObject;
		}

	}

	public synchronized void definitionAdded(long processDefID) {
		// nothing to do here
	}

	/**
	 * Only the ID cache is notified; the name and version caches keep their IDs until
	 * publishStateChanged is called.
	 */
	public synchronized void definitionChanged(long procDefID) {
		removeFromHashtable(procDefID);
	}

	public synchronized void definitionRemoved(long procDefID) {
		removeFromHashtable(procDefID);
	}
	
	// 通知流程定义缓存该流程定义ID已变更
	private void removeFromHashtable(long procDefID) {
		// The long ID is boxed to Long, matching the cache's key type.
		processDefinitionCache.notifyChange(procDefID);
	}
	
	public void initService() {
		clusterEnable = WFConfigurationHelper.retrieveWFConfiguration().getClusterEnabled();
		boolean isNotify = "true".equals(clusterEnable);
		// All three caches get the same 5000 argument and the same notify mode.
		processDefinitionCache = new LimitNotifiedCache<Long, ProcessDefinition>("processDefineCache", 5000, isNotify);
		publicshedProcessCache = new LimitNotifiedCache<String, Long>("publicshedProcessCache", 5000, isNotify);
		versionedProcessCache = new LimitNotifiedCache<String, Long>("versionedProcessCache", 5000, isNotify);
	}
	
	public void newProcessDefineForDemo(long procDefID, WFProcess process)
	throws WFServiceException{
		Long key = new Long(procDefID);
		// The existing entry for the ID is invalidated first, then the supplied process is stored
		// directly, with no database read or parsing.
		definitionChanged(procDefID);
		
		ProcessDefinition definition = processDefinitionCache.get(key);
		if (definition == null) {
			definition = new ProcessDefinition();
			processDefinitionCache.put(key, definition);
		}
		
		definition.setProcessDefineObject(process);
		processDefinitionCache.put(key, definition);
	}
	
	/**
	 * 只取流程定义的基本信息
	 * @param procDefID
	 * @return
	 */
	public WFProcessDefineInternal getProcessDefineObject(long procDefID){
		
		// Shares the holder with getProcessDefine but uses its own lock and caches only the
		// database row; a null row is stored as null, so later calls query again.
		Long key = new Long(procDefID);
		ProcessDefinition definition = processDefinitionCache.get(key);
		
		if (definition == null) {
			definition = new ProcessDefinition();
			processDefinitionCache.put(key, definition);
		}
		WFProcessDefineInternal pd = definition.getProcessDefineInternal();
		if (null != pd) {
			//已经被其他线程创建
			return pd;
		}
		synchronized (this.defineObjectCacheLock) {
			definition = processDefinitionCache.get(key);
			if (definition == null) {
				definition = new ProcessDefinition();
				processDefinitionCache.put(key, definition);
			}
			pd = definition.getProcessDefineInternal();
			if (null != pd) {
				//已经被其他线程创建
				return pd;
			}

			try {
				DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
				pd = dasService.findProcessDefineByID(procDefID);
			} catch (DataAccessException e) {
				// DataAccessException is wrapped in an unchecked RuntimeException, as this method
				// declares no checked exceptions.
				throw new RuntimeException(e);
			}
			definition.setProcessDefineInternal(pd);
			return pd;
		}
	}

	@Override
	public void config(Configuration.Group[] group) {
		//nothing to do

	}

	public void init() {
		initService();
	}

	public void start() {
		this.processDefinitionCache.start();
		this.publicshedProcessCache.start();
		this.versionedProcessCache.start();
		// Synchronizing on this makes definitionAdded, definitionChanged and definitionRemoved
		// wait until preloading ends.
		synchronized (this) {
			try {
				if (WFConfigurationHelper.retrieveWFConfiguration().getIsLoadProcess()) {
					DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
					// Each latest definition is parsed through getProcessDefine to fill the cache;
					// any WFServiceException aborts start as a WFRuntimeException.
					WFProcessDefineInternal[] curDefs = dasService.getLastProcessDefines(new PageCond(Integer.MAX_VALUE));
					sysLogger.log("Process Loading ...");
					for (int i = 0; i < curDefs.length; i++) {
						getProcessDefine(curDefs[i].getProcessDefID());
					}
					sysLogger.log(curDefs.length +"  process loaded.");
				} else {
					sysLogger.log("Not Load on startup,Load process when needed.");
				}
			} catch (WFServiceException e) {
				throw new WFRuntimeException(e);
			}
		}
	}

	@Override
	public void stop() {
		// The null checks let stop run even if init never created the caches.
		if(processDefinitionCache != null) {
			this.processDefinitionCache.stop();
		}
		if (publicshedProcessCache != null) {
			this.publicshedProcessCache.stop();
		}
		if (versionedProcessCache != null) {
			this.versionedProcessCache.stop();
		}
	}

	public Class getServiceInterface() {
		return DefinationCatcheService.class;
	}

	/**
	 * @param defName
	 * @param versionSign
	 * @return
	 */
	public long getVersionedProcessDefineID(String defName, String versionSign) {

		boolean isMulti = WFConfigurationHelper.retrieveWFConfiguration().isMultiTenancy();
		String key = defName;
		if(isMulti){
			String tenant_id = null;
			tenant_id = EngineContextManager.current().getTenantID();
			key = key + TENANT_DILM + tenant_id;
		}
		// Example: "leave|t1" with version sign "2.0" gives key "leave|t1-2.0"; without
		// multi-tenancy it is "leave-2.0".
		String defNameVersionSign = key + VERSION_DILM + versionSign;

		Long ret = versionedProcessCache.get(defNameVersionSign);
		if (ret != null) {
			return ret;
		}
		synchronized (this.verCacheLock) {
			//double check
			ret = versionedProcessCache.get(defNameVersionSign);	
			if (ret != null) {
				return ret;
			}
			try {
				WFProcessDefineInternal bean = new WFProcessDefineInternal();
				bean.setProcessDefName(defName);
				// Unlike the published lookup, no state filter is set, so any definition with this
				// name and version sign matches.
				bean.setVersionSign(versionSign);
	
				DataAccessService dasService = WFServiceFactory.getService(DataAccessService.class);
				List tempList = dasService.findBeanList(bean, new PageCond(),new OrderCond("processDefID", 1));
				if (tempList == null || tempList.size() == 0) {
					ret = null;
				} else {
					ret = new Long(((WFProcessDefineInternal) tempList.get(0)).getProcessDefID().longValue());
				}
	
			} catch (DataAccessException e) {
				throw new WFRuntimeException(e);
			}
	
			// A result of -1 means not found and is not cached.
			if (null == ret) {
				return -1;
			}
			versionedProcessCache.put(defNameVersionSign, ret);
			return ret.longValue();
		}
	}

}
