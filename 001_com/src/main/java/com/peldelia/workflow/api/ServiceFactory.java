/*
 * Keeps the workflow engine's services in static fields and hands them out through static getters.
 * init builds them in a fixed order: cluster notification, agent cache, transaction, event,
 * message queue, lock, timer, time limit, OM and work-list notifier. Only then does it set
 * instanced. Most getters throw until instanced is true, but getOMService, getDefCatcheService,
 * getInstancePool and getTransactionServie fall back to services registered in WFServiceFactory.
 * Several getters build their service on first call. unLoad stops the timers and the instance
 * pool, then clear nulls every service field and resets instanced so that init runs all its steps
 * again.
 */
package com.peldelia.workflow.api;

import com.allavan.runtime.resource.ContributionMetaData;
import com.allavan.workflow.omservice.IWFOMService;
import com.allavan.workflow.omservice.IWFOMServiceInner;
import com.allavan.workflow.omservice.IWFPermissionService;
import com.peldelia.workflow.api.enginelog.EngineLogExecutor;
import com.peldelia.workflow.api.event.IEventRunner;
import com.peldelia.workflow.api.event.IEventService;
import com.peldelia.workflow.instpool.keytrans.WFKeyTranslatorService;
import com.peldelia.workflow.api.jms.MessageQueueService;
import com.peldelia.workflow.api.lock.LockService;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.commons.HistoryTransportationService;
import com.peldelia.workflow.commons.LogServiceImpl;
import com.peldelia.workflow.commons.SystemTimerImpl;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.das.DataAccessServiceImpl;
import com.peldelia.workflow.commons.lock.LockServiceImpl;
import com.peldelia.workflow.commons.lock.LockServiceOptimizer;
import com.peldelia.workflow.commons.lock.db.LockServiceImpl4DB;
import com.peldelia.workflow.commons.log.WFSysLogger;
import com.peldelia.workflow.commons.notification.INotificationService;
import com.peldelia.workflow.commons.notification.notify.MessageChannelManager;
import com.peldelia.workflow.commons.service.procattr.WFProcessAttrServcieImpl;
import com.peldelia.workflow.commons.timer.WFTimerHandler;
import com.peldelia.workflow.commons.txeos.TransactionServiceImpl4EOS;
import com.peldelia.workflow.commons.unique.UniqueServiceImpl;
import com.peldelia.workflow.event.base.EventServiceImplDefault;
import com.peldelia.workflow.event.base.EventServiceImplRunnerImpl4Start;
import com.peldelia.workflow.event.base.interceptor.EventRunnerInterceptor;
import com.peldelia.workflow.event.base.interceptor.LockEventServiceInterceptor;
import com.peldelia.workflow.instpool.keytrans.WFKeyTranslatorServiceConcreate;
import com.peldelia.workflow.process.service.def.DefinationCatcheServiceImpl;
import com.peldelia.workflow.process.service.def.DefinationParserServiceImpl;
import com.peldelia.workflow.process.service.dts.DefineToolServiceImp;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.timer.ITimeLimitCalculator;
import com.peldelia.workflow.service.timer.TimerService;
import com.peldelia.workflow.task.WFSQLCondGeneratorService;
import com.peldelia.workflow.task.api.agent.IWFAgentCacheFacade;
import com.peldelia.workflow.task.service.agent.AgentCacheManager;
import com.peldelia.workflow.task.service.agent.WFAgentCacheFacadeImpl;
import com.peldelia.workflow.task.service.om.ClassLoaderException;
import com.peldelia.workflow.task.service.om.ServiceLocator;
import com.peldelia.workflow.task.service.om.WFOMModelServiceImpl;
import com.peldelia.workflow.task.service.om2.adapter.WFOMServiceInner;
import com.peldelia.workflow.task.service.om2.adapter.WFOMServiceV50;
import com.peldelia.workflow.task.service.om2.adapter.WFOMServiceV52;
import com.peldelia.workflow.task.service.sqlcond.WFSqlCondGenServiceImpl2;

import java.sql.SQLException;

/**
 * 服务工厂
 */
public class ServiceFactory {

    /* 是否已初始化标志 */
    public static boolean instanced = false;

    /* Contribution信息 */
    public static String contributionPath = null;
    /**
     * Read by getLogService for every LogServiceImpl it creates, so loggers made before init get a
     * null contribution name.
     */
    public static String contributionName = null;

    /* logger */
    private static WFSysLogger logger = null;

    /* 引擎内部日志器 */
    private static EngineLogExecutor logExecutor ;

    /* 事件服务 */
    private static IEventService eSvc;

    /* 事件运行器服务 */
    private static IEventRunner eventRunner;

    /* 数据访问服务 */
    private static DataAccessService dAccessSvc;

    /* BPS-OM服务 */
    private static IWFOMService omSvc;

    /**
     * Set by initOMService, after the user OM service has been resolved.
     */
    private static IWFOMModelService omModelSvc;

    /* 定义缓存服务 */
    private static DefinationCatcheService defCatcheService;

    /* 定时器服务 */
    private static TimerService timerService;

    /* 流程工具服务 */
    private static DefineToolService defineToolService;

    /* 流程定义解析服务 */
    private static DefinationParserService defParserService;

    /* 基础锁服务 */
    private static LockService lockService;

    /* 系统定时器服务 */
    private static SystemTimerImpl systemTimerService;

    /* 历史传输服务 */
    private static HistoryTransService historyTransService;

    /* SQL条件生成服务 */
    private static WFSQLCondGeneratorService wfSQLCondGenerator;

    /* 消息通知服务 **/
    private static INotificationService notificationService;

    /* 流程实例属性服务 */
    private static WFProcessAttributeService wfProcessAttributeService;

    /* 时限服务 */
    private static ITimeLimitCalculator timeLimitCalculator;

    /* 键转换服务 */
    private static WFKeyTranslatorService keyTransSvc;

    /* 流程实例池 */
    public static IWFInstancePool wfInstancePool;

    /*id生成服务*/
    private static IUniqueService uniqueService;

    //代理缓存
    private static IWFAgentCacheFacade agentCacheFacade;

    /**
     * Created by initTransactionService during init, or on demand by getTransactionServie after
     * clear has nulled it.
     */
    private static TransactionService txSvc;

    /**
     * initMessageQueneService sets this to null, so getMessageService returns null after init.
     */
    private static MessageQueueService messageService;

    /**
     * Adapter around omSvc, built once by getUserOMService; getOMService returns it once instanced
     * is true.
     */
    private static IWFOMServiceInner omServiceInner;

    /**
     * Stays null unless the work-list notify flag in the configuration is exactly "true" and the
     * configured provider resolves.
     */
    private static IWorkListChangeNotifier workListNotificationService;

    /**
     * 注册由内核级别作进行处理的服务。
     * 此类方法供引擎内部使用。
     */
    public static void registeService(Object obj) {
        // Registration needs a finished init, so services can only be swapped after startup.
        if (!instanced) {
            throw new WFRuntimeException("BPS hasn't been started successfully.");
        }
        // Only instance pools and OM services are accepted; any other object, including null, ends
        // in the RuntimeException below.
        if (obj instanceof IWFInstancePool) {
            wfInstancePool = (IWFInstancePool) obj;
        } else if (obj instanceof IWFOMService) {
            omSvc = (IWFOMService) obj;
        } else {
            throw new RuntimeException("unsupport !");
        }
    }

    /**
     * 初始化
     * 
     * @param contributionMetaData
     * @throws Throwable
     */
    public static void init(ContributionMetaData contributionMetaData) throws Throwable {
        // A repeated call only logs the warning, but it still falls through and starts a further
        // AgentCacheManager below.
        if (!instanced) {
            // The logger must exist before the init steps run, because initEventService and the OM
            // lookup log through this field.
            if(logger==null){
                logger = WFSysLogger.getWFSysLogger(ServiceFactory.class);
            }
            // contributionMetaData must not be null, or this line throws before any service is
            // built.
            contributionPath = contributionMetaData.getContributionLocation();
            contributionName = contributionMetaData.getName();
            // Runs first, so a cluster-mode notification failure aborts startup before any other
            // service is created.
            setUpNotificationService();
            
            new AgentCacheManager().init();
            
            initTransactionService();
            initEventService();
            initMessageQueneService();
            initLockService();
            initTimerService();
            initTimeLimitCalSvc();
            initOMService();
            initWorkListNotificationService();
        } else {
            logger.log("Warning:The ServiceFactory has been initialized.");
        }
        // Set after all init steps have returned, so the getters guarded by instanced still throw
        // (or hand on to the services registered in WFServiceFactory) during init.
        // Any init step that calls one of the throwing getters would fail. If a step throws,
        // instanced stays false and a later init call repeats every step.
        instanced = true;
        // Starts only after instanced is true, so any guarded getter it reaches no longer throws.
        new AgentCacheManager().start();
    }

    /**
     * 初始化workList变化通知服务
     */
    public static void initWorkListNotificationService(){
        // The whole value must equal "true" and case counts, so "TRUE" or " true" leaves the
        // notifier disabled.
        String notifyEnable = WFConfigurationHelper.retrieveWFConfiguration().getWorkListNotifyEnabled();
        if("true".equals(notifyEnable)){
            workListNotificationService = WFConfigurationHelper.retrieveWFConfiguration().getWorkListChangeProvider();
            // A provider that resolves to null is only logged, so startup goes on with a null
            // notifier.
            if(workListNotificationService == null){
                logger.log("node[wfnotifyservice] config error in wfconfig.xml, the class didn't implement the right IWorkListChangeNotifier interface!");
            }
        }else{
            // Clears any notifier left from an earlier init when the feature is now switched off.
            workListNotificationService = null;
        }
    }

    /**
     * 初始化事务服务
     */
    public static void initTransactionService(){
        // Creates and initialises the transaction service only once, so a second call keeps the
        // existing instance until clear nulls it.
        if(txSvc==null){
            txSvc = new TransactionServiceImpl4EOS();
            txSvc.init();
        }
    }

    /**
     * 集群模式下初始化消息通知服务，失败时终止引擎启动
     */
    public static void setUpNotificationService(){
        // Cluster mode is on only when the setting is exactly "true"; in standalone mode
        // notificationService stays null.
        String clusterEnable = WFConfigurationHelper.retrieveWFConfiguration().getClusterEnabled();
        if("true".equals(clusterEnable)){
            try{
                initNotificationService();
            }catch(Throwable e){
                String engineName = EngineGroupManager.getInstance().getCurrentGroupName();
                System.out.println("工作流引擎[" + engineName + "]启动失败，由于您以集群方式启动，集群成员列表中没有配置本机IP和端口，工作流引擎不能正常启动。");
                System.out.println("请您在Server启动以后执行配置成员列表操作");
                WFSysLogger.getWFSysLogger(ServiceFactory.class).log("工作流引擎[" + engineName + "]启动失败，由于您以集群方式启动，集群成员列表中没有配置本机IP和端口，工作流引擎不能正常启动。");
                WFSysLogger.getWFSysLogger(ServiceFactory.class).log("请您在Server启动以后执行配置成员列表操作");
                throw new WFRuntimeException(e);
            }
        }
    }

    /**
     * Each call replaces eSvc with a fresh instance, dropping interceptors added to the previous
     * one.
     */
    public static synchronized void initEventService() {
        eSvc = new EventServiceImplDefault();
        // This compares two equal constants, so the test is false and the lock interceptor is not
        // added.
        if (!"false".equals("false")) {
            eSvc.addIntercepror(new LockEventServiceInterceptor());
        }
        eSvc.addIntercepror(new EventRunnerInterceptor());
        // Uses the logger field, which init sets first; calling this before init has set it throws
        // a NullPointerException.
        logger.log("Using new event strategy!");
    }

    public static synchronized void initTimeLimitCalSvc() throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        // The class name comes from the configuration and is built through its public no-arg
        // constructor; a missing or wrong class propagates out of init.
        timeLimitCalculator = (ITimeLimitCalculator) Class.forName(WFConfigurationHelper.retrieveWFConfiguration().getTimeLimitCalculatorClass()).newInstance();
    }
    
    public static synchronized void initTimerService() throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        // The timer implementation is also chosen by class name from the configuration. A failing
        // lookup or construction aborts init before the system timer is started.
        timerService = (TimerService) Class.forName(WFConfigurationHelper.retrieveWFConfiguration().getTimerServiceClass()).newInstance();
        systemTimerService = new SystemTimerImpl();

        // A WFServiceException here is only logged with code 50000, so init carries on even if a
        // timer failed to start.
        try {
            // 注册定时器
            TimerHandler timerHandler = new WFTimerHandler();
            // The handler is registered before startTimer so that the first ticks already have
            // somewhere to go.
            timerService.registeTimerHandler(timerHandler);
            timerService.startTimer();
            systemTimerService.startService();
        } catch (WFServiceException e) {
            logger.log(50000, "init timer service error!", e);
        }
    }
    
    public static synchronized void initLockService() throws DataAccessException, SQLException {
        String cluster = WFConfigurationHelper.retrieveWFConfiguration().getClusterEnabled();

        String lockSvcType;
        // Cluster mode needs the database lock so that all nodes share lock state; standalone
        // defaults to an in-memory lock.
        if ("true".equals(cluster)) {
            lockSvcType = "DB";
        } else {
            lockSvcType =  "LOCAL";
        }

        // 集群环境一定要使用DB锁
        // 单机环境可通过启动参数 -DUSE_DB_LOCK=true 强制使用DB锁
        if ("true".equalsIgnoreCase(System.getProperty("USE_DB_LOCK"))) {
            lockSvcType = "DB";
            System.out.println("@@@@USE DB LOCK FOR DEBUGING!!");
        }

        WFSysLogger.getWFSysLogger(ServiceFactory.class).log("Lock Service Type:" + lockSvcType);

        if ("DB".equals(lockSvcType)) {
        	lockService = new LockServiceImpl4DB();
        } else if ("LOCAL".equals(lockSvcType)) {
        	lockService = new LockServiceImpl();
        } else {
            throw new WFRuntimeException("Error lock type:" + lockSvcType);
        }

        // Whichever lock type was chosen is wrapped in the optimizer, so getLockService returns
        // the wrapper, not the raw lock.
        lockService = new LockServiceOptimizer(lockService);
    }

    public static void initMessageQueneService() {
    	messageService= null;
    }

    /**
     * Has no instanced check and returns a new LogServiceImpl on each call.
     */
    public static LogService getLogService(String loggerName, Class fqcn) {
        return new LogServiceImpl(contributionName, loggerName, fqcn);
    }

    public static IEventService getEventService() {
        if (!instanced) {
            throw new WFRuntimeException("BPS hasn't been started successfully.");
        }
        return eSvc;
    }

    /**
     * Has no instanced check; the first call creates the data access service, and later calls
     * reuse it until clear.
     */
    public static DataAccessService getDataAccessService() {
        if (dAccessSvc == null) {
            dAccessSvc = new DataAccessServiceImpl();
        }
        return dAccessSvc;
    }
    
    /**
     * 获取内部OMService
     */
    public static IWFOMServiceInner getOMService(){
        // Before init the service registered in WFServiceFactory for IWFOMService is cast to the
        // inner type, which throws ClassCastException if that object is not an IWFOMServiceInner.
        if (!instanced) {
            return (IWFOMServiceInner) WFServiceFactory.getService(IWFOMService.class);
        }
        return omServiceInner;
    }
    /**
     * 引擎启动时调用，创建用户配置的OMService及其内部包装
     */
    private static IWFOMService getUserOMService() {
        // Resolves only while omSvc is null, so a service set earlier through registeService is
        // kept as is.
        if (omSvc == null) {
            Object obj = null;
            try {
                // If loading the class fails, the error is logged and obj stays null, so the
                // config-error branch below is taken too.
                obj = ServiceLocator.newOMServiceImplInstance();
            } catch (ClassLoaderException e) {
                logger.log(50000, "get WFOMService error!", e);
            }
            
            // Checks run in this order, so an object that implements IWFOMService is used directly
            // even if it also implements the older interfaces. WFOMService2 objects get the V52
            // adapter and WFOMService objects get the V50 adapter.
            if (obj instanceof IWFOMService) {
                omSvc = (IWFOMService) obj;
            } else if (obj instanceof WFOMService2) {
                omSvc = new WFOMServiceV52(obj);
            } else if (obj instanceof WFOMService) {
                omSvc = new WFOMServiceV50(obj);
            } else {
                logger.log(50000, "node[WFOMSERVICEIMPL] config error in wfconfig.xml, the class didn't implement the right OMService interface!");
            }
            // The inner wrapper is built even when omSvc is still null after a failed lookup.
            omServiceInner = new WFOMServiceInner(omSvc);
            //实现了权限服务接口才设置权限服务
            if(obj instanceof IWFPermissionService){
                omServiceInner.setPermissionSvc((IWFPermissionService)obj);
            }
        }
        return omSvc;
    }

    public static IWFOMModelService getWFOMModelService() {
        if (!instanced) {
            throw new WFRuntimeException("BPS hasn't been started successfully.");
        }
        return omModelSvc;
    }

    /**
     * Built on the first call after init and reused until clear.
     */
    public static DefineToolService getDefineToolService() {
        if (!instanced) {
            throw new WFRuntimeException("BPS hasn't been started successfully.");
        }
        if (defineToolService == null) {
            defineToolService = new DefineToolServiceImp();
        }
        return defineToolService;
    }

    /**
     * Before init the cache comes from WFServiceFactory; after init a local instance is made once
     * and reused.
     */
    public static DefinationCatcheService getDefCatcheService() {
        if (!instanced) {
            return WFServiceFactory.getService(DefinationCatcheService.class);
        }
        if (defCatcheService == null) {
            defCatcheService = new DefinationCatcheServiceImpl();
        }
        return defCatcheService;
    }

    public static TimerService getTimerService() {
        if (!instanced) {
            throw new WFRuntimeException("BPS hasn't been started successfully.");
        }
        return timerService;
    }

    /**
     * Lazy like the other guarded getters: the first call after init creates the parser.
     */
    public static DefinationParserService getDefinationParserService() {
        if (!instanced) {
            throw new WFRuntimeException("BPS hasn't been started successfully.");
        }
        if (defParserService == null) {
            defParserService = new DefinationParserServiceImpl();
        }
        return defParserService;
    }

    public static LockService getLockService() {
        if (!instanced) {
            throw new WFRuntimeException("BPS hasn't been started successfully.");
        }
        return lockService;
    }

    public static SystemTimer getSystemTimerService() {
        if (!instanced) {
            throw new WFRuntimeException("BPS hasn't been started successfully.");
        }
        return systemTimerService;
    }

    /**
     * Lazy like the other guarded getters: the first call after init creates the history transport
     * service.
     */
    public static HistoryTransService getHistoryTransService() {
        if (!instanced) {
            throw new WFRuntimeException("BPS hasn't been started successfully.");
        }
        if (historyTransService == null) {
            historyTransService = new HistoryTransportationService();
        }
        return historyTransService;
    }

    public static WFProcessAttributeService getProcessAttributeService() {
        if (!instanced) {
            throw new WFRuntimeException("BPS hasn't been started successfully.");
        }
        if (wfProcessAttributeService == null) {
            wfProcessAttributeService = new WFProcessAttrServcieImpl();
        }
        return wfProcessAttributeService;
    }

    public static WFSQLCondGeneratorService getSQLCondGeneratorService() {
        if (!instanced) {
            throw new WFRuntimeException("BPS hasn't been started successfully.");
        }
        if (wfSQLCondGenerator == null) {
            wfSQLCondGenerator = new WFSqlCondGenServiceImpl2();
        }
        return wfSQLCondGenerator;
    }

    public static ITimeLimitCalculator getTimeLimitCalculator() {
        if (!instanced) {
            throw new WFRuntimeException("BPS hasn't been started successfully.");
        }
        return timeLimitCalculator;
    }

    /**
     * After init this returns only what registeService or a direct write to the public field
     * supplied, and null if neither happened.
     */
    public static IWFInstancePool getInstancePool() {
        if (!instanced) {
            return WFServiceFactory.getService(IWFInstancePool.class);
        }
        return wfInstancePool;
    }
    
    /**
     * Reached during init only in cluster mode through setUpNotificationService. The channel is
     * started before it is published, so the field never holds an unstarted manager.
     */
    public static void initNotificationService() {
        MessageChannelManager service = new MessageChannelManager();
        service.startService();
        notificationService = service ;
    }
    
    /**
     * The user OM service is resolved before the model service is created.
     */
    public static void initOMService(){
        getUserOMService();
        omModelSvc = new WFOMModelServiceImpl();
    }

    /**
     * Lazy like the other guarded getters: the key translator is built on the first call after
     * init.
     */
    public static WFKeyTranslatorService getKeyTranslateService() {
        if (!instanced) {
            throw new WFRuntimeException("BPS hasn't been started successfully.");
        }
        if (keyTransSvc == null) {
            keyTransSvc = new WFKeyTranslatorServiceConcreate();
        }
        return keyTransSvc;
    }
    
    /**
     * Lazy like the other guarded getters: the event runner is built on the first call after init.
     */
    public static IEventRunner getEventRunner(){
        if(!instanced){
            throw new WFRuntimeException("BPS hasn't been started successfully.");
        }
        if(eventRunner == null){
            eventRunner = new EventServiceImplRunnerImpl4Start();
        }
        return eventRunner;
    }
    
    /**
     * Lazy like the other guarded getters: the agent cache facade is built on the first call after
     * init.
     */
    public static IWFAgentCacheFacade getWFAgentCacheFacade(){
        if(!instanced){
            throw new WFRuntimeException("BPS hasn't been started successfully.");
        }
        if(agentCacheFacade == null){
            agentCacheFacade = new WFAgentCacheFacadeImpl();
        }
        return agentCacheFacade;
    }
    
    /**
     * Lazy like the other guarded getters: the ID service is built on the first call after init.
     */
    public static IUniqueService getUniqueService(){
        if(!instanced){
            throw new WFRuntimeException("BPS hasn't been started successfully.");
        }
        if(uniqueService == null){
            uniqueService = new UniqueServiceImpl();
        }
        return uniqueService;
    }
    
    /**
     * Unlike most getters, this falls back to WFServiceFactory before init. After init it rebuilds
     * the service on demand if the field is null.
     */
    public static TransactionService getTransactionServie(){
        if(!instanced){
            return WFServiceFactory.getService(TransactionService.class);
        }
        if(txSvc==null){
            initTransactionService();
        }
        return txSvc;
    }
    
    /**
     * Lazy like the other guarded getters: the engine log executor is built on the first call
     * after init.
     */
    public static EngineLogExecutor getLogExecutor() {
        if (!instanced) {
            throw new WFRuntimeException("BPS hasn't been started successfully.");
        }
        if (logExecutor == null) {
            logExecutor = new EngineLogExecutor();
        }
        return logExecutor;
    }

    public static MessageQueueService getMessageService(){
        if(!instanced){
            throw new WFRuntimeException("BPS hasn't been started successfully.");
        }
        return messageService;
    }
    /**
     * Non-null only in cluster mode, where initNotificationService started the channel manager
     * during init.
     */
    public static INotificationService getNotificationService(){
        if(!instanced){
            throw new WFRuntimeException("BPS hasn't been started successfully.");
        }
        return notificationService;
    }

    public static IWorkListChangeNotifier getWorkListNotificationService(){
        if(!instanced){
            throw new WFRuntimeException("BPS hasn't been started successfully.");
        }
        return workListNotificationService;
    }
    
    /**
     * Only a started engine is unloaded. The scheduler timer and system timer stop before the
     * instance pool, and then clear drops every reference.
     */
    public static void unLoad(){
        if(instanced){
            getTimerService().stopTimer();
            getSystemTimerService().stopService();
            getInstancePool().stopService();
            clear();
        }
    }
    
    /**
     * Nulls the references without stopping anything, and resets instanced so that the next init
     * runs every step again. contributionPath, contributionName and logger keep their values.
     */
    public static void clear(){
        logExecutor = null;
        eSvc = null;
        eventRunner = null;
        dAccessSvc = null;
        omSvc = null;
        omModelSvc = null;
        defCatcheService = null;
        timerService = null;
        defineToolService = null;
        defParserService = null;
        lockService = null;
        systemTimerService = null;
        historyTransService = null;
        wfSQLCondGenerator = null;
        notificationService = null;
        wfProcessAttributeService = null;
        timeLimitCalculator = null;
        keyTransSvc = null;
        wfInstancePool = null;
        uniqueService = null;
        agentCacheFacade = null;
        txSvc = null;
        messageService = null;
        omServiceInner = null;
        workListNotificationService = null;
        instanced = false;
    }
}
