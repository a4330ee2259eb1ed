package com.peldelia.bps.component.manager.api;

import com.peldelia.workflow.manager.api.IBPSClusterManager;
import com.peldelia.workflow.manager.api.IBPSWSManager;

/**
 * The management console's client of one workflow server: gives its cluster and web-service
 * management services.
 */
public interface IBPSMgrServiceClient {

	/**
	 * The local client from the factory returns the same instance on every call.
	 */
	IBPSClusterManager getBPSClusterManager();

	IBPSWSManager getBPSWSManager();
}
