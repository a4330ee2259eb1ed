/*
 * Instance pool service that caches process instances in memory, keyed by Long ID. Activity
 * instances and work items are reached through their owning process instance, which
 * WFKeyTranslatorService finds. Each thread has its own TransactionEntity, carrying the bound JTA
 * transaction, an InstPoolSynchronization and the object log list that save writes out. start
 * registers the persistence and context classes, then startService picks the map: a
 * LimitConcurrentHashMap of 10000 when the configured maximum is "0", otherwise a
 * ProcInstMapWithLRU. Cluster notices and deleteProcessInst evict entries from that map.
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
     * Per-thread TransactionEntity, created by initialValue on a thread's first access, so every
     * thread has its own binding and log list.
     */
    private ThreadLocal transEntityLocale;

    private ITxManagerLookup txLookup;

    /**
     * Replaced in startService; before that it is a plain WFConcurrentHashMap.
     */
    private WFConcurrentHashMap instanceMap = new WFConcurrentHashMap();

    private InstPoolNotifyManager notifyMgr = null;

    /**
     * Set only when the LRU map is chosen; stopService uses it to stop the manager.
     */
    private ProcInstMapWithLRU lruPool = null;

    /**
     * Per-ID lock that serializes cache misses for the same process instance.
     */
    LockUnit memLock = new LockUnit();

    public WFInstancePoolImplBasic() {
        super();

        setTransactionManagerLookup(TransactionManagerAdaptor.LOOKUP);

        transEntityLocale = new ThreadLocal() {

            @Override
            protected Object initialValue() {
                return new TransactionEntity();
            }

        };
    }

    public WFConcurrentHashMap _getMap() {
        return instanceMap;
    }

    public void startService() {
        String cacheMaxSize = WFConfigurationHelper.retrieveWFConfiguration().getClusterInstPoolMaxNodes();
        sysLogger.log("!!!!Here need be configed");

        // Only the exact string "0" selects the bounded plain map; any other value, null included,
        // selects the LRU map, which parses the setting itself and falls back to 3000.
        if ("0".equals(cacheMaxSize)) {
            instanceMap = new LimitConcurrentHashMap(10000);
            sysLogger.log("Useing ConcurrentHashMap instance pool!");
        } else {
            lruPool = new ProcInstMapWithLRU();
            lruPool.init();
            instanceMap = lruPool;
            sysLogger.log("Using lru instance pool!");
        }

        // The notify manager is created and started only when the cluster setting is exactly
        // "true".
        if ("true".equals(WFConfigurationHelper.retrieveWFConfiguration().getClusterEnabled())) {
            notifyMgr = new InstPoolNotifyManager();
            notifyMgr.start();
        }
    }

    public InstPoolNotifyManager getNotifyManager() {
        return notifyMgr;
    }

    public TransactionEntity getTransactionEntity() {
        return (TransactionEntity) transEntityLocale.get();
    }

    /**
     * 返回本地的 ObjectLogList
     */
    public ObjectLogList getObjectLogList() {
        return ((TransactionEntity) transEntityLocale.get()).getLogList();
    }

    public WFProcessInstInternal findProcessInstanceByID(long procInstID) {
        // The fast path takes no lock; a miss locks the ID and checks again, so two threads
        // missing the same ID load it from the store only once.
        WFProcessInstInternal ret = (WFProcessInstInternal) instanceMap.get(new Long(procInstID));
        if (ret == null) {
            String procID = String.valueOf(procInstID);
            try {
                memLock.lock(procID, false);
                ret = (WFProcessInstInternal) instanceMap.get(new Long(procInstID));
                if (ret != null) {
                    return ret;
                }
                ret = DASUtil.findProcessInstanceByID(procInstID);
                // An ID the store doesn't know is not cached, so each later lookup for it goes to
                // the store again.
                if (ret == null) {
                    return null;
                }
                // Marked as cached before the put, so addProcessInstance rejects it later.
                ret.setInCache(true);
                instanceMap.put(ret.getKeyValue(), ret);
                return ret;
            } catch (InterruptedException e) {
                throw new WFRuntimeException(e);
            } finally {
                // Runs on every path, the early returns above included.
                memLock.unlock(procID);
            }
        } else {
            return ret;
        }
    }

    public WFActivityInstInternal findActivityInstanceByID(long actInstID) {
        long procInstID = WFServiceFactory.getService(WFKeyTranslatorService.class).getProcessInstIDByActInstID(
                actInstID);
        // -1 from the translator means no owning process instance is known.
        if (procInstID == -1) {
            return null;
        }

        WFProcessInstInternal procinst = findProcessInstanceByID(procInstID);

        if (procinst == null) {
            return null;
        }

        return procinst.getProcessInstContext().findActInstByID(actInstID);
    }

    public WFWorkItemInternal findWorkItemInstanceByID(long workitemInstID) {
        WIIDMap map = WFServiceFactory.getService(WFKeyTranslatorService.class).findWIIDMapByWorkItemID(workitemInstID);

        if (map == null) {
            return null;
        }

        WFProcessInstInternal procinst = findProcessInstanceByID(map.getProcessInstID());
        if (procinst == null) {
            return null;
        }

        // Walks from process instance to activity instance to work item.
        return procinst.getProcessInstContext().findActInstByID(map.getActivityInstID()).getActivityInstContext()
                .findWorkItemByID(workitemInstID);
    }

    /**
     * 开始事务并绑定到当前实体
     * <p>
     * 返回值 true：新创建了事务 false：使用已有的事务
     */
    public boolean _startTransaction() {
        // Returns true only when this call began the transaction. Example: nothing bound and
        // nothing active gives begin, bind and true; a bound transaction that is current and
        // active gives no begin, no rebind and false. A bound transaction that is not the current
        // one is an error; one that is not active has its binding rolled back and cleared before
        // the error.
        TransactionManager txmgr = txLookup.getTransactionManager();
        TransactionEntity transEntity = getTransactionEntity();
        try {
            boolean isCreateNew = false;

            // 实体对象里是否绑定了事务
            Transaction bindedTx = transEntity.getBindedTrans();
            if (bindedTx != null) {
                Transaction ctx = txmgr.getTransaction();
                if (ctx != bindedTx) {
                    throw new WFRuntimeException(21060018);
                }
                int stat = ctx.getStatus();
                if (stat != Status.STATUS_ACTIVE) {
                    transEntity.rollbackSyncAndClearBinds();
                    throw new WFRuntimeException(21060019);
                }
            }

            // Begin a transaction
            if (txmgr.getStatus() != Status.STATUS_ACTIVE) {
                txmgr.begin();
                isCreateNew = true;
            }

            Transaction ctx = txmgr.getTransaction();
            if (bindedTx == null) {
                // 绑定事务，并且设置 Synchronization 对象
                transEntity.bindTrans(ctx, new InstPoolSynchronization(transEntity), false);
            }

            return isCreateNew;
        } catch (Exception e) {
            throw new WFRuntimeException(21060020, e);
        }
    }

    public void commit() {
        try {
            // Acts on the transaction bound to this thread's entity, not on the manager's current
            // one; with nothing bound, the resulting exception is wrapped like any other failure.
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

    public void addProcessInstance(WFProcessInstInternal procInst) {
        if (procInst.isInCache()) {
            throw new WFRuntimeException(21060023, new Object[] { new Long(procInst
                    .getProcessInstID())});
        }
        // Past 100000 entries the whole map is emptied before the new instance goes in, whatever
        // the map type.
        if (instanceMap.size() > 100000) {
            instanceMap.clear();
        }
        instanceMap.put(procInst.getKeyValue(), procInst);
        procInst.setInCache(true);
        // Queues a log for the new instance in this thread's list; save later passes undisposed
        // logs to LogStruture.
        getObjectLogList().addInsOrDelObjectLog(procInst, (byte) 0);

    }

    public void setTransactionManagerLookup(ITxManagerLookup txLookup) {
        this.txLookup = txLookup;
    }

    public void invalidateProcessInstance(long procInstID) {
        // Only the cached copy is dropped; the next find reloads it from the store.
        instanceMap.remove(new Long(procInstID));
    }

    public void save() {
        new SaveDisposer(getTransactionEntity()).execute();

    }

    public WFProcessInstInternal findProcessInstanceByID(String procInstID) {
        return findProcessInstanceByID(Long.parseLong(procInstID));
    }

    public WFActivityInstInternal findActivityInstanceByID(String actInstID) {
        return findActivityInstanceByID(Long.parseLong(actInstID));
    }

    public WFWorkItemInternal findWorkItemInstanceByID(String workitemInstID) {
        return findWorkItemInstanceByID(Long.parseLong(workitemInstID));
    }

    public void bindTransaction() {

        // Binds the thread's current transaction to its entity, and having no current transaction
        // is an error. A different, earlier binding is rolled back and cleared first. A fresh
        // InstPoolSynchronization is installed each time, even when the same transaction was
        // already bound.
        TransactionManager txm = txLookup.getTransactionManager();
        Transaction tx;
        try {
            tx = txm.getTransaction();
        } catch (SystemException e) {
            throw new WFTransactionException(e);
        }
        if (tx == null) {
            throw new WFRuntimeException(21060024);
        }

        TransactionEntity txEntity = getTransactionEntity();

        // 如果之前绑定过事务
        if (txEntity.getBindedTrans() != null) {
            if (txEntity.getBindedTrans() != tx) {
                // 不是同一个事务，清除之前的绑定
                unBindAndDiscardModification();
            }
        }
        txEntity.bindTrans(tx, new InstPoolSynchronization(txEntity), false);
    }

    public void unBindAndDiscardModification() {
        getTransactionEntity().rollbackSyncAndClearBinds();
    }

    /**
     * 从cluster通知过来，将某个流程实例从内存中移除
     * 
     * @param procInstID
     */
    public void invalidProcInstFromCluster(long procInstID) {
        // Removes only from this node's map; with the LRU map it passes the writer gate like any
        // remove.
        instanceMap.remove(new Long(procInstID));
    }

    /**
     * 从cluster通知过来，将整个内存中的流程实例全部移除
     */
    public void clearAllFromCluster() {
        // With the LRU map, clear also resets the manager and wakes blocked writers.
        instanceMap.clear();
    }

    String localAddress = null;

    public String getCurrentTxString() {
        // Resolves this host's IPv4 address text on first use and caches it; a failed lookup
        // caches "null_address".
        if (localAddress == null) {
            initLocalAddress();
        }
        return localAddress;

    }

    private synchronized void initLocalAddress() {
        try {
            localAddress = Inet4Address.getLocalHost().getHostAddress();
        } catch (Throwable e) {
            // ignore
            localAddress = "null_address";
        }

    }

    public void stopService() {
        // With the plain map there is no manager to stop.
        if (lruPool != null) {
            lruPool.unLoad();
        }
    }

    public void config(Configuration.Group[] group) {
    }

    public void init() {
    }

    public void start() {
        // Registers the notifier, the log list class and the three context classes before
        // startService builds the map.
        PersistenceConfig.registerNotifier(new PersistenceObjectChangeNotifier());
        PersistenceConfig.registerObjectLogListClass(ObjectLogList.class);
        WFDASContextFactory.registeConcreateClass(WFProcessInstCtxSmpImpl.class);
        WFDASContextFactory.registeConcreateClass(WFActivityInstCtxSmpImpl.class);
        WFDASContextFactory.registeConcreateClass(WFWorkItemCtxSmpImpl.class);
        this.setTransactionManagerLookup(TransactionManagerAdaptor.LOOKUP);
        this.startService();
    }

    @Override
    public void stop() {
        this.stopService();
    }

    public Class getServiceInterface() {
        return IWFInstancePool.class;
    }

    public void deleteProcessInst(long procInstID, int strategy) throws DataAccessException {
        // The store delete runs first; if it throws, the cached copy stays, otherwise the instance
        // is evicted as a cluster notice would.
        WFServiceFactory.getService(DataAccessService.class).deleteProcessInst(procInstID, strategy);

        invalidProcInstFromCluster(procInstID);

    }

}
