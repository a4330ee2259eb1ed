/*
 * Caches process instances in a concurrent map and keeps per-thread transaction state.
 * startService chooses the map: a LimitConcurrentHashMap of 10000 when the configured max is "0",
 * otherwise an initialised ProcInstMapWithLRU; it also starts a cluster notify manager when
 * clustering is enabled. Activity and work item lookups translate their IDs to a process instance
 * ID, load that instance through findProcessInstanceByID and walk down its context. Each thread
 * has its own TransactionEntity, which _startTransaction and bindTransaction bind to the JTA
 * transaction with an InstPoolSynchronization, and save writes that entity's pending logs.
 */
package com.peldelia.workflow.instpool.smp;

import com.peldelia.workflow.api.ITxManagerLookup;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.idtrans.WIIDMap;
import com.peldelia.workflow.api.transaction.WFTransactionException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.log.WFSysLogger;
import com.peldelia.workflow.instpool.keytrans.LimitConcurrentHashMap;
import com.peldelia.workflow.instpool.tx.TransactionManagerAdaptor;
import com.peldelia.workflow.model.rt.das.WFActivityInstInternal;
import com.peldelia.workflow.model.rt.das.WFProcessInstInternal;
import com.peldelia.workflow.model.rt.das.WFWorkItemInternal;
import com.peldelia.workflow.model.rt.das.base.ObjectLogList;
import com.peldelia.workflow.model.rt.das.base.TransactionEntity;
import com.peldelia.workflow.util.WFConcurrentHashMap;

import java.net.Inet4Address;

import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

public class WFInstancePoolImplBasic implements IWFInstancePool {

	/**
	 * Each thread gets a fresh TransactionEntity on its first get and keeps it afterwards.
	 */
	private ThreadLocal transEntityLocale;
	private ITxManagerLookup txLookup;
	/**
	 * A plain map until startService replaces it, so lookups made before startService use this
	 * unbounded map.
	 */
	private WFConcurrentHashMap instanceMap = new WFConcurrentHashMap();

	public WFInstancePoolImplBasic() {
		setTransactionManagerLookup(TransactionManagerAdaptor.LOOKUP);
		transEntityLocale = new ThreadLocal() {
			protected Object initialValue() {
				return new TransactionEntity();
			}
		};
	}

	public WFConcurrentHashMap _getMap(){
		return instanceMap;
	}

	private InstPoolNotifyManager notifyMgr = null;

	private ProcInstMapWithLRU lruPool = null;


    public void startService() {
    	String cacheMaxSize = WFConfigurationHelper.retrieveWFConfiguration().getClusterInstPoolMaxNodes();
	    WFSysLogger.getWFSysLogger(getClass()).log("!!!!Here need be configed");
		// Only the exact string "0" selects the bounded map; null or any other value takes the LRU
		// path, where a non-numeric value makes the LRU map fall back to 3000.
		if("0".equals(cacheMaxSize)){
		    instanceMap = new LimitConcurrentHashMap(10000);
	    	WFSysLogger.getWFSysLogger(WFInstancePoolImplBasic.class).log("Useing ConcurrentHashMap instance pool!");
		}
		else{
			lruPool = new ProcInstMapWithLRU();
			lruPool.init();
		    instanceMap = lruPool;
	    	WFSysLogger.getWFSysLogger(WFInstancePoolImplBasic.class).log("Using lru instance pool!");
		}

		if("true".equals(WFConfigurationHelper.retrieveWFConfiguration().getClusterEnabled())){
		    notifyMgr = new InstPoolNotifyManager();
		    notifyMgr.start();
		}
    }

    public InstPoolNotifyManager getNotifyManager(){
    	return notifyMgr;
    }

	public TransactionEntity getTransactionEntity() {
		return (TransactionEntity) transEntityLocale.get();
	}

	public ObjectLogList getObjectLogList() {
		return ((TransactionEntity) transEntityLocale.get()).getLogList();
	}
	/**
	 * Serialises loading on a cache miss.
	 */
	Object lock = new Object();
	/**
	 * The first get runs without the lock; on a miss it rechecks under the lock, so two threads
	 * missing the same ID load it from the store only once. An ID not found in the store returns
	 * null and nothing is cached.
	 */
	public WFProcessInstInternal findProcessInstanceByID(long procInstID) {
		WFProcessInstInternal ret = (WFProcessInstInternal) instanceMap.get(new Long(procInstID));
		if(ret == null){
			// 防止重复生成实例
			synchronized(lock){
				ret = (WFProcessInstInternal) instanceMap.get(new Long(procInstID));
				if(ret != null){
					return ret;
				}
				ret = DASUtil.findProcessInstanceByID(procInstID);
				if(ret != null){
					// The instance is marked cached before it becomes visible in the map.
					ret.setInCache(true);
					instanceMap.put(ret.getKeyValue(),ret);
					return ret;
				}
				return null;
			}
		}
		else {
			return ret;
		}
	}

	public WFActivityInstInternal findActivityInstanceByID(long actInstID) {
		long procInstID = ServiceFactory.getKeyTranslateService().getProcessInstIDByActInstID(actInstID);
		// -1 is the translation service's result for an unknown activity ID.
		if(procInstID == -1){
			return null;
		}
		WFProcessInstInternal procinst = findProcessInstanceByID(procInstID);
		if(procinst == null){
			return null;
		}
		return procinst.getProcessInstContext().findActInstByID(actInstID);
	}

	public WFWorkItemInternal findWorkItemInstanceByID(long workitemInstID) {
		WIIDMap map = ServiceFactory.getKeyTranslateService().findWIIDMapByWorkItemID(workitemInstID);
		if(map == null){
			return null;
		}
		WFProcessInstInternal procinst = findProcessInstanceByID(map.getProcessInstID());
		if(procinst == null){
			return null;
		}
		return procinst.getProcessInstContext().findActInstByID(map.getActivityInstID()).getActivityInstContext().findWorkItemByID(workitemInstID);
	}

	/**
	 * _startTransaction 事务开始
	 *
	 * 如果当前为非活动事务 启动一个新事务
	 * 如果当前绑定事务与上下文事务不同 则抛出异常
	 * 如果当前绑定事务不是活动状态 则清除绑定并抛出异常
	 *
	 * 返回true表示新启动了事务
	 */
	public boolean _startTransaction() {
		TransactionManager txmgr = txLookup.getTransactionManager();
		TransactionEntity transEntity = getTransactionEntity();
		try {
			boolean isCreateNew = false;
			Transaction bindedTx = transEntity.getBindedTrans();
			if (bindedTx != null) {
				Transaction ctx = txmgr.getTransaction();
				if (ctx != bindedTx) {
					//异常情况,还有绑定的事务,但是它和当前比较已经不同
					throw new WFRuntimeException(21060018);
				}
				int stat = ctx.getStatus();
				if (stat != Status.STATUS_ACTIVE) {
					transEntity.rollbackSyncAndClearBinds();
					throw new WFRuntimeException(21060019);
				}
			}
			//最后再检查一边
			if (txmgr.getStatus() != Status.STATUS_ACTIVE) {
				txmgr.begin();
				isCreateNew = true;
			}
			Transaction ctx = txmgr.getTransaction();
			if (bindedTx == null) {
				// 确保当前事务已经绑定到transEntity上
				transEntity.bindTrans(ctx, new InstPoolSynchronization(transEntity), false);
			}
			return isCreateNew;
		} catch (Exception e) {
			throw new WFRuntimeException(21060020, e);
		}
	}

	/**
	 * Commits the transaction bound to this thread's entity; with no bound transaction the
	 * resulting NullPointerException is wrapped as 21060021.
	 */
	public void commit() {
		try {
			getTransactionEntity().getBindedTrans().commit();
		} catch (Exception e) {
			throw new WFRuntimeException(21060021, e);
		}
	}

	public void rollback() {
		try {
			getTransactionEntity().getBindedTrans().rollback();
		} catch (Exception e) {
			throw new WFRuntimeException(21060022, e);
		}
	}

	/**
	 * Rejects an instance already marked cached. If the map holds more than 100000 entries, the
	 * whole cache is dropped before the insert. The instance is then stored, marked cached, and an
	 * object log of type 0 is recorded for it in this thread's entity.
	 */
	public void addProcessInstance(WFProcessInstInternal procInst) {
		if (procInst.isInCache()) {
			throw new WFRuntimeException(21060023, new Object[]{new Long(procInst.getProcessInstID())});
		}
		// 实例数量过多时清空cache
		if (instanceMap.size() > 100000) {
			instanceMap.clear();
		}
		instanceMap.put(procInst.getKeyValue(), procInst);
		procInst.setInCache(true);
		getObjectLogList().addInsOrDelObjectLog(procInst,(byte)0);
	}


	public void setTransactionManagerLookup(ITxManagerLookup txLookup) {
		this.txLookup = txLookup;
	}

	/**
	 * On the LRU map this removal passes the gate and posts a removal event.
	 */
	public void invalidateProcessInstance(long procInstID) {
		instanceMap.remove(new Long(procInstID));
	}

	public void save() {
		new SaveDisposer(getTransactionEntity()).execute();
	}

	/**
	 * Long.parseLong throws NumberFormatException for a non-numeric ID.
	 */
	public WFProcessInstInternal findProcessInstanceByID(String procInstID) {
		return findProcessInstanceByID(Long.parseLong(procInstID));
	}

	public WFActivityInstInternal findActivityInstanceByID(String actInstID) {
		return findActivityInstanceByID(Long.parseLong(actInstID));
	}

	public WFWorkItemInternal findWorkItemInstanceByID(String workitemInstID) {
		return findWorkItemInstanceByID(Long.parseLong(workitemInstID));
	}

	/**
	 * Throws when the thread has no transaction. If the entity is bound to a different
	 * transaction, that binding's changes are discarded first; when it is already bound to this
	 * same transaction, it is bound again.
	 */
	public void bindTransaction() {
		TransactionManager txm = txLookup.getTransactionManager();
		Transaction tx;
		try {
			tx = txm.getTransaction();
		} catch (SystemException e) {
			throw new WFTransactionException(e);
		}
		if(tx==null){
			throw  new WFRuntimeException(21060024);
		}
		TransactionEntity txEntity = getTransactionEntity();
		if(txEntity.getBindedTrans()!=null && txEntity.getBindedTrans()!=tx){
			// 丢掉旧的数据
			unBindAndDiscardModification();
		}
		txEntity.bindTrans(tx,new InstPoolSynchronization(txEntity),false);
	}

	public void unBindAndDiscardModification(){
		getTransactionEntity().rollbackSyncAndClearBinds();
	}

	// ///////////////////////////////////////////////////////
	//
	// support cluster mode method
	//
	// //////////////////////////////////////////////////////

	// 当DAS中某个数据发生变更时，它的cache需要删除
	public void invalidProcInstFromCluster(long procInstID) {
		instanceMap.remove(new Long(procInstID));
	}

	public void clearAllFromCluster( ) {
		instanceMap.clear();
	}

	/**
	 * The address is resolved once on first use; a failure stores "null_address". The null check
	 * sits outside the synchronized method, so concurrent first calls may each resolve it.
	 */
	public String getCurrentTxString() {
		if (localAddress == null) {
			initLocalAddress();
		}
		return localAddress;
	}
	String localAddress = null;
	private synchronized void initLocalAddress() {
		try {
			localAddress = Inet4Address.getLocalHost().getHostAddress();
		} catch (Throwable e) {
			localAddress = "null_address";
		}
	}

	/**
	 * Only the LRU map has a manager to stop; the notify manager started by startService is not
	 * stopped here.
	 */
	public void stopService() {
		if(lruPool != null){
			lruPool.unLoad();
		}
	}
}
