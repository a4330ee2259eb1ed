/*
 * Keeps a single process-wide registry that maps tenant IDs to INotificationStateListener
 * implementations and creates a DefaultNotificationRemindImpl for any tenant that has none
 * registered.
 */
package com.allavan.workflow.api;

import com.peldelia.workflow.notification.impl.DefaultNotificationRemindImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 消息通知管理器
 * 
 */
public class NotificationRemindProvider {

    private static NotificationRemindProvider instance;

    private Map<String, INotificationStateListener> notificationRemindImplCache;

    private NotificationRemindProvider() {
        this.notificationRemindImplCache = new HashMap<String, INotificationStateListener>();
    }

    public static NotificationRemindProvider getInstance() {
        if (null == instance) {
            synchronized (NotificationRemindProvider.class) {
                if (null == instance) {
                    instance = new NotificationRemindProvider();
                }
                return instance;
            }
        }
        return instance;
    }

    /**
     * The lookup and the default insert share one lock, so concurrent first calls for a tenant all
     * receive the same default; a null tenantID is a valid HashMap key.
     */
    public synchronized INotificationStateListener getNotificationRemindImpl(String tenantID) {
        INotificationStateListener impl = this.notificationRemindImplCache.get(tenantID);
        if (null == impl) {
            impl = new DefaultNotificationRemindImpl();
            this.notificationRemindImplCache.put(tenantID, impl);
        }
        return impl;
    }

    /**
     * Replaces any existing entry, including a default created earlier.
     */
    public synchronized void registerNotificationRemindImpl(String tenantID, INotificationStateListener impl) {
        this.notificationRemindImplCache.put(tenantID, impl);
    }

    @Deprecated
    public void setInterval(long min) {

    }

}
