package com.peldelia.bps.component.manager.api;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.manager.api.IBPSClusterManager;
import com.peldelia.workflow.manager.api.IBPSWSManager;
import com.peldelia.workflow.manager.api.impl.BPSClusterManager;
import com.peldelia.workflow.manager.api.impl.BPSWSManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the management client for a client ID, one per ID, kept once made. The clients run the
 * management services of the engine in this process.
 */
public class BPSMgrServiceClientFactory {

	/**
	 * Entries are never removed, so each distinct ID keeps its client for the life of the class.
	 */
	private static Map<String, IBPSMgrServiceClient> clientCache = new HashMap<String, IBPSMgrServiceClient>();

	public static IBPSMgrServiceClient getClient(String clientID) throws WFServiceException {
		// The lock makes the lookup and put one step, so two threads asking for the same ID get
		// the same client. A null ID is a valid HashMap key and is cached too.
		synchronized (clientCache) {
			IBPSMgrServiceClient client = clientCache.get(clientID);
			if (client == null) {
				// Every ID gets a local client, each with its own pair of managers.
				client = new LocalMgrServiceClient();
				clientCache.put(clientID, client);
			}
			return client;
		}
	}

	private static class LocalMgrServiceClient implements IBPSMgrServiceClient {

		private final IBPSClusterManager clusterManager = new BPSClusterManager();

		private final IBPSWSManager wsManager = new BPSWSManager();

		public IBPSClusterManager getBPSClusterManager() {
			return clusterManager;
		}

		public IBPSWSManager getBPSWSManager() {
			return wsManager;
		}
	}
}
