/*
 * Hands out workflow API service objects, choosing per request between local implementation
 * classes and services located through a ServiceContext. Every getter funnels into getService,
 * which turns an empty logic name into "local" or "default", caches one instance per interface and
 * logic name in serviceMap, and calls lookup on a miss. lookup either instantiates the class
 * registered in BPSLocalImplMapping or builds a "logicName$serviceName" key from BPSServiceMapping
 * and asks the lazily created ServiceContext for it. The UDDI settings given at construction drive
 * both the local or remote decision and the connection details of that context.
 */
package com.allavan.workflow.api.impl;

import com.allavan.access.client.ServiceContext;
import com.allavan.workflow.api.BPSServiceClientFactory;
import com.allavan.workflow.api.IBPSBusinessCatalogManager;
import com.allavan.workflow.api.IBPSServiceClient;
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

import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;

/**
 * BPS服务客户端
 *
 * 网关服务查找：                                  		<br>
 * 1.先根据当前调用接口myInterface，找到服务名Name和逻辑名logicName  <br>
 * 2.context.locateService(myInterface.class , "logicName$Name" ) <br>
 * 约定：Name依赖于myInterface，服务逻辑名logicName则是影响服务端位置(远程/本地)的属性
 *                                        <br>
 *
 * 服务逻辑名Logic Name：                            <br>
 * 1.未指定逻辑名时，若未指定UDDI配置文件且未配置远程地址，使用"local"加载本地实现 <br>
 * 2.否则使用"default"逻辑名查找远程服务 <br>
 * <br>
 * @see BPSServiceMapping
 */
public class BPSServiceClient implements IBPSServiceClient {

    /**
     * Logic names substituted when a caller passes none: "default" sends lookup through the
     * service context, while "local" makes it instantiate the mapped local class. Because the
     * substituted name is the cache key, a null argument and an explicit "local" or "default"
     * reach the same cached instance.
     */
    private final static String DEFAULT_REMOTE_APP_NAME = "default";
    private final static String DEFAULT_LOCAL_APP_NAME = "local";
    /**
     * Created on the first remote lookup and reused for every later one; purely local lookups
     * never create it. serviceMap below nests interface, then resolved logic name, then service
     * instance.
     */
    private ServiceContext context = null;
    //Interface->LogicName->Service
    private Hashtable<Class, Hashtable<String, Object>> serviceMap = new Hashtable<Class, Hashtable<String, Object>>();
    /**
     * Null when built with the factory-only constructor; getLogicName then returns null, and
     * getService treats the client as local unless a UDDI config file or EOS_SERVICEPATH is
     * present.
     */
    private UddiAddress uddiConfig = null;

    /**
     * Private, so every instance goes through a constructor that checks the factory.
     */
    private BPSServiceClient() {
        super();
    }

    /**
     * 
     * @param uddiConfig UDDI地址配置
     * @param factory
     */
    public BPSServiceClient(UddiAddress uddiConfig, BPSServiceClientFactory factory) {
        // A null factory fails construction with a RuntimeException before any field is set.
        if (factory == null) {
            throw new RuntimeException("Factory Can't be null");
        }
        // May be null, which then behaves the same as the factory-only constructor.
        this.uddiConfig = uddiConfig;
    }

    /**
     * 注意使用此构造方法，未指定UDDI配置文件时将从本地加载BPS服务
     *
     * @param factory
     */
    public BPSServiceClient(BPSServiceClientFactory factory) {
        if (factory == null) {
            throw new RuntimeException("Factory Can't be null");
        }
    }

    /**
     * @return the logicName
     */
    public String getLogicName() {
        // Reports the configured logic name only; getService does not consult it when a caller
        // passes no logic name, and picks "local" or "default" instead.
        return uddiConfig == null ? null : uddiConfig.getLogicName();
    }

    /**
     * 按接口和逻辑名获取服务，并缓存查找结果
     * @param <T>
     * @param cls
     * @param logicName 服务逻辑名，为空时自动选择本地或默认远程
     */
    @SuppressWarnings("unchecked")
    private <T> T getService(Class<T> cls, String logicName) {

        // The inner table for an interface is created on its first request, before the logic name
        // is resolved, so even a failed lookup leaves an empty inner table behind.
        Hashtable<String, Object> map = serviceMap.get(cls);
        if (map == null) {
            map = new Hashtable<String, Object>();
            serviceMap.put(cls, map);
        }
        // A null, empty or whitespace-only name counts as unspecified, because isNotNull trims
        // before checking the length, e.g. "  " is unspecified.
        if (!isNotNull(logicName)) {// 没有指定logicName
            // Local only when no EOS_SERVICEPATH property is set, no uddi-config.xml is on the
            // classpath, and the UDDI config is absent or reports local; e.g. uddiConfig null but
            // uddi-config.xml found gives "default".
            if (!isAppointUDDIConfigFile() && (uddiConfig == null || uddiConfig.isLocal())) {// 配置文件也没指定，uddiConfig为空或配置文件不使用远程
                logicName = DEFAULT_LOCAL_APP_NAME;
            } else {
                logicName = DEFAULT_REMOTE_APP_NAME;
            }
        }
        // The cache is keyed by the resolved name, so getAgentManager() and
        // getAgentManager("local") share one instance whenever the local path is chosen.
        T service = (T) map.get(logicName);
        if (service == null) {
            service = (T) lookup(cls, logicName);
            // Stored only after a successful lookup; lookup throws instead of returning null, so a
            // failure caches nothing and the next call retries.
            map.put(logicName, service);
        }
        return service;
    }

    /**
     * Resolved once when the class loads, so whether uddi-config.xml counts is fixed from then on,
     * whereas EOS_SERVICEPATH is read again on every call.
     */
    private static URL url = BPSServiceClient.class.getClassLoader().getResource("uddi-config.xml");

    // EOS_SERVICEPATH或默认配置文件是否指定，如果没有指定，将使用本地工作流api实现
    private boolean isAppointUDDIConfigFile() {
        // Only the presence of the property matters; its value is not read here.
        boolean appointPath = System.getProperty("EOS_SERVICEPATH") != null;
        boolean defaultPath = url != null;
        return appointPath || defaultPath;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private <T> T lookup(Class<T> cls, String logicName) {
        T service = null;
        String serviceName = "";
        try {
            // Local path yields a fresh instance of the mapped implementation class, or null when
            // the interface has no mapping, and null then fails at the check below.
            if(DEFAULT_LOCAL_APP_NAME.equals(logicName)){
                service = BPSLocalImplMapping.getAPIImplFromMapping(cls);
            }else{
                // The remote key is the logic name, a dollar sign and the service name mapped for
                // the interface, e.g. "default$" followed by that name.
                serviceName = new StringBuilder(logicName).append("$").append(BPSServiceMapping.getServiceNameFromMapping(cls)).toString();
                // Built lazily, so clients that only ever resolve "local" never build a context.
                if (context == null) {
                    initServiceContext();
                }
                // Each remote lookup passes a fresh environment carrying needLicenseManaged=true
                // to locateService.
                Properties channelEnv = new Properties();
                channelEnv.setProperty ("needLicenseManaged", "true");
                // locateService receives the interface, the composed name and the environment; its
                // result is cast unchecked to T.
                service = (T) context.locateService(cls, serviceName,channelEnv);
            }
            // The RuntimeException thrown here is caught below and rewrapped, so callers see the
            // generic message with this one as the cause.
            if (service == null) {// 使用这种方法,context.locateService可能不会抛异常,例如所指定的服务不存在时，
                // 需要手动抛出异常
                throw new RuntimeException(" Lookup BPS service failed , service is null : " + cls.getName() + " ["
                        + serviceName + "]");
            }
            return service;
        } catch (Throwable e) {
            // Every failure, including exceptions from the local mapping and from creating the
            // context, reaches the caller as an unchecked RuntimeException carrying the original
            // as cause.
            throw new RuntimeException(" Lookup BPS service failed ! ", e);
        }
    }

    private void initServiceContext() {
        // With UDDI settings the context targets the configured host, port and web context with
        // the given credentials; without them the no-argument ServiceContext is used.
        if (uddiConfig != null) {
            // 初始化内部serviceContext_
            Properties user = new Properties();
            // A null user or password becomes an empty string because Properties, being a
            // Hashtable, rejects null values with a NullPointerException.
            String uddiUserID = uddiConfig.getUddiUserID() == null ? "" : uddiConfig.getUddiUserID();
            String uddiPassword = uddiConfig.getUddiPassword() == null ? "" : uddiConfig.getUddiPassword();
            user.setProperty(Context.SECURITY_PRINCIPAL, uddiUserID);
            user.setProperty(Context.SECURITY_CREDENTIALS, uddiPassword);

            // Runs only while context is null, so later changes to the host or credentials in
            // uddiConfig do not affect a context already built.
            context = new ServiceContext(uddiConfig.getUddiHost(), uddiConfig.getUddiPort(), uddiConfig.getUddiWebContext(),
                    user);
        } else {
            context = new ServiceContext();
        }
    }

    /**
     * 辅助函数
     *
     * @param s
     * @return 字符串非空且不全为空白时为true
     */
    private static boolean isNotNull(String s) {
        return s != null && s.trim().length() != 0;
    }

    /**
     * No-argument getters pass null so getService chooses local or default; the overloads taking
     * logicName pass it through unchanged.
     */
    public IWFActivityInstManager getActivityInstManager() {
        return this.getService(IWFActivityInstManager.class, null);
    }

    /**
     * Delegates to the overload, so both forms share the same cache entry for a null logic name.
     */
    public IWFAgentManager getAgentManager() {
        return this.getAgentManager(null);
    }

    public IWFAgentManager getAgentManager(String logicName) {
        return this.getService(IWFAgentManager.class, logicName);
    }

    public IWFAppointActivityManager getAppointActivityManager() {
        return this.getService(IWFAppointActivityManager.class, null);
    }

    public IWFAppointActivityManager getAppointActivityManager(String logicName) {
        return this.getService(IWFAppointActivityManager.class, logicName);
    }

    public IWFBackActivityManager getBackActivityManager() {
        return this.getService(IWFBackActivityManager.class, null);
    }

    public IWFCommonManager getCommonManager() {
        return this.getService(IWFCommonManager.class, null);
    }

    /**
     * Returns the IWFQueryManager, which the local mapping pairs with WFQueryManager.
     */
    public IWFQueryManager getCommonQueryManage() {
        return this.getService(IWFQueryManager.class, null);
    }

    public IWFDefinitionDeployeeManager getDefinitionDeployeeManager() {
        return this.getService(IWFDefinitionDeployeeManager.class, null);
    }

    public IWFDefinitionPublishManager getDefinitionPublishManager() {
        return this.getService(IWFDefinitionPublishManager.class, null);
    }

    public IWFDefinitionQueryManager getDefinitionQueryManager() {
        return this.getService(IWFDefinitionQueryManager.class, null);
    }

    public IWFDelegateManager getDelegateManager() {
        return this.getService(IWFDelegateManager.class, null);
    }

    public IWFFreeFlowManager getFreeFlowManager() {
        return this.getService(IWFFreeFlowManager.class, null);
    }

    public IWFProcessInstManager getProcessInstManager() {
        return this.getService(IWFProcessInstManager.class, null);
    }

    public IWFProcessLogManager getProcessLogManager() {
        return this.getService(IWFProcessLogManager.class, null);
    }

    public IWFRelativeDataManager getRelativeDataManager() {
        return this.getService(IWFRelativeDataManager.class, null);
    }

    public IWFSecurityManager getSecurityManager() {
        return this.getService(IWFSecurityManager.class, null);
    }

    public IWFSupervisionManager getSupervisionManager() {
        return this.getService(IWFSupervisionManager.class, null);
    }

    public IWFSupervisionManager getSupervisionManager(String logicName) {
        return this.getService(IWFSupervisionManager.class, logicName);
    }

    /**
     * getWorkItemMananger and getWorkItemManager below use the same interface key, so for the same
     * logic name they return the same cached object.
     */
    public IWFWorkItemManager getWorkItemMananger() {
        return this.getService(IWFWorkItemManager.class, null);
    }

    public IWFWorkItemManager getWorkItemMananger(String logicName) {
        return this.getService(IWFWorkItemManager.class, logicName);
    }

    public IWFWorklistQueryManager getWorklistQueryManager() {
        return this.getService(IWFWorklistQueryManager.class, null);
    }

    public IWFWorklistQueryManager getWorklistQueryManager(String logicName) {
        return this.getService(IWFWorklistQueryManager.class, logicName);
    }

    public IWFWorkItemDrawbackManager getWorkItemDrawbackManager() {
        return this.getService(IWFWorkItemDrawbackManager.class, null);
    }

    public IWFWorkItemDrawbackManager getWorkItemDrawbackManager(String logicName) {
        return this.getService(IWFWorkItemDrawbackManager.class, logicName);
    }

    public IWFOMService getOMService() {
        return this.getService(IWFOMService.class, null);
    }

    public IWFOMService getOMService(String logicName) {
        return this.getService(IWFOMService.class, logicName);
    }

    /**
     * Calendar, permission, catalog and the bizresource managers go through the same resolution
     * and cache as the workflow managers, and their local classes come from the same mapping
     * table.
     */
    @Override
    public ICalendarManager getCalendarManagerService() {
        return this.getService(ICalendarManager.class, null);
    }
    @Override
    public ICalendarManager getCalendarManagerService(String logicName) {
        return this.getService(ICalendarManager.class, logicName);
    }

    /* (non-Javadoc)
     * @see com.allavan.workflow.api.IBPSServiceClient#getWFPermissionService()
     */
    public IWFPermissionService getWFPermissionService() {
        // Like every no-argument getter, this can resolve to "default" without any UDDI config
        // when uddi-config.xml is on the classpath, and the context is then built without
        // arguments.
        return this.getService(IWFPermissionService.class, null);
    }

    /* (non-Javadoc)
     * @see com.allavan.workflow.api.IBPSServiceClient#getActivityInstManager(java.lang.String)
     */
    @Override
    public IWFActivityInstManager getActivityInstManager(String logicName) {
        return this.getService(IWFActivityInstManager.class, logicName);
    }

    /* (non-Javadoc)
     * @see com.allavan.workflow.api.IBPSServiceClient#getWFPermissionService(java.lang.String)
     */
    @Override
    public IWFPermissionService getWFPermissionService(String logicName) {
        return this.getService(IWFPermissionService.class, logicName);
    }

    /* (non-Javadoc)
     * @see com.allavan.workflow.api.IBPSServiceClient#getBackActivityManager(java.lang.String)
     */
    @Override
    public IWFBackActivityManager getBackActivityManager(String logicName) {
        return this.getService(IWFBackActivityManager.class, logicName);
    }

    /* (non-Javadoc)
     * @see com.allavan.workflow.api.IBPSServiceClient#getCommonManager(java.lang.String)
     */
    @Override
    public IWFCommonManager getCommonManager(String logicName) {
        return this.getService(IWFCommonManager.class, logicName);
    }

    /* (non-Javadoc)
     * @see com.allavan.workflow.api.IBPSServiceClient#getCommonQueryManage(java.lang.String)
     */
    @Override
    public IWFQueryManager getCommonQueryManage(String logicName) {
        return this.getService(IWFQueryManager.class, logicName);
    }

    /* (non-Javadoc)
     * @see com.allavan.workflow.api.IBPSServiceClient#getDefinitionDeployeeManager(java.lang.String)
     */
    @Override
    public IWFDefinitionDeployeeManager getDefinitionDeployeeManager(String logicName) {
        return this.getService(IWFDefinitionDeployeeManager.class, logicName);
    }

    /* (non-Javadoc)
     * @see com.allavan.workflow.api.IBPSServiceClient#getDefinitionPublishManager(java.lang.String)
     */
    @Override
    public IWFDefinitionPublishManager getDefinitionPublishManager(String logicName) {
        return this.getService(IWFDefinitionPublishManager.class, logicName);
    }

    /* (non-Javadoc)
     * @see com.allavan.workflow.api.IBPSServiceClient#getDefinitionQueryManager(java.lang.String)
     */
    @Override
    public IWFDefinitionQueryManager getDefinitionQueryManager(String logicName) {
        return this.getService(IWFDefinitionQueryManager.class, logicName);
    }

    /* (non-Javadoc)
     * @see com.allavan.workflow.api.IBPSServiceClient#getDelegateManager(java.lang.String)
     */
    @Override
    public IWFDelegateManager getDelegateManager(String logicName) {
        return this.getService(IWFDelegateManager.class, logicName);
    }

    /* (non-Javadoc)
     * @see com.allavan.workflow.api.IBPSServiceClient#getFreeFlowManager(java.lang.String)
     */
    @Override
    public IWFFreeFlowManager getFreeFlowManager(String logicName) {
        return this.getService(IWFFreeFlowManager.class, logicName);
    }

    /* (non-Javadoc)
     * @see com.allavan.workflow.api.IBPSServiceClient#getProcessInstManager(java.lang.String)
     */
    @Override
    public IWFProcessInstManager getProcessInstManager(String logicName) {
        return this.getService(IWFProcessInstManager.class, logicName);
    }

    /* (non-Javadoc)
     * @see com.allavan.workflow.api.IBPSServiceClient#getProcessLogManager(java.lang.String)
     */
    @Override
    public IWFProcessLogManager getProcessLogManager(String logicName) {
        return this.getService(IWFProcessLogManager.class, logicName);
    }

    /* (non-Javadoc)
     * @see com.allavan.workflow.api.IBPSServiceClient#getRelativeDataManager(java.lang.String)
     */
    @Override
    public IWFRelativeDataManager getRelativeDataManager(String logicName) {
        return this.getService(IWFRelativeDataManager.class, logicName);
    }

    /* (non-Javadoc)
     * @see com.allavan.workflow.api.IBPSServiceClient#getSecurityManager(java.lang.String)
     */
    @Override
    public IWFSecurityManager getSecurityManager(String logicName) {
        return this.getService(IWFSecurityManager.class, logicName);
    }

    /**
     * The local implementation for the business catalog manager is BPSBusinessCatalogManagerImpl.
     */
    @Override
    public IBPSBusinessCatalogManager getBusinessCatalogManager() {
        return this.getService(IBPSBusinessCatalogManager.class, null);
    }

    @Override
    public IBPSBusinessCatalogManager getBusinessCatalogManager(String logicName) {
        return this.getService(IBPSBusinessCatalogManager.class, logicName);
    }

    /* (non-Javadoc)
     * @see com.allavan.workflow.api.IBPSServiceClient#getWorkItemManager()
     */
    @Override
    public IWFWorkItemManager getWorkItemManager() {
        // Same interface key as getWorkItemMananger(), hence the same cached instance.
        return this.getService(IWFWorkItemManager.class, null);
    }

    /* (non-Javadoc)
     * @see com.allavan.workflow.api.IBPSServiceClient#getWorkItemManager(java.lang.String)
     */
    @Override
    public IWFWorkItemManager getWorkItemManager(String logicName) {
        return this.getService(IWFWorkItemManager.class, logicName);
    }

    @Override
    public IWFBizProcessManager getBizProcessManager() {
        return this.getService(IWFBizProcessManager.class, null);
    }

    @Override
    public IWFBizProcessManager getBizProcessManager(String logicName) {
        return this.getService(IWFBizProcessManager.class, logicName);
    }

    @Override
    public IWFInterimBizResourceManager getInterimBizResourceManager() {
        return this.getService(IWFInterimBizResourceManager.class, null);
    }

    @Override
    public IWFInterimBizResourceManager getInterimBizResourceManager(String logicName) {
        return this.getService(IWFInterimBizResourceManager.class, logicName);
    }

    @Override
    public IWFInterimDefinitionManager getInterimDefinitionManager() {
        return this.getService(IWFInterimDefinitionManager.class, null);
    }

    @Override
    public IWFInterimDefinitionManager getInterimDefinitionManager(String logicName) {
        return this.getService(IWFInterimDefinitionManager.class, logicName);
    }

    /**
     * As with every getter, the first call may trigger a remote lookup or reflective instantiation
     * and can throw RuntimeException, while later calls return the cached object.
     */
    @Override
    public IWFRuntimeBizResourceManager getRuntimeBizResourceManager() {
        return this.getService(IWFRuntimeBizResourceManager.class, null);
    }

    @Override
    public IWFRuntimeBizResourceManager getRuntimeBizResourceManager(String logicName) {
        return this.getService(IWFRuntimeBizResourceManager.class, logicName);
    }

}
