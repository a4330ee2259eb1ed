/*
 * Loads, saves, applies and confirms configuration models, either through a ConfigMBean built
 * in-process around a handler class or through JMX proxies to ConfigMBeans on remote servers. The
 * four local methods are synchronized. When the server context reports embedded mode, they are
 * sent down the remote path instead, against one server built from the property's IP and admin
 * port. Non-embedded local calls go through handleLocal. For a contribution, it extracts the
 * config file from the contribution jar into a temp directory and points the property at that
 * copy. It then runs a Handler callback, writes the file back into the jar for saves, and deletes
 * the copy. Remote calls resolve their servers through getActiveServerModels. After a save or
 * confirm, they stamp the application's or contribution's config time with one Date shared by
 * every server in the call.
 */
package com.peldelia.governor.mbean;

import com.allavan.common.config.mbean.AbstractConfigurationHandler;
import com.allavan.common.config.mbean.Config;
import com.allavan.common.config.mbean.ConfigMBean;
import com.allavan.common.config.mbean.IConfigHandler;
import com.allavan.common.config.mbean.IConfigModel;
import com.allavan.infra.config.Configuration;
import com.allavan.system.ServerContext;
import com.allavan.system.TargetEnv;
import com.allavan.system.application.mbean.ApplicationDeployerMBean;
import com.allavan.system.application.mbean.ApplicationModel;
import com.allavan.system.group.mbean.GroupModel;
import com.allavan.system.management.MBeanServerAccessor;
import com.allavan.system.management.ObjectNameFactory;
import com.allavan.system.server.mbean.ServerModel;
import com.allavan.system.utility.FileUtil;
import com.allavan.system.utility.StringUtil;
import com.allavan.system.utility.ZipUtil;
import com.peldelia.ext.system.helper.ApplicationHelper;
import com.peldelia.ext.system.helper.ContributionHelper;
import com.peldelia.ext.system.helper.DomainHelper;
import com.peldelia.governor.help.MBeanHelper;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServerConnection;

import org.apache.commons.io.FilenameUtils;

/**
 * Has no fields, so every call works only from its arguments; the instance lock is held only by
 * the four local methods, so local operations run one at a time while remote ones may overlap.
 */
public class ConfigManagement implements ConfigManagementMBean {

	/**
	 * 获取一个本地的ConfigMBean
	 * 
	 * @param beanPropety
	 */
	private static ConfigMBean getLocalConfigMBean(
			TargetMBeanProperty beanPropety) {
		// Stays null when the property has no config path or when reflection fails below, and that
		// null is handed to Config unchanged.
		IConfigHandler handler = null;
		Class handlerClass = beanPropety.getMbeanConfigHandler();
		String[] configPaths = beanPropety.getConfigPath();

		if (configPaths.length > 0) {
			// Subclasses of AbstractConfigurationHandler get the whole path array through a
			// String[] constructor; any other handler class gets only the first path through a
			// String constructor, so with paths {"a.xml","b.xml"} it sees only "a.xml".
			if (AbstractConfigurationHandler.class
					.isAssignableFrom(handlerClass)) {
				try {
					// The array is wrapped in an Object[] so it reaches newInstance as the one
					// String[] argument rather than being spread into separate arguments.
					handler = (IConfigHandler) handlerClass.getConstructor(
							new Class[] { String[].class }).newInstance(
							new Object[] { configPaths });
				} catch (Exception e) {
					// A missing constructor, a failing constructor or a failed cast all end here
					// with no error raised.
					handler = null;
				}
			} else {
				try {
					handler = (IConfigHandler) handlerClass.getConstructor(
							new Class[] { String.class }).newInstance(
							new Object[] { configPaths[0] });
				} catch (Exception e) {
					handler = null;
				}
			}

		}

		ConfigMBean mbean = new Config(handler);
		return mbean;
	}

	/**
	 * 获取远程服务器上的ConfigMBean
	 * 
	 * @param beanPropety
	 */
	private Map<ServerModel, ConfigMBean> getRemoteConfigMBean(
			TargetMBeanProperty beanPropety) {
		Map<ServerModel, ConfigMBean> mbeanMap = new HashMap<ServerModel, ConfigMBean>();
		// 如果是embedded模式
		if (ServerContext.getInstance().isEmbedded()) {
			// getActiveServerModels returns an empty list in embedded mode, so this hand-built
			// server is the only target; its name falls back to "embeddedServer" when the target
			// name is blank.
			ServerModel server = new ServerModel();
			server.setIp(beanPropety.getServerIP());
			server.setAdminPort(beanPropety.getServerAdminPort());
			server.setName(StringUtil.isNullOrBlank(beanPropety.getTargetName()) ? "embeddedServer"
					: beanPropety.getTargetName());
			mbeanMap.put(server, getRemoteConfigMBean(server, beanPropety));
			return mbeanMap;
		}

		// An empty list (application not started, contribution absent, no active server) gives an
		// empty map, and every remote operation built on it then does nothing.
		List<ServerModel> serverModels = getActiveServerModels(
				MBeanHelper.isGroup(beanPropety), beanPropety.getTargetName(),
				beanPropety.getAppName(), beanPropety.getContributionName());

		for (ServerModel server : serverModels) {
			mbeanMap.put(server, getRemoteConfigMBean(server, beanPropety));
		}

		return mbeanMap;
	}

	/**
	 * The ObjectName is built from the property's type, application, contribution and MBean name,
	 * so each method called on the returned proxy runs on the ConfigMBean registered under that
	 * name on the given server.
	 */
	private static ConfigMBean getRemoteConfigMBean(ServerModel server,
			TargetMBeanProperty beanPropety) {
		// Opens a new connection on every call; no connection or proxy is cached between calls.
		// The account is governor/jmx (user, password) of wfengine-config.xml.
		Configuration conf = WFConfigurationHelper.retrieveWFConfiguration().getDefaultConfig().getConfiguration();
		MBeanServerConnection mbs = MbeanFactory.getMbeanServerConnection(
				server.getIp(), server.getAdminPort(),
				conf.getConfigValue("governor", "jmx", "user"),
				conf.getConfigValue("governor", "jmx", "password"));

		ConfigMBean serverConfigMbean = (ConfigMBean) MBeanServerAccessor
				.newProxyInstance(mbs, ObjectNameFactory.buildObjectName(
						beanPropety.getType(), beanPropety.getAppName(),
						beanPropety.getContributionName(),
						beanPropety.getMbeanName()), ConfigMBean.class);

		return serverConfigMbean;
	}

	/**
	 * 处理本地的请求
	 */
	private <M extends IConfigModel> M handleLocal(
			TargetMBeanProperty<M> beanPropety, M model, Handler<M> handler,
			boolean isAddFileToZip) {
		// These stay null unless a contribution name is set; the finally block runs the zip steps
		// only once the config path has been switched, so they are never used while null.
		String contributionJarFilePath = null;
		String contributionConfigFileName = null;
		// Guards the cleanup so the finally block touches only a file this call extracted and a
		// jar path this call set.
		boolean configPathSwitched = false;
		try {
			// 如果配置文件在contribution中，先解压到临时目录
			if (StringUtil.isNotNull(beanPropety.getContributionName())) {
				// Entry name inside the jar is META-INF plus the base name of the first config
				// path, for example "/opt/conf/log4j.xml" gives "META-INF/log4j.xml".
				contributionConfigFileName = "META-INF/"
						+ FilenameUtils.getName(beanPropety.getConfigPath()[0]);
				contributionJarFilePath = MBeanHelper
						.getContributionJarFilePath(beanPropety);

				String tempDir = MBeanHelper.getJarUnzipTempDir(beanPropety);
				ZipUtil.unzip2Dir(contributionJarFilePath, tempDir,
						contributionConfigFileName, null, true, true);
				// 同时解压log4j的dtd文件
				ZipUtil.unzip2Dir(contributionJarFilePath, tempDir,
						"META-INF/log4j.dtd", null, true, false);
				// The handler reads and writes the extracted copy through this new path; the
				// replacement stays on the caller's property object after the call returns.
				beanPropety.setConfigPath(new String[] { new File(tempDir,
						contributionConfigFileName).getAbsolutePath() });
				configPathSwitched = true;
			}
			// The handler's result or exception passes out only after the finally block below has
			// run.
			return handler.doHandler(beanPropety, model);
		} finally {
			// Runs whether or not the handler threw, so when isAddFileToZip is set the extracted
			// file is written back to the jar in both cases.
			if (configPathSwitched) {

				File contributionConfigFile = new File(
						beanPropety.getConfigPath()[0]);
				try {
					if (isAddFileToZip) {
						// The file sits at tempDir/META-INF/name, so its grandparent is tempDir;
						// using that as the base keeps the entry path inside the jar as
						// "META-INF/name".
						ZipUtil.addFilesToZip(contributionJarFilePath,
								contributionConfigFile.getParentFile()
										.getParent(),
								contributionConfigFileName, null);
					}
				} catch (Exception e) {
					// An exception thrown here replaces any exception already thrown by the
					// handler.
					throw new RuntimeException(e);
				} finally {
					// The extracted copy is removed after every call; a failure while deleting
					// is swallowed, while a failure while writing back is thrown.
					try {
						FileUtil.deleteFile(contributionConfigFile);
					} catch (Exception ignore) {

					}
				}
			}
		}
	}

	/**
	 * 保存到指定的服务器上
	 */
	private static <M extends IConfigModel> void saveRemoteServer(
			ServerModel server, ConfigMBean mbean,
			TargetMBeanProperty<M> beanPropety, M model, Date updateTime) {
		// 保存
		mbean.save(model);

		// 这里做一个拦截，如果是embedded模式，则不去修改configTime
		if (ServerContext.getInstance().isEmbedded()) {
			// Save or confirm has already reached the remote ConfigMBean; only the config-time
			// stamp is skipped.
			return;
		}

		// 更新configTime
		ApplicationDeployerMBean appDeployMbean = MbeanFactory
				.getApplicationDeployerMbean(server.getIp(),
						server.getAdminPort(), beanPropety.getAppName());
		// A named contribution gets its own config time stamped; otherwise the application-level
		// time is updated.
		if (StringUtil.isNotNull(beanPropety.getContributionName())) {
			appDeployMbean.updateContributionConfigTime(
					beanPropety.getContributionName(), updateTime);
		} else {
			appDeployMbean.updateApplicationConfigTime(updateTime);
		}

	}

	/**
	 * 确认到指定的服务器上
	 */
	private static <M extends IConfigModel> void confirmRemoteServer(
			ServerModel server, ConfigMBean mbean,
			TargetMBeanProperty<M> beanPropety, M model, Date updateTime) {
		// 确认
		mbean.confirm(model);

		// 这里做一个拦截，如果是embedded模式，则不去修改configTime
		if (ServerContext.getInstance().isEmbedded()) {
			// Same stamping rule as saveRemoteServer, but after confirm rather than save.
			return;
		}

		// 更新configTime
		ApplicationDeployerMBean appDeployMbean = MbeanFactory
				.getApplicationDeployerMbean(server.getIp(),
						server.getAdminPort(), beanPropety.getAppName());
		if (StringUtil.isNotNull(beanPropety.getContributionName())) {
			appDeployMbean.updateContributionConfigTime(
					beanPropety.getContributionName(), updateTime);
		} else {
			appDeployMbean.updateApplicationConfigTime(updateTime);
		}
	}

	/**
	 * In embedded mode the result is the model from the single hand-built server, or null if none
	 * was loaded; otherwise the file is read through handleLocal without writing back to the jar,
	 * and a null property gives null.
	 */
	public synchronized <M extends IConfigModel> M loadLocal(
			TargetMBeanProperty<M> beanPropety) {
		// 如果是embedded模式
		if (ServerContext.getInstance().isEmbedded()) {
			Map<ServerModel, M> mapModel = loadRemote(beanPropety);
			if (mapModel.isEmpty()) {
				return null;
			}
			return mapModel.values().iterator().next();
		}

		// 非embedded模式
		return beanPropety != null ? handleLocal(beanPropety, null,
				new Handler<M>() {
					public M doHandler(TargetMBeanProperty<M> beanPropety,
							M model) {
						ConfigMBean mbean = getLocalConfigMBean(beanPropety);
						// The loaded object is cast to M unchecked, so a mismatch surfaces only
						// where the caller uses the result.
						return (M) mbean.load();
					}

				}, false) : null;
	}

	/**
	 * Does nothing outside embedded mode when the property or model is null; otherwise the
	 * extracted contribution file is written back to its jar after saving.
	 */
	public synchronized <M extends IConfigModel> void saveLocal(
			TargetMBeanProperty<M> beanPropety, M model) {
		// 如果是embedded模式，走远程的
		if (ServerContext.getInstance().isEmbedded()) {
			saveRemote(beanPropety, model);
			return;
		}

		if (beanPropety != null && model != null) {

			handleLocal(beanPropety, model, new Handler<M>() {
				public M doHandler(TargetMBeanProperty<M> beanPropety, M model) {
					// 保存
					getLocalConfigMBean(beanPropety).save(model);
					// 如果是非embedded模式，需要去更新configTime
					TargetEnv env = DomainHelper.getTarget(
							beanPropety.getTargetName(),
							MBeanHelper.isGroup(beanPropety));
					// The time is taken after the save returns, so a failed save leaves the config
					// time unchanged.
					Date updateTime = new Date();
					if (StringUtil.isNotNull(beanPropety.getContributionName())) {
						ContributionHelper.updateContributionConfigTime(env,
								beanPropety.getAppName(),
								beanPropety.getContributionName(), updateTime);
					} else {
						ApplicationHelper.updateApplicationConfigTime(env,
								beanPropety.getAppName(), updateTime);
					}
					// The handler's result is not used by saveLocal, so null is enough.
					return null;
				}

			}, true);
		}

	}

	// 只在embedded模式下生效
	public synchronized <M extends IConfigModel> void applyLocal(
			TargetMBeanProperty<M> beanPropety, M model) {
		// 如果是embedded模式
		if (ServerContext.getInstance().isEmbedded()) {
			applyRemote(beanPropety, model);
			return;
		}

	}

	/**
	 * Outside embedded mode a confirm is carried out as a full saveLocal, including the
	 * config-time stamp and the write back to the jar.
	 */
	public synchronized <M extends IConfigModel> void confirmLocal(
			TargetMBeanProperty<M> beanPropety, M model) {
		// 如果是embedded模式，走远程的
		if (ServerContext.getInstance().isEmbedded()) {
			confirmRemote(beanPropety, model);
			return;
		}

		// 非embedded模式,就走普通的保存操作
		saveLocal(beanPropety, model);
	}

	/**
	 * Performs one load per resolved server; an exception from any server propagates and the
	 * models already gathered are dropped.
	 */
	public <M extends IConfigModel> Map<ServerModel, M> loadRemote(
			TargetMBeanProperty<M> beanPropety) {
		Map<ServerModel, M> modelMap = new HashMap<ServerModel, M>();

		if (beanPropety == null) {
			return modelMap;
		}

		Map<ServerModel, ConfigMBean> mbeansMap = null;

		mbeansMap = getRemoteConfigMBean(beanPropety);

		for (Map.Entry<ServerModel, ConfigMBean> entry : mbeansMap.entrySet()) {
			modelMap.put(entry.getKey(), entry.getValue().load());
		}

		return modelMap;
	}

	public <M extends IConfigModel> void saveRemote(
			TargetMBeanProperty<M> beanPropety, Map<ServerModel, M> modelMap) {
		if (beanPropety == null || modelMap == null) {
			return;
		}

		// 全局的updateTime,所有服务器上使用相同的updateTime
		Date updateTime = new Date();
		// Targets are the map's own keys, not a fresh active-server lookup, and each entry opens
		// its own connection.
		for (Map.Entry<ServerModel, M> entry : modelMap.entrySet()) {
			saveRemoteServer(entry.getKey(),
					getRemoteConfigMBean(entry.getKey(), beanPropety),
					beanPropety, entry.getValue(), updateTime);
		}
	}

	/**
	 * Unlike save and confirm, apply never stamps a config time.
	 */
	public <M extends IConfigModel> void applyRemote(
			TargetMBeanProperty<M> beanPropety, Map<ServerModel, M> modelMap) {
		if (beanPropety == null || modelMap == null) {
			return;
		}

		// 应用
		for (Map.Entry<ServerModel, M> entry : modelMap.entrySet()) {
			getRemoteConfigMBean(entry.getKey(), beanPropety).apply(
					entry.getValue());
		}

	}

	public <M extends IConfigModel> void confirmRemote(
			TargetMBeanProperty<M> beanPropety, Map<ServerModel, M> modelMap) {
		if (beanPropety == null || modelMap == null) {
			return;
		}

		// 全局的updateTime,所有服务器上使用相同的updateTime
		Date updateTime = new Date();
		for (Map.Entry<ServerModel, M> entry : modelMap.entrySet()) {
			confirmRemoteServer(entry.getKey(),
					getRemoteConfigMBean(entry.getKey(), beanPropety),
					beanPropety, entry.getValue(), updateTime);
		}
	}

	/**
	 * Sends the same model to every server that getRemoteConfigMBean resolves for the property.
	 */
	public <M extends IConfigModel> void saveRemote(
			TargetMBeanProperty<M> beanPropety, M model) {
		if (beanPropety == null || model == null) {
			return;
		}

		// 全局的updateTime,所有服务器上使用相同的updateTime
		Date updateTime = new Date();

		for (Map.Entry<ServerModel, ConfigMBean> entry : getRemoteConfigMBean(
				beanPropety).entrySet()) {
			saveRemoteServer(entry.getKey(), entry.getValue(), beanPropety,
					model, updateTime);
		}
	}

	/**
	 * Pushes one model to every resolved server without a config-time stamp.
	 */
	public <M extends IConfigModel> void applyRemote(
			TargetMBeanProperty<M> beanPropety, M model) {
		if (beanPropety == null || model == null) {
			return;
		}

		if (beanPropety != null && model != null) {
			// 应用
			for (ConfigMBean mbean : getRemoteConfigMBean(beanPropety)
					.values()) {
				mbean.apply(model);
			}
		}
	}

	/**
	 * Sends one model to every resolved server, then stamps the config time on each.
	 */
	public <M extends IConfigModel> void confirmRemote(
			TargetMBeanProperty<M> beanPropety, M model) {
		if (beanPropety == null || model == null) {
			return;
		}

		// 全局的updateTime,所有服务器上使用相同的updateTime
		Date updateTime = new Date();

		// 确认
		for (Map.Entry<ServerModel, ConfigMBean> entry : getRemoteConfigMBean(
				beanPropety).entrySet()) {
			confirmRemoteServer(entry.getKey(), entry.getValue(), beanPropety,
					model, updateTime);
		}
	}

	/**
	 * Returns an empty list in embedded mode, so callers there must build the server themselves.
	 */
	public List<ServerModel> getActiveServerModels(boolean isGroup,
			String targetName, String appName, String contributionName) {
		List<ServerModel> serverList = new ArrayList<ServerModel>();

		// 如果是embedded模式，需要自行填serverModel
		if (ServerContext.getInstance().isEmbedded()) {
			return serverList;
		}

		// 非embedded模式
		TargetEnv env = DomainHelper.getTarget(targetName, isGroup);

		// 应用是否启动
		ApplicationModel appModel = ApplicationHelper.findApplication(env,
				appName);
		// Checks that the application is started on the target as a whole before looking at
		// individual servers.
		if (!appModel.isStarted()) {
			return serverList;
		}

		// 合约是否存在
		if (StringUtil.isNotNull(contributionName)) {
			// The contribution is checked once at target level, not per server.
			if (appModel.getContribution(contributionName) == null) {
				return serverList;
			}
		}

		// 收集已启动应用的活动服务器
		if (isGroup) {
			// A group member is kept only when it is active and the application is started on that
			// server; a single server is kept on being active alone.
			GroupModel group = DomainHelper.getGroup(targetName);
			for (ServerModel server : group.getServers()) {
				// 如果服务器UP
				if (server.isActive()) {
					// 检查应用在该服务器上是否启动
					ApplicationModel appServerModel = ApplicationHelper
							.findApplication(server, appName);
					if (appServerModel.isStarted()) {
						serverList.add(server);
					}
				}
			}
		} else {
			ServerModel server = DomainHelper.getServer(targetName);
			// 如果服务器UP
			if (server.isActive()) {
				serverList.add(server);
			}
		}

		return serverList;
	}

	/**
	 * Callback that handleLocal runs after any contribution file has been extracted; its return
	 * value becomes handleLocal's result.
	 */
	interface Handler<M extends IConfigModel> {
		M doHandler(TargetMBeanProperty<M> beanPropety, M model);
	}
}
