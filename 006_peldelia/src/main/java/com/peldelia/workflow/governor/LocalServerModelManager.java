/*
 * Exposes the local server's IP and admin port as bizlet operations. Both values are read once
 * from the server context into a static model when the class loads, and are served from that model
 * afterwards.
 */
package com.peldelia.workflow.governor;

import com.allavan.system.ServerContext;
import com.allavan.system.annotation.Bizlet;

/**
 * 获取本地服务器容器的信息
 * 
 * @see com.peldelia.workflow.governor.LocalServerModel
 */
@Bizlet("LocalServerModelManager")
public class LocalServerModelManager {

	private static LocalServerModelManager manager = null;
	/**
	 * Shared by every instance; getLocalServerModel hands out this same object, so changes made
	 * through it are seen by all callers.
	 */
	private static LocalServerModel localServerModel = new LocalServerModel();

	static{
		localServerModel.setIp(ServerContext.getInstance().getLocalIP());
		localServerModel.setPort(ServerContext.getInstance().getAdminPort());
	}
	
	private LocalServerModelManager() {

	}

	public static synchronized LocalServerModelManager getInstance() {
		if (manager == null) {
			manager = new LocalServerModelManager();
		}
		return manager;
	}

	@Bizlet("getLocalIP")
	public String getLocalIP() {
		return localServerModel.getIp();
	}

	@Bizlet("getAdminPort")
	public int getPort() {
		return localServerModel.getPort();
	}

	@Bizlet("getLocalServerModel")
	public LocalServerModel getLocalServerModel() {
		return localServerModel;
	}

}
