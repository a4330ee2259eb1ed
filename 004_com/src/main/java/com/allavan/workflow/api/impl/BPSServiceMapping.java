/*
 * Maps workflow and BPS API interfaces to service address strings of the form "component/service",
 * where the part before the slash names a component class path and the part after names a service
 * inside it. The static initializer fills one shared table when the class is first initialized,
 * and the single lookup method only reads it afterward. Callers hand in an interface's Class
 * object and receive that string, or null when the interface has no entry.
 */
package com.allavan.workflow.api.impl;

import com.allavan.workflow.api.IBPSBusinessCatalogManager;
import com.allavan.workflow.api.IWFActivityInstManager;
import com.allavan.workflow.api.IWFAgentManager;
import com.allavan.workflow.api.IWFAppointActivityManager;
import com.allavan.workflow.api.IWFBackActivityManager;
import com.allavan.workflow.api.IWFBizFormManager;
import com.allavan.workflow.api.IWFCommonManager;
import com.allavan.workflow.api.IWFDefinitionDeployeeManager;
import com.allavan.workflow.api.IWFDefinitionPublishManager;
import com.allavan.workflow.api.IWFDefinitionQueryManager;
import com.allavan.workflow.api.IWFDelegateManager;
import com.allavan.workflow.api.IWFFreeFlowManager;
import com.allavan.workflow.api.IWFNotificationManager;
import com.allavan.workflow.api.IWFOptMsgManager;
import com.allavan.workflow.api.IWFProcessInstManager;
import com.allavan.workflow.api.IWFProcessLogManager;
import com.allavan.workflow.api.IWFQueryManager;
import com.allavan.workflow.api.IWFRelativeDataManager;
import com.allavan.workflow.api.IWFSecurityManager;
import com.allavan.workflow.api.IWFSupervisionManager;
import com.allavan.workflow.api.IWFTaskPoolManager;
import com.allavan.workflow.api.IWFWorkItemDrawbackManager;
import com.allavan.workflow.api.IWFWorkItemManager;
import com.allavan.workflow.api.IWFWorklistQueryManager;
import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.IWFParticipantQuery;
import com.allavan.workflow.omservice.IWFPermissionService;
import com.peldelia.bps.bizresource.api.ICalendarManager;
import com.peldelia.bps.bizresource.api.IWFBizProcessManager;
import com.peldelia.bps.bizresource.api.IWFInterimBizResourceManager;
import com.peldelia.bps.bizresource.api.IWFInterimDefinitionManager;
import com.peldelia.bps.bizresource.api.IWFRuntimeBizResourceManager;
import com.peldelia.bps.form.api.IBPSFormManager;
import com.peldelia.bps.identity.api.IBPSIdentityAuthentication;
import com.peldelia.workflow.common.rcall.remote.ICommonRemoteService;

import java.util.HashMap;

/**
 * Holds only static state and a static lookup, so no instance is needed; the table is ready as
 * soon as the class is initialized, before any call to the lookup can run.
 */
public class BPSServiceMapping {

	
	/**
	 * The keys are interface Class objects compared by identity, and the values are the
	 * "component/service" strings; the JVM finishes the static initializer before another thread
	 * can use the class, so readers see the full table.
	 */
	private static HashMap<Class,String> serviceMapping = new HashMap<Class,String>();
	
	static{
		
		// Each interface is put exactly once in this block, so no later put overwrites an earlier
		// one; adding a second put for an existing key would silently replace the first value. The
		// component segment is not always built from the interface name: IWFBackActivityManager
		// maps to RollbackActivityManagerComponent, and IWFWorkItemDrawbackManager maps to
		// DrawbackWorkItemManagerComponent. Each string must therefore be kept exactly as written.
		serviceMapping.put(IWFActivityInstManager.class,"com.allavan.workflow.component.instance.ActivityInstManagerComponent/ActivityInstManagerService");
		serviceMapping.put(IWFAgentManager.class,"com.allavan.workflow.component.agent_delegate.AgentManagerComponent/AgentManagerService");
		serviceMapping.put(IWFAppointActivityManager.class,"com.allavan.workflow.component.special.AppointActivityManagerComponent/AppointActivityManagerService");
		serviceMapping.put(IWFBackActivityManager.class,"com.allavan.workflow.component.special.RollbackActivityManagerComponent/RollbackActivityManagerService");
		serviceMapping.put(IWFCommonManager.class,"com.allavan.workflow.component.common.EngineManagerComponent/EngineManagerService");
		serviceMapping.put(IWFDelegateManager.class,"com.allavan.workflow.component.agent_delegate.DelegateManagerComponent/DelegateManagerService");
		serviceMapping.put(IWFDefinitionDeployeeManager.class,"com.allavan.workflow.component.definition.DefinitionDeployComponent/DefinitionDeployManagerService");
		serviceMapping.put(IWFDefinitionPublishManager.class,"com.allavan.workflow.component.definition.DefinitionPublishManagerComponent/DefinitionPublishManagerService");
		serviceMapping.put(IWFDefinitionQueryManager.class,"com.allavan.workflow.component.definition.DefinitionQueryComponent/DefinitionQueryService");
		serviceMapping.put(IWFFreeFlowManager.class,"com.allavan.workflow.component.special.FreeFlowManagerComponent/FreeFlowManagerService");
		serviceMapping.put(IWFProcessLogManager.class,"com.allavan.workflow.component.instance.ProcessLogManagerComponent/ProcessLogManagerService");
		serviceMapping.put(IWFProcessInstManager.class,"com.allavan.workflow.component.instance.ProcessInstManagerComponent/ProcessInstManagerService");
		serviceMapping.put(IWFSecurityManager.class,"com.allavan.workflow.component.common.SecurityManagerComponent/SecurityManagerService");
		serviceMapping.put(IWFSupervisionManager.class,"com.allavan.workflow.component.special.SupervisionManagerComponent/SupervisionManagerService");
		serviceMapping.put(IWFQueryManager.class,"com.allavan.workflow.component.common.QueryManagerComponent/QueryManagerService");
		serviceMapping.put(IWFRelativeDataManager.class,"com.allavan.workflow.component.client.RelativeDataComponent/RelativeDataManagerService");
		serviceMapping.put(IWFWorkItemManager.class,"com.allavan.workflow.component.client.WorkItemManagerComponent/WorkItemManagerService");
		serviceMapping.put(IWFWorklistQueryManager.class,"com.allavan.workflow.component.client.WorklistQueryManagerComponent/WorklistQueryManagerService");
		serviceMapping.put(IWFWorkItemDrawbackManager.class,"com.allavan.workflow.component.special.DrawbackWorkItemManagerComponent/WorkItemDrawbackService");
		// These three keys come from the omservice package rather than the api package, yet their
		// values still use the same "com.allavan.workflow.component.common" prefix as the api
		// entries above.
		serviceMapping.put(IWFOMService.class,"com.allavan.workflow.component.common.OMServiceComponent/OMService");
		serviceMapping.put(IWFParticipantQuery.class,"com.allavan.workflow.component.common.ParticipantQueryComponent/ParticipantQueryService");
		serviceMapping.put(IWFPermissionService.class,"com.allavan.workflow.component.common.PermissionComponent/PermissionService");
		serviceMapping.put(IBPSBusinessCatalogManager.class,"com.allavan.workflow.component.common.BusinessCatalogManagerComponent/BusinessCatalogManagerService");
		// These five keys are imported from the com.peldelia bizresource package but are routed to
		// components under "com.allavan.workflow.component.bizresource", so the value's prefix
		// does not follow the key's package.
		serviceMapping.put(ICalendarManager.class,"com.allavan.workflow.component.bizresource.CalendarManagerComponent/CalendarManagerService");
		serviceMapping.put(IWFBizProcessManager.class,"com.allavan.workflow.component.bizresource.ProcessManagerComponent/ProcessManagerService");
		serviceMapping.put(IWFInterimBizResourceManager.class,"com.allavan.workflow.component.bizresource.InterimBizResourceManagerComponent/InterimBizResourceManagerService");
		serviceMapping.put(IWFInterimDefinitionManager.class,"com.allavan.workflow.component.bizresource.InterimDefinitionManagerComponent/InterimDefinitionManagerService");
		serviceMapping.put(IWFRuntimeBizResourceManager.class,"com.allavan.workflow.component.bizresource.RuntimeBizResourceManagerComponent/RuntimeBizResourceManagerService");
		// This entry and the form entry below use a "com.peldelia.bps.component" or
		// "com.peldelia.bps.form.component" prefix instead of "com.allavan.workflow.component", so the
		// prefix cannot be derived from the interface's package.
		serviceMapping.put(ICommonRemoteService.class,"com.peldelia.bps.component.manager.CommonRcallComponent/CommonRcallService");
		serviceMapping.put(IBPSFormManager.class,"com.peldelia.bps.form.component.form.BPSFormManagerComponent/BPSFormManagerService");
		// Here the component segment ends in the interface's own simple name,
		// IBPSIdentityAuthentication, rather than a name ending in "Component". The segment after
		// the slash still follows the "...Service" pattern.
		serviceMapping.put(IBPSIdentityAuthentication.class,"com.allavan.workflow.component.authentication.IBPSIdentityAuthentication/IdentityAuthenticationService");
		serviceMapping.put(IWFNotificationManager.class,"com.allavan.workflow.component.notification.NotificationManagerComponent/NotificationManagerService");
		serviceMapping.put(IWFTaskPoolManager.class,"com.allavan.workflow.component.taskPool.TaskPoolManagerComponent/TaskPoolManagerService");
		serviceMapping.put(IWFBizFormManager.class,"com.allavan.workflow.component.bizform.BizFormServiceComponent/BizFormService");
		serviceMapping.put(IWFOptMsgManager.class,"com.allavan.workflow.component.optMsg.OptMsgServiceComponent/OptMsgService");
		
	}
	
	/**
	 * The parameter is a raw Class, so any class can be passed. Lookup is an exact key match,
	 * which means passing a subinterface or an implementing class of a mapped interface returns
	 * null rather than the parent's entry. For example, IWFAgentManager.class yields
	 * "com.allavan.workflow.component.agent_delegate.AgentManagerComponent/AgentManagerService".
	 */
	public static String getServiceNameFromMapping(Class cls){
		// HashMap.get returns null both for an unmapped class and for a null argument, since no
		// null key is stored, so callers must handle a null result themselves.
		return serviceMapping.get(cls);
	}
}
