/*
 * Holds the message framework's settings in static fields with built-in defaults and hands them
 * out through static getters. Loading the class runs initExternal, which copies values from the
 * shared WFConfiguration object. A later init call instead reads key-value pairs from the
 * bps-message.properties resource on the class path (through loadFile) and overwrites the same
 * fields. Both loaders assign fields one after another inside a catch-all, so a failure keeps
 * every value set before it and leaves the rest unchanged. The message executor queue and the
 * assistant thread read their pool sizes, intervals and table names through the getters.
 */
package com.peldelia.workflow.message.basic.config;

import com.peldelia.workflow.commons.config.WFConfiguration;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.message.basic.util.MessageConfigConst;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 配置信息类，可配置项见bps-message.properties
 * 
 */
public class MessageConfig {
    /**
     * Resource name looked up on this class's class loader, both by loadFile to read settings and
     * by getConfigInfo to report where they came from.
     */
    static final String MESSAGE_CONFIG_FILE = "bps-message.properties";
    
    /**
     * Each default below holds only until initExternal (run at class load) or a later init call
     * overwrites it. A field keeps its default when loading fails at an earlier step.
     */
    private static boolean useMessageFramework = false;
    
    private static boolean autoDeleteMessage = false;
    
    private static boolean useFronEnd          = false;
    
    private static int executerCount = 1;
    private static int loadMaxNum    = 100;
    private static int threadMaxNum  = 100;
    private static int threadQueueMaxNum = 100;
    private static long loaderWaitInterval = 1000;
    private static long threadWaitInterval = 300;
    /**
     * 配置消息表名前缀 WFMESSAGE_
     */
    private static String tablePrefix = "WFMESSAGE_";
    /**
     * 执行器默认后缀 EXECUTOR
     */
    private static String tableExecutor = "EXECUTOR";

    /**
     * Table that processed messages are updated in or deleted from, and into which
     * MessageAssistant moves a dead executor's messages. initExternal builds it as prefix plus
     * node index, so "WFMESSAGE_" with index 0 gives "WFMESSAGE_0".
     */
    private static String currentMSGTable = "WFMESSAGE_0";
    /**
     * 配置映射工人的策略
     */
    private static String dispatcherStrategy = "average";
    /**
     * Stays null until loadFile finds the resource, then is reused, so later loads merge into the
     * same object.
     */
    private static Properties properties;
    /**
     * 默认死亡未活动间隔=60000ms 1分钟
     */
    private static long deemedDeadInterval = 60000;
    /**
     * 检测死机的间隔=10000ms 10秒钟
     */
    private static long checkDeadInterval = 10000;
    
    /**
     * 检测执行器是否空闲的间隔
     */
    private static long checkFreeInterval = 3000;
    
    /**
     * Nurse 发送心跳的间隔
     */
    private static long checkHealthInterval = 3000;
    
    /**
     * 是否启用Assistant线程
     */
    private static String assistantThreadEnable = "false";
    
    static {
        // Runs once when the class is loaded, so the getters return WFConfiguration values even if
        // init is never called.
        initExternal();
    }
    
    /**
     * 从bps-message.properties加载配置.
     */
    public static void init() {
        // Steps run in order and any Throwable ends the method silently. If the resource is absent
        // on the first call, properties stays null, "null" is printed and the first getProperty
        // throws NullPointerException, so no field changes. assistantThreadEnable is not read
        // here.
        try {
            loadFile();
            System.out.println(properties);
            String enable = properties.getProperty("message.enable", "false");
            // Boolean.valueOf yields true only for "true" in any letter case; any other text, such
            // as "yes" or "1", gives false.
            useMessageFramework = Boolean.valueOf(enable.trim());
            String front = properties.getProperty("frontend", "false");
            useFronEnd = Boolean.valueOf(front.trim());
            String perfix = properties.getProperty("frontend.tablePrefix", "WFMESSAGE_");
            tablePrefix = String.valueOf(perfix.trim());
            String execCount = properties.getProperty("frontend.executerCount", "1");
            // A non-numeric value such as "ten" makes Integer.valueOf throw NumberFormatException,
            // which skips every assignment after this one.
            executerCount = Integer.valueOf(execCount.trim());
            String deletMsg = properties.getProperty("executer.consumer.deleteOnFinished","false");
            autoDeleteMessage = Boolean.valueOf(deletMsg.trim());
            String name = properties.getProperty("executer.loader.tableName","WFMESSAGE_0");
            currentMSGTable = String.valueOf(name.trim());
            String maxloadnum = properties.getProperty("executer.loader.loadMaxNum","100");
            loadMaxNum = Integer.valueOf(maxloadnum.trim());
            String maxTDNum = properties.getProperty("executer.thread.maxThreadNum","100");
            threadMaxNum = Integer.valueOf(maxTDNum.trim());
            // When the key is missing the default here is "1000", while the field's initial value
            // is 100, so calling init can change the queue length even without this key.
            String queueLength = properties.getProperty("executer.thread.maxQueueLength","1000");
            threadQueueMaxNum = Integer.valueOf(queueLength.trim());
            String wait = properties.getProperty("executer.thread.retryWaitInterval","300");
            threadWaitInterval = Long.valueOf(wait.trim());
            // The default for a missing key here is "300", while the field starts at 1000.
            String wait2 = properties.getProperty("executer.loader.reLoadWaitInterval","300");
            loaderWaitInterval = Long.valueOf(wait2.trim());
            
            String ddInterval = properties.getProperty("executer.assistant.deemedDeadInterval", "60000");
            // Unlike the keys above, this value and the next three numeric ones are parsed
            // untrimmed, so a value such as " 60000" throws and stops the method here.
            deemedDeadInterval = Long.parseLong(ddInterval);
            
            String cdInterval = properties.getProperty("executer.assistant.checkDeadInterval", "10000");
            checkDeadInterval = Long.parseLong(cdInterval);
            
            String cfInterval = properties.getProperty("frontend.dispatcher.checkFreeInterval", "3000");
            checkFreeInterval = Long.parseLong(cfInterval);
            
            String chInterval = properties.getProperty("executer.nurse.checkHealthInterval", "3000");
            checkHealthInterval = Long.parseLong(chInterval);
            
            String stratergy = properties.getProperty("frontend.dispatcher.strategy", "average");
            dispatcherStrategy = String.valueOf(stratergy);
        } catch (Throwable t) {
        }
    }
    
    @SuppressWarnings("deprecation")
	private static void initExternal() {
        // Takes every setting from the WFConfiguration getters in the same order and with the same
        // stop-on-first-failure behaviour as init.
        try {
            WFConfiguration config = WFConfigurationHelper.retrieveWFConfiguration();
            useMessageFramework = config.isMessage_enable();
            useFronEnd = config.isFrontend_enable();
            String perfix = config.getFrontend_tablePrefix();
            tablePrefix = String.valueOf(perfix.trim());
            String execCount = config.getFrontend_executerCoun();
            executerCount = Integer.valueOf(execCount.trim());
            autoDeleteMessage = config.isExecuter_consumer_deleteOnFinished();
            // Prefix plus node index; trim is applied only to the joined string, for example
            // "WFMESSAGE_" plus 3 gives "WFMESSAGE_3".
            String name = config.getFrontend_tablePrefix() + config.getExecuter_loader_nodeIndex();
            currentMSGTable = String.valueOf(name.trim());
            String maxloadnum = config.getExecuter_loader_loadMaxNum();
            loadMaxNum = Integer.valueOf(maxloadnum.trim());
            String maxTDNum = config.getExecuter_thread_maxThreadNum();
            threadMaxNum = Integer.valueOf(maxTDNum.trim());
            String queueLength = config.getExecuter_thread_maxQueueLength();
            threadQueueMaxNum = Integer.valueOf(queueLength.trim());
            String wait = config.getExecuter_thread_retryWaitInterval();
            threadWaitInterval = Long.valueOf(wait.trim());
            String wait2 = config.getExecuter_loader_reLoadWaitInterval();
            loaderWaitInterval = Long.valueOf(wait2.trim());
            
            String ddInterval = config.getExecuter_assistant_deemedDeadInterval();
            deemedDeadInterval = Long.parseLong(ddInterval);
            
            String cdInterval = config.getExecuter_assistant_checkDeadInterval();
            checkDeadInterval = Long.parseLong(cdInterval);
            
            // The check-free interval and, below, the dispatcher strategy come from fixed
            // MessageConfigConst values ("3000" and "average"). Only init reading the properties
            // file can change them.
            String cfInterval = MessageConfigConst.DISPATCHER_CHECKFREEINTERVAL;
            checkFreeInterval = Long.parseLong(cfInterval);
            
            String chInterval = config.getExecuter_nurse_checkHealthInterval();
            checkHealthInterval = Long.parseLong(chInterval);
            
            String stratergy = MessageConfigConst.DISPATCHERSTRATEGY;
            dispatcherStrategy = String.valueOf(stratergy);
            
            // The only place assistantThreadEnable is set; it is kept as the string the
            // configuration returns.
            assistantThreadEnable = config.isAssistantThreadRun();
        } catch (Throwable t) {
        }
    }
    
    public static String getDispatcherStrategy() {
        return dispatcherStrategy;
    }
    
    public static String getConfigInfo() {
        // The resource URL prints as null when the file is absent, and properties prints as null
        // until a load has succeeded.
        return "CONFIG : " + MessageConfig.class.getClassLoader().getResource(MESSAGE_CONFIG_FILE) + "\r\n" + properties;
    }
    
    private static void loadFile() {
        // When the resource is absent the method returns at once and leaves any earlier properties
        // untouched.
        InputStream inStream = MessageConfig.class.getClassLoader().getResourceAsStream(MESSAGE_CONFIG_FILE);
        if (inStream == null) {
            return;
        }
        try {
            if (properties == null) {
                properties = new Properties();
            }
            // Properties.load adds to the existing entries, so on a repeated call a key removed
            // from the file keeps its old value.
            properties.load(inStream);
        } catch (IOException e) {
            //ignore
        } finally {
            // The stream is closed whether or not loading succeeded; errors while closing are
            // ignored.
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (Throwable e) {
            }
        }
    }
    
    public static boolean isUseMessageFramework() {
        return useMessageFramework;
    }
    
    public static boolean isFrontend() {
        return useFronEnd;
    }
    
    public static boolean isAutoDeleteMessage() {
        return autoDeleteMessage;
    }
    
    public static int getExecuterCount() {
        return executerCount;
    }
    
    public static int getMaxLoadNum() {
        return loadMaxNum;
    }
    
    public static int getMaxThreadNum() {
        return threadMaxNum;
    }
    
    public static int getMaxThreadQueueLength() {
        return threadQueueMaxNum;
    }
    
    public static long getThreadWaitInterval() {
        return threadWaitInterval;
    }
    
    public static long getMSGLoaderWaitInterval() {
        return loaderWaitInterval;
    }
    
    public static String getCurrentMSGTableName() {
        return currentMSGTable;
    }
    
    public static String getMSGTablePrefix() {
        return tablePrefix;
    }
    
    /**
     * With the default prefix this gives "WFMESSAGE_EXECUTOR", the executor table that
     * MessageAssistant queries for dead executors.
     */
    public static String getExecTableName() {
        return tablePrefix + tableExecutor;
    }
    
    public static long getDeemedDeadInterval() {
        return deemedDeadInterval;
    }
    
    public static long getCheckDeadInterval() {
        return checkDeadInterval;
    }
    
    public static long getCheckFreeInterval() {
        return checkFreeInterval;
    }
    
    public static long getCheckHealthInterval() {
        return checkHealthInterval;
    }
    
    /**
     * Returns the configured string, not a boolean, so callers compare the text themselves.
     */
    public static String isAssistantThreadEnable() {
        return assistantThreadEnable;
    }
    
    /**
     * Returns false for every name, including null.
     */
    @SuppressWarnings("unused")
	public static boolean containsStage(String name) {
        return false;
    }
}
/*----------------------eof-------------------------------*/
