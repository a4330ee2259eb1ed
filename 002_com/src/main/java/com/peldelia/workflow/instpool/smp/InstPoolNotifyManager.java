/*
 * Spreads process-instance cache invalidation to other nodes through the notification service. The
 * notify methods send a message of type MSG_TYPE whose KEY_ID attribute holds one Long ID or a set
 * of IDs. start() registers InstNotifyListener for that type, and the listener passes each ID to
 * IWFInstancePool.invalidateProcessInstance. A node reacts to these messages only after start()
 * has run on it.
 */
package com.peldelia.workflow.instpool.smp;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.notifaction.INotificationHandler;
import com.peldelia.workflow.service.notifaction.INotificationService;
import com.peldelia.workflow.service.notifaction.NotificationMessage;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class InstPoolNotifyManager {
    private static WFSysLogger sysLogger = WFSysLogger.getWFSysLogger(InstPoolNotifyManager.class);
    public static String MSG_TYPE = "_INST_CHANGE";
    public static String KEY_ID = "_id";

    /**
     * 通知集群中其他机器，缓存中指定的实例过期删除
     * @param idset
     */
    public void notify(HashSet idset) {
        if (idset == null) {
            sysLogger.log(40000,
                    "idSet shoudln't be null!");
        }

        NotificationMessage msg = new NotificationMessage(MSG_TYPE);
        // The whole set is stored as one attribute value; the listener's Set branch walks it and
        // casts each element to Long.
        msg.getMessageAttribute().put(KEY_ID, idset);
        INotificationService notifyService = WFServiceFactory
                .getService(INotificationService.class);
        notifyService.sendNotificationMessage(msg);
    }

    public void notify(int procInstID) {
        NotificationMessage msg = new NotificationMessage(MSG_TYPE);
        // the listener only handles Long ids
        msg.getMessageAttribute().put(KEY_ID, Long.valueOf(procInstID));
        INotificationService notifyService = WFServiceFactory
                .getService(INotificationService.class);
        notifyService.sendNotificationMessage(msg);
    }

    public static class InstNotifyListener implements INotificationHandler {

        public void handle(NotificationMessage msg) {
            Object value = msg.getMessageAttribute().get(KEY_ID);
            if (value == null) {
                // A message without the KEY_ID attribute is rejected with code 21060012 before any
                // instance is invalidated.
                throw new WFRuntimeException(21060012);
            }
            IWFInstancePool instPoolService = WFServiceFactory.getService(IWFInstancePool.class);
            if (value instanceof Long) {
                Long id = (Long) value;
                instPoolService.invalidateProcessInstance(id);
            } else if (value instanceof Set) {
                Set valueSet = (Set) value;
                for (Iterator it = valueSet.iterator(); it.hasNext();) {
                    Long id = (Long) it.next();
                    instPoolService.invalidateProcessInstance(id);
                }
            }
        }
    }

    public void start() {
        INotificationService notifyService = WFServiceFactory
                .getService(INotificationService.class);
        notifyService.registeNotificationHandler(MSG_TYPE,
                new InstNotifyListener());
        sysLogger.log("Regisite Inst notification handler ok");
    }

}
