/*
 * Manages workflow cluster members stored as system-info records whose value is "ip:port".
 * toCluster turns each record into a Cluster whose status flag depends on whether the engine has
 * started and, for remote members, whether the notification service sees them alive.
 * addClusterMember writes new records, and deleteClusterMember removes a member through the
 * message channel manager.
 */
package com.peldelia.workflow.manager.api.impl;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.listener.WFStartUpListener;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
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
	 * 查询集群内容
	 * 按引擎名称前缀查询配置的集群成员
	 */
	public List<WFSystemInfo> queryClusterList() throws WFServiceException {
		String engineName = WFConfigurationHelper.retrieveWFConfiguration().getEngineName();//获取流程前缀
		// With engine name "E", the lookup key is "E_IP".
		return SystemInfoManager.findSystemInfoList(engineName+"_IP");		
		 
	}
	
	/**
	 * 转换为集群成员列表并设置状态
	 * 引擎已启动时，本地服务为本地状态，远程服务根据内存中对应IP，PORT的成员是否存活判定
	 * 引擎未启动时，只区分本地与远程
	 * 
	 * */
	public List<Cluster> toCluster(WFSystemInfo[] systemInfoList) throws WFServiceException
	{
		//引擎是否启动成功过
		boolean startSuccess = WFStartUpListener.isStarted;
		List<Cluster> retClusterList = new ArrayList<Cluster>();
		for(int i = 0;i<systemInfoList.length;i++)
		{
			Cluster cluster = new Cluster();
			
			String files = systemInfoList[i].getConfigValue();
			String configKey = systemInfoList[i].getConfigKey();
			
			// A value of "h:2099" gives ip "h" and port 2099; a value without a colon or with a
			// non-numeric port throws here.
			String[] ipAndPort = files.split(":");
			String ip = ipAndPort[0]; 
			int Port = Integer.parseInt(ipAndPort[1]);
			//流程是成功启动的!
			if(startSuccess)
			{
				MessageChannelManager channelMgr = (MessageChannelManager )WFServiceFactory.getService(INotificationService.class);
				//本地服务
				if(MBeanServiceConfig.LOCAL_IPADRESS.equals(ip) && MBeanServiceConfig.LOCAL_RMIPORT == Port)
				{
					cluster.setFlag(1);
				}
				else//远程服务，需要检测该远程服务的MemberManager的存活情况
				{
					MemberManager member = null;
					if(channelMgr!= null){
						member = channelMgr.findMemberManager(ip, Port);
					}//end if
					// A remote member is flagged 3 only when the channel manager holds a live
					// MemberManager for that ip and port; no service, no member or a dead one
					// gives 0.
					if(member != null && member.isAlive()){
						cluster.setFlag(3);
					}else{
						cluster.setFlag(0);
					}
				}//end if
			}else{
				// Before a successful start no liveness check is done: the local member gets -1
				// and every other member gets 2.
				if(MBeanServiceConfig.LOCAL_IPADRESS.equals(ip) && MBeanServiceConfig.LOCAL_RMIPORT == Port)
				{
					cluster.setFlag(-1);
				}
				else
				{
					cluster.setFlag(2);
				}//end if
			}
			cluster.setIP(ip);
			cluster.setPort(ipAndPort[1]);
			cluster.setConfigKey(configKey);
			
			retClusterList.add(cluster);
		}
		
		return retClusterList;
	}
	
	/**
	 * 添加集群成员
	 * 返回数组：[0] 在其它集群中已存在的提示，[1] 重复添加的提示
	 * */
	public String[] addClusterMember(String destIp,String destPort) throws WFServiceException
	{
		String[] constant=new String[2];
		String operationResult="";
		String otherClusterCheck="";
		
		// Uses the same "ip:port" form that toCluster later splits.
		String memberMark = destIp+":"+destPort;
		//添加集群成员,
		String memberType = WFConfigurationHelper.retrieveWFConfiguration().getEngineName();
		//是否已经保存在数据库
		boolean alreadyIn = SystemInfoManager.isClusterMember(memberMark, memberType);
		if(!alreadyIn)
		{
			//看是否已经在存在于其它的集群中
			boolean inOtherCluster = SystemInfoManager.isMember(memberMark);
			
			if(inOtherCluster){
				otherClusterCheck="IP为 "+destIp+",端口为"+destPort+"的记录在数据库中已经存在，重复配置会引起集群通知的混乱，请确保配置的正确!";
				constant[0]=otherClusterCheck;
			}
			//保存成员
			SystemInfoManager.setClusterConfigValue(memberMark,"",memberType);			
		}else{
			operationResult="工作流集群成员列表已经存在该成员，不能重复添加!";
			constant[1]=operationResult;
		}
		
		// Both slots stay null after a plain successful add; slot 1 is set only for a duplicate in
		// this cluster, and then nothing is saved.
		return constant;
	}
	
	/**
	 * 删除集群成员
	 * 删除集合中的IP,PORT
	 * */
	public void deleteClusterMember(String configKey) throws WFServiceException {
		MessageChannelManager channelMgr = (MessageChannelManager )WFServiceFactory.getService(INotificationService.class);
		// If no notification service is available, the call does nothing.
		if(channelMgr!= null){
			channelMgr.deleteMember(configKey);
		}//end if
	}
	
	
	public boolean isEngineStarted()
	{
		return WFStartUpListener.isStarted;
	}
	
	public String getClusterEnabled()
	{
		return WFConfigurationHelper.retrieveWFConfiguration().getClusterEnabled();
	}
	
}
