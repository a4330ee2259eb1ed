/*
 * Reads the cluster member records stored for this engine's group, turns each stored "ip:port"
 * value into a Cluster carrying a status flag, and adds or removes members. The flag depends on
 * whether the engine has started (WFStartUpListener.isStarted) and on whether the entry matches
 * the local IP and RMI port in MBeanServiceConfig. For a remote entry, the flag also depends on
 * whether the notification service, cast to MessageChannelManager, holds a live MemberManager for
 * it. Adding a member checks for repeats through SystemInfoManager. Deleting a member and
 * refreshing the member list both go through the notification service.
 */
package com.peldelia.workflow.manager.api.impl;

import com.peldelia.workflow.api.WFRuntimeException;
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

public class BPSClusterManager implements IBPSClusterManager {

    /**
     * Records are looked up under a config type built from the group name plus "_IP", so a group
     * named G reads the records of type "G_IP".
     */
    public List<WFSystemInfo> queryClusterList() throws WFServiceException {
        String engineName = WFConfigurationHelper.retrieveWFConfiguration().getGroupName();
        String configType = engineName + "_IP";
        List<WFSystemInfo> clusterList = SystemInfoManager.findSystemInfoList(configType);
        return clusterList;
    }

    public List<Cluster> toCluster(WFSystemInfo[] systemInfoList) throws WFServiceException {
        // The startup state is read once, so every entry in a single call is judged against the
        // same snapshot.
        boolean startSuccess=WFStartUpListener.isStarted;
        List<Cluster> retClusterList = new ArrayList<Cluster>();
        for (int i = 0; i < systemInfoList.length; i++) {
            Cluster cluster = new Cluster();
            String files = systemInfoList[i].getConfigValue();
            String configKey = systemInfoList[i].getConfigKey();
            // Each value must have the form "ip:port", for example "h:1099", which gives ip "h"
            // and Port 1099. A value without a colon makes ipAndPort[1] throw
            // ArrayIndexOutOfBoundsException, and a non-numeric port throws NumberFormatException.
            String[] ipAndPort = files.split(":");
            String ip = ipAndPort[0];
            int Port = Integer.parseInt(ipAndPort[1]);
            // 状态标志：1 本机，3 运行中，0 已停止，-1 本机未启动，2 其他
            if(startSuccess){
                // The service is fetched again for each entry and cast to MessageChannelManager,
                // so the registered notification service must be that class.
                MessageChannelManager channelMgr = (MessageChannelManager) WFServiceFactory.getService(INotificationService.class);
                // The local node is flagged without consulting the channel manager, so its own
                // MemberManager is never checked.
                if(MBeanServiceConfig.LOCAL_IPADRESS.equals(ip) &&  MBeanServiceConfig.LOCAL_RMIPORT==Port ){
                    cluster.setFlag(1);
                }else{
                    MemberManager member =null ;
                    // When no channel manager is available, member stays null and the entry is
                    // flagged 0.
                    if(channelMgr!=null){
                        member = channelMgr.findMemberManager(ip, Port);
                    }
                    if(member!=null && member.isAlive()){
                        cluster.setFlag(3);
                    }else{
                        cluster.setFlag(0);
                    }
                }
            }else{
                if(MBeanServiceConfig.LOCAL_IPADRESS.equals(ip) && MBeanServiceConfig.LOCAL_RMIPORT==Port ){
                    cluster.setFlag(-1);
                }else{
                    cluster.setFlag(2);
                }
            }
            cluster.setIP(ip);
            // The port is stored as the original string rather than the parsed int.
            cluster.setPort(ipAndPort[1]);
            cluster.setConfigKey(configKey);
            retClusterList.add(cluster);
        }
        return retClusterList;
    }

    /**
     * The result has two slots. Slot 0 holds a warning when the mark is already a member
     * elsewhere, and slot 1 holds a message when the mark repeats in this group. Both slots stay
     * null on a plain add.
     */
    public String[] addClusterMember(String destIp, String destPort) throws WFServiceException {
        String[] constant = new String[2];
        String operationResult = "";
        String otherClusterCheck = "";
        String memberMark = destIp + ":" + destPort;
        String memberType = WFConfigurationHelper.retrieveWFConfiguration().getGroupName();
        if (!SystemInfoManager.isClusterMember(memberMark, memberType)) {
            if (SystemInfoManager.isMember(memberMark)) {
                otherClusterCheck = "IP: " + destIp + ", Port: " + destPort + ResourceMessageUtil.getResourceMessage("BPSClusterManager.ClusterMemberExist");
                constant[0] = otherClusterCheck;
            }
            // The record is written even when the warning above was set; only a repeat within this
            // group skips the write.
            SystemInfoManager.setClusterConfigValue(memberMark, "", memberType);
        } else {
            operationResult = ResourceMessageUtil.getResourceMessage("BPSClusterManager.ClusterMemberRepeat");
            constant[1] = operationResult;
        }
        return constant;
    }

    /**
     * Nothing happens when no channel manager is available; the removal itself is left to
     * MessageChannelManager.deleteMember.
     */
    public void deleteClusterMember(String configKey) throws WFServiceException {
        MessageChannelManager channelMgr = (MessageChannelManager) WFServiceFactory.getService(INotificationService.class);
        if(channelMgr!=null){
            channelMgr.deleteMember(configKey);
        }
    }
    
    public boolean isEngineStarted(){
        return WFStartUpListener.isStarted;
    }
    /**
     * 是否启用了集群。
     */
    public String getClusterEnabled(){
        return WFConfigurationHelper.retrieveWFConfiguration().getClusterEnabled();
    }
    /**
     * 刷新成员列表。
     */
    public void refreshMemberManagerList(){
    	// The refresh runs only when the setting equals exactly "true"; null or any other text
    	// skips it. A checked WFServiceException is rethrown unchecked as WFRuntimeException.
    	if("true".equals(getClusterEnabled())){
    		try { 
				INotificationService nService = WFServiceFactory.getService(INotificationService.class);
				nService.refreshMemberManagerList();
				
			} catch (WFServiceException e) {
				throw new WFRuntimeException(e);
			}    		
    	} 
    	
    }

}
