/*
 * First link of the startup chain, bringing up the core engine. loadFinished loads configuration
 * from the application config directory and checks the license, database version and multi-tenancy
 * settings. It then starts the WFServiceFactory services and registers task listeners, the history
 * transfer timer, the resource deployer, timers and a web service interceptor in a fixed order.
 * Only after that does it call the superclass and start the notification task listener. unLoad
 * stops the services first, then calls the superclass, then stops the notification listener.
 */
package com.peldelia.workflow.api.listener;

import com.allavan.common.interceptor.manager.InterceptorManager;
import com.allavan.runtime.core.ApplicationContext;
import com.allavan.runtime.core.RuntimeEvent;
import com.allavan.runtime.resource.IContributionEvent;
import com.allavan.server.dict.DictManager;
import com.allavan.workflow.api.helper.WSInvokeInterceptorImpl;
import com.peldelia.ext.system.deploy.contribution.ContributionResourceDeployerManager;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.sql.monitor.DBMonoitorManager;
import com.peldelia.workflow.engine.common.BPSEngineModuleManager;
import com.peldelia.workflow.engine.definition.listener.deployee.WorkflowResourceDeployer;
import com.peldelia.workflow.engine.scheduler.commons.timer.WFTimerHandler;
import com.peldelia.workflow.engine.scheduler.event.handle.task.IWFTaskScheduler;
import com.peldelia.workflow.license.WFLicenseException;
import com.peldelia.workflow.license.WFLicenseManager;
import com.peldelia.workflow.model.consts.HistoryTransStrategy;
import com.peldelia.workflow.notification.impl.NotificationTaskListener;
import com.peldelia.workflow.notification.impl.NotificationTimerHandler;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.notifaction.INotificationService;
import com.peldelia.workflow.service.notifaction.NotificationMessage;
import com.peldelia.workflow.service.notifaction.impl.helper.EmailNotifyManager;
import com.peldelia.workflow.service.timer.SystemTimerHandler;
import com.peldelia.workflow.service.timer.SystemTimerService;
import com.peldelia.workflow.service.timer.TimerService;
import com.peldelia.workflow.service.upgrade.UpGradeManagerFactory;
import com.peldelia.workflow.task.engtask.TaskRestartDelegater;
import com.peldelia.workflow.task.message.TaskMessage;
import com.peldelia.workflow.task.message.impl.TaskMessageCenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**    
 * Workflow Engine base start listener
 */
public class WFStartUpListenerBase extends WFStartUpListenerChain {
	
	public void load(IContributionEvent contributionEvent) {
		super.load(contributionEvent);
	}

	public void unLoad(IContributionEvent contributionEvent) {
		// Services are stopped before the superclass unload runs.
		WFServiceFactory.stop();
		super.unLoad(contributionEvent);
		
		NotificationTaskListener.getInstance().stop(new RuntimeEvent());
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
	 * Both files are read from the application config directory, but only wfengine-config.xml is
	 * checked for existence; if it is absent, WFRuntimeException stops startup.
	 */
	private void initConfiguration(IContributionEvent contributionEvent) {
		
		String configPath = ApplicationContext.getInstance().getApplicationConfigPath();
		
		File file = new File(configPath + "/" + "wfengine-config.xml");
		if (file.exists()) {
			WFConfigurationHelper.loadWFClusterConfiguration(configPath + "/"
					+ "wfengine-config.xml");
			WFConfigurationHelper.loadWFSysConfiguration(configPath + "/"
					+ "wfsys-config.xml");
		} else {
			throw new WFRuntimeException("Can't load bps config file: "
					+ "wfengine-config.xml" + " !");
		}
	}
	
	/**
	 * Registers one WFTaskListener for before-finish, after-finish and after-create messages, plus
	 * a restart delegate that hands work items back to the task scheduler.
	 */
	private void initTaskMessageHandler() {
		logger.log("Init Task Message Handler");

		List<TaskMessage.MessageType> taskTypeList = new ArrayList<TaskMessage.MessageType>();
		taskTypeList.add(TaskMessage.MessageType.BEFORE_FINISH);
		taskTypeList.add(TaskMessage.MessageType.AFTER_FINISH);
		taskTypeList.add(TaskMessage.MessageType.AFTER_CREATE);
		
		TaskMessageCenter.INSTANCE.registerTaskListener(
				new WFTaskListener(), taskTypeList);
		
		TaskRestartDelegater.regestor(new TaskRestartDelegater() {
			public void restartTask(WFWorkItemInternal wi) throws WFServiceException {
				IWFTaskScheduler.INSTANCE.restartWorkItem(wi);
			}
		});
	}
	
	/**
	 * ON_START returns early with no timer; TIME_BASED and ON_FINISH register a system timer named
	 * "HistoryTransService" on the configured time list; any other value is only logged.
	 */
	private void setupHistoryData() {
		String transStrategy = WFConfigurationHelper.retrieveWFConfiguration().getTransStrategy();

		if (transStrategy.equals(HistoryTransStrategy.ON_START)) {
			return;
		}

		if (transStrategy.equals(HistoryTransStrategy.TIME_BASED)
				|| transStrategy.equals(HistoryTransStrategy.ON_FINISH)) {
			String timeList = WFConfigurationHelper.retrieveWFConfiguration().getTimeList();

			SystemTimerService service = WFServiceFactory
					.getService(SystemTimerService.class);

			service.registerSystemTimerHandler("HistoryTransService", timeList,
					new SystemTimerHandler() {
						// Each trigger runs a history transfer under an internal session handle.
						public void trigged() {
							EngineService
									.getHistoryTransManager()
									.startTransport(
											EngineService
													.getConnectManager()
													.getInternalSessionHandle(
															"internal"));
						}
					});

		} else {
			logger.log("Transportation strategy:" + transStrategy);
		}

	}

	public void loadFinished(IContributionEvent contributionEvent) {

		// Configuration is loaded before anything else because the license, tenancy, cluster and
		// history steps below read it.
		try {
			
			// 0. Init All configruation
			initConfiguration(contributionEvent);
			
			logger.log(20000, "Start BPS Process Server !");
			
			// 1.1. 校验License是否可用
			if (! WFLicenseManager.isValid()) {
				// license fail stop startup
				WFRuntimeException exception = new WFRuntimeException(
						"BPS Process Server start failed ," + "because of license is invalid");
				logger.log(20000, exception);
				// Throwing here leaves loadFinished before any service is started or any later
				// link runs.
				throw exception;
			}
			
			// 1.2. 注册数据字典工厂
			DictManager.registerFactory("com.peldelia.workflow.service.dictionary.WFDictFactoryImpl");
			
			// 1.3. 升级初始化
			UpGradeManagerFactory.initFactory();
			// Startup is refused when the upgrade manager reports that the database needs
			// upgrading.
			if (UpGradeManagerFactory.getInstance().isNeedUpgrade()) {
				WFRuntimeException exception = new WFRuntimeException(
						"BPS Process Server startup failed,"
								+ "because of the UpGradeManager program find the database script is old version.");
				logger.log(40000, exception);
				throw exception;
			}
			
			// 1.4. 多租户模式的配置检查和配置
			boolean supportMt = BPSEngineModuleManager.isSupportMultiTenancy();
			boolean configedMt = WFConfigurationHelper.retrieveWFConfiguration().isMultiTenancy();
			// Only configured multi-tenancy without module support fails; every other combination
			// continues.
			if (!supportMt && configedMt) {
				WFRuntimeException wfRuntimeException = new WFRuntimeException(
						"BPS Process Server start failed ,"
								+ "because of license is not support multi-tenancy mode");
				logger.log(40000, wfRuntimeException);
				throw wfRuntimeException;
			}
			
			logger.log(20000, "BPS multi-tenancy mode is " + configedMt);
			
			// 2. 初始化WFService服务
			logger.log("Initialize BPS Process Server  All Service");
			// Services must be started before any getService call below.
			WFServiceFactory.start();
			
			// 3. 设置Sql 监控是否打开
			this.setupSqlMonitor();
			
			// 4. 检测版本内容
			try {
				WFLicenseManager.validateVersion();
			} catch (WFLicenseException e) {
				logger.log(20000, "BPS Process Server start failed ,"
						+ "because of license is invalid!" + e.getMessage());
				// A version failure stops the services just started and returns without throwing,
				// skipping the remaining steps, the superclass call and the notification listener
				// start.
				WFServiceFactory.stop();
				return;
			}
			
			// 5. 输出集群配置状态
			if (Boolean.parseBoolean(WFConfigurationHelper.retrieveWFConfiguration()
					.getClusterEnabled())) {
				logger.log(20000, "BPS Cluster Framework is True !");
			} else {
				logger.log(20000, "BPS Cluster Framework is False !");
			}
			
			// 6. 通知模块初始化
			INotificationService notificationService = WFServiceFactory
					.getService(INotificationService.class);
			// Notification setup runs only when the factory returns a notification service.
			if (notificationService != null) {
				EmailNotifyManager.getInstance().startReportTimer();
				notificationService.sendNotificationMessage(new NotificationMessage("refresh_members"));
			}

			// 7. engine service class load
			Class.forName(EngineService.class.getName());

			// 8. 初始化TaskMessage的事件监听器
			this.initTaskMessageHandler();
			
			// 9. 设置历史实例数据的迁移
			logger.log("Setup BPS Process Server History Data");
			setupHistoryData();

			// 10. 绑定定义资源的执行实体
			ContributionResourceDeployerManager.registerDeployer(ApplicationContext
					.getInstance().getAppName(), new WorkflowResourceDeployer());

			// 11. 注册计时器以及触发器
			
			TimerService timerservice = WFServiceFactory
					.getService(TimerService.class);
			// Handlers are registered before startTimer; the notification handler is registered
			// twice, once for each reminder type.
			timerservice.registeTimerHandler(new WFTimerHandler());
			timerservice.registeTimerHandler(NotificationTimerHandler.INSTANCE, "NOTI_PRE_REMIND");
			timerservice.registeTimerHandler(NotificationTimerHandler.INSTANCE, "NOTI_OVERTIME_REMIND");
			
			timerservice.startTimer();
			logger.log("BPS Timer Service startup . ");
			
			// 12. 注册webservice拦截器
			InterceptorManager.addInterceptor("__WebService_In",
					new WSInvokeInterceptorImpl());
			logger.log("Add web service invoke interceptor");

		} catch (WFServiceException e) {
			// Checked service and class-loading failures are rethrown as WFRuntimeException, which
			// also skips the superclass call.
			throw new WFRuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new WFRuntimeException(e);
		} 
		
		// Reached only when every step succeeded; the superclass call runs before the notification
		// task listener is started.
		super.loadFinished(contributionEvent);
		NotificationTaskListener.getInstance().start(new RuntimeEvent());
	}
	
}
