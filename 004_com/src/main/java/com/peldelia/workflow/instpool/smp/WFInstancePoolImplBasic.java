/*
 * Implements the workflow instance pool service. It keeps a transaction entity per thread and a
 * cache of process instances keyed by ID, and its lookups load a missing instance from the
 * database. start registers the persistence notifier and the context classes. It then calls
 * startService, which picks either a bounded concurrent map or an LRU-managed map from the
 * configured cluster pool size, and starts cluster notification when clustering is enabled.
 * Activity and work item lookups turn their IDs into the owning process instance and navigate its
 * context. _startTransaction and bindTransaction register an InstPoolSynchronization, which
 * updates or invalidates the cache when the transaction completes.
 */
package com.peldelia.workflow.instpool.smp;

import com.allavan.infra.config.Configuration;
import com.peldelia.workflow.api.ITxManagerLookup;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.PersistenceObjectChangeNotifier;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.transaction.WFTransactionException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.lock.LockUnit;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.commons.utility.WFConcurrentHashMap;
import com.peldelia.workflow.instpool.keytrans.LimitConcurrentHashMap;
import com.peldelia.workflow.instpool.keytrans.WFKeyTranslatorService;
import com.peldelia.workflow.instpool.keytrans.WIIDMap;
import com.peldelia.workflow.instpool.tx.TransactionManagerAdaptor;
import com.peldelia.workflow.model.rt.das.base.ObjectLogList;
import com.peldelia.workflow.model.rt.das.base.TransactionEntity;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.context.WFDASContextFactory;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.notify.PersistenceConfig;
import com.peldelia.workflow.service.framework.AbstractService;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.net.Inet4Address;

import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

public class WFInstancePoolImplBasic extends AbstractService implements IWFInstancePool {

	private static WFSysLogger sysLogger = WFSysLogger.getWFSysLogger(WFInstancePoolImplBasic.class);
	
    /**
     * Each thread gets its own TransactionEntity, created by initialValue on its first get. It
     * carries the bound transaction, the object log list and the locked-instance set.
     */
    private ThreadLocal /*<TransactionEntity>*/ transEntityLocale;
    private ITxManagerLookup txLookup;
    
    private WFConcurrentHashMap instanceMap = new WFConcurrentHashMap();
    
    //cluster
    private InstPoolNotifyManager notifyMgr = null;
    
    //lru
    private ProcInstMapWithLRU lruPool = null;
    
    public WFInstancePoolImplBasic()
	{
		super();
		this.setTransactionManagerLookup(TransactionManagerAdaptor.LOOKUP);
		transEntityLocale = new ThreadLocal()
		{
			protected Object initialValue()
			{
				return new TransactionEntity();
			}
		};
	}

    
    //************************************************************************************************
    //								 NEW TRANSACTIONAL METHODS BEGIN
    //************************************************************************************************
    
	public WFConcurrentHashMap _getMap()
	{
		return instanceMap;
	}


	public void startService()
	{
		String cacheMaxSize = WFConfigurationHelper.retrieveWFConfiguration().getClusterInstPoolMaxNodes();
		sysLogger.log("!!!!Here need be configed");
		// The value "0" selects a concurrent map limited to 10000 entries. Any other value, null
		// included, selects the LRU map and also sets lruPool, so that stopService can unload it.
		if("0".equals(cacheMaxSize)) {
			this.instanceMap = new LimitConcurrentHashMap(10000);
			sysLogger.log("Useing ConcurrentHashMap instance pool!");			
		} else {
			this.lruPool = new ProcInstMapWithLRU();
			this.lruPool.init();
			this.instanceMap = this.lruPool;
			sysLogger.log("Using lru instance pool!");
		}
		
		if("true".equals(WFConfigurationHelper.retrieveWFConfiguration().getClusterEnabled())) {
			this.notifyMgr = new InstPoolNotifyManager();
			this.notifyMgr.start();
		}

	}

	//use within package
	public InstPoolNotifyManager getNotifyManager() {
		return this.notifyMgr;
	}

	public TransactionEntity getTransactionEntity()
	{
		return (TransactionEntity) transEntityLocale.get();
	}

	public ObjectLogList getObjectLogList()
	{
		return ((TransactionEntity) transEntityLocale.get()).getLogList();
	}

	//basic method
	public WFProcessInstInternal findProcessInstanceByID(long procInstID)
	{
		// Double-checked load: the fast path reads without a lock. On a miss, the per-ID lock is
		// taken and the map is read again, so two threads missing the same ID load it from the
		// database only once.
		WFProcessInstInternal ret = (WFProcessInstInternal)instanceMap.get(new Long(procInstID));
		if (ret == null) {
			// 根据流程实例ID加锁后从数据库加载该实例
			String procID = String.valueOf(procInstID);
			try {
				memLock.lock(procID, false);
				ret = (WFProcessInstInternal)instanceMap.get(new Long(procInstID));
				if (ret != null) return ret;
				ret = DASUtil.findProcessInstanceByID(procInstID);
				// An ID the database does not know yields null, and nothing is cached.
				if (ret == null)
					return null;
				ret.setInCache(true);
				instanceMap.put(ret.getKeyValue(),ret);
				return ret;
			} catch (InterruptedException e) {
				throw new WFRuntimeException(e);
			} finally {
				memLock.unlock(procID);
			}
			
		}
		return ret;
	}
	
	
	//basic method
	public WFActivityInstInternal findActivityInstanceByID(long actInstID)
	{
		long procInstID = WFServiceFactory.getService(WFKeyTranslatorService.class).getProcessInstIDByActInstID(actInstID);
		// The key translator returns -1 when it cannot map the activity ID to a process instance.
		if(procInstID == -1L) return null; 
		
		WFProcessInstInternal procinst = findProcessInstanceByID(procInstID);
		if(procinst == null) return null;
		
		return procinst.getProcessInstContext().findActInstByID(actInstID);
	}

	
	//basic method
	public WFWorkItemInternal findWorkItemInstanceByID(long workitemInstID)
	{
		WIIDMap map = WFServiceFactory.getService(WFKeyTranslatorService.class).findWIIDMapByWorkItemID(workitemInstID);
		if(map == null) return null; 
		
		WFProcessInstInternal procinst = findProcessInstanceByID(map.getProcessInstID());
		if(procinst == null) return null;
		
		return procinst.getProcessInstContext().findActInstByID(map.getActivityInstID())
				.getActivityInstContext().findWorkItemByID(workitemInstID);
	}

	//basic method
	public boolean _startTransaction()
	{
		TransactionManager txmgr = txLookup.getTransactionManager();
		TransactionEntity transEntity = this.getTransactionEntity();

		try
		{
			// Returns true only when this call began a new transaction, which tells the caller it
			// must also end that transaction.
			boolean isCreateNew = false;
			Transaction bindedTx = transEntity.getBindedTrans();
			// An entity that is already bound must still match the current transaction, and that
			// transaction must be active. A different transaction fails at once. An inactive one
			// first has its binding rolled back and cleared, then fails.
			if (bindedTx != null)
			{
				Transaction ctx = txmgr.getTransaction();
				if (ctx != bindedTx) //可能上层事务已经结束
				{
					throw new WFRuntimeException(21060018);
				}
				else
				{
					int stat = ctx.getStatus();
					if (stat != Status.STATUS_ACTIVE)
					{
						transEntity.rollbackSyncAndClearBinds();
						throw new WFRuntimeException(21060019);
					}
				}
				
				
			}

			if (txmgr.getStatus() != Status.STATUS_ACTIVE)
			{
				txmgr.begin();
				isCreateNew = true;
			}
			
			Transaction ctx = txmgr.getTransaction();
			// The synchronization is registered only on the first binding, so a nested call does
			// not add a second one.
			if (bindedTx == null) transEntity.bindTrans(ctx, new InstPoolSynchronization(transEntity),false);
			return isCreateNew;
		}catch (Exception ex) {
			throw new WFRuntimeException(21060020,ex);
		}
	}

	//basic method
	public void commit()
	{
		try
		{
			// Checked and runtime failures alike are wrapped in WFRuntimeException 21060021.
			this.getTransactionEntity().getBindedTrans().commit();
		} catch (Exception ex)
		{
			throw new WFRuntimeException(21060021,ex);
		}
	
	}

	//basic method
	public void rollback()
	{
		try
		{
			this.getTransactionEntity().getBindedTrans().rollback();
		} catch (Exception ex)
		{
			throw new WFRuntimeException(21060022,ex);
		}
	}

	//basic method
	public void addProcessInstance(WFProcessInstInternal procInst)
	{
		// An instance already marked as cached is rejected, so the same object is never added
		// twice.
		if (procInst.isInCache()) {
			throw new WFRuntimeException(21060023,
					new Object[] { new Long(procInst.getProcessInstID()) });
		}
		// When the map holds more than 100000 entries it is emptied before the new instance is
		// added. Dropped instances are reloaded from the database by findProcessInstanceByID.
		if (this.instanceMap.size() > 100000)
			this.instanceMap.clear();
		this.instanceMap.put(procInst.getKeyValue(), procInst);
		procInst.setInCache(true);
		// The insert is recorded in this thread's object log list, which InstPoolSynchronization
		// passes to the change notifier after commit.
		getObjectLogList().addInsOrDelObjectLog(procInst, (byte) 0);
	}

	//basic method
	public void setTransactionManagerLookup(ITxManagerLookup txLookup)
	{
		this.txLookup = txLookup;
	}

	//basic method
	public void invalidateProcessInstance(long procInstID)
	{
		// Drops only the cached copy; the next lookup reloads it from the database.
		this.instanceMap.remove(new Long(procInstID));
	}
	
	//basic method
	public void save() {
		new SaveDisposer(getTransactionEntity()).execute();
	}
	/**
     * 通过流程实例ID查询流程实例
     *
     * @param procInstID 流程实例ID
     *
     * @return 流程实例
     */
    public WFProcessInstInternal findProcessInstanceByID(String procInstID){
    	// Long.parseLong throws NumberFormatException for a null or non-numeric ID; the same holds
    	// for the other two String overloads.
    	return findProcessInstanceByID(Long.parseLong(procInstID));
    }

    /**
     * 通过活动实例ID查询活动实例
     *
     * @param actInstID 活动实例ID
     *
     * @return 活动实例
     */
    public WFActivityInstInternal findActivityInstanceByID(String actInstID){
    	return findActivityInstanceByID(Long.parseLong(actInstID));
    }
    
    
    /**
     * 通过工作项实例ID查询工作项
     *
     * @param workitemInstID 工作项实例ID
     *
     * @return 工作项
     */
    public WFWorkItemInternal findWorkItemInstanceByID(String workitemInstID){
    	return findWorkItemInstanceByID(Long.parseLong(workitemInstID));
    }

    /*
     * 事务管理
     */
    public void bindTransaction(){
    	TransactionManager txm = txLookup.getTransactionManager();
    	Transaction tx;
		try {
			tx = txm.getTransaction();
		} catch (SystemException e) {
			throw new WFTransactionException(e);
		}
    	if (tx == null)throw new WFRuntimeException(21060024);
    	TransactionEntity txEntity=getTransactionEntity();
    	// If the entity is bound to a different transaction, its old binding is rolled back and
    	// cleared first. Unlike _startTransaction, this method registers a new synchronization on
    	// every call.
    	if(txEntity.getBindedTrans() != null && txEntity.getBindedTrans() != tx ){
    		this.unBindAndDiscardModification();
    	}
    	txEntity.bindTrans(tx,new InstPoolSynchronization(txEntity),false);
    }
    
    

	public void unBindAndDiscardModification(){
    	getTransactionEntity().rollbackSyncAndClearBinds();
    } 

    public void invalidProcInstFromCluster(long procInstID) {
    	this.instanceMap.remove(new Long(procInstID));
    }
    
    public void clearAllFromCluster() {
    	this.instanceMap.clear();
    }
    
    String localAddress=null;
    public String getCurrentTxString()
	{
		// The address is resolved once. If lookup fails, "null_address" is stored, so the lookup
		// is not tried again.
		if(localAddress == null ) initLocalAddress();
		return localAddress;
	}

	private synchronized void initLocalAddress() {
		try {
	    	localAddress = Inet4Address.getLocalHost().getHostAddress();
		} catch (java.lang.Throwable e) {
	    	localAddress = "null_address";
		}
	}


	/**
	 * Lock keyed by the process instance ID string, used to let only one thread at a time load a
	 * given instance in findProcessInstanceByID.
	 */
	LockUnit memLock = new LockUnit();


	public void stopService() {
		if (this.lruPool != null) {
			// Only the LRU pool is unloaded. With the plain concurrent map, lruPool stays null.
			this.lruPool.unLoad();
		}
	}


	public void config(
			Configuration.Group[] group) {
		
	}


	public void init() {
		
	}


	public void start() {
		// The notifier and context classes are registered before startService builds the cache.
		PersistenceConfig.registerNotifier(new PersistenceObjectChangeNotifier());
		PersistenceConfig.registerObjectLogListClass(ObjectLogList.class);
		WFDASContextFactory.registeConcreateClass(WFProcessInstCtxSmpImpl.class);
		WFDASContextFactory.registeConcreateClass(WFActivityInstCtxSmpImpl.class);
		WFDASContextFactory.registeConcreateClass(WFWorkItemCtxSmpImpl.class);
		setTransactionManagerLookup(TransactionManagerAdaptor.LOOKUP);
		startService();
		
	}


	public void stop() {
		stopService();
	}


	@Override
	public Class getServiceInterface() {
		return IWFInstancePool.class;
	}


	@Override
	public void deleteProcessInst(long procInstID, int strategy)
			throws DataAccessException {
		// Deletes from the database first, then drops the cached copy. If the delete throws, the
		// cached instance stays in place.
		WFServiceFactory.getService(DataAccessService.class).deleteProcessInst(procInstID, strategy);
		invalidProcInstFromCluster(procInstID);		
	}

}
