package com.allavan.workflow.api;

/**
 * Every manager getter comes in a pair: one with no argument and one taking a String.
 * Implementations must provide both.
 */
public interface IBPSServiceClient {
	IWFActivityInstManager getActivityInstManager();
	IWFActivityInstManager getActivityInstManager(String arg);
	IWFAgentManager getAgentManager();
	IWFAgentManager getAgentManager(String arg);
	IWFAppointActivityManager getAppointActivityManager();
	IWFAppointActivityManager getAppointActivityManager(String arg);
	IWFBackActivityManager getBackActivityManager();
	IWFBackActivityManager getBackActivityManager(String arg);
	IWFCommonManager getCommonManager();
	IWFCommonManager getCommonManager(String arg);
	/**
	 * Callers use these names exactly as spelled, so renaming them means changing every
	 * implementation and caller.
	 */
	IWFQueryManager getCommonQueryManage();
	IWFQueryManager getCommonQueryManage(String arg);
	IWFDefinitionDeployeeManager getDefinitionDeployeeManager();
	IWFDefinitionDeployeeManager getDefinitionDeployeeManager(String arg);
	IWFDefinitionPublishManager getDefinitionPublishManager();
	IWFDefinitionPublishManager getDefinitionPublishManager(String arg);
	IWFDefinitionQueryManager getDefinitionQueryManager();
	IWFDefinitionQueryManager getDefinitionQueryManager(String arg);
	IWFDelegateManager getDelegateManager();
	IWFDelegateManager getDelegateManager(String arg);
	IWFFreeFlowManager getFreeFlowManager();
	IWFFreeFlowManager getFreeFlowManager(String arg);
	IWFProcessInstManager getProcessInstManager();
	IWFProcessInstManager getProcessInstManager(String arg);
	IWFProcessLogManager getProcessLogManager();
	IWFProcessLogManager getProcessLogManager(String arg);
	IWFRelativeDataManager getRelativeDataManager();
	IWFRelativeDataManager getRelativeDataManager(String arg);
	IWFSecurityManager getSecurityManager();
	IWFSecurityManager getSecurityManager(String arg);
	IWFSupervisionManager getSupervisionManager();
	IWFSupervisionManager getSupervisionManager(String arg);
	/**
	 * Callers use this spelling too, and it differs from the IWFWorkItemManager type it returns.
	 */
	IWFWorkItemManager getWorkItemMananger();
	IWFWorkItemManager getWorkItemMananger(String arg);
	IWFWorklistQueryManager getWorklistQueryManager();
	IWFWorklistQueryManager getWorklistQueryManager(String arg);
	IWFWorkItemDrawbackManager getWorkItemDrawbackManager();
	IWFWorkItemDrawbackManager getWorkItemDrawbackManager(String arg);
	IBPSBusinessCatalogManager getBusinessCatalogManager();
	IBPSBusinessCatalogManager getBusinessCatalogManager(String arg);
}
