/*
 * Caches exclude-participant strings by unique ID in a LimitNotifiedCache and falls back to the
 * persistence manager on a miss. It also records which IDs were added for each queue, so one
 * queue's entries can be dropped together. init must run before start and before any cache call,
 * because the cache field stays null until then. changeIfExist and remove also call notifyChange;
 * the cluster flag read in init is passed to the cache with it.
 */
package com.peldelia.bps.taskpool.schedule;

import com.allavan.infra.config.Configuration;
import com.allavan.system.utility.StringUtil;
import com.peldelia.bps.taskpool.api.IExcludeParticipantsCache;
import com.peldelia.bps.taskpool.api.TaskPoolService;
import com.peldelia.bps.taskpool.schedule.persistence.TaskPersistenceFactory;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.limitcache.LimitNotifiedCache;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.AbstractService;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public class ExcludeParticipantsCache extends AbstractService implements IExcludeParticipantsCache {
	/**
	 * Null until init runs; every method except config and getServiceInterface dereferences it.
	 */
	LimitNotifiedCache<String, String> excludeParticipantCache = null;
	
	/**
	 * Queue name to the unique IDs added for that queue through putIfAbsent, read by
	 * clearByQueueName; each HashSet is guarded by its own monitor.
	 */
	ConcurrentHashMap<String, HashSet<String>> uniqueIDMapper = new ConcurrentHashMap<String, HashSet<String>>();

	/**
	 * A miss is checked again under explock before querying the store, so concurrent misses do not
	 * all hit it; misses for different IDs also wait on this one lock. A null from the store is
	 * not cached, so an unknown ID is queried again on every call.
	 */
	public String getExcludeParticipant(String excludeUniqueID){
		String value = excludeParticipantCache.get(excludeUniqueID);
		if(value == null){
			synchronized (explock) {
				value = excludeParticipantCache.get(excludeUniqueID);
				if(value == null ){
					try {
						value = TaskPersistenceFactory.getResPersistenceManager().getExcludeParticipant(excludeUniqueID);
						if(value != null){
							excludeParticipantCache.put(excludeUniqueID, value);
						}
					} catch (DataAccessException e) {
						throw new RuntimeException(e);
					} 
				}
			}
		}
		return value;
	}
	
	/**
	 * An existing value for the ID is kept, but the queue mapping is still recorded; the
	 * participants pass through StringUtil.ifNullToBlank first, and no notifyChange is made here.
	 */
	public void putIfAbsent(String qname,String excludeUniqueID, String excludeParticipants){
		excludeParticipantCache.putIfAbsent(excludeUniqueID, StringUtil.ifNullToBlank(excludeParticipants));
		
		addUniqueIDMapperByQueue(qname, excludeUniqueID);
	}
	
	/**
	 * Shared by all misses in getExcludeParticipant.
	 */
	Object explock = new Object();

	/**
	 * Guards only the creation of the per-queue sets in uniqueIDMapper.
	 */
	Object lock = new Object();

	/**
	 * 添加 队列-唯一ID 对照表
	 * @param qname 队列名称
	 * @param excludeUniqueID  唯一ID
	 */
	private void addUniqueIDMapperByQueue(String qname, String excludeUniqueID) {
		// The set is created under lock and looked up again first, so two threads cannot install
		// separate sets for one queue. The HashSet itself is guarded by its own monitor when set.add runs.
		HashSet<String> set = uniqueIDMapper.get(qname);
		if(set == null){
			synchronized (lock) {
				set = uniqueIDMapper.get(qname);
				if(set == null){
					set = new HashSet<String>();
					uniqueIDMapper.put(qname, set);
				}
			}
		}
		synchronized (set) {
			set.add(excludeUniqueID);
		}
	}

	/**
	 * Stores the value whether or not the ID was already present, then announces it; the result is
	 * always true.
	 */
	public boolean changeIfExist(String excludeUniqueID, String excludeParticipants) {
		excludeParticipantCache.put(excludeUniqueID, excludeParticipants);
		//通知集群
		excludeParticipantCache.notifyChange(excludeUniqueID, excludeParticipants);
		return true;
	}

	/**
	 * Returns true only when a local entry existed, yet notifyChange with null is sent either way;
	 * the ID stays in uniqueIDMapper.
	 */
	public boolean remove(String excludeUniqueID) {
		String value = excludeParticipantCache.remove(excludeUniqueID);
		//通知集群
		excludeParticipantCache.notifyChange(excludeUniqueID, null);
		return value != null;
	}

	@Override
	public void config(Configuration.Group[] group) {
		
	}

	public Class<IExcludeParticipantsCache> getServiceInterface() {
		return IExcludeParticipantsCache.class;
	}

	public void init() {
		// Notification is on only when getClusterEnabled returns exactly "true"; the capacity
		// comes from TaskPoolService.getMaxCapacity.
		boolean isNotify = "true".equals(WFConfigurationHelper.retrieveWFConfiguration().getClusterEnabled());
		excludeParticipantCache = new LimitNotifiedCache<String, String>("ExUserCache", TaskPoolService.getMaxCapacity(), isNotify, LimitNotifiedCache.CacheMode.Replication);
	}

	public void start() {
		excludeParticipantCache.start();
	}

	@Override
	public void stop() {
		excludeParticipantCache.stop();
	}

	/**
	 * Removes and clears while holding the set's monitor, so a concurrent addUniqueIDMapperByQueue
	 * waits until the clear is done; the emptied set stays in the map for reuse, and unlike remove
	 * no notifyChange is sent.
	 */
	public void clearByQueueName(String queueName) {
		HashSet<String> set = uniqueIDMapper.get(queueName);
		if(set != null){
			synchronized (set) {
				for (String excludeUniqueID : set) {
					excludeParticipantCache.remove(excludeUniqueID);
				}
				set.clear();
			}
		}
		
		
	}

}
