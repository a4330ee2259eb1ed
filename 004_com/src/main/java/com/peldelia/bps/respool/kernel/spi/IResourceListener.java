/*
 * Receives per-queue notices when a resource is checked in or out, or all are cleared.
 */
package com.peldelia.bps.respool.kernel.spi;

public interface IResourceListener<T> {
	public void resourceCheckOut(String queueName,T resource);
	public void resourceCheckIn(String queueName,T resource);
	public void allResourceHasCleared(String queueName);
}
