package com.peldelia.workflow.model.consts;

/**
 * Constants of the agent (delegation) API, as the older
 * com.peldelia.workflow.task.api.agent.IWFAgentManager defines them.
 */
public interface IWFAgentConst {

	/** modifyType of createAgent and modifyAgentItem: ADD appends items, SET replaces them, DEL removes them. */
	public static final String MODIFY_TYPE_ADD = "ADD";
	public static final String MODIFY_TYPE_SET = "SET";
	public static final String MODIFY_TYPE_DEL = "DEL";

	/** agentType: ALL delegates everything, PART only the listed items. */
	public static final String AGENT_TYPE_ALL = "ALL";
	public static final String AGENT_TYPE_PART = "PART";

	/** Whether an item is a whole process or a single activity. */
	public static final String ITEM_TYPE_PROCESS = "PROCESS";
	public static final String ITEM_TYPE_ACTIVITY = "ACTIVITY";

	/** Access granted on an item: starting the process, executing work items, or both. */
	public static final String ITEM_ACCESS_TYPE_STARTPROC = "STARTPROC";
	public static final String ITEM_ACCESS_TYPE_EXEWI = "EXEWI";
	/**
	 * Equal to AGENT_TYPE_ALL as a string, so the value alone does not tell the two apart.
	 */
	public static final String ITEM_ACCESS_TYPE_ALL = "ALL";

	/** Separator inside activity item IDs (a plain string, not a regex). */
	public static final String ITEM_ACTIVITY_ID_SPLIT = "$";
}
