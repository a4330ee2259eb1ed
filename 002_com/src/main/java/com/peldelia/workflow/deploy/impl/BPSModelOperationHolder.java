/*
 * Holds the one shared set of managers that the deploy code uses. The define-tool service and the
 * catalog manager are built with the singleton, and the business resource manager is injected
 * through setBizResourceManager.
 */
package com.peldelia.workflow.deploy.impl;

import com.peldelia.workflow.api.DefineToolService;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.deploy.api.IBizCatalogManagerInner;
import com.peldelia.workflow.deploy.api.IBizResourceManagerInner;
import com.peldelia.workflow.process.service.dts.DefineToolServiceImp;

public class BPSModelOperationHolder {

	
	private static WFSysLogger sysLogger = WFSysLogger.getWFSysLogger(BPSModelOperationHolder.class);
	
	public static BPSModelOperationHolder INSTANCE  = new BPSModelOperationHolder();
	
	private DefineToolService processDefService = new DefineToolServiceImp();
	
	private IBizResourceManagerInner bizResourceMgr = null;
	
	private IBizCatalogManagerInner bizCatalogMgr = new BizCatalogManagerImpl();
	
	
	
	/**
	 * Private, so INSTANCE is the only holder.
	 */
	private BPSModelOperationHolder() {
		super();
	}
	
	public DefineToolService getDefineToolService(){
		return  processDefService;
	}

	/**
	 * 
	 * 返回业务资源设计
	 * 
	 * @return 返回业务资源设计
	 */
	public IBizResourceManagerInner getBizResourceManager(){
		if(bizResourceMgr == null){
			sysLogger.log("BizResourceManagerInner's implementation is empty .");
		
			
			// If nothing was injected before the first call, a placeholder is installed that
			// returns the fixed invalid-licence message string from every method instead of
			// throwing. It stays until a real manager is set.
			bizResourceMgr = new IBizResourceManagerInner() {
				
				public String getBuesinessResorceContant(String uuid, String resourceType)
						throws Exception {
					return "999-Invalid BPS Process Composer License .";
				}				
				public String deployBuesinessResource(String resourceXMLString) throws Exception {
					return "999-Invalid BPS Process Composer License .";
				}
				
				public String retrieveResourceReferenceByCatalogID(String catalogID) {
					return "999-Invalid BPS Process Composer License .";
				}
			};
		
		}
		return bizResourceMgr;
	}
	
	public IBizCatalogManagerInner getBizCatalogManager(){
		return bizCatalogMgr;
	}

	/**
	 * Replaces whatever manager is current, including the placeholder, for all later callers of
	 * INSTANCE.
	 */
	public void setBizResourceManager(IBizResourceManagerInner mgr){
		this.bizResourceMgr = mgr;
	}
	
}
