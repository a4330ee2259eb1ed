/*
 * Builds HTTP clients for other servers' task pools and registers the local pool as a remote
 * service endpoint. getService builds the URL from the server's local_host, http_port and app_name
 * properties. init exposes TaskCenter4RemoteCall under the IRemoteTaskCenter interface name.
 */
package com.peldelia.bps.taskpool.remote.spi;

import com.peldelia.bps.watcher.ServerInfo;
import com.peldelia.component.rif.client.ChannelModel;
import com.peldelia.component.rif.client.IServiceClient;
import com.peldelia.component.rif.client.ServiceClientManager;
import com.peldelia.component.rif.server.endpoints.ServiceEndpoint;
import com.peldelia.component.rif.server.endpoints.ServiceEndpointManager;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;

import java.net.URL;

public class RemoteTaskCenterRegister {

	private static final String HTTP_PREFIX = "http://";
	private static final String URL_SUFFIX = "/taskpool.service";
	WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(RemoteTaskCenterRegister.class);
	
	public static RemoteTaskCenterRegister Instance = new RemoteTaskCenterRegister();
	
	public IRemoteTaskCenter getService(ServerInfo si){
		ChannelModel channelModel = new ChannelModel();
		channelModel.setChannelType("http");
		String ip = si.getProperty("local_host");
		String port = si.getProperty("http_port");
		String appName = si.getProperty("app_name");
		if(null!=ip && null!=port && null!=appName){
			String spec = HTTP_PREFIX+ip+":"+port+"/"+appName+URL_SUFFIX;
			try {
				URL url = new URL(spec);
				channelModel.setUrl(url);
				IServiceClient serviceClient = ServiceClientManager.INSTANCE.getServiceClient(
						channelModel, "Java");
				return (IRemoteTaskCenter) serviceClient.getService(IRemoteTaskCenter.class);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		logger.log(40000, "未找到Server地址"+si.getServerName());
		return null;
	}
	
	/**
	 * Registers the pojo endpoint, so clients made by getService reach TaskCenter4RemoteCall on
	 * this server.
	 */
	public void init(){
		ServiceEndpoint serviceEndpoint = new ServiceEndpoint();
		serviceEndpoint.setServiceImpl(TaskCenter4RemoteCall.class.getName());
		serviceEndpoint.setServiceName(IRemoteTaskCenter.class.getName());
		serviceEndpoint.setServiceType(TaskCenter4RemoteCall.SERVICE_TYPE);
		ServiceEndpointManager.regiest(serviceEndpoint);
	}
}
