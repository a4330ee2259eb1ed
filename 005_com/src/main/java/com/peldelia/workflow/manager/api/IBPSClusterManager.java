package com.peldelia.workflow.manager.api;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.service.das.model.entities.WFSystemInfo;

import java.util.List;

/**
 * 集群相关接口
 * 	1) 查询集群内容
 * 	2) 添加集群成员
 * 	3) 删除集群成员
 * 
 */
public interface IBPSClusterManager {
	/**
	 * 获取引擎是否启动过
	 * 
	 * */
	public boolean isEngineStarted();
	/**
	 * 集群是否开启
	 * 
	 * */
	public String getClusterEnabled();
	/**
	 * 查询集群成员列表
	 * 
	 * */
	public List<WFSystemInfo> queryClusterList() throws WFServiceException;
	
	/**
	 * 转换为WFCluster列表的信息，
	 * 组装一些信息，判断是否存活
	 * 
	 * 
	 * */
	public List<Cluster> toCluster(WFSystemInfo[] systemInfoList) throws WFServiceException;
	
	/**
	 * 添加集群成员
	 * 
	 * */
	public String[] addClusterMember(String destIp,String destPort) throws WFServiceException;
	

	/**
	 * 删除集群内容
	 * 
	 * */
	public void deleteClusterMember(String configKey) throws WFServiceException;

	
}
