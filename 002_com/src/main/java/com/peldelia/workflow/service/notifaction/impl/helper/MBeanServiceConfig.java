/*
 * Holds node settings for the notification helpers, filled once by a static initializer when the
 * class is first used. These are the local IP, the admin port from ServerContext, and the message
 * cache size and heartbeat interval from the workflow configuration. The last two keep their
 * defaults of 300 and 60000 unless the configured string passes StringUtil.isNum. The admin email
 * address is instead read from the configuration on every getEmailAddress call.
 */
package com.peldelia.workflow.service.notifaction.impl.helper;

import com.allavan.system.ServerContext;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.utility.StringUtil;

import java.net.InetAddress;

public class MBeanServiceConfig {
    public static String LOCAL_IPADRESS = "";
    public static int LOCAL_RMIPORT = 0;
    private static int maxMessageSize = 300;
    private static int heartBeatInterval = 60000;
    private static String adminEmail = "";

    // 静态初始化
    static {
        LOCAL_IPADRESS = getLocalIP();
        LOCAL_RMIPORT = getLocalRMIPort();
        // For example, a configured "500" replaces 300, while a blank or non-numeric value leaves
        // 300.
        String maxSize = WFConfigurationHelper.retrieveWFConfiguration().getClusterMaxMessageCacheSize();
        if (StringUtil.isNum(maxSize)) {
            maxMessageSize = Integer.parseInt(maxSize);
        }
        String interval = WFConfigurationHelper.retrieveWFConfiguration().getClusterHearbeatInterval();
        if (StringUtil.isNum(interval)) {
            heartBeatInterval = Integer.parseInt(interval);

        }
    }

    /**
     * get Local IP
     * 
     * @return
     */
    public static String getLocalIP() {
        String ip = "";
        // Any Throwable from ServerContext or from the host lookup is swallowed. The method then
        // returns whatever ip held, which is an empty string if the first call failed.
        try {
            ip = ServerContext.getInstance().getLocalIP();
            // Falls back to the host's own address when the server context gives none.
            if ( StringUtil.isNullOrBlank(ip)) {
                // 默认取当前主机的IP地址
                ip = InetAddress.getLocalHost().getHostAddress();
            }
        } catch (Throwable e) {
        }
        return ip;
    }

    /**
     * get Local rmiPort
     * 
     * @return
     */
    public static int getLocalRMIPort() {
        return ServerContext.getInstance().getAdminPort();
    }

    /**
     * get max Message size
     * 
     * @return
     */
    public static int getMaxMessageSize() {
        return maxMessageSize;
    }

    /**
     * get HeartBeat Interval
     * 
     * @return
     */
    public static int getHeartBeatInterval() {
        return heartBeatInterval;
    }

    /**
     * get Admin Email address
     * 
     * @return
     */
    public static String getEmailAddress() {
        // Stored in adminEmail as well as returned, so the field always holds the latest value
        // read.
        adminEmail = WFConfigurationHelper.retrieveWFConfiguration().getMailReceiver();
        return adminEmail;
    }
}
