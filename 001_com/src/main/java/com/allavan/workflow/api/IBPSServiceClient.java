/*
 * Declares the single client interface through which callers reach each workflow manager, and
 * BPSServiceClientFactory returns instances of it cached by client ID. Every getter except the
 * permission-service getter comes in a pair: one form takes no arguments and the other takes a
 * String, and both return the same manager type. Callers get a client from the factory first and
 * then pick the manager they need from it.
 */
package com.allavan.workflow.api;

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
	 * The query manager getter is spelled getCommonQueryManage and returns IWFQueryManager, the
	 * multi-condition query interface over agents, activity instances, processes, process
	 * instances, work items and audit records.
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
	 * getWorkItemMananger and getWorkItemManager further down both return IWFWorkItemManager, and
	 * both spellings are part of the interface, so an implementation must supply all four methods.
	 */
	IWFWorkItemManager getWorkItemMananger();
	IWFWorkItemManager getWorkItemMananger(String arg);
	IWFWorklistQueryManager getWorklistQueryManager();
	IWFWorklistQueryManager getWorklistQueryManager(String arg);
	IWFWorkItemDrawbackManager getWorkItemDrawbackManager();
	IWFWorkItemDrawbackManager getWorkItemDrawbackManager(String arg);
	IBPSBusinessCatalogManager getBusinessCatalogManager();
	IBPSBusinessCatalogManager getBusinessCatalogManager(String arg);
	IWFWorkItemManager getWorkItemManager();
	IWFWorkItemManager getWorkItemManager(String arg);
	/**
	 * The permission service has only the String form, with no no-argument overload.
	 */
	com.allavan.workflow.omservice.IWFPermissionService getWFPermissionService(String arg);
	/**
	 * The calendar and business-resource getters from here to the end return types from the
	 * bizresource API package and are written with full names because they are not imported.
	 */
	com.peldelia.bps.bizresource.api.ICalendarManager getCalendarManagerService();
	com.peldelia.bps.bizresource.api.ICalendarManager getCalendarManagerService(String arg);
	com.peldelia.bps.bizresource.api.IWFBizProcessManager getBizProcessManager();
	com.peldelia.bps.bizresource.api.IWFBizProcessManager getBizProcessManager(String arg);
	com.peldelia.bps.bizresource.api.IWFInterimBizResourceManager getInterimBizResourceManager();
	com.peldelia.bps.bizresource.api.IWFInterimBizResourceManager getInterimBizResourceManager(String arg);
	com.peldelia.bps.bizresource.api.IWFInterimDefinitionManager getInterimDefinitionManager();
	com.peldelia.bps.bizresource.api.IWFInterimDefinitionManager getInterimDefinitionManager(String arg);
	com.peldelia.bps.bizresource.api.IWFRuntimeBizResourceManager getRuntimeBizResourceManager();
	com.peldelia.bps.bizresource.api.IWFRuntimeBizResourceManager getRuntimeBizResourceManager(String arg);
}
