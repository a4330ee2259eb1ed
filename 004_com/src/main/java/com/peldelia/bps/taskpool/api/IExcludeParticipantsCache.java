package com.peldelia.bps.taskpool.api;

/**
 * Service that caches, per exclude unique ID, the participants a pooled task must not go to,
 * and remembers which queue each ID was loaded for.
 */
public interface IExcludeParticipantsCache {

	/**
	 * @return the excluded participants of this ID, loaded from persistence when not cached
	 */
	public String getExcludeParticipant(String excludeUniqueID);

	/**
	 * The value is stored only when the ID is not cached yet. qname records the queue so that
	 * clearByQueueName can drop the entry.
	 */
	public void putIfAbsent(String qname, String excludeUniqueID, String excludeParticipants);

	/**
	 * Replaces the cached value only when the ID is cached.
	 * 
	 * @return true when it was cached
	 */
	public boolean changeIfExist(String excludeUniqueID, String excludeParticipants);

	public boolean remove(String excludeUniqueID);

	public void clearByQueueName(String queueName);
}
