/*
 * Extends the default engine settings with cluster, participant, watcher, task-pool, web-service
 * and notification values. Each getter reads its value from the shared configuration through the
 * inherited getValue, naming a module, a group and a key. Flags are turned into booleans with
 * Boolean.parseBoolean, so only "true" in any case gives true, and a missing or other value gives
 * false. The remaining values come back as raw strings for callers to parse.
 */
package com.peldelia.workflow.commons.config;

import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine configuration file (wfengine-config.xml) of a clustered engine: the default engine
 * settings plus the settings of the engine group, the servers watcher, the task pool, participant
 * handling, multi-tenancy, web service security and the notification state listeners.
 */
public class WFClusterConfiguration extends WFDefaultConfiguration implements IWFClusterConfiguration {

	/**
	 * Some names serve as both module and group: isMultiTenancy reads
	 * multi_tenancy/multi_tenancy/enable, and the task-pool getters read taskpool/taskpool/<key>.
	 * The group_ names sit under the inherited model_cluster or model_engine modules.
	 */
	public static final String model_multi_tenancy = "multi_tenancy";
	public static final String group_group = "group";
	public static final String group_definition = "definition";
	public static final String group_participant = "participant";
	public static final String group_watcher = "watcher";
	public static final String model_taskpool = "taskpool";
	public static final String group_task_loader = "task_loader";
	public static final String model_webservice = "webservice";
	public static final String group_security = "security";
	public static final String model_notification = "notification";
	public static final String group_state_listener = "state_listener";

	public WFClusterConfiguration(Configuration conf) {
		super(conf);
	}

	public WFClusterConfiguration(String configPath) {
		super(configPath);
	}

	public boolean isMultiTenancy() {
		return Boolean.parseBoolean(getValue(model_multi_tenancy, model_multi_tenancy, "enable"));
	}

	public String getGroupName() {
		return getValue(model_cluster, group_group, "group_name");
	}

	public String getServerID() {
		return getValue(model_cluster, group_group, "server_id");
	}

	public boolean isGlobalProcessDef() {
		return Boolean.parseBoolean(getValue(model_engine, group_definition, "global_process_def"));
	}

	public String getResetParticipantStrategy() {
		return getValue(model_engine, group_participant, "reset_strategy");
	}

	public boolean isExpandAllParticipant() {
		return Boolean.parseBoolean(getValue(model_engine, group_participant, "expand_all"));
	}

	public boolean isDistinctParticipant() {
		return Boolean.parseBoolean(getValue(model_engine, group_participant, "distinct"));
	}

	public boolean isForceJoin() {
		// Read from the inherited event group of the engine module, not from the participant group
		// that the getters above it use.
		return Boolean.parseBoolean(getValue(model_engine, group_event, "force_join"));
	}

	public boolean isProcessDowntimeServer() {
		return Boolean.parseBoolean(getValue(model_cluster, group_watcher, "process_downtime_server"));
	}

	public String getServerJudgmentDownTime() {
		return getValue(model_cluster, group_watcher, "judgment_down_time");
	}

	public String getWatcherPeriod() {
		return getValue(model_cluster, group_watcher, "period");
	}

	public String getWatcherDelay() {
		return getValue(model_cluster, group_watcher, "delay");
	}

	public boolean isCheckTimeout() {
		return Boolean.parseBoolean(getValue(model_taskpool, model_taskpool, "check_timeout"));
	}

	public boolean isAcrossReceive() {
		return Boolean.parseBoolean(getValue(model_taskpool, model_taskpool, "across_receive"));
	}

	public String getTimeoutTask4ReceivedTask() {
		return getValue(model_taskpool, model_taskpool, "received_task_timeout");
	}

	public String getTaskQueueMaxCapacity() {
		return getValue(model_taskpool, model_taskpool, "queue_max_capacity");
	}

	public String getDefaultTaskPoolFilter() {
		return getValue(model_taskpool, model_taskpool, "default_filter");
	}

	public String getDefaultTaskLoaderOrder() {
		return getValue(model_taskpool, model_taskpool, "default_loader_order");
	}

	/**
	 * @return the loader class configured for the queue name, or null
	 */
	public String getTaskLoaderByQueueName(String queueName) {
		// The queue name itself is the value key inside the task_loader group, so a loader is
		// configured per queue by adding an entry named after that queue.
		return getValue(model_taskpool, group_task_loader, queueName);
	}

	/**
	 * Returned as the raw string, not parsed into a boolean like the other enable flags in this
	 * class.
	 */
	public String getSecurityEnable() {
		return getValue(model_webservice, group_security, "enable");
	}

	public String getUser() {
		return getValue(model_webservice, group_security, "user");
	}

	/**
	 * @return the password as stored, encrypted
	 */
	public String getPassword() {
		return getValue(model_webservice, group_security, "password");
	}

	/**
	 * @return the class names of the notification state listeners, in the order they are
	 *         configured; null when none are configured
	 */
	public String[] getClasses() {
		// Goes to the Configuration directly because the state listeners are all the values of one
		// group, whatever their keys, rather than a single named value.
		Group group = getConfiguration().getGroup(model_notification, group_state_listener);
		if (group == null || group.getValues() == null || group.getValues().isEmpty()) {
			return null;
		}
		List<String> classes = new ArrayList<String>();
		// Only the values are kept and their keys are dropped, so the returned array has one entry
		// per value in the group; for example, two configured listeners give a two-element array.
		for (Configuration.Value value : group.getValues().values()) {
			classes.add(value.getValue());
		}
		return classes.toArray(new String[classes.size()]);
	}
}
