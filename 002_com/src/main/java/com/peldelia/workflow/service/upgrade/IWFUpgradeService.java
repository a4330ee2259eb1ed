package com.peldelia.workflow.service.upgrade;

import com.peldelia.workflow.model.definition.WFProcess;

/**
 * Contract for checking and applying upgrades of process definitions and process instances;
 * definition checks return a message, instance checks return a boolean.
 */
public interface IWFUpgradeService {
	
	/**
	 * 判断指定流程定义升级到目标版本时，是否具有潜在的问题。
	 * 如果存在，则条目的描述将以信息的形式返回。
	 * @param currentProcessDefineId
	 * @param targetProcess
	 */
	public String isProcessDefineCanUpgrade(long currentProcessDefineId,WFProcess targetProcess);
	
	/**
	 * 升级流程定义，使用新的流程定义来覆盖老的流程定义。
	 * @param currentProcessDefineId
	 * @param currentProcess
	 * @param targetProcess
	 */
	public boolean upgradeProcessDefine(long currentProcessDefineId,WFProcess currentProcess,WFProcess targetProcess);
	
	/**
	 * 判断指定流程实例升级到指定流程定义时，是否具有潜在的问题。
	 * @param processInstid 目标流程实例
	 * @param targetProcessDefineid 目标流程定义
	 */
	public boolean isProcessInstCanUpgrade(long processInstid,long targetProcessDefineid);

	
	/**
	 * 升级指定流程实例到指定流程定义。
	 * @param processInstid 目标流程实例
	 * @param targetProcessDefineid 目标流程定义
	 */
	public boolean upgradeProcessInstance(long processInstid,long targetProcessDefineid);

	/**
	 * 判断批量的流程实例是否可以从from流程定义升级到to流程定义
	 * @param fromProcessDefineid
	 * @param toProcessDefineid
	 */
	public boolean isAllProcessInstancesCanUpgrade(int fromProcessDefineid, int toProcessDefineid);
	
	
	/**
	 * 批量升级流程，从from流程定义升级到to流程定义。
	 * @param fromProcessDefineid
	 * @param toProcessDefineid
	 */
	public boolean upgradeAllProcessInstantsFromDefine(int fromProcessDefineid, int toProcessDefineid);
}
