package com.peldelia.workflow.api;

import com.peldelia.workflow.model.definition.WFProcess;

/**
 * 对外提供流程实例升级服务
 *
 */
public interface IWFUpgradeService {
	
	/**
	 * 检查流程定义是否可以升级为流程模型
	 */
	public String isProcessDefineCanUpgrade(long processDefId, WFProcess proc);
	
	/**
	 * 升级流程定义为新流程模型
	 */
	public boolean upgradeProcessDefine (long processDefId, WFProcess oldProc, WFProcess newProc );
	
	/**
	 * 检查流程实例是否可以升级
	 */
	public boolean isProcessInstCanUpgrade(long processDefId, long processInstId);
	
	/**
	 * 升级流程实例
	 */
	public boolean upgradeProcessInstance(long processDefId, long processInstId);
	
	/**
	 * 检查某个流程定义对应的所有流程实例是否可以升级
	 */
	public boolean isAllProcessInstancesCanUpgrade(int processDefId, int version);
	
	/**
	 * 升级某个流程定义对应的所有流程实例
	 */
	public boolean upgradeAllProcessInstantsFromDefine(int processDefId, int version);
}
