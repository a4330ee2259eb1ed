/*
 * Serves the cluster management API by reading cluster members from system info records keyed on
 * the configured engine name. It also turns those records into Cluster beans that carry a status
 * flag. queryClusterList and addClusterMember both key on the engine name from
 * WFConfigurationHelper, so listing and adding members work within the same role. toCluster reads
 * the static WFStartUpListener.isStarted flag and compares each member's address with the local
 * MBeanServiceConfig IP and RMI port. For every other member it asks the notification service's
 * MessageChannelManager whether that member is alive, and deletion is passed straight to the same
 * channel manager.
 */
package com.peldelia.workflow.manager.api.impl;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.listener.WFStartUpListener;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.utility.i18n.ResourceMessageUtil;
import com.peldelia.workflow.manager.api.Cluster;
import com.peldelia.workflow.manager.api.IBPSClusterManager;
import com.peldelia.workflow.service.das.model.entities.WFSystemInfo;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.notifaction.INotificationService;
import com.peldelia.workflow.service.notifaction.impl.MemberManager;
import com.peldelia.workflow.service.notifaction.impl.MessageChannelManager;
import com.peldelia.workflow.service.notifaction.impl.helper.MBeanServiceConfig;
import com.peldelia.workflow.service.persistence.SystemInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 用途:对群集服务的调用实现
 * 
 */
public class BPSClusterManager implements IBPSClusterManager {

    /**
     * 取得群集成员IP列表
     * 
     * @return List<WFSystemInfo>群集成员信息
     * @throws WFServiceException
     * @see com.peldelia.workflow.manager.api.IBPSClusterManager#queryClusterList()
     */
    public List<WFSystemInfo> queryClusterList() throws WFServiceException {
        // 取得配置文件中对应角色
        String engineName = WFConfigurationHelper.retrieveWFConfiguration().getEngineName();

        // 取得群集角色的成员列表
        List<WFSystemInfo> clusterList = SystemInfoManager.findSystemInfoList(engineName + "_IP");

        // The lookup key is the engine name plus "_IP", so an engine named "A" lists the records
        // stored under "A_IP"; the list is returned exactly as SystemInfoManager gives it.
        return clusterList;
    }

    /**
     * 群集成员信息
     * 
     * @param systemInfoList，系统配置信息
     * @return retClusterList，群集信息
     * @throws WFServiceException
     */
    public List<Cluster> toCluster(WFSystemInfo[] systemInfoList) throws WFServiceException {
        // The start flag is read once before the loop, so every member in this call is judged
        // against the same snapshot even if startup finishes midway.
        boolean startSuccess = WFStartUpListener.isStarted;

        List<Cluster> retClusterList = new ArrayList<Cluster>();

        // A null array throws NullPointerException here, while an empty array gives an empty list.
        for (int i = 0; i < systemInfoList.length; i++) {
            Cluster cluster = new Cluster();

            // 取得IP和端口号
            String files = systemInfoList[i].getConfigValue();
            String configKey = systemInfoList[i].getConfigKey();
            String[] ipAndPort = files.split(":");
            String ip = ipAndPort[0];
            int Port = Integer.parseInt(ipAndPort[1]);

            // 引擎已启动:当前成员为1,连接正常为3,连接异常为0;引擎未启动:当前成员为-1,其他为2
            if (startSuccess) {
                // If the factory returns null, no member can be found below, so every non-local
                // member gets flag 0.
                MessageChannelManager channelMgr = (MessageChannelManager) WFServiceFactory.getService(INotificationService.class);
                // A member counts as local only when both its IP string and its port equal the
                // local values; the same IP with a different port is treated as another member.
                if (MBeanServiceConfig.LOCAL_IPADRESS.equals(ip) && MBeanServiceConfig.LOCAL_RMIPORT == Port) {
                    // 当前成员
                    cluster.setFlag(1);
                } else {
                    MemberManager member = null;
                    if (channelMgr != null) {
                        member = channelMgr.findMemberManager(ip, Port);
                    }

                    // 连接到本地其他群集成员
                    if (member != null && member.isAlive()) {
                        // 连接状态正常
                        cluster.setFlag(3);
                    } else {
                        // 连接状态异常
                        cluster.setFlag(0);
                    }
                }
            } else {
                // 引擎启动不成功，需要判断当前成员状态
                if (MBeanServiceConfig.LOCAL_IPADRESS.equals(ip) && MBeanServiceConfig.LOCAL_RMIPORT == Port) {
                    // 引擎启动异常
                    cluster.setFlag(-1);
                } else {
                    // 连接状态异常
                    cluster.setFlag(2);
                }
            }

            // 设置群集IP和端口
            cluster.setIP(ip);
            // The port is stored as the original text, so "08080" is compared as 8080 above but
            // kept as "08080" on the bean.
            cluster.setPort(ipAndPort[1]);

            // 设置memberkey
            cluster.setConfigKey(configKey);

            // 添加到返回的List<Cluster>
            retClusterList.add(cluster);
        }

        return retClusterList;
    }

    /**
     * 
     * 添加群集节点，返回状态码
     * 
     * @param destIp，目的群集ip地址
     * @param destPort，目的群集端口号
     * @return constant[0],连接到其他角色；constant[1],角色重复
     * @throws WFServiceException
     * @see com.peldelia.workflow.manager.api.IBPSClusterManager#addClusterMember(java.lang.String, java.lang.String)
     */
    public String[] addClusterMember(String destIp, String destPort) throws WFServiceException {
        // 两个返回
        String[] constant = new String[2];

        String operationResult = "";
        String otherClusterCheck = "";
        String memberMark = destIp + ":" + destPort;

        // 取得配置文件中对应角色
        String memberType = WFConfigurationHelper.retrieveWFConfiguration().getEngineName();

        // A member already in this engine's role returns at once with only constant[1] set, and
        // nothing is passed to setClusterConfigValue.
        if (SystemInfoManager.isClusterMember(memberMark, memberType)) {
            // 连接到重复的角色
            operationResult = ResourceMessageUtil.getResourceMessage("BPSClusterManager.ClusterMemberRepeat");
            constant[1] = operationResult;
            return constant;
        }

        // 判断成员是否已存在，存在则给出提示
        // 同时更新成员设置
        if (SystemInfoManager.isMember(memberMark)) {
            // A mark known under another record still goes on to setClusterConfigValue, and
            // constant[0] only carries the notice; when neither check matches, both slots stay
            // null.
            otherClusterCheck = "IP: " + destIp + ", Port: " + destPort + ResourceMessageUtil.getResourceMessage("BPSClusterManager.ClusterMemberExist");
            constant[0] = otherClusterCheck;
        }
        // The mark, an empty string and the current role are handed to SystemInfoManager for this
        // member.
        SystemInfoManager.setClusterConfigValue(memberMark, "", memberType);

        return constant;
    }

    /**
     * 删除群集成员
     * 
     * @param configKey，群集成员
     * @see com.peldelia.workflow.manager.api.IBPSClusterManager#deleteClusterMember(java.lang.String)
     */
    public void deleteClusterMember(String configKey) throws WFServiceException {
        // When the notification service is absent, deletion does nothing and raises no error.
        MessageChannelManager channelMgr = (MessageChannelManager) WFServiceFactory.getService(INotificationService.class);
        if (channelMgr != null) {
            // 删除集群成员
            channelMgr.deleteMember(configKey);
        }

    }

    /**
     * 
     * 引擎是否启动成功
     * 
     * @return true为启动成功，false为启动失败
     * @see com.peldelia.workflow.manager.api.IBPSClusterManager#isEngineStarted()
     */
    public boolean isEngineStarted() {
        // Reads the same static start flag that toCluster takes a snapshot of.
        return WFStartUpListener.isStarted;
    }

    /**
     * 取得群集配置信息
     * 
     * @return原群集状态是否开启
     * @see com.peldelia.workflow.manager.api.IBPSClusterManager#getClusterEnabled()
     */
    public String getClusterEnabled() {
        // The setting is returned as the raw configuration string, not parsed into a boolean.
        return WFConfigurationHelper.retrieveWFConfiguration().getClusterEnabled();
    }

}
