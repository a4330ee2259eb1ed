/*
 * Installs or clears the business resource manager held by the shared BPSModelOperationHolder
 * instance. Unregistering sets it to null until the next registration.
 */
package com.peldelia.workflow.deploy.impl;

import com.peldelia.workflow.deploy.api.IBizResourceManagerInner;

public class BizResourceManagerRegister {

    public static void registerBizResourceManager(
	    IBizResourceManagerInner manager) {
	BPSModelOperationHolder.INSTANCE.setBizResourceManager(manager);
    }

    public static void unregisterBizResourceManager(){
	BPSModelOperationHolder.INSTANCE.setBizResourceManager(null);
    }
}
