/*
 * Models one executor row: the executor name with its last-work and last-free times. Both times
 * start at 0, the same values initExecutor writes for newly registered tables.
 */
package com.peldelia.workflow.message.basic;

/**
 * Executor information .
 */
public class BPSMessageExecutorInfo {
	private String executorName;
	private long   lastWorkTime = 0;
	private long   lastFreeTime = 0;
	public String getExecutorName() {
		return executorName;
	}
	public void setExecutorName(String executorName) {
		this.executorName = executorName;
	}
	public long getLastFreeTime() {
		return lastFreeTime;
	}
	public void setLastFreeTime(long lastFreeTime) {
		this.lastFreeTime = lastFreeTime;
	}
	public long getLastWorkTime() {
		return lastWorkTime;
	}
	public void setLastWorkTime(long lastWorkTime) {
		this.lastWorkTime = lastWorkTime;
	}
	
}
