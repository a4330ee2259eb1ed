/*
 * Holds one process-wide TaskRestartDelegater that outside code installs with regestor and clears
 * with unregestor. Callers fetch it with getInstance and then call restartTask on it.
 */
package com.peldelia.workflow.task.engtask;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

/**
 * 任务重启Delegater，由外部注册具体实现
 * 
 */
public abstract class TaskRestartDelegater {

	/**
	 * 任务重启Delegater
	 */
	private static TaskRestartDelegater INSTANCE = null;

	/**
	 * 获取单例
	 * 
	 * @return 获取任务重启Delegater
	 */
	public static TaskRestartDelegater getInstance() {
		// Returns null before any regestor call and after unregestor, so callers must check for
		// null before calling restartTask.
		return INSTANCE;
	}

	/**
	 * 重启workitem实例，
	 * 
	 * @param taskNodeID
	 *            需重启的workItem实例
	 * @throws WFServiceException
	 *             任务重启异常
	 */
	public abstract void restartTask(WFWorkItemInternal taskNodeID) throws WFServiceException;

	/**
	 * 注册TaskRestartDelegater
	 * 
	 * @param deleGator
	 *            待注册的TaskRestartDelegater
	 */
	public static void regestor(TaskRestartDelegater deleGator) {
		// A later registration replaces the earlier one, with no check, so only the most recent
		// delegater is kept.
		INSTANCE = deleGator;
	}

	/**
	 * 移除注册的TaskRestartDelegater
	 */
	public static void unregestor() {
		INSTANCE = null;
	}

}
