/*
 * Maps each workflow API interface to the class that implements it in-process, and creates
 * instances of those classes on request. The table is filled once in a static initializer and only
 * read afterwards. getAPIImplFromMapping looks up the interface and calls the mapped class's
 * no-argument constructor by reflection. BPSServiceClient uses it when a service resolves to the
 * "local" logic name and caches what it gets, since each call here yields a new object.
 */
package com.allavan.workflow.api.impl;

import com.allavan.workflow.api.IBPSBusinessCatalogManager;
import com.allavan.workflow.api.IWFActivityInstManager;
import com.allavan.workflow.api.IWFAgentManager;
import com.allavan.workflow.api.IWFAppointActivityManager;
import com.allavan.workflow.api.IWFBackActivityManager;
import com.allavan.workflow.api.IWFCommonManager;
import com.allavan.workflow.api.IWFDefinitionDeployeeManager;
import com.allavan.workflow.api.IWFDefinitionPublishManager;
import com.allavan.workflow.api.IWFDefinitionQueryManager;
import com.allavan.workflow.api.IWFDelegateManager;
import com.allavan.workflow.api.IWFFreeFlowManager;
import com.allavan.workflow.api.IWFProcessInstManager;
import com.allavan.workflow.api.IWFProcessLogManager;
import com.allavan.workflow.api.IWFQueryManager;
import com.allavan.workflow.api.IWFRelativeDataManager;
import com.allavan.workflow.api.IWFSecurityManager;
import com.allavan.workflow.api.IWFSupervisionManager;
import com.allavan.workflow.api.IWFWorkItemDrawbackManager;
import com.allavan.workflow.api.IWFWorkItemManager;
import com.allavan.workflow.api.IWFWorklistQueryManager;
import com.allavan.workflow.omservice.IWFOMService;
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
import com.peldelia.workflow.api.WFRuntimeException;

import java.util.HashMap;

/**
 * BPS接口到本地实现类的映射
 * 
 */
public class BPSLocalImplMapping {

    /**
     * Keyed by interface class and valued by implementation class, with 27 pairs after a complete
     * static initialization; only getAPIImplFromMapping reads it.
     */
    private static  HashMap<Class, Class> apiImplMapping = new HashMap<Class, Class>();

    static {
        // All puts sit in one try, so a Throwable at any entry, such as a class literal that
        // cannot be loaded, skips every remaining put. The class still initializes, leaving those
        // later interfaces unmapped so getAPIImplFromMapping returns null for them.
        try {
            apiImplMapping.put(IWFActivityInstManager.class, WFActivityInstManager.class);
            apiImplMapping.put(IWFAgentManager.class, WFAgentManager.class);
            apiImplMapping.put(IWFAppointActivityManager.class, WFAppointActivityManager.class);
            // Implementation names differ in suffix, some with Impl and some without; each value
            // must be a concrete class because it is instantiated directly.
            apiImplMapping.put(IWFBackActivityManager.class, WFBackActivityManagerImpl.class);
            apiImplMapping.put(IWFCommonManager.class, WFCommonManager.class);
            apiImplMapping.put(IWFDelegateManager.class, WFDelegateManager.class);
            apiImplMapping.put(IWFDefinitionDeployeeManager.class, WFDefinitionDeployeeManager.class);
            apiImplMapping.put(IWFDefinitionPublishManager.class, WFDefinitionPublishManager.class);
            apiImplMapping.put(IWFDefinitionQueryManager.class, WFDefinitionQueryManager.class);
            apiImplMapping.put(IWFFreeFlowManager.class, WFFreeFlowManagerImpl.class);
            apiImplMapping.put(IWFProcessLogManager.class, WFProcessLogManager.class);
            apiImplMapping.put(IWFProcessInstManager.class, WFProcessInstManagerImpl.class);
            apiImplMapping.put(IWFSecurityManager.class, WFSecurityManager.class);
            apiImplMapping.put(IWFSupervisionManager.class, WFSupervisionManager.class);
            apiImplMapping.put(IWFQueryManager.class, WFQueryManager.class);
            apiImplMapping.put(IWFRelativeDataManager.class, WFRelativeDataManager.class);
            apiImplMapping.put(IWFWorkItemManager.class, WFWorkItemMananger.class);
            apiImplMapping.put(IWFWorklistQueryManager.class, WFWorkListQueryManager.class);
            apiImplMapping.put(IWFWorkItemDrawbackManager.class, WFWorkItemDrawbackManager.class);

            apiImplMapping.put(IWFOMService.class, WFOMServiceImpl.class);
            apiImplMapping.put(IWFPermissionService.class, WFPermissionServiceImpl.class);
            apiImplMapping.put(ICalendarManager.class, WFBizCalendarManagerImpl.class);
            apiImplMapping.put(IBPSBusinessCatalogManager.class, BPSBusinessCatalogManagerImpl.class);

            // Business resource managers, whose implementations come from the bizresource impl
            // package rather than this one.
            apiImplMapping.put(IWFBizProcessManager.class, WFBizProcessManager.class);
            apiImplMapping.put(IWFInterimBizResourceManager.class, WFInterimBizResourceManagerImpl.class);
            apiImplMapping.put(IWFInterimDefinitionManager.class, WFInterimDefinitionManagerImpl.class);
            apiImplMapping.put(IWFRuntimeBizResourceManager.class, WFRuntimeBizResourceManagerImpl.class);
        } catch (Throwable t) {
            // Printed to standard error only; no exception escapes the static block.
            t.printStackTrace();
        }

    }

    /**
     * 创建接口对应的本地实现实例
     * @param <T>
     * @param cls 接口类
     * @return 实现实例，未映射时为null
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <T> T getAPIImplFromMapping(Class<T> cls) {
        // An unmapped interface, or a null argument, yields null from the HashMap rather than an
        // exception.
        Class clazz = apiImplMapping.get(cls);
        T newInstance = null;
        try {
            if (clazz != null) {
                // Creates a new instance on every call through Class.newInstance, so each
                // implementation needs an accessible no-argument constructor and nothing is shared
                // between calls here.
                newInstance = (T) clazz.newInstance();
            }
            return newInstance;
        } catch (Exception e) {
            // Reflection failures such as InstantiationException or IllegalAccessException become
            // an unchecked WFRuntimeException, which BPSServiceClient.lookup then wraps again.
            throw new WFRuntimeException(e);
        }
    }
}
