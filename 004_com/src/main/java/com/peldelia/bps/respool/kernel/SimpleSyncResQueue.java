/*
 * Keeps a named in-memory queue of resources that refills itself through a pluggable loader and
 * reports each add, removal and clear to an optional listener. pop hands out the first cached item
 * the filter accepts, or the first item when the filter is null. On a miss it clears the cache,
 * asks the loader for up to maxCapacity items under the queue's name, and searches once more. The
 * listener calls come from the InnerList overrides, so items the loader adds fire check-ins and
 * each item handed out fires a check-out.
 */
package com.peldelia.bps.respool.kernel;

import com.peldelia.bps.respool.kernel.api.IFilterableResQueue;
import com.peldelia.bps.respool.kernel.api.IResFilter;
import com.peldelia.bps.respool.kernel.spi.AbstractResLoader;
import com.peldelia.bps.respool.kernel.spi.IResourceListener;

import java.util.ArrayList;
import java.util.List;

public class SimpleSyncResQueue<T> implements IFilterableResQueue<T>{

	private String name;

	/**
	 * InnerList is used so that add, remove(Object) and clear on this list notify resListener; the
	 * loader writes straight into this list.
	 */
	private List<T> cache = new InnerList();

	/**
	 * Not a hard limit on the list; it is only passed to the loader as the number of items to
	 * fetch on a refill.
	 */
	private int maxCapacity;

	private AbstractResLoader<T> loader = null;
	
	private IResourceListener<T> resListener = null;

	
	/**
	 * @return the resListener
	 */
	public IResourceListener<T> getResListener() {
		return resListener;
	}

	/**
	 * @param resListener the resListener to set
	 */
	public void setResListener(IResourceListener<T> resListener) {
		this.resListener = resListener;
	}

	/**
	 * @return the loader
	 */
	public AbstractResLoader<T> getLoader() {
		return loader;
	}

	/**
	 * @param loader the loader to set
	 */
	public void setLoader(AbstractResLoader<T> loader) {
		this.loader = loader;
	}

	public SimpleSyncResQueue(String queueName){
		// Defaults to a capacity of 1000 with no loader or listener; a loader must be set before
		// pop misses in the cache.
		this(queueName,1000);
	}
	public SimpleSyncResQueue(String queueName,int maxCapacity){
		this(queueName,maxCapacity,null,null);
	}

	public SimpleSyncResQueue(String queueName,int maxCapacity,AbstractResLoader<T> loader,IResourceListener<T> listener) {
		this.name=queueName;
		this.maxCapacity=maxCapacity;
		this.loader = loader;
		this.resListener = listener;
	}
	
	@Override
	public void clear() {
		cache.clear();
	}

	@Override
	public String getCacheDetail() {
		return "CacheName :　" + this.getName()+" - Cache Size : " +this.size();
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public boolean isEmpty(){
		return cache.isEmpty();
	}

	/**
	 * Scans in list order and removes the chosen item through remove(Object), which fires the
	 * check-out callback; returns null when the cache is empty or nothing matches.
	 */
	private T getFromCache(IResFilter<T> filter) {
		boolean needFilter = null != filter;
		for (int i = 0; i < cache.size(); i++) {
			T task = cache.get(i);
			if (!needFilter) {
				cache.remove(task);
				return task;
			}
			if (filter.accept(task)) { // match
				cache.remove(task);
				return task;
			}
		}
		return null;
	}

	@Override
	public synchronized T pop(IResFilter<T> filter) {
		@SuppressWarnings("hiding")
		T result = null;
		result = getFromCache(filter);
		// Example: the cache holds A and B and the filter accepts neither, so both are dropped,
		// the loader refills up to maxCapacity, and the filter is tried once more; null means the
		// fresh batch had no match either.
		if (result == null) {
			cache.clear();
			loader.loadTask(cache, this.maxCapacity,this.getName());
			result = getFromCache(filter);
		}
		return  result;

	}
	@Override
	public int size() {
		return cache.size();
	}

	/**
	 * Non-static so the callbacks read the outer name and resListener at call time; a listener set
	 * later takes effect at once.
	 */
	class InnerList extends ArrayList<T>{
		private static final long serialVersionUID = 1L;

		public boolean add(T o) {
			boolean add = super.add(o);
			if(resListener!=null){
				resListener.resourceCheckIn(name,o);
			}
			return add;
		}
		public boolean remove(Object o) {
			boolean remove = super.remove(o);
			if(resListener!=null){
				resListener.resourceCheckOut(name,(T)o);
			}
			return remove;
		}
		public void clear() {
			super.clear();
			if(resListener!=null){
				resListener.allResourceHasCleared(name);
			}
		}
	}

}
