/*
 * Keeps three in-memory caches over process definitions stored in the database: definition ID to a
 * holder with the parsed WFProcess and its database row, process name to the ID of its published
 * version, and a name-version key to an ID. Each lookup first reads its cache without locking. It
 * then takes the lock kept for that cache, checks again and only then queries DataAccessService,
 * so concurrent misses on one key load once. The caches are null until init runs initService, and
 * start must follow to start them and optionally preload definitions.
 */
package com.peldelia.workflow.process.service.def;

import com.allavan.infra.config.Configuration;
import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.DefinationParserService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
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

/**
 * 流程定义的缓存类，使用limitcache
 * 
 */

public class DefinationCatcheServiceImpl extends AbstractService implements
		DefinationCatcheService {

	private static WFSysLogger sysLogger = WFSysLogger
			.getWFSysLogger(DefinationCatcheService.class);

	/**
	 * Values are mutable holders; the two lazy loaders below fill different fields of the same
	 * holder, each under its own lock.
	 */
	LimitNotifiedCache<Long, ProcessDefinition> processDefinitionCache = null; // 流程定义
	
	LimitNotifiedCache<String, Long> publicshedProcessCache = null;
	
	LimitNotifiedCache<String, Long> versionedProcessCache = null;
	
	Object defineCacheLock = new Object();

	Object defineObjectCacheLock = new Object();
	
	Object pubCacheLock = new Object();
	
	Object verCacheLock = new Object();

	String clusterEnable = null;

	//根据pProcessDefName获取当前已发布版本的ID，缓存中没有时从数据库读取
	public long getPublishedProcessDefineID(String pProcessDefName)
	{
		Long ret=publicshedProcessCache.get(pProcessDefName);
		if(ret!=null)
		{
			return ret.longValue();
		}
		
		synchronized(pubCacheLock)
		{
			// Second read under the lock, because another thread may have filled the entry while
			// this one waited.
			ret=publicshedProcessCache.get(pProcessDefName);
			if(ret!=null)
			{
				return ret.longValue();
			}
			

			DataAccessService dasService;
			try {
				WFProcessDefineInternal bean=new WFProcessDefineInternal();
				bean.setProcessDefName(pProcessDefName);
				// The query filters on the name plus current state 3 and takes the first row of a
				// result ordered by processDefID.
				bean.setCurrentState(new Integer(3));

				dasService = (DataAccessService) WFServiceFactory.getService(DataAccessService.class);
				List tempList=dasService.findBeanList(bean, new PageCond(), new OrderCond("processDefID",1));

				if(tempList==null||tempList.size()==0) ret=null;
				else
				{
					ret=new Long(((WFProcessDefineInternal)tempList.get(0)).getProcessDefID().longValue());
				}
				
				
				
			} catch (DataAccessException e) {
				throw new WFRuntimeException(e);
			}
			// A miss returns -1 and is not cached, so each later call for an unpublished name
			// queries the database again.
			if(ret==null) return -1L;
			
			
			publicshedProcessCache.put(pProcessDefName,ret);
			return ret;
		}
		
		
	}
	
	//pProcessDefName 的publish状态发生改变，在取publish ID的时候需要重新到数据库中读取 
	public void publishStateChanged(String pProcessDefName)
	{
		
		// The published entry is invalidated, and so is each versioned key whose text before the
		// first hyphen equals the name; for example, name order matches key order-2 because split
		// gives order and 2.
		publicshedProcessCache.notifyChange(pProcessDefName);
		
		Set<String> keys=versionedProcessCache.keySet();
		for(String key:keys)
		{
			String []tmp=key.split("-");
			if(pProcessDefName.equals(tmp[0]))
				versionedProcessCache.notifyChange(key);//通知Notified缓存，指定的定义已经改变
		}
	}
	
	public WFProcess getProcessDefine(long procDefID) throws WFServiceException {

		// 首先在Hashtable中寻找,如果找不到就从数据库里读出并装载到Hashtable中
		Long key = new Long(procDefID);

		ProcessDefinition definition = (ProcessDefinition) processDefinitionCache
				.get(key);
		// The holder is cached before any lock is taken, so it exists even if loading fails; its
		// process then stays null and the next call retries the load.
		if (definition == null) {
			definition = new ProcessDefinition();
			processDefinitionCache.put(key, definition);
		}
		WFProcess proObject = definition.getProcessDefineObject();
		if (proObject != null)
			return proObject;

		synchronized (defineCacheLock) {
			definition = (ProcessDefinition) processDefinitionCache.get(key);
			if (definition == null) {
				definition = new ProcessDefinition();
				processDefinitionCache.put(key, definition);
			}

			proObject = definition.getProcessDefineObject();
			if (proObject != null)
				return proObject;

			// 从数据库装载
			DataAccessService das = (DataAccessService) WFServiceFactory
					.getService(DataAccessService.class);
			WFProcessDefineInternal procDef = das
					.findProcessDefineByID(procDefID);
			// A missing row and empty XML raise separate WFServiceExceptions, and neither sets the
			// holder's process.
			if (procDef == null) {
				// 流程定义不存在
				throw new WFServiceException(21040001,
						new Object[] { new Long(procDefID) });
			}
			String xmlContent = das.loadProcessDefineString(procDefID);
			if (StringUtil.isNull(xmlContent))
				throw new WFServiceException(
						"getProcessDefine Exception:xml content is empty , procDefID : "
								+ procDefID);
			// 解析XML
			DefinationParserService parseService = (DefinationParserService) WFServiceFactory
					.getService(DefinationParserService.class);
			WFProcess procObject = parseService.parseDefinition(xmlContent);
			// The parsed object goes into the holder that is already in the cache, so no second
			// put is needed.
			definition.setProcessDefineObject(procObject);

			return procObject;
		}

	}

	/**
	 * 通知某个流程定义被新加入系统，不需要做任何事情
	 */
	public synchronized void definitionAdded(long processDefID) {

	}

	/**
	 * 通知某个流程定义已经发生改变，需要把其从Hash表中删除
	 */
	public synchronized void definitionChanged(long procDefID) {
		// These synchronized methods share the instance monitor with the preload block in start,
		// so an invalidation waits until preloading ends.
		removeFromHashtable(procDefID);
	}

	/**
	 * 通知某个流程定义已经被删除，需要把其从Hash表中删除
	 */
	public synchronized void definitionRemoved(long procDefID) {
		removeFromHashtable(procDefID);
	}

	private void removeFromHashtable(long procDefID) {
		// The long is boxed to a Long, matching the key type the lookups use, so the same entry is
		// hit.
		processDefinitionCache.notifyChange(procDefID);
	}

	/**
	 * 初始化Cache
	 */
	public void initService() {
		clusterEnable = WFConfigurationHelper.retrieveWFConfiguration()
				.getClusterEnabled();
		// Only the exact text true enables notification; null or any other value, such as TRUE,
		// leaves it off.
		boolean isNotify = "true".equals(clusterEnable) ? true : false;
		processDefinitionCache = new LimitNotifiedCache<Long, ProcessDefinition>(
				"processDefineCache", 5000, isNotify);
		publicshedProcessCache = new LimitNotifiedCache<String, Long>(
				"publicshedProcessCache", 5000, isNotify);
		//缓存[defName-versionSign]和definitionID的对应
		versionedProcessCache = new LimitNotifiedCache<String, Long>(
				"versionedProcessCache", 5000, isNotify);
		
		
	}

	/**
	 * modify the definition , for demo auditor.
	 */
	public void newProcessDefineForDemo(long procDefID, WFProcess process)
			throws WFServiceException {
		Long key = new Long(procDefID);

		// Invalidating first and then filling the holder with the given object means later
		// getProcessDefine calls return this object instead of reading the database.
		definitionChanged(procDefID);
		ProcessDefinition definition = (ProcessDefinition) processDefinitionCache
				.get(key);
		if (definition == null) {
			definition = new ProcessDefinition();
			processDefinitionCache.put(key, definition);
		}
		definition.setProcessDefineObject(process);
		processDefinitionCache.put(key, definition);
	}

	public WFProcessDefineInternal getProcessDefineObject(long procDefID) {
		try {
			// 首先在Hashtable中寻找,如果找不到就从数据库里读出并装载到Hashtable中
			Long key = new Long(procDefID);

			ProcessDefinition definition = (ProcessDefinition) processDefinitionCache
					.get(key);
			if (definition == null) {
				definition = new ProcessDefinition();
				processDefinitionCache.put(key, definition);
			}
			WFProcessDefineInternal pd = definition
					.getProcessDefineInternal();

			if (pd != null)
				return pd;

			synchronized (defineObjectCacheLock) {
				definition = (ProcessDefinition) processDefinitionCache
						.get(key);
				if (definition == null) {
					definition = new ProcessDefinition();
					processDefinitionCache.put(key, definition);
				}
				pd = definition.getProcessDefineInternal();

				if (pd != null)
					return pd;

				DataAccessService dasService = (DataAccessService) WFServiceFactory
						.getService(DataAccessService.class);
				// The row is stored even when it is null, and a null field makes the next call
				// query again.
				pd = dasService.findProcessDefineByID(procDefID);

				definition.setProcessDefineInternal(pd);
				return pd;
			}
		} catch (DataAccessException e) {
			// DataAccessException leaves as an unchecked RuntimeException here, while the
			// name-based lookups wrap it in WFRuntimeException.
			throw new RuntimeException(e);
		}
	}

	public void config(Configuration.Group[] group) {

	}

	public void init() {
		this.initService();
	}

	public void start() {
		processDefinitionCache.start();
		publicshedProcessCache.start();
		versionedProcessCache.start();

		// The latest definitions are read even when preloading is off; with it on, each one is
		// loaded through getProcessDefine, which fills the definition cache.
		synchronized (this) {
			try {
				DataAccessService dasService = (DataAccessService) WFServiceFactory
						.getService(DataAccessService.class);
				WFProcessDefineInternal[] curDefs = dasService
						.getLastProcessDefines(new PageCond(Integer.MAX_VALUE));
				boolean isLoadProcess = WFConfigurationHelper
						.retrieveWFConfiguration().getIsLoadProcess();
				if (isLoadProcess) {
					sysLogger.log("Process Loading ...");
					for (int i = 0; i < curDefs.length; i++) {
						this.getProcessDefine(curDefs[i].getProcessDefID());
					}
					sysLogger.log(curDefs.length + "  process loaded.");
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
		if (processDefinitionCache != null) {
			processDefinitionCache.stop();
		}
		if (publicshedProcessCache != null) {
			publicshedProcessCache.stop();
		}
	}

	public Class getServiceInterface() {
		return DefinationCatcheService.class;
	}

	//先到缓存中取，若缓存中没有，再到数据库中取，若数据库中也没有，表明名为 pProcessDefName，版本号为 pVersionSign的定义不存在
	public long getVersionedProcessDefineID(String pProcessDefName,String pVersionSign)
	{
		
		// This key format is the one publishStateChanged splits: name pay with version 3 gives
		// pay-3, which is invalidated when pay's publish state changes.
		String defNameVersionSign=pProcessDefName+"-"+pVersionSign;
		Long ret=versionedProcessCache.get(defNameVersionSign);
		if(ret!=null)
		{
			
			return ret.longValue();
		}
		
		synchronized(verCacheLock)
		{
			ret=versionedProcessCache.get(defNameVersionSign);
			if(ret!=null)
			{

				return ret.longValue();
			}
			

			DataAccessService dasService;
			try {
				WFProcessDefineInternal bean=new WFProcessDefineInternal();
				bean.setProcessDefName(pProcessDefName);
				bean.setVersionSign(pVersionSign);
				dasService = (DataAccessService) WFServiceFactory.getService(DataAccessService.class);

				List tempList=dasService.findBeanList(bean, new PageCond(), new OrderCond("processDefID",1));
				if(tempList==null||tempList.size()==0) ret=null;
				else
				{
					ret=new Long(((WFProcessDefineInternal)tempList.get(0)).getProcessDefID().longValue());
				}

			} catch (DataAccessException e) {
				
				throw new WFRuntimeException(e);
			}
			
			
			// As in the published lookup, -1 means no such definition and is not cached.
			if(ret==null) return -1L;
			
			
			versionedProcessCache.put(defNameVersionSign,ret);
			return ret.longValue();
		}
	}
}
