package com.peldelia.workflow.service.bizresource.das;

import com.peldelia.workflow.api.WFServiceException;

/**
 * Cache of business resources read from the database, kept per process and cleared, across the
 * cluster, when the resources of a process change.
 */
public interface IBizResourceCacheService {

	/**
	 * The resources of the process changed; cached entries are dropped everywhere.
	 */
	public void resourceChanged(String processID) throws WFServiceException;

	/**
	 * The cached object under the key, or null.
	 */
	public Object findCachedBizObject(String key);

	/**
	 * The processID groups the object with the others that resourceChanged for that process drops.
	 */
	public void addBizObject(String processID, Object bizObject);

	/**
	 * Whether objects of this kind are cached at all.
	 */
	public boolean isAllowedCacheType(Object bizObject);
}
