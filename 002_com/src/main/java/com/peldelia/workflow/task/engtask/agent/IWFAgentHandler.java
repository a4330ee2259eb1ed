/*
 * Declares the hooks run before and after an agent is created, modified or deleted. It also
 * declares an enum that names each hook, and WFAgentHandlerProvider maps each constant to the
 * method of the same name.
 */
package com.peldelia.workflow.task.engtask.agent;

/** 
 * AgentHandler 接口.<br> 
 *   
 */
public interface IWFAgentHandler {
	
	/**
	 * 枚举可以操作的方法名.<br>
	 */
	public enum method{
		beforeCreateAgent, 
		afterCreateAgent,
		beforeModifyAgent,
		afterModifyAgent,
		beforeDeleteAgent,
		afterDeleteAgent
	}
	/**
	 * 在创建代理之前进行操作.<br>
	 */
	public void beforeCreateAgent();
	/**
	 * 在创建代理之后进行操作.<br>
	 */
	public void afterCreateAgent();
	/**
	 * 在修改代理之前进行操作.<br>
	 */
	public void beforeModifyAgent();
	/**
	 * 在修改代理之后进行操作.<br>
	 */
	public void afterModifyAgent();
	/**
	 * 在删除代理之前进行操作.<br>
	 */
	public void beforeDeleteAgent();
	/**
	 * 在删除代理之后进行操作.<br>
	 */
	public void afterDeleteAgent();
}
