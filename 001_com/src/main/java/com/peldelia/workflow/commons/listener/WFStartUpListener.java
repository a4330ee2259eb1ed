/*
 * Starts the workflow engine when its contribution finishes loading and clears the started flag on
 * unload. loadFinished runs a fixed sequence: record the contribution name, create the logger,
 * load configuration, check the license, register the dictionary factory and stop if the database
 * needs upgrading. It then initialises services, the instance pool, task listeners, history
 * timers, the definition cache, optional notification and the resource deployer, and registers
 * management MBeans in embedded mode. Any throwable aborts the sequence, and isStarted becomes
 * true only when every step completes.
 */
package com.peldelia.workflow.commons.listener;

import com.allavan.infra.config.Configuration;
import com.allavan.runtime.core.ApplicationContext;
import com.allavan.runtime.resource.ContributionMetaData;
import com.allavan.runtime.resource.IContributionEvent;
import com.allavan.runtime.resource.IContributionListener;
import com.allavan.server.dict.DictManager;
import com.allavan.system.ServerContext;
import com.allavan.system.management.ObjectNameFactory;
import com.peldelia.ext.system.deploy.contribution.ContributionResourceDeployerManager;
import com.peldelia.ext.system.management.LocalMBeanServerFactory;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.SystemTimerHandler;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.consts.HistoryTransStrategy;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.license.WFLicenseManager;
import com.peldelia.workflow.commons.listener.deployee.WorkflowResourceDeployer;
import com.peldelia.workflow.commons.log.WFSysLogger;
import com.peldelia.workflow.commons.notification.INotificationService;
import com.peldelia.workflow.commons.notification.NotificationMessage;
import com.peldelia.workflow.commons.notification.notify.EmailNotifyManager;
import com.peldelia.workflow.commons.upgrade.UpGradeManagerFactory;
import com.peldelia.workflow.event.handle.task.WFTaskListener;
import com.peldelia.workflow.instpool.smp.WFActivityInstCtxSmpImpl;
import com.peldelia.workflow.instpool.smp.WFInstancePoolImplBasic;
import com.peldelia.workflow.instpool.smp.WFProcessInstCtxSmpImpl;
import com.peldelia.workflow.instpool.smp.WFWorkItemCtxSmpImpl;
import com.peldelia.workflow.instpool.tx.TransactionManagerAdaptor;
import com.peldelia.workflow.service.das.model.context.WFDASContextFactory;
import com.peldelia.workflow.task.message.TaskMessage;
import com.peldelia.workflow.task.message.impl.TaskMessageCenter;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.sql.DBMonoitorManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * 工作流应用启动的监听器.
 * 
 */
@SuppressWarnings("deprecation")
public class WFStartUpListener implements IContributionListener {

	/**
	 * Message text sent to the notification service near the end of startup.
	 */
	public static final String REFRESH_MEMBERS = "refresh_members";

	/**
	 * Created in loadFinished before any helper runs, because initConfiguration and the setup
	 * helpers all log through it.
	 */
	private WFSysLogger logger = null;

	/**
	 * Static, so it is shared by every listener instance; set true as the last step of a
	 * successful loadFinished and reset by unLoad.
	 */
	public static boolean isStarted = false;

	/** 
	 * 构造函数.
	 * 
	 */
	public WFStartUpListener() {

	}

	/**
	 * Does nothing; all startup work waits for loadFinished.
	 */
	public void load(IContributionEvent contributionEvent) {
	}

	private void initConfiguration(IContributionEvent contributionEvent) {

		// 处理配置信息
		Configuration config = contributionEvent.getContributionConfiguration();
		// A missing contribution configuration is only logged; startup continues and the merge
		// below still runs.
		if (config != null) {
			WFConfigurationHelper.loadWFConfiguration(config);
		} else {
			logger.log("Can't load workflow config file.");
		}
		// 处理配置信息(针对部署)
		File f = contributionEvent.getContributionMetaData().getContributionDirectory();
		// The deployment file is read from META-INF/wfsys-config.xml under the contribution
		// directory.
		String wfConfigPath = f.getAbsolutePath() + File.separator + "META-INF";
		WFConfigurationHelper.mergeWFConfiguration(wfConfigPath + File.separator + "wfsys-config.xml");

	}

	public void unLoad(IContributionEvent contributionEvent) {
		DictManager.unregisterFactory("com.peldelia.workflow.commons.dict.WFDictFactoryImpl");
		ServiceFactory.unLoad();
		WFStartUpListener.isStarted = false;
	}

	private void initTaskMessageHandler() {
		logger.log("Init Task Message Handler");
		List<TaskMessage.MessageType> taskTypeList = new ArrayList<TaskMessage.MessageType>();
		taskTypeList.add(TaskMessage.MessageType.BEFORE_FINISH);
		taskTypeList.add(TaskMessage.MessageType.AFTER_FINISH);
		taskTypeList.add(TaskMessage.MessageType.AFTER_CREATE);
		// One WFTaskListener instance receives all three message types: before finish, after
		// finish and after create.
		TaskMessageCenter.INSTANCE.registerTaskListener(new WFTaskListener(), taskTypeList);
	}

	private void setupSqlMonitor() {
		boolean mon = false;
		boolean monSql = false;
		logger.log("TX Monitor:" + mon);
		logger.log("SQL Monitor:" + monSql);
		if (mon) {
			DBMonoitorManager.setMonitor(true);
			if (!monSql) {
				DBMonoitorManager.setMonitorSql(false);
			}
		}

	}

	/**
	 * 启动实例池服务
	 * 
	 */
	private void setUpInstancePoolService() {
		// 注册实例池默认实现
		ServiceFactory.registeService(new WFInstancePoolImplBasic());
		// 注册Entity映射类到DAS框架中
		WFDASContextFactory.registeConcreateClass(WFProcessInstCtxSmpImpl.class);
		WFDASContextFactory.registeConcreateClass(WFActivityInstCtxSmpImpl.class);
		WFDASContextFactory.registeConcreateClass(WFWorkItemCtxSmpImpl.class);
		logger.log("InstancePool:Fast Local Instance Pool is used!");
		// The transaction manager lookup is set on the registered pool before startService, so the
		// pool starts with it in place.
		ServiceFactory.getInstancePool().setTransactionManagerLookup(
				TransactionManagerAdaptor.LOOKUP);
		ServiceFactory.getInstancePool().startService();
	}

	/** 
	 * 按历史数据迁移策略注册迁移定时任务.
	 */
	private void setupHistoryData() {
		String transStrategy = WFConfigurationHelper.retrieveWFConfiguration().getTransStrategy();
		if (transStrategy.equals(HistoryTransStrategy.ON_START)) {

		} else if (transStrategy.equals(HistoryTransStrategy.TIME_BASED) || transStrategy.equals(HistoryTransStrategy.ON_FINISH)) {
			String timeList = WFConfigurationHelper.retrieveWFConfiguration().getTimeList();
			// Without a time list no timer is registered; the method returns and startup carries
			// on without history transport.
			if (StringUtil.isNull(timeList)) {
				logger.log("\n\n!! Error: time_list must be set in wfconfig.xml\n\n");
				return;
			}
			// The timer named HistoryTransService fires on the schedule given by the time list and
			// starts a history transport each time.
			ServiceFactory.getSystemTimerService().registerSystemTimerHandler("HistoryTransService", timeList, new SystemTimerHandler() {
						public void trigged() {
							ServiceFactory.getHistoryTransService().startTransport();
						}
					});
		} else {
			logger.log("Transportation strategy:" + transStrategy);
		}
	}

	public void loadFinished(IContributionEvent contributionEvent) {
		long startTime = System.currentTimeMillis();// 获取当前时间的毫秒数
		ContributionMetaData contributionMetaData = contributionEvent.getContributionMetaData();
		try {
			// The contribution name is recorded first, before configuration loading and
			// ServiceFactory.init.
			ServiceFactory.contributionName = contributionMetaData.getName();// 设置模块级SU名
			if (this.logger == null) {
				this.logger = WFSysLogger.getWFSysLogger(WFStartUpListener.class);
			}
			initConfiguration(contributionEvent);
			logger.log(20000, "Start BPS Process Server !");
			// The license result is cached, so a failed license blocks every later start of this
			// loaded class; returning here leaves isStarted false and no services initialised.
			if (!WFLicenseManager.isValid()) {
				logger.log(20000, "BPS Process Server start failed ," + "because of license is invalid");
				return;
			}
			// 注册数据字典的工厂类
			DictManager.registerFactory("com.peldelia.workflow.commons.dict.WFDictFactoryImpl");
			UpGradeManagerFactory.initFactory();
			// The dictionary factory is already registered at this point, but an outdated database
			// script still stops startup before any service starts.
			if (UpGradeManagerFactory.getInstance().isNeedUpgrade()) {
				WFRuntimeException exception = new WFRuntimeException(
						"BPS Process Server startup failed," + "because of the UpGradeManager program find " + "the database script is old version.");
				logger.log(40000, exception);
				return;
			}
			logger.log("Initialize BPS Process Server  All Service");
			ServiceFactory.init(contributionMetaData);
			// 初始化实例池服务
			this.setUpInstancePoolService();
			// 初始化Task事件消息处理
			this.initTaskMessageHandler();
			// 处理历史数据迁移服务
			logger.log("Setup BPS Process Server History Data");
			this.setupHistoryData();
			// 预先加载一些常用定义
			logger.log("Loading BPS Process Server Definitions");
			ServiceFactory.getDefCatcheService().initService();
			// 启动邮件通知定时器
			INotificationService notificationService = ServiceFactory.getNotificationService();
			// Notification is optional: with no notification service, neither the email report
			// timer nor the member refresh message is started.
			if (notificationService != null) {
				EmailNotifyManager.getInstance().startReportTimer();
				notificationService.sendNotificationMessage(new NotificationMessage(REFRESH_MEMBERS));
			}

			// Loading the class by name runs EngineService's static initialisation during startup.
			Class.forName(EngineService.class.getName());

			setupSqlMonitor();

			ContributionResourceDeployerManager.registerDeployer(
					ApplicationContext.getInstance().getAppName(), new WorkflowResourceDeployer());
			// The MBean classes are loaded by name because they come from the admin module; if
			// they are absent, the exception is caught below and only a warning is logged.
			if (ServerContext.getInstance().isEmbedded()) {
				try {
					logger.log("BPS Server is running in embedded model and is registering MBeans...");
					// 尝试注册配置管理的ManagementMBean（需要依赖admin模块的包）
					this.registerManagementMBean("ConfigManagementBean",
							Class.forName(
									"com.peldelia.governor.mbean.ConfigManagement").newInstance(),
							"com.peldelia.workflow.core");
					this.registerManagementMBean(
							"TargetPropertyManagementBean",
							Class.forName(
									"com.peldelia.governor.mbean.TargetPropertyManagement")
									.newInstance(), "com.peldelia.workflow.core");
					logger.log("BPS Server finishes registering MBeans.");
				} catch (Exception e) {
					logger.log(30000,
							"BPS Server 在嵌入式环境下，未注册配置管理功能的ManagementMBean！");
				}
			}
		} catch (Throwable th) {
			logger.log(20000, "BPS Process Server start failed!!", th);
			th.printStackTrace();
			return;
		}
		long startedTime = System.currentTimeMillis() - startTime;
		logger.log(20000, "BPS Process Server start up in " + startedTime + " ms");
		isStarted = true;
	}

	/**
	 * 注册管理MBean，不应影响应用的启动。
	 * 
	 * @param mbeanName
	 *            MBean的名称
	 * @param mbean
	 *            MBean的实体
	 * @param contributionName
	 *            SU级名称
	 */
	private void registerManagementMBean(String mbeanName, Object mbean,
			String contributionName) {
		// Registration failures are caught and logged so that a missing admin application does not
		// block startup.
		try {
			MBeanServer localMbs = LocalMBeanServerFactory
					.getLocalMBeanServer();
			// Both callers run only in embedded mode, so from them the application part of the
			// object name is always "default".
			String appName = ServerContext.getInstance().isEmbedded() ? "default"
					: ApplicationContext.getInstance().getAppName();
			ObjectName name = ObjectNameFactory.buildObjectName("management",
					appName, contributionName, mbeanName);
			// Checking first skips a second registration of the same name, for example when the
			// contribution loads again.
			if (!localMbs.isRegistered(name))  {
				localMbs.registerMBean(mbean, name);
			} else {
				logger.log(mbeanName + " has been already registed.");
			}
		} catch (Exception e) {
			logger.log(30000, mbeanName + " is registered failed."
					+ "配置管理无法使用,可能由于在嵌入式环境下没有安装Admin&Manager应用");
		}
	}
}
