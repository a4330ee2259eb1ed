/*
 * Keeps one shared EngineMessageCenter and, on every start() call, creates a fresh MessageLoader,
 * starts it and logs success. start() is synchronized on the class, so concurrent calls run one
 * after another, and the instance itself is created only on the first call.
 */
package com.peldelia.workflow.message.engine.startup;

import com.peldelia.workflow.message.engine.MessageLoader;
import com.peldelia.workflow.service.notifaction.impl.helper.WFMessageLog;

/**
 * 引擎消息中心，负责创建并启动消息加载器
 */
public class EngineMessageCenter {
	private static WFMessageLog logger = WFMessageLog.getWFMessageLogger(EngineMessageCenter.class);
	public static EngineMessageCenter instance;
	private MessageLoader loader;
	public MessageLoader getLoader() {
		return loader;
	}

	/**
	 * 
	 * 启动消息中心，并初始化消息加载器
	 * 
	 */
	synchronized public static void start() {
		if(instance==null)
			instance=new EngineMessageCenter();
		instance.init();
		//输出消息
		logger.log(20000,"[@Message] Engine message center start up successfully .");
		
	}

	
	private void init(){
		loader = new MessageLoader();
		loader.start();		
	}



}
