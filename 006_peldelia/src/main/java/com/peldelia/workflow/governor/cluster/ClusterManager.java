/*
 * Adapts workflow data for cluster management callers: it turns stored system-info rows into
 * cluster member objects, and reports through the remote cluster manager client whether the engine
 * has started.
 */
package com.peldelia.workflow.governor.cluster;

import com.allavan.system.annotation.Bizlet;
import com.peldelia.workflow.governor.util.WSServiceClientFacade;
import com.peldelia.workflow.manager.api.Cluster;
import com.peldelia.workflow.service.das.model.entities.WFSystemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 集群成员管理
 */
@Bizlet("集群成员管理")
public class ClusterManager {

	// 将"ip:port"形式的系统信息转换为集群成员列表
	@Bizlet("queryCluster")
	public List<Cluster> queryCluster(WFSystemInfo[] list) {
		List<Cluster> clusterList = new ArrayList<Cluster>();
		for (int i = 0; i < list.length; i++) {
			Cluster cluster = new Cluster();
			String files = list[i].getConfigValue();
			String configKey = list[i].getConfigKey();
			String[] ipAndPort = files.split(":");
			cluster.setIP(ipAndPort[0]);
			cluster.setPort(ipAndPort[1]);
			cluster.setConfigKey(configKey);
			clusterList.add(cluster);
		}
		return clusterList;
	}

	// 引擎已启动返回"1"，否则返回"0"
	@Bizlet
	public String startSuccess() {
		boolean startSuccess = WSServiceClientFacade.getBPSClusterManager().isEngineStarted();
		String flag;
		if (startSuccess) {
			flag = "1";
		} else {
			flag = "0";
		}
		return flag;
	}
}
