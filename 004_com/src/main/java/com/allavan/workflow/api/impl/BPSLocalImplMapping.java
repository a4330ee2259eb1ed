/*
 * Maps API interface classes to single implementation objects for local lookup. A static
 * initializer fills one shared map when the class loads, and getAPIImplFromMapping returns the
 * object registered for a class, falling back to that class's directly declared interfaces. Every
 * caller asking for the same interface gets the same instance, so the implementations are shared
 * across callers.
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
import com.peldelia.bps.bizresource.api.impl.WFBizCalendarManagerImpl;
import com.peldelia.bps.bizresource.api.impl.WFBizProcessManager;
import com.peldelia.bps.bizresource.api.impl.WFInterimBizResourceManagerImpl;
import com.peldelia.bps.bizresource.api.impl.WFInterimDefinitionManagerImpl;
import com.peldelia.bps.bizresource.api.impl.WFRuntimeBizResourceManagerImpl;
import com.peldelia.bps.form.api.IBPSFormManager;
import com.peldelia.bps.form.api.impl.BPSFormManager;
import com.peldelia.bps.identity.api.IBPSIdentityAuthentication;
import com.peldelia.bps.multitenancy.service.impl.TenantAuthenticationImpl;
import com.peldelia.workflow.common.rcall.remote.CommonRemoteService;
import com.peldelia.workflow.common.rcall.remote.ICommonRemoteService;

import java.util.HashMap;

/**
 * 用来做接口和JavaBean实现的映射.
 */
public class BPSLocalImplMapping {

	/**
	 * Written only during class initialization and read afterwards. The JVM's class-initialization
	 * rules make the filled map visible to every thread that uses this class, even though HashMap
	 * itself is unsynchronized.
	 */
	private static HashMap<Class<?>, Object> apiImplMapping = new HashMap<Class<?>, Object>();

	static {
		// All registrations share one try block. If any constructor throws, the later puts are
		// skipped and the throwable is printed, but class loading still completes. The map is then
		// only partly filled, and lookups for the skipped interfaces return null.
		try {
			apiImplMapping.put(IBPSIdentityAuthentication.class, new TenantAuthenticationImpl());
			apiImplMapping.put(IWFActivityInstManager.class, new WFActivityInstManager());
			apiImplMapping.put(IWFAgentManager.class, new WFAgentManager());
			apiImplMapping.put(IWFAppointActivityManager.class, new WFAppointActivityManager());
			apiImplMapping.put(IWFBackActivityManager.class, new WFBackActivityManagerImpl());
			apiImplMapping.put(IWFCommonManager.class, new WFCommonManager());
			apiImplMapping.put(IWFDelegateManager.class, new WFDelegateManager());
			apiImplMapping.put(IWFDefinitionDeployeeManager.class, new WFDefinitionDeployeeManager());
			apiImplMapping.put(IWFDefinitionPublishManager.class, new WFDefinitionPublishManager());
			apiImplMapping.put(IWFDefinitionQueryManager.class, new WFDefinitionQueryManager());
			apiImplMapping.put(IWFFreeFlowManager.class, new WFFreeFlowManagerImpl());
			apiImplMapping.put(IWFProcessLogManager.class, new WFProcessLogManager());
			apiImplMapping.put(IWFProcessInstManager.class, new WFProcessInstManagerImpl());
			apiImplMapping.put(IWFSecurityManager.class, new WFSecurityManager());
			apiImplMapping.put(IWFSupervisionManager.class, new WFSupervisionManager());
			apiImplMapping.put(IWFQueryManager.class, new WFQueryManager());
			apiImplMapping.put(IWFRelativeDataManager.class, new WFRelativeDataManager());
			apiImplMapping.put(IWFWorkItemManager.class, new WFWorkItemMananger());
			apiImplMapping.put(IWFWorklistQueryManager.class, new WFWorkListQueryManager());
			apiImplMapping.put(IWFWorkItemDrawbackManager.class, new WFWorkItemDrawbackManager());

			// One object is registered under both interfaces, so lookups for IWFOMService and
			// IWFParticipantQuery return the same instance.
			WFOMServiceImpl instance = new WFOMServiceImpl();
			apiImplMapping.put(IWFOMService.class, instance);
			apiImplMapping.put(IWFParticipantQuery.class, instance);
			apiImplMapping.put(IWFPermissionService.class, new WFPermissionServiceImpl());

			apiImplMapping.put(ICalendarManager.class, new WFBizCalendarManagerImpl());
			apiImplMapping.put(IBPSBusinessCatalogManager.class, new BPSBusinessCatalogManagerImpl());
			apiImplMapping.put(IWFBizProcessManager.class, new WFBizProcessManager());
			apiImplMapping.put(IWFInterimBizResourceManager.class, new WFInterimBizResourceManagerImpl());
			apiImplMapping.put(IWFInterimDefinitionManager.class, new WFInterimDefinitionManagerImpl());
			apiImplMapping.put(IWFRuntimeBizResourceManager.class, new WFRuntimeBizResourceManagerImpl());

			apiImplMapping.put(ICommonRemoteService.class, new CommonRemoteService());

			apiImplMapping.put(IWFNotificationManager.class, new WFNotificationManager());
			apiImplMapping.put(IWFTaskPoolManager.class, new WFTaskPoolManager());
			
			apiImplMapping.put(IWFBizFormManager.class, new WFBizFormManagerImpl());
			apiImplMapping.put(IWFOptMsgManager.class, new WFOptMsgManagerImpl());
			apiImplMapping.put(IBPSFormManager.class, new BPSFormManager());
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * 根据传入的Class来获取对应的Impl.
	 * 
	 * @param <T>
	 * @param cls
	 * @return Object API实现类
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getAPIImplFromMapping(Class<T> cls) {
		// The first lookup needs the exact key, so asking with an implementation class or a
		// sub-interface that is not registered misses here and falls through to the interface
		// scan.
		T apiImpl = (T) apiImplMapping.get(cls);
		if (apiImpl != null) {
			return apiImpl;
		}
		// 如果没能根据参数cls来取到对应的Impl,则根据cls的父接口进行获取。
		Class<?>[] interfaceCls = cls.getInterfaces();
		for(Class<?> iCls : interfaceCls) {
			apiImpl = (T) apiImplMapping.get(iCls);
			if(apiImpl != null) {
				return apiImpl;
			}
		}
		// Reached when neither cls nor any of its direct interfaces is registered, which includes
		// interfaces skipped by a failed static initializer.
		return null;
	}
}
