package com.peldelia.workflow.api;

import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;

/**
 * Cache of parsed process definitions keyed by definition ID, with hooks that keep it in step as
 * definitions are added, changed, removed or published.
 */
public interface DefinationCatcheService {
	/**
	 * 通过工作流定义对象创建 WFProcess 定义对象
	 * 
	 * 
	 * @param processDefineID
	 * @param wfProcess
	 */
	public void newProcessDefineForDemo(long processDefineID, WFProcess wfProcess) throws WFServiceException;

	/**
	 * 通过流程定义ID获取WFProcess定义对象
	 * 
	 * 
	 * @param processDefineID
	 * @return
	 */
	public WFProcess getProcessDefine(long processDefineID) throws WFServiceException;

	/**
	 * 通过流程定义ID获取流程定义持久化实体类 WFProcessDefineInternal
	 * 
	 * 
	 * @param processDefineID
	 * @return
	 */
	public com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal getProcessDefineObject(long processDefineID);

	/**
	 * Callbacks that tell the cache a definition row appeared, changed or went away, so the cached
	 * WFProcess for that ID can be loaded or dropped.
	 */
	public void definitionAdded(long processDefineID);

	public void definitionChanged(long processDefineID);

	public void definitionRemoved(long processDefineID);

	/**
	 * 根据流程定义名称获取已发布的流程定义 ID
	 * 
	 * 
	 * @param processDefineName
	 * @return
	 */
	public long getPublishedProcessDefineID(String processDefineName);

	/**
	 * 当流程定义发布状态变化后执行的操作。
	 *
	 *
	 * @param processDefineName
	 */
	public void publishStateChanged(String processDefineName);

	/**
	 * 初始化当前 Service
	 * 
	 * 
	 */
	public void initService() throws WFServiceException;

	/**
	 * 根据流程定义名称和版本获取特定版本的流程定义ID
	 * 
	 * 
	 * @param processDefineName
	 * @param version
	 * @return
	 */
	public long getVersionedProcessDefineID(String processDefineName, String version);

}
