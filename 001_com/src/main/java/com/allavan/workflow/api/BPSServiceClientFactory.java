/*
 * Hands out workflow service clients by client ID and builds each one at most once, keeping it in
 * a static map; it also holds the one shared BPSLoginManager. getClient first checks the cache. On
 * a miss it takes the lock, checks again, and asks locateServiceClient to build a remote or local
 * client from the UDDI address list.
 */
package com.allavan.workflow.api;

import com.allavan.workflow.api.impl.BPSServiceClient;
import com.allavan.workflow.api.impl.UddiAddress;
import com.allavan.workflow.api.impl.UddiAddressList;
import com.peldelia.workflow.api.WFServiceException;

import java.util.HashMap;

public class BPSServiceClientFactory {

	/**
	 * Nothing in this class removes entries, so a client stays cached once it is created.
	 */
	private static HashMap<String,IBPSServiceClient> _clientCache = new HashMap<String,IBPSServiceClient>();

	private static Object lock = new Object();

  private static BPSLoginManager loginMgr = new BPSLoginManager();

	/**
	 * BPSServiceClientFactory 的静态单例。
	 */
	private static BPSServiceClientFactory factoryInstance = new BPSServiceClientFactory();

	/**
	 * BPSServiceClientFactory 的私有构造方法。
	 *
	 */
	private BPSServiceClientFactory()  {
	}

  /**
   * 返回登录管理器
   *
   * @return 登录管理器
   */
  public static  BPSLoginManager getLoginManager()  {
    return  loginMgr;
  }

	/**
	 * 获得默认的客户端。
	 *
	 * @return 默认的{@link IBPSServiceClient}实例
	 * @throws WFServiceException
	 */
	public static IBPSServiceClient getDefaultClient() throws WFServiceException {
		return getClient("default");
	}

	/**
	 * 获得一个{@link IBPSServiceClient}实例。
	 *
	 * @param clientID BPSServiceClient客户端ID；如果该值为null，将返回null。
	 * @return 具有相应ID的{@link IBPSServiceClient}实例
	 * @throws WFServiceException
	 */
	public static IBPSServiceClient getClient(String clientID) throws WFServiceException {
		if (clientID == null){
			return null;
		}
		IBPSServiceClient serviceClient = _clientCache.get(clientID);
		if (serviceClient != null) {
			return serviceClient;
		}
		synchronized (lock) {
			// The cache is read again under the lock so that two threads asking for the same new
			// ID do not both build a client.
			serviceClient = _clientCache.get(clientID);
			if (serviceClient != null) {
				return serviceClient;
			}
			serviceClient = locateServiceClient(clientID);
			_clientCache.put(clientID, serviceClient);
		}
		return serviceClient;
	}

	/**
	 * 内部函数。
	 *
	 * @param uddiAddressID
	 * @return
	 * @throws WFServiceException
	 */
	private static IBPSServiceClient locateServiceClient(String uddiAddressID) throws WFServiceException {
		BPSServiceClient serviceClient = null;
		UddiAddress addr = UddiAddressList.getUddiAddress(uddiAddressID);
		// A missing entry, or one marked local, gives a client built from the factory alone, and
		// only a non-local address gives a remote client; for example, "default" with no entry in
		// the list gets a local client.
		if (addr != null && !addr.isLocal()) {
			serviceClient = new BPSServiceClient(addr, factoryInstance);
		}else {
			serviceClient = new BPSServiceClient(factoryInstance);
		}
		_clientCache.put(uddiAddressID, serviceClient);
		return serviceClient;
	}

}
