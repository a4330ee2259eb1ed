/*
 * Chain link that does the main engine startup work. On loadFinished it runs a fixed sequence:
 * configuration, license and schema checks, service start, timers, listeners, deployer and
 * optional MBeans. Only when that whole sequence succeeds does it forward the event to later
 * links. On unload it stops all services before passing unload on.
 */
package com.peldelia.workflow.api.listener;

import com.allavan.runtime.core.ApplicationContext;
import com.allavan.runtime.resource.IContributionEvent;
import com.allavan.server.dict.DictManager;
import com.allavan.system.ServerContext;
import com.allavan.system.management.ObjectNameFactory;
import com.peldelia.ext.system.deploy.contribution.ContributionResourceDeployerManager;
import com.peldelia.ext.system.management.LocalMBeanServerFactory;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.sql.monitor.DBMonoitorManager;
import com.peldelia.workflow.engine.definition.listener.deployee.WorkflowResourceDeployer;
import com.peldelia.workflow.engine.scheduler.commons.timer.WFTimerHandler;
import com.peldelia.workflow.license.WFLicenseException;
import com.peldelia.workflow.license.WFLicenseManager;
import com.peldelia.workflow.model.consts.HistoryTransStrategy;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.notifaction.INotificationService;
import com.peldelia.workflow.service.notifaction.NotificationMessage;
import com.peldelia.workflow.service.notifaction.impl.helper.EmailNotifyManager;
import com.peldelia.workflow.service.timer.SystemTimerHandler;
import com.peldelia.workflow.service.timer.SystemTimerService;
import com.peldelia.workflow.service.timer.TimerService;
import com.peldelia.workflow.service.upgrade.UpGradeManagerFactory;
import com.peldelia.workflow.task.message.TaskMessage;
import com.peldelia.workflow.task.message.impl.TaskMessageCenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * 基于MWEB ContributionListen实现 BPS生命周期控制
 *
 */
public class WFStartUpListenerBase extends WFStartUpListenerChain {

	public void load(IContributionEvent contributionEvent) {
		super.load(contributionEvent);
	}

	/**
	 * Services are stopped before later links are unloaded, so those links tear down after the
	 * engine services are already down.
	 */
	public void unLoad(IContributionEvent contributionEvent) {
		WFServiceFactory.stop();
		super.unLoad(contributionEvent);
	}

	/**
	 * Logs both monitor flags; DB monitoring is enabled only when mon is true, and SQL monitoring
	 * is then switched off unless monSql is also true.
	 */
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
	 * Only the existence of wfengine-config.xml is checked; when it exists, both it and
	 * wfsys-config.xml are loaded into WFConfigurationHelper. When it is missing, a
	 * WFRuntimeException is thrown and none of the remaining startup steps run.
	 */
	private void initConfiguration(IContributionEvent contributionEvent) {
		String configPath = ApplicationContext.getInstance()
				.getApplicationConfigPath();
		File file = new File(configPath + "/" + "wfengine-config.xml");
		if (file.exists()) {
			WFConfigurationHelper
					.loadWFClusterConfiguration(configPath
							+ "/"
							+ "wfengine-config.xml");
			WFConfigurationHelper
					.loadWFSysConfiguration(configPath + "/" + "wfsys-config.xml");
		} else {
			throw new WFRuntimeException("Can't load bps config file: wfengine-config.xml !");
		}
	}

	/**
	 * Subscribes one WFTaskListener to before-finish, after-finish and after-create task messages,
	 * although that listener acts only on after-finish.
	 */
	private void initTaskMessageHandler() {
		logger.log("Init Task Message Handler");
		List<TaskMessage.MessageType> taskTypeList = new ArrayList<TaskMessage.MessageType>();
		taskTypeList.add(TaskMessage.MessageType.BEFORE_FINISH);
		taskTypeList.add(TaskMessage.MessageType.AFTER_FINISH);
		taskTypeList.add(TaskMessage.MessageType.AFTER_CREATE);
		TaskMessageCenter.INSTANCE.registerTaskListener(new WFTaskListener(),taskTypeList);
	}

	/**
	 * Picks the history transport setup from the configured strategy. ON_START needs nothing here.
	 * TIME_BASED and ON_FINISH both register a system timer named HistoryTransService on the
	 * configured time list. Any other value is only logged.
	 */
	private void setupHistoryData() {
		String transStrategy = WFConfigurationHelper.retrieveWFConfiguration().getTransStrategy();
		if(transStrategy.equals(HistoryTransStrategy.ON_START)) {//不需要做任何处理
			
		} else if(transStrategy.equals(HistoryTransStrategy.TIME_BASED) || transStrategy.equals(HistoryTransStrategy.ON_FINISH)) {
			String timeList = WFConfigurationHelper.retrieveWFConfiguration().getTimeList();
			WFServiceFactory.getService(SystemTimerService.class).registerSystemTimerHandler("HistoryTransService", timeList,new SystemTimerHandler(){
				@Override
				public void trigged() {
					// Each firing looks up an internal session handle and starts a transport with
					// it, so no session is held between firings.
					EngineService.getHistoryTransManager().startTransport(EngineService.getConnectManager().getInternalSessionHandle("internal"));
				}
			});
		}else {
			logger.log("Transportation strategy:" + transStrategy );
		}
	}

	/**
	 * Steps run in order because later ones depend on earlier ones: configuration must be loaded
	 * before the license, schema and cluster checks read it, and services must be started before
	 * they are looked up. The event reaches later links only after the whole sequence completes.
	 */
	public void loadFinished(IContributionEvent contributionEvent) {
		try {
			 // 初始化配置文件
	        initConfiguration(contributionEvent);
			logger.log(20000, "Start BPS Process Server !");
			
			// Checked before any service starts, so an invalid license stops startup with nothing
			// to undo.
			if (!WFLicenseManager.isValid()) {
				WFRuntimeException exception = new WFRuntimeException(
						"BPS Process Server start failed ,because of license is invalid");
				logger.log(20000, exception);
				throw exception;
			}
			// 设置BPS专用字典模块
			DictManager.registerFactory("com.peldelia.workflow.service.dictionary.WFDictFactoryImpl");

			// The factory is initialised before getInstance is called; a database schema that
			// needs upgrading stops startup before any service is started.
			UpGradeManagerFactory.initFactory();
			if (UpGradeManagerFactory.getInstance().isNeedUpgrade()) {
				WFRuntimeException exception = new WFRuntimeException(
						"BPS Process Server startup failed,because of the UpGradeManager program find the database script is old version.");
				logger.log(40000, exception);
				throw exception;
			}
			logger.log("Initialize BPS Process Server  All Service");
			// Services started here are stopped again by unLoad, and also if the license version
			// check below fails.
			WFServiceFactory.start();

			setupSqlMonitor();
			//校验License版本
			try {
				// A version failure is not thrown: services are stopped and the method returns
				// early, so the timer never starts and the event never reaches later links, while
				// the head link still records the start as finished.
				WFLicenseManager.validateVersion();
			} catch (WFLicenseException e) {
				logger.log(20000,"BPS Process Server start failed ,because of license is invalid!"+e.getMessage());
				WFServiceFactory.stop();
				return;
			}
			//判断是否集群环境,并打印日志
			if(Boolean.parseBoolean(WFConfigurationHelper.retrieveWFConfiguration().getClusterEnabled())){
				logger.log(20000,"BPS Cluster Framework is True !");
			}else{
				logger.log(20000,"BPS Cluster Framework is False !");
			}
			//<<<通知刷新成员Server信息
			INotificationService notificationService = WFServiceFactory.getService(INotificationService.class);
			// The report timer and the member refresh message run only when a notification service
			// is registered.
			if(notificationService != null) {
				EmailNotifyManager.getInstance().startReportTimer();
				notificationService.sendNotificationMessage(new NotificationMessage("refresh_members"));
			}
			//>>>
			//强制初始化一次EngineService
			Class.forName(EngineService.class.getName());
			
			// 初始化TaskMessageHandler相应的监听
			this.initTaskMessageHandler();
			
			logger.log("Setup BPS Process Server History Data");
			this.setupHistoryData();

			/*
			 * 将自定义的bps contribution deployer注册
			 */
			ContributionResourceDeployerManager.registerDeployer(ApplicationContext.getInstance().getAppName(), new WorkflowResourceDeployer());
			
			
			// 如果server是嵌入式环境，在启动后注册Governor
			if (ServerContext.getInstance().isEmbedded()) {
				// Registration is best effort: the governor classes are loaded by name, and any
				// failure to find or create them is ignored so an embedded server still starts.
				try {
					logger.log("BPS Server is running in embedded model and is registering MBeans...");
					this.registerManagementMBean("ConfigManagementBean",
							Class.forName("com.peldelia.governor.mbean.ConfigManagement").newInstance(),
							"com.peldelia.workfow.core");
					
					this.registerManagementMBean("TargetPropertyManagementBean",
							Class.forName("com.peldelia.governor.mbean.TargetPropertyManagement").newInstance(),
							"com.peldelia.workfow.core");
					logger.log("BPS Server finishes registering MBeans.");
				}catch (Exception e) {
				}
			}
			//加入系统定时器支持
			TimerService timerservice = WFServiceFactory.getService(TimerService.class);
			timerservice.registeTimerHandler(new WFTimerHandler());
			timerservice.startTimer();
			logger.log("BPS Timer Service startup . ");
		} catch (WFServiceException e) {
			// Checked failures from services or class loading are rethrown as WFRuntimeException,
			// so super.loadFinished is skipped and the head link logs the failure.
			throw new WFRuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new WFRuntimeException(e);
		}
		// Reached only when the whole sequence above succeeded, so the business resource link
		// starts after the engine services.
		super.loadFinished(contributionEvent);
	}
	
	
	/**
	 * Builds the object name from the application name, the given contribution name and the bean
	 * name, and skips registration when that name is already taken. Any failure, including a
	 * missing local MBean server, is logged and not thrown.
	 */
	private void registerManagementMBean(String mbeanName,Object mbean,String contributionName) {
			try {
				MBeanServer localMbs = LocalMBeanServerFactory.getLocalMBeanServer();

				String appName = ApplicationContext.getInstance().getAppName();
				ObjectName name = ObjectNameFactory.buildObjectName("management", appName, contributionName, mbeanName);
				if (!localMbs.isRegistered(name)){
					localMbs.registerMBean(mbean, name);
				}
				else {
					logger.log(mbeanName + " has been already registed.");
				}
			}catch (Exception e) {
				logger.log(30000,
						mbeanName + " is registered failed."
								+ "Configuration management can not be used, probably due to the embedded environment are not installed [Admin & Manager] applications");
			}
		}

}
