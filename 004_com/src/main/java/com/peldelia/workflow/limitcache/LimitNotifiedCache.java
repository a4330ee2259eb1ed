/*
 * Map-backed cache that must be started before get or put, empties itself completely once it
 * reaches a size limit, and can broadcast key changes through the notification service. start
 * registers a handler under a message type built from the cache name, and stop removes it.
 * notifyChange queues a message on the current transaction entity and, in invalidation mode, drops
 * the key locally. The receiving handler either removes the key or, in replication mode, stores
 * the value sent with the message.
 */
package com.peldelia.workflow.limitcache;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.model.rt.das.base.TransactionEntity;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.notifaction.INotificationHandler;
import com.peldelia.workflow.service.notifaction.INotificationService;
import com.peldelia.workflow.service.notifaction.NotificationMessage;

import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 容量有限（可通知集群的高速缓存）
 *
 * @param <K> 键类型
 * @param <V> 值类型
 */
public class LimitNotifiedCache<K, V> extends ConcurrentHashMap<K, V> {
    /**
     * Forms msgType, so two caches with the same name would register handlers under one message
     * type.
     */
    String name;

    /**
     * Zero or negative means no limit.
     */
    int maxSize;

    /**
     * When false, start and stop skip handler registration and notifyChange only updates the local
     * map.
     */
    boolean isNotify;

    String msgType;

    /**
     * Of the map methods, only the overridden get and put check this flag.
     */
    private boolean started;

    INotificationHandler handle;

    public static enum CacheMode {
        Replication, Invalidation
    }

    // 复制模式或者使无效模式
    CacheMode cacheMode = CacheMode.Invalidation;

    /**
     * 默认为使无效模式，启动时需要传入:<br/>1.name(唯一命名) <br/>2.size(超过这个长度后自动清空cache)
     * <br/>3.isNotify(是否通知设置，参见用notifyChange()函数)
     *
     * @param aName 唯一命名
     * @param size 缓存容量上限
     * @param aIsNotify 是否通知
     */
    public LimitNotifiedCache(String aName, int size, boolean aIsNotify) {
        this.maxSize = size;
        this.name = aName;
        this.msgType = "_limitNotifyCache_" + this.name;
        this.started = false;
        isNotify = aIsNotify;

        initDefaultHandle(cacheMode);
    }

    private void initDefaultHandle(CacheMode aCacheMode) {
        // A null mode matches neither branch and leaves handle unchanged.
        if (aCacheMode == CacheMode.Invalidation)
            this.handle = new InvalidationHandler();
        else if (aCacheMode == CacheMode.Replication)
            this.handle = new ReplicationHandler();
    }

    /**
     * 用户指定机制, 需要传入消息处理程序
     *
     * @param aName 唯一命名
     * @param size 缓存容量上限
     * @param aIsNotify 是否通知
     * @param handle 消息处理程序
     * @param aCacheMode 缓存模式
     */
    public LimitNotifiedCache(String aName, int size, boolean aIsNotify, INotificationHandler handle,
                              CacheMode aCacheMode) {
        this.maxSize = size;
        this.name = aName;
        this.msgType = "_limitNotifyCache_" + this.name;
        this.started = false;
        isNotify = aIsNotify;
        this.handle = handle;
        this.cacheMode = aCacheMode;

        // A supplied handler takes precedence over the mode; only a null handler falls back to the
        // mode's default.
        if (this.handle == null)
            initDefaultHandle(cacheMode);
    }

    /**
     * 默认机制，只需要传入mode
     *
     * @param aName 唯一命名
     * @param size 缓存容量上限
     * @param aIsNotify 是否通知
     * @param aMode 缓存模式
     */
    public LimitNotifiedCache(String aName, int size, boolean aIsNotify, CacheMode aMode) {
        this.maxSize = size;
        this.name = aName;
        this.msgType = "_limitNotifyCache_" + this.name;
        this.started = false;
        isNotify = aIsNotify;
        this.cacheMode = aMode;

        initDefaultHandle(cacheMode);
    }

    /**
     * 启动Cache
     */
    public void start() {
        INotificationService notifyService = (INotificationService) WFServiceFactory
                .getService(INotificationService.class);
        // With notification off nothing is registered, but the cache still becomes usable.
        if (isNotify)
            notifyService.registeNotificationHandler(msgType, handle);

        this.started = true;
    }

    /**
     * 关闭Cache
     */
    public void stop() {
        INotificationService notifyService = (INotificationService) WFServiceFactory
                .getService(INotificationService.class);
        if (isNotify)
            notifyService.unRegisteNotificationHandler(msgType);
        this.started = false;
    }

    public V get(Object key) {
        if (!started)
            throw new WFRuntimeException("not start");
        return super.get(key);
    }

    public V put(K key, V value) {
        if (!started)
            throw new WFRuntimeException("not start");
        // The whole map is cleared, not a single entry evicted: with maxSize 3 and three entries,
        // putting a fourth key leaves one entry. The check also runs when the key is already
        // present, so replacing a value in a full cache clears it too.
        if ((maxSize > 0) && (size() >= maxSize)) {
            clear();
            WFSysLogger logger = WFSysLogger.getWFSysLogger(LimitNotifiedCache.class);
            logger.log("Cache Cleared: maxsize=" + maxSize + "　name=" + name);
        }

        return super.put(key, value);
    }

    /**
     * 局部更新过程通外部持锁的情况：由于要将更改注册到TransactionEntity，因此使用本函数代替remove key
     *
     * @param key
     *            变更对应的Key
     */
    public void notifyChange(K key) {
        // Reads the current value through get, so this throws when the cache is not started.
        notifyChange(key, get(key));
    }

    /**
     * 局部更新过程通外部持锁的情况：由于要将更改注册到TransactionEntity，因此使用本函数代替remove key
     *
     * @param key
     *            变更对应的Key
     * @param value
     *            变更后的值, 该值仅用于复制模式,不需要复制也可以置为null
     */
    public void notifyChange(K key, V value) {
        if (isNotify) {
            NotificationMessage msg = new NotificationMessage(msgType);
            msg.getMessageAttribute().put("key", key);
            // Only replication mode sends the value; in invalidation mode receivers get just the
            // key.
            if (cacheMode == CacheMode.Replication)
                if (value != null)
                    msg.getMessageAttribute().put("value", value);

            IWFInstancePool instancePool = (IWFInstancePool) WFServiceFactory.getService(IWFInstancePool.class);
            TransactionEntity entity = instancePool.getTransactionEntity();
            // A transaction is bound first when the entity has none, so the message always lands
            // in a bound transaction's notify list.
            if (entity.getBindedTrans() == null)
                instancePool.bindTransaction();
            entity.getNotifyMessageList().addMessage(msg);
        }
        // In replication mode with a non-null value, the local entry is not changed here, so the
        // caller must put the new value itself.
        if ((cacheMode == CacheMode.Invalidation) || (value == null))
            remove(key);
    }

    /**
     * 无效模式处理函数
     *
     */
    class InvalidationHandler implements INotificationHandler {
        public void handle(NotificationMessage msg) {
            Hashtable attr = msg.getMessageAttribute();
            Object key = attr.get("key");

            // Removes the key from this node's map.
            remove(key);
        }
    }

    /**
     * 复制模式处理函数
     *
     */
    class ReplicationHandler implements INotificationHandler {
        public void handle(NotificationMessage msg) {
            Hashtable attr = msg.getMessageAttribute();
            K key = (K) attr.get("key");
            V value = (V) attr.get("value");
            // Goes through the overridden put, so it throws if this cache is not started and may
            // clear a full cache first. A message without a value removes the key instead.
            if (value != null)
                put(key, value);
            else
                remove(key);
        }
    }
}
