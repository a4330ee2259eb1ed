package com.peldelia.workflow.commons.config;

/**
 * The engine settings of a clustered, possibly multi-tenant engine: the default engine settings
 * plus the engine group, the servers watcher, the task pool, participant handling and
 * multi-tenancy.
 */
public interface IWFClusterConfiguration extends IWFConfiguration {

	public boolean isMultiTenancy();

	public String getGroupName();

	public String getServerID();

	public boolean isGlobalProcessDef();

	public String getResetParticipantStrategy();

	public boolean isExpandAllParticipant();

	public boolean isDistinctParticipant();

	public boolean isForceJoin();

	public boolean isProcessDowntimeServer();

	/**
	 * Times, periods and capacities come back as text, unparsed; each caller converts them.
	 */
	public String getServerJudgmentDownTime();

	public String getWatcherPeriod();

	public String getWatcherDelay();

	public boolean isCheckTimeout();

	public boolean isAcrossReceive();

	public String getTimeoutTask4ReceivedTask();

	public String getTaskQueueMaxCapacity();

	public String getDefaultTaskPoolFilter();

	public String getDefaultTaskLoaderOrder();

	/**
	 * Looks up the loader of a single queue, keyed by the queue name.
	 */
	public String getTaskLoaderByQueueName(String queueName);
}
