/*
 * Offers a single shared loader whose loadConfig does nothing; configInst is never assigned, so
 * getMessageConfig returns null and settings are read through MessageConfig's static getters.
 */
package com.peldelia.workflow.message.basic.config;

/**
 * 此类加载MessageConfig实例.
 * 使用Singleton模式
 *
 */
public class MessageConfigLoader {
    
    /**
     * 实例
     */
    public static MessageConfigLoader Instance = new MessageConfigLoader();
    
    private MessageConfig configInst = null;
    
    private MessageConfigLoader() {
        //通常,此处不做什么...
        loadConfig();
    }
    
    public void loadConfig() {
        //不进行配置的加载过程！
        return;
    }
    
    public MessageConfig getMessageConfig() {
        return configInst;
    }
    
    
}

/*----------------------eof-------------------------------*/
