/*
 * Turns the cluster member records stored for this engine under the key engine name plus "_IP"
 * into rows for a management page, and adds or deletes members. queryClusterList loads the raw
 * WFSystemInfo records. queryCluster and setCluster split each "ip:port" config value into IP and
 * port. setCluster also gives each row a status flag: it compares the row with the local IP and
 * RMI port and, once the engine has started, asks the notification service's MessageChannelManager
 * whether the member is alive. The fields addresses and manager are overwritten by these calls and
 * kept on the instance between them.
 */
package com.peldelia.workflow.governor.cluster;

import com.allavan.system.annotation.Bizlet;
import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.SystemInfoManager;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.listener.WFStartUpListener;
import com.peldelia.workflow.commons.notification.notify.MBeanServiceConfig;
import com.peldelia.workflow.commons.notification.notify.MemberManager;
import com.peldelia.workflow.commons.notification.notify.MessageChannelManager;
import com.peldelia.workflow.model.rt.das.WFSystemInfo;

import java.util.ArrayList;
import java.util.List;

@Bizlet("集群成员管理")
public class ClusterManager {
	
	WFSystemInfo info = null;
	/**
	 * Holds the records from the most recent queryClusterList or setCluster call.
	 */
	List addresses = null;
	/**
	 * Set only by queryClusterList, and only when the engine has started; otherwise it keeps its
	 * earlier value or null.
	 */
	MessageChannelManager manager = null;
	
	
	@Bizlet("queryClusterList")
	public List queryClusterList() throws DataAccessException {
		//判断状态		
		boolean startSuccess = WFStartUpListener.isStarted;
		//从配置文件中得到引擎的名称
		String engineName = WFConfigurationHelper.retrieveWFConfiguration().getEngineName();
		//从数据库中得到集群的信息		
		addresses = SystemInfoManager.findSystemInfoList(engineName+"_IP");
		if(startSuccess){
			//建立链接		
			manager = (MessageChannelManager) ServiceFactory.getNotificationService();
		}	
		// Returns a new list holding the same record objects, in the order the database returned
		// them.
		List list = new ArrayList();
		for (int i=0 ;i < addresses.size();i++){
			WFSystemInfo system = (WFSystemInfo) addresses.get(i);
			system.getConfigValue();
			list.add(system);
		}
		return list;
	}

	@Bizlet("queryCluster")
	public List queryCluster(WFSystemInfo[] list){
		
		List array = new ArrayList();
		for (int i=0;i<list.length;i++){
			Cluster cluster = new Cluster();
			String configValue = list[i].getConfigValue();
			String configKey = list[i].getConfigKey();
			String[] ipAndPort = configValue.split(":");
			cluster.setIP(ipAndPort[0]);
			cluster.setPort(ipAndPort[1]);
			cluster.setConfigKey(configKey);
			array.add(cluster);
		}
		return array;
	}
	
	@Bizlet("queryClusterList")
	public List setCluster(WFSystemInfo[] list) throws DataAccessException {
		//判断状态		
		boolean startSuccess = WFStartUpListener.isStarted;
		//从配置文件中得到引擎的名称
		String engineName = WFConfigurationHelper.retrieveWFConfiguration().getEngineName();
		//从数据库中得到集群的信息		
		addresses = SystemInfoManager.findSystemInfoList(engineName+"_IP");
		
		List array = new ArrayList();
		for (int i=0;i < list.length;i++){
			Cluster cluster = new Cluster();
			String configValue = list[i].getConfigValue();
			String configKey = list[i].getConfigKey();
			String[] ipAndPort = configValue.split(":");
			String ip = ipAndPort[0];
			String port = ipAndPort[1];
			// A non-numeric port throws NumberFormatException and aborts the whole call, not just
			// this row.
			int portNumber = Integer.parseInt(port);
			
			// After startup the flags are 1 for this engine, 3 for a live member, and 0 for one
			// that cannot be found or is not alive. Before startup they are -1 for this engine and
			// 2 for any other.
			if(startSuccess){
				//建立链接,然后进行判断
				MessageChannelManager channelMgr = (MessageChannelManager) ServiceFactory.getNotificationService();
				//判断是否为当前引擎，如果是则设置为1
				String ipAddress = MBeanServiceConfig.LOCAL_IPADRESS;
				int protNum = MBeanServiceConfig.LOCAL_RMIPORT;
				//如果是当前引擎，就在页面上设置标志
				if(ipAddress.equals(ip) && protNum == portNumber){
					cluster.setFlag(1);
				}else{
					MemberManager member = null;
					//首先判断链接状态为空,如果链接为空则引擎状态不正常
					if(channelMgr!=null){
						//判断集群中引擎的状态
						member = channelMgr.findMemberManager(ip, portNumber);
					}
					// A null channel manager also yields flag 0, since member then stays null.
					if(member!=null && member.isAlive()){
						cluster.setFlag(3);
					}else{
						cluster.setFlag(0);
					}
				}				
			}else{
				if(MBeanServiceConfig.LOCAL_IPADRESS.equals(ip) && MBeanServiceConfig.LOCAL_RMIPORT == portNumber){
					cluster.setFlag(-1);
				}else{
					cluster.setFlag(2);
				}
			}
			cluster.setIP(ip);
			cluster.setPort(port);
			cluster.setConfigKey(configKey);
			array.add(cluster);
		}
		return array;
	}
	
	
	/**
	 * Reports engine startup as a string: "1" once WFStartUpListener.isStarted is true, "0"
	 * before.
	 */
	@Bizlet
	public String startSuccess(){
		String flag = "";
		boolean startSuccess = WFStartUpListener.isStarted;
		if(startSuccess){
			flag = "1";
		}else{
			flag = "0";
		}
		return flag;
	}
	
	/**
	 * 添加集群成员
	 * @param destIp
	 * @param destPort
	 * @throws DataAccessException
	 * @throws WFServiceException
	 */
	@Bizlet("addClusterMember")
	public String[] addClusterMember(String destIp, String destPort)
			throws DataAccessException, WFServiceException {		
		// Slot 0 carries a warning when the address already exists as some other record. Slot 1
		// carries an error when it is already a member of this engine's cluster. Either slot stays
		// null when its case does not apply.
		String[] constant = new String[2];
		String operationResult = "";
		String otherClusterCheck = "";
		String display = "display:none";
		String memberMark = destIp + ":" + destPort;// 组合为标识符
		String memberType = WFConfigurationHelper
				.retrieveWFConfiguration().getEngineName();// 根据类型进行区分
		// The address is saved whenever it is not yet a member for this engine, even when the
		// warning in slot 0 is set.
		if (!SystemInfoManager.isClusterMember(memberMark, memberType)) {
			if (SystemInfoManager.isMember(memberMark)) {
				otherClusterCheck = "IP为 " + destIp + ",端口为" + destPort
						+ "的记录在数据库中已经存在，重复配置会引起集群通知的混乱，请确保配置的正确!";
				constant[0] = otherClusterCheck;
			}
			SystemInfoManager.setClusterConfigValue(memberMark, "",
					memberType);
		} else {
			display = "";
			operationResult = "工作流集群成员列表已经存在该成员，不能重复添加!";
			constant[1] = operationResult;
		}
		return constant;
	}

	/**
	 * 删除集群成员
	 * @param configKey
	 * @throws WFServiceException
	 */
	@Bizlet("deleteClusterMember")
	public void deleteClusterMember(String configKey) throws WFServiceException{
		// The member is removed through a newly built MessageChannelManager, not the one cached in
		// the manager field.
		MessageChannelManager manager = new MessageChannelManager();
		if (manager != null) {
			manager.deleteMember(configKey);
		}		
	}

}
