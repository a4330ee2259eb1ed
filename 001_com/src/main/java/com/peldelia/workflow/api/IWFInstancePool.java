/*
 * Declares a store of runtime process, activity and work-item instances that can be found by long
 * or String id. Process instances are added and invalidated one at a time. The store also exposes
 * the transaction handling around it: an ObjectLogList, a TransactionEntity, a transaction-manager
 * lookup, binding, save and discarding of modifications. It further declares service start and
 * stop and cluster-wide invalidation of one process instance or of everything.
 */
package com.peldelia.workflow.api;

import com.peldelia.workflow.model.rt.das.WFActivityInstInternal;
import com.peldelia.workflow.model.rt.das.WFProcessInstInternal;
import com.peldelia.workflow.model.rt.das.WFWorkItemInternal;
import com.peldelia.workflow.model.rt.das.base.ObjectLogList;
import com.peldelia.workflow.model.rt.das.base.TransactionEntity;

public interface IWFInstancePool {

	public ObjectLogList getObjectLogList();

	public TransactionEntity getTransactionEntity();

	public void setTransactionManagerLookup(ITxManagerLookup txManagerLookup);

	public void save();

	public WFProcessInstInternal findProcessInstanceByID(long processInstID);

	public WFActivityInstInternal findActivityInstanceByID(long activityInstID);

	public WFWorkItemInternal findWorkItemInstanceByID(long workItemID);

	public WFProcessInstInternal findProcessInstanceByID(String processInstID);

	public WFActivityInstInternal findActivityInstanceByID(String activityInstID);

	public WFWorkItemInternal findWorkItemInstanceByID(String workItemID);

	public void addProcessInstance(WFProcessInstInternal procInst);

	public void invalidateProcessInstance(long processInstID);

	public void startService();

	public void stopService();

	public void bindTransaction();

	public void unBindAndDiscardModification();

	public void invalidProcInstFromCluster(long processInstID);

	public void clearAllFromCluster();

	public String getCurrentTxString();

}
