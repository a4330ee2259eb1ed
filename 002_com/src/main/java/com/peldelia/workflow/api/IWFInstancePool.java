/*
 * In-memory pool of process, activity and work item instances used by the engine. Instances are
 * found by long or String ID, added, invalidated or deleted. The pool also holds per-thread
 * transaction state and an object change log. It is bound to a transaction, then either saved or
 * unbound with its changes discarded. The cluster methods drop one process instance or all cached
 * data.
 */
package com.peldelia.workflow.api;

import com.peldelia.workflow.model.rt.das.base.TransactionEntity;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.notify.IObjectLogList;

/**
 * 这个接口是定义工作流引擎的内存池
 *
 *
 */
public interface IWFInstancePool {

	/**
	 * PersistenceObjectChangeNotifier appends attribute updates to this list each time a
	 * persistent object changes.
	 */
	public IObjectLogList getObjectLogList();
	
	/**
	 * 每个线程独立管理的事务实体
	 * @return
	 */
	public TransactionEntity getTransactionEntity();

	/**
	 * Provides the JTA lookup the pool uses for its transaction handling.
	 */
	public void setTransactionManagerLookup(ITxManagerLookup txLookup);

	/**
	 * 清除不需要的数据，提交并保存需要保存的数据。
	 *
	 */
	public void save();

	/**
	 * 根据流程实例ID获取流程实例对象
	 *
	 * @param processInstanceID
	 * @return
	 */
	public WFProcessInstInternal findProcessInstanceByID(long processInstanceID);
	/**
	 * 根据活动实例ID获取活动实例对象
	 *
	 * @param activityInstanceID
	 * @return
	 */
	public WFActivityInstInternal findActivityInstanceByID(long activityInstanceID);

	/**
	 * 根据工作项ID获取工作项实例对象
	 *
	 * @param workItemInstanceID
	 * @return
	 */
	public WFWorkItemInternal findWorkItemInstanceByID(long workItemInstanceID);


	//--------------以下方法提供字符串ID支持---------------------------------
	public WFProcessInstInternal findProcessInstanceByID(String processInstanceID);
	public WFActivityInstInternal findActivityInstanceByID(String activityInstanceID);
	public WFWorkItemInternal findWorkItemInstanceByID(String workItemInstanceID);


	/**
	 * 在内存池中添加一个流程实例。
	 *
	 * @param wfProcessInstance
	 */
	public void addProcessInstance(WFProcessInstInternal wfProcessInstance);

	/**
	 * 使用流程实例ID废弃流程实例对象
	 *
	 * @param processInstanceID
	 */
	public void invalidateProcessInstance(long processInstanceID);


	/**
	 * Declares DataAccessException, unlike the other pool methods. The cascade depth is passed
	 * through as given.
	 */
	public void deleteProcessInst(long processInstID , int cascadeDepth) throws DataAccessException;


	/**
	 * 服务启动的接口，流程引擎内存池的初始化工作在这里进行
	 */

	public void startService();
	public void stopService();


	/**
	 * 将内存池绑定到当前事务
	 *
	 */

	public void bindTransaction();

	/**
	 * Counterpart to bindTransaction, for the case where changes must not be saved.
	 */
	public void  unBindAndDiscardModification();

	public void invalidProcInstFromCluster(long processInstId);

	public void clearAllFromCluster();
	
	public String getCurrentTxString();

}
