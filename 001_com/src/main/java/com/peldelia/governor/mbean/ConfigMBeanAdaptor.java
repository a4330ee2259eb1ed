/*
 * Builds adaptors that each bind a configuration-management MBean to one target description, then
 * forward model operations to that MBean. Every static factory ends in one of three full creators:
 * the log creator, the handler-access creator or the generic creator. Each of these fetches the
 * management MBean and a target-property MBean from MbeanFactory. It then asks the target-property
 * MBean to build the target from server address, admin port, group flag, target name, app name,
 * optional contribution name, MBean name, and either a file name or a handler class. Instance
 * methods pass the stored target to the management MBean: reads hit one side only, while save,
 * apply and confirm call the local variant before the remote one.
 */
package com.peldelia.governor.mbean;

import com.allavan.access.authorization.mbean.AccessAuthorizationConfigHandler;
import com.allavan.access.authorization.mbean.AccessAuthorizationConfigModel;
import com.allavan.access.client.mbean.HandleAccessConfigModel;
import com.allavan.access.client.mbean.ServiceVariableConfigHandler;
import com.allavan.access.client.mbean.ServiceVariableConfigModel;
import com.allavan.access.http.mbean.AccessHttpConfigHandler;
import com.allavan.access.http.mbean.AccessHttpConfigModel;
import com.allavan.common.cache.mbean.AppCacheConfigHandler;
import com.allavan.common.cache.mbean.CacheConfigModel;
import com.allavan.common.config.mbean.EnvironmentConfigHandler;
import com.allavan.common.config.mbean.EnvironmentConfigModel;
import com.allavan.common.config.mbean.IConfigHandler;
import com.allavan.common.config.mbean.IConfigModel;
import com.allavan.common.config.mbean.RuntimeConfigHandler;
import com.allavan.common.config.mbean.RuntimeConfigModel;
import com.allavan.common.connection.mbean.ConnectionConfigHandler;
import com.allavan.common.connection.mbean.ConnectionConfigModel;
import com.allavan.common.connection.mbean.ContributionDataSourceConfigHandler;
import com.allavan.common.connection.mbean.ContributionDataSourceConfigModel;
import com.allavan.common.connection.mbean.DataSourceConfigHandler;
import com.allavan.common.connection.mbean.DataSourceConfigModel;
import com.allavan.common.logging.mbean.AppLoggingConfigHandler;
import com.allavan.common.logging.mbean.LogConfigModel;
import com.allavan.common.logging.mbean.LoggingConfigModel;
import com.allavan.common.mail.mbean.MailConfigHandler;
import com.allavan.common.mail.mbean.MailConfigModel;
import com.allavan.common.muo.mbean.SessionManagerConfigHandler;
import com.allavan.common.muo.mbean.SessionManagerConfigModel;
import com.allavan.common.muo.mbean.VirtualUserObjectConfigHandler;
import com.allavan.common.muo.mbean.VirtualUserObjectConfigModel;
import com.allavan.common.schedule.mbean.AppScheduleConfigHandler;
import com.allavan.common.schedule.mbean.ScheduleConfigModel;
import com.allavan.common.statistic.mbean.StatisticConfigHandler;
import com.allavan.common.statistic.mbean.StatisticConfigModel;
import com.allavan.common.transaction.mbean.TxManagerConfigHandler;
import com.allavan.common.transaction.mbean.TxManagerConfigModel;
import com.allavan.das.entity.mbean.DASConfigHandler;
import com.allavan.das.entity.mbean.DASConfigModel;
import com.allavan.engine.core.mbean.EngineConfigHandler;
import com.allavan.engine.core.mbean.EngineConfigModel;
import com.allavan.server.dict.config.DictConfigHandle;
import com.allavan.server.dict.config.DictConfigModel;
import com.allavan.system.ServerContext;
import com.allavan.system.annotation.Bizlet;
import com.allavan.system.server.mbean.ServerModel;

import java.util.Iterator;
import java.util.Map;

/**
 * 属性配置对外接口MBean的适配类，本类不遵循mbean编写规范，为了在mbean的基础上封装方法，提供其他模块进行调用, 在调用时，
 * 需要注意本地修改和远程修改之前的区别,远程修改Local开头方法对应本地修改方法,Remote开头方法对应远程修改方法 <br>
 */
@Bizlet("ConfigMBeanAdaptor")
public class ConfigMBeanAdaptor<M extends IConfigModel> {

	/**
	 * Management MBean that performs load, save, apply and confirm; each creator sets it on a
	 * fresh adaptor and no method in this class reassigns it.
	 */
	private ConfigManagementMBean configMbean = null;
	/**
	 * Target handed unchanged to every configMbean call; its type argument M ties together the
	 * model type of all operations on this adaptor.
	 */
	private TargetMBeanProperty<M> beanProperty = null;

	/**
	 * Private, so adaptors come only from the static creators below, which fill both fields before
	 * returning; an adaptor with a null configMbean would throw a NullPointerException on its
	 * first operation.
	 */
	private ConfigMBeanAdaptor(){
		super();
	}
	
	/**
	 * Shortcut that passes no contribution and the "SysLoggerMBean" and "log4j-sys.xml" pair to
	 * the full log creator; the engine and trace shortcuts below differ only in that pair.
	 */
	@Bizlet("createAppSysLogConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<LogConfigModel> createAppSysLogConfigMBeanAdaptor(String serverIP,int serverAdminPort,boolean isGroup,String targetName,String appName){
		return createLogConfigMBeanAdaptor(serverIP,serverAdminPort,isGroup, targetName, appName, null, "SysLoggerMBean", "log4j-sys.xml");
	}
	
	/**
	 * Same shape as the log shortcuts, but routes to the handler-access creator with
	 * "HandlerAccessMBean" and "handler-access.xml", so its target comes from
	 * createHandleAccessTargetMBeanProperty.
	 */
	@Bizlet("createHandlerAccessConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<HandleAccessConfigModel> createHandlerAccessConfigMBeanAdaptor(String serverIP,int serverAdminPort,boolean isGroup,String targetName,String appName){
		return createHandleAcccessMBeanAdaptor(serverIP,serverAdminPort,isGroup, targetName, appName, null, "HandlerAccessMBean", "handler-access.xml");
	}

	@Bizlet("createAppEngineLogConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<LogConfigModel> createAppEngineLogConfigMBeanAdaptor(String serverIP,int serverAdminPort,boolean isGroup,String targetName,String appName){
		return createLogConfigMBeanAdaptor(serverIP,serverAdminPort,isGroup, targetName, appName, null, "EngineLoggerMBean", "log4j-engine.xml");
	}
	
	@Bizlet("createAppTraceLogConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<LogConfigModel> createAppTraceLogConfigMBeanAdaptor(String serverIP,int serverAdminPort,boolean isGroup,String targetName,String appName){
		return createLogConfigMBeanAdaptor(serverIP,serverAdminPort,isGroup, targetName, appName, null, "TraceLoggerMBean", "log4j-trace.xml");
	}
	
	/**
	 * Deprecated overload without an address: server address and admin port come from
	 * ServerContext through the six-argument log creator, unlike the overload below, which takes
	 * them from the caller.
	 */
	@Deprecated
	@Bizlet("createContributionLogConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<LogConfigModel> createContributionLogConfigMBeanAdaptor(boolean isGroup,String targetName,String appName,String contributionName){
		return createLogConfigMBeanAdaptor(isGroup, targetName, appName, contributionName, "ContributionLoggerMBean", "log4j-contribution.xml");
	}

	/**
	 * Unlike the app-level log shortcuts, this passes the caller's contributionName through
	 * instead of null.
	 */
	@Bizlet("createContributionLogConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<LogConfigModel> createContributionLogConfigMBeanAdaptor(String serverIP,int serverAdminPort,boolean isGroup,String targetName,String appName,String contributionName){
		return createLogConfigMBeanAdaptor(serverIP,serverAdminPort,isGroup, targetName, appName, contributionName, "ContributionLoggerMBean", "log4j-contribution.xml");
	}

	/**
	 * Fills in the local IP and admin port from ServerContext and delegates to the eight-argument
	 * version, so the target is addressed through the current server's admin endpoint.
	 */
	@Bizlet("createLogConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<LogConfigModel> createLogConfigMBeanAdaptor(boolean isGroup,String targetName,String appName,String contributionName,String mbeanName,String logFileName){
		return createLogConfigMBeanAdaptor(ServerContext.getInstance().getLocalIP(),ServerContext.getInstance().getAdminPort(),isGroup, targetName, appName, contributionName, mbeanName, logFileName);
	}

	/**
	 * Full log creator; contributionName may be null, as the app-level shortcuts pass it, and the
	 * log file name goes to createLogTargetMBeanProperty in the slot where the generic creator
	 * passes a handler class.
	 */
	@Bizlet("createLogConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<LogConfigModel> createLogConfigMBeanAdaptor(String serverIP,int serverAdminPort,boolean isGroup,String targetName,String appName,String contributionName,String mbeanName,String logFileName){
		ConfigMBeanAdaptor<LogConfigModel> adaptor = new ConfigMBeanAdaptor<LogConfigModel>();
		adaptor.configMbean = MbeanFactory.getConfigManagementMBean();
		// The target-property MBean is only used here to build the target and is not kept; only
		// the management MBean and the built property are stored.
		TargetPropertyManagementMBean targetMbean =MbeanFactory.getTargetPropertyManagementMBean();
		// The returned property is stored without a cast, unlike in the generic creator, where the
		// target-property MBean returns Object.
		adaptor.beanProperty = targetMbean.createLogTargetMBeanProperty(serverIP,serverAdminPort,isGroup, targetName, appName, contributionName, mbeanName, logFileName);
		return adaptor;
	}
	
	@Bizlet("createLogConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<HandleAccessConfigModel> createHandleAcccessMBeanAdaptor(String serverIP,int serverAdminPort,boolean isGroup,String targetName,String appName,String contributionName,String mbeanName,String logFileName){
		ConfigMBeanAdaptor<HandleAccessConfigModel> adaptor = new ConfigMBeanAdaptor<HandleAccessConfigModel>();
		adaptor.configMbean = MbeanFactory.getConfigManagementMBean();
		TargetPropertyManagementMBean targetMbean =MbeanFactory.getTargetPropertyManagementMBean();
		// The handler-access target gets the same eight arguments as a log target, including a
		// file name, but is built by its own method on the target-property MBean.
		adaptor.beanProperty = targetMbean.createHandleAccessTargetMBeanProperty(serverIP,serverAdminPort,isGroup, targetName, appName, contributionName, mbeanName, logFileName);
		return adaptor;
	}

	/**
	 * Each shortcut from here on fixes an MBean name and a handler class, and the handler's
	 * IConfigHandler<N> type argument fixes the adaptor's model type. For example,
	 * createCacheConfigMBeanAdaptor(ip, port, true, "g1", "appA") becomes
	 * createConfigMBeanAdaptor(ip, port, true, "g1", "appA", null, "CacheMBean",
	 * AppCacheConfigHandler.class). It compiles as ConfigMBeanAdaptor<CacheConfigModel> only if
	 * that handler class implements IConfigHandler<CacheConfigModel>.
	 */
	@Bizlet("createAccessAuthorizationConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<AccessAuthorizationConfigModel> createAccessAuthorizationConfigMBeanAdaptor(String serverIP,int serverAdminPort,boolean isGroup,String targetName,String appName){
		return createConfigMBeanAdaptor(serverIP,serverAdminPort,isGroup, targetName, appName, null, "AuthorizationMBean", AccessAuthorizationConfigHandler.class);
	}
	
	@Bizlet("createVirtualUserConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<VirtualUserObjectConfigModel> createVirtualUserConfigMBeanAdaptor(String serverIP,int serverAdminPort,boolean isGroup,String targetName,String appName){
		return createConfigMBeanAdaptor(serverIP,serverAdminPort,isGroup, targetName, appName, null, "VirtualUserMBean", VirtualUserObjectConfigHandler.class);
	}

	@Bizlet("createMuoConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<SessionManagerConfigModel> createMuoConfigMBeanAdaptor(String serverIP,int serverAdminPort,boolean isGroup,String targetName,String appName){
		return createConfigMBeanAdaptor(serverIP,serverAdminPort,isGroup, targetName, appName, null, "MUOMBean", SessionManagerConfigHandler.class);
	}

	@Bizlet("createSystemVarConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<EnvironmentConfigModel> createSystemVarConfigMBeanAdaptor(String serverIP,int serverAdminPort,boolean isGroup,String targetName,String appName){
		return createConfigMBeanAdaptor(serverIP,serverAdminPort,isGroup, targetName, appName, null, "EnvironmentMBean", EnvironmentConfigHandler.class);
	}

	@Bizlet("createRuntimeConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<RuntimeConfigModel> createRuntimeConfigMBeanAdaptor(String serverIP,int serverAdminPort,boolean isGroup,String targetName,String appName){
		return createConfigMBeanAdaptor(serverIP,serverAdminPort,isGroup, targetName, appName, null, "RuntimeMBean", RuntimeConfigHandler.class);
	}

	@Bizlet("createHttpAccessConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<AccessHttpConfigModel> createHttpAccessConfigMBeanAdaptor(String serverIP,int serverAdminPort,boolean isGroup,String targetName,String appName){
		return createConfigMBeanAdaptor(serverIP,serverAdminPort,isGroup, targetName, appName, null, "HttpAccessMBean", AccessHttpConfigHandler.class);
	}

	@Bizlet("createCacheConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<CacheConfigModel> createCacheConfigMBeanAdaptor(String serverIP,int serverAdminPort,boolean isGroup,String targetName,String appName) {
		return createConfigMBeanAdaptor(serverIP,serverAdminPort,isGroup, targetName, appName, null, "CacheMBean", AppCacheConfigHandler.class);
	}

	@Bizlet("createMailConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<MailConfigModel> createMailConfigMBeanAdaptor(String serverIP,int serverAdminPort,boolean isGroup,String targetName,String appName) {
		return createConfigMBeanAdaptor(serverIP,serverAdminPort,isGroup, targetName, appName, null, "MailMBean", MailConfigHandler.class);
	}

	@Bizlet("createScheduleConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<ScheduleConfigModel> createScheduleConfigMBeanAdaptor(String serverIP,int serverAdminPort,boolean isGroup,String targetName,String appName) {
		return createConfigMBeanAdaptor(serverIP,serverAdminPort,isGroup, targetName, appName, null, "ScheduleMBean", AppScheduleConfigHandler.class);
	}

	@Bizlet("createLoggingConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<LoggingConfigModel> createLoggingConfigMBeanAdaptor(String serverIP,int serverAdminPort,boolean isGroup,String targetName,String appName) {
		return createConfigMBeanAdaptor(serverIP,serverAdminPort,isGroup, targetName, appName, null, "LoggingMBean", AppLoggingConfigHandler.class);
	}

	@Bizlet("createDatasourceConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<DataSourceConfigModel> createDatasourceConfigMBeanAdaptor(String serverIP,int serverAdminPort,boolean isGroup,String targetName,String appName) {
		return createConfigMBeanAdaptor(serverIP,serverAdminPort,isGroup, targetName, appName, null, "DataSourceMBean", DataSourceConfigHandler.class);
	}

	@Bizlet("createConnectionConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<ConnectionConfigModel> createConnectionConfigMBeanAdaptor(String serverIP,int serverAdminPort,boolean isGroup,String targetName,String appName) {
		return createConfigMBeanAdaptor(serverIP,serverAdminPort,isGroup, targetName, appName, null, "ConnectionMBean", ConnectionConfigHandler.class);
	}

	@Bizlet("createDasConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<DASConfigModel> createDasConfigMBeanAdaptor(String serverIP,int serverAdminPort,boolean isGroup,String targetName,String appName) {
		return createConfigMBeanAdaptor(serverIP,serverAdminPort,isGroup, targetName, appName, null, "DasMBean", DASConfigHandler.class);
	}
	
	@Bizlet("createTxManagerConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<TxManagerConfigModel> createTxManagerConfigMBeanAdaptor(String serverIP,int serverAdminPort,boolean isGroup,String targetName,String appName) {
		return createConfigMBeanAdaptor(serverIP,serverAdminPort,isGroup, targetName, appName, null, "TxManagerMBean", TxManagerConfigHandler.class);
	}

	@Bizlet("createEngineConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<EngineConfigModel> createEngineConfigMBeanAdaptor(String serverIP,int serverAdminPort,boolean isGroup,String targetName,String appName) {
		return createConfigMBeanAdaptor(serverIP,serverAdminPort,isGroup, targetName, appName, null, "EngineMBean", EngineConfigHandler.class);
	}

	/**
	 * The only generic shortcut that passes a contribution name instead of null; its MBean name is
	 * "DatasourceMBean", spelled differently from the "DataSourceMBean" used by the
	 * application-level data source creator.
	 */
	@Bizlet("createDatasourceContributionConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<ContributionDataSourceConfigModel> createDatasourceContributionConfigMBeanAdaptor(String serverIP,int serverAdminPort,boolean isGroup,String targetName,String appName,String contributionName) {
		return createConfigMBeanAdaptor(serverIP,serverAdminPort,isGroup, targetName, appName, contributionName, "DatasourceMBean", ContributionDataSourceConfigHandler.class);
	}

	@Bizlet("createDictConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<DictConfigModel> createDictConfigMBeanAdaptor(String serverIP,int serverAdminPort,boolean isGroup,String targetName,String appName) {
		return createConfigMBeanAdaptor(serverIP,serverAdminPort,isGroup, targetName, appName, null, "DictMBean", DictConfigHandle.class);
	}
	
	@Bizlet("createServiceVariableConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<ServiceVariableConfigModel> createServiceVariableConfigMBeanAdaptor(String serverIP,int serverAdminPort,boolean isGroup,String targetName,String appName) {
		return createConfigMBeanAdaptor(serverIP,serverAdminPort,isGroup, targetName, appName, null, "ServiceVariableMBean", ServiceVariableConfigHandler.class);
	}
	
	@Bizlet("createStatisticConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<StatisticConfigModel> createStatisticConfigMBeanAdaptor(String serverIP,int serverAdminPort,boolean isGroup,String targetName,String appName) {
		return createConfigMBeanAdaptor(serverIP,serverAdminPort,isGroup, targetName, appName, null, "StatisticParamMBean", StatisticConfigHandler.class);
	}

	/**
	 * Deprecated: resolves the local IP and admin port from ServerContext, then delegates to the
	 * full generic creator.
	 */
	@Deprecated
	@Bizlet("CreateConfigMBeanAdaptor")
	public static <N extends IConfigModel> ConfigMBeanAdaptor<N> createConfigMBeanAdaptor(boolean isGroup,String targetName,String appName,String contributionName,String mbeanName,Class<? extends IConfigHandler<N>> mbeanConfigHandlerClass){
		return createConfigMBeanAdaptor(ServerContext.getInstance().getLocalIP(),ServerContext.getInstance().getAdminPort(),isGroup,targetName,appName,contributionName,mbeanName,mbeanConfigHandlerClass);
	}

	/**
	 * Central generic creator; N is inferred from the handler class argument, so that class
	 * decides the model type used by getConfigModel and by the save, apply and confirm methods.
	 */
	@Bizlet("CreateConfigMBeanAdaptor")
	public static <N extends IConfigModel> ConfigMBeanAdaptor<N> createConfigMBeanAdaptor(String serverIP,int serverAdminPort,boolean isGroup,String targetName,String appName,String contributionName,String mbeanName,Class<? extends IConfigHandler<N>> mbeanConfigHandlerClass){
		ConfigMBeanAdaptor<N> adaptor = new ConfigMBeanAdaptor<N>();
		adaptor.configMbean = MbeanFactory.getConfigManagementMBean();
		TargetPropertyManagementMBean targetMbean =MbeanFactory.getTargetPropertyManagementMBean();
		// The target-property MBean returns Object here, so the result must be cast before it can
		// be stored in beanProperty.
		Object beanProp= targetMbean.createConfigTargetMBeanProperty(serverIP,serverAdminPort,isGroup, targetName, appName, contributionName, mbeanName, mbeanConfigHandlerClass);
		// At runtime the cast only checks that the object is a TargetMBeanProperty; N is erased
		// and not checked, so a mismatched model type surfaces later as a ClassCastException at
		// the point where a model is used.
		adaptor.beanProperty = (TargetMBeanProperty<N>)beanProp;
		return adaptor;
	}

	/**
	 * 获得属性配置Model，该方法可调用成员方法，用于调用指定目标MBean的本地加载方法<br>
	 * 
	 * @return M 属性配置Model
	 */
	@SuppressWarnings("unchecked")
	@Bizlet("getConfigModel") 
	public M getConfigModel() {
		// Reads only the local side; getRemoteConfigModel returns the per-server values. The cast
		// to M is erased, so a model of another type fails where the caller assigns the result,
		// not inside this method.
		return (M) this.configMbean.loadLocal(this.beanProperty);
	}

	/**
	 * 保存属性配置Model，该方法可调用成员方法，用于调用指定目标MBean的本地存储和远程存储方法<br>
	 * 
	 * @param model
	 *            属性配置Model
	 */
	@Bizlet("saveConfigModel")
	public void saveConfigModel(M model) {
		// Local save runs first; if it throws, saveRemote is never reached, so remote servers are
		// not touched when the local save fails.
		this.configMbean.saveLocal(this.beanProperty, model);
		// One model reference goes to the remote side as well, in contrast to the map overload,
		// which hands the remote side the whole server-to-model map.
		this.configMbean.saveRemote(this.beanProperty, model);
	}

	/**
	 * 应用属性配置Model，该方法可调用成员方法，用于调用指定目标MBean的本地应用和远程应用方法<br>
	 * 
	 * @param model
	 *            属性配置Model
	 */
	@Bizlet("applyConfigModel")
	public void applyConfigModel(M model) {
		// Same local-then-remote order as saveConfigModel; an exception from applyLocal prevents
		// applyRemote.
		this.configMbean.applyLocal(this.beanProperty, model);
		this.configMbean.applyRemote(this.beanProperty, model);
	}

	/**
	 * 确认属性配置Model，该方法可调用成员方法，用于调用指定目标MBean的本地确认和远程确认方法<br>
	 * 
	 * @param model
	 *            属性配置Model
	 */
	@Bizlet("confirmConfigModel")
	public void confirmConfigModel(M model) {
		// Same order again; both calls receive the same model reference passed in by the caller.
		this.configMbean.confirmLocal(this.beanProperty, model);
		this.configMbean.confirmRemote(this.beanProperty, model);
	}

	/**
	 * 获取远程属性配置Model，该方法可调用成员方法，用于调用指定目标MBean的获取远程方法<br>
	 * 
	 * @return Map<ServerModel,M> 远程属性配置Model
	 */
	@Bizlet("getRemoteConfigModel")
	public Map<ServerModel, M> getRemoteConfigModel() {
		// Returns the management MBean's map as it comes back, keyed by ServerModel; such a map
		// can be passed to the map overloads of save, apply and confirm.
		return this.configMbean.loadRemote(this.beanProperty);
	}

	/**
	 * 取出Map中的第一份属性配置Model，Map为空时返回null<br>
	 * 
	 * @param modelMap
	 *            多份属性配置Model
	 * @return M 属性配置Model
	 */
	@Bizlet("getModelFromMap")
	public M getModelFromMap(Map<ServerModel,M> modelMap){
		// A null map yields null rather than an exception; the map overloads never reach this
		// case, because they return early on null themselves.
		if (modelMap == null){
			return null;
		}
		// The loop returns on its first pass, so it yields only the first value in the map's
		// iteration order. For a HashMap that order is unspecified, so with several servers the
		// chosen model is not predictable unless the map keeps an order, as a LinkedHashMap does.
		for (Iterator<M> iterator = modelMap.values().iterator(); iterator.hasNext();) {
			M model =  iterator.next();
			return model;
		}
		// Reached only for an empty map, such as an empty remote result, and gives null.
		return null;
	}
	/**
	 * 保存多份属性配置Model，该方法可调用成员方法，用于调用指定目标MBean的本地和远程存储方法<br>
	 * 
	 * @param modelMap
	 *            多份属性配置Model
	 */
	@Bizlet("saveConfigModel")
	public void saveConfigModel(Map<ServerModel, M> modelMap) {
		// A null map skips both the local and the remote call.
		if (modelMap == null){
			return;
		}
		// The local side receives a single model picked by getModelFromMap; an empty map therefore
		// passes null to saveLocal while saveRemote still gets the empty map.
		this.configMbean.saveLocal(this.beanProperty, getModelFromMap(modelMap));
		// The remote side receives the whole map, keys included, rather than a single model.
		this.configMbean.saveRemote(this.beanProperty, modelMap);
	}

	/**
	 * 应用多份属性配置Model，该方法可调用成员方法，用于调用指定目标MBean的本地和远程应用方法<br>
	 * 
	 * @param modelMap
	 *            多份属性配置Model
	 */
	@Bizlet("applyConfigModel")
	public void applyConfigModel(Map<ServerModel, M> modelMap) {
		if (modelMap == null){
			return;
		}
		// As in the map save: the first map value goes to applyLocal and the whole map to
		// applyRemote, local before remote.
		this.configMbean.applyLocal(this.beanProperty, getModelFromMap(modelMap));
		this.configMbean.applyRemote(this.beanProperty, modelMap);
	}

	/**
	 * 确认多份属性配置Model，该方法可调用成员方法，用于调用指定目标MBean的本地和远程确认方法<br>
	 * 
	 * @param modelMap
	 *            多份属性配置Model
	 */
	@Bizlet("confirmConfigModel")
	public void confirmConfigModel(Map<ServerModel, M> modelMap) {
		if (modelMap == null){
			return;
		}
		// Same pattern for confirm; with an empty map, confirmLocal receives null and
		// confirmRemote the empty map.
		this.configMbean.confirmLocal(this.beanProperty,getModelFromMap(modelMap));
		this.configMbean.confirmRemote(this.beanProperty, modelMap);
	}
}
