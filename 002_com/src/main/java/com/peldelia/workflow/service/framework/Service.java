package com.peldelia.workflow.service.framework;

import com.allavan.infra.config.Configuration;

/**
 * 流程服务的接口类
 * 每个流程服务都要实现此接口
 * 
 * @param <T>
 */
public interface Service<T> {
	/**
	 * CLASS =  本服务实现的java类的名称
	 */
	String GROUPVALUE_KEY_CLASS = "class";
	
	/**
	 * 依赖的其它配置项
	 */
	String GROUPVALUE_KEY_DEPENDS = "depends";
	
	/**
	 * 启动级别
	 */
	String GROUPVALUE_KEY_STARTUP = "startup";

	/**
	 * 通过Configuration.Group[]来初始化服务
	 * 
	 * @param cfg
	 */
	public void config(Configuration.Group[] cfg);
	
	/**
	 * Must be unique among registered services, or registerService throws.
	 */
	public String getServiceName();
	
	public Class getServiceInterface();
	
	/**
	 * Lower values are initialized and started first.
	 */
	public int getStartupIndex();

	/**
	 * 初始化服务
	 */
	public void init();

	/**
	 * 启动服务
	 */
	public void start();

	/**
	 * 停止服务
	 */
	public void stop();

}
