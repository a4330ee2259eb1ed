/*
 * Lazily creates one shared provider that loads an optional IWFAgentHandler implementation, named
 * by class in the cluster configuration, and forwards lifecycle events to it. The configuration is
 * read only inside the constructor, and that runs on the first getInstance call. If no class is
 * configured or loading fails, the handler stays null and invoke returns without doing anything.
 * The agent operations call invoke before and after each create, modify and delete.
 */
package com.peldelia.workflow.task.engtask.agent;

import com.peldelia.workflow.commons.config.IWFClusterConfiguration;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.utility.StringUtil;

/**
 * AgentHandler类Helper.<br>
 *
 */
public class WFAgentHandlerProvider {
	
	/**
	 * Set only by the constructor; null means no handler is configured or it could not be loaded,
	 * and invoke treats that as nothing to do.
	 */
	private static IWFAgentHandler agentHandler = null;
	private static WFAgentHandlerProvider agentHandlerProvider = null;
	/** 
	 * 构造方法.<br>
	 * 初始化AgentHandler.<br>
	 */
	private WFAgentHandlerProvider(){
		
		IWFClusterConfiguration conf = WFConfigurationHelper.retrieveWFConfiguration();
		String className = conf.getClassName4AgentHandler();
		// An empty class name leaves agentHandler null, but the provider is still created, so
		// every later invoke is a no-op.
		if (StringUtil.isEmpty(className)) {
			return;   //未配置AgentHandler
		}
		
		try {
			// Reflective no-arg construction. A class that doesn't implement IWFAgentHandler fails
			// the cast with ClassCastException, which is not among the exceptions caught below.
			agentHandler = (IWFAgentHandler) Class.forName(className).newInstance();
		} catch(InstantiationException e) {
			// Load errors are only printed. The provider is still stored by getInstance, so the
			// configuration is not read again and the handler stays null.
			System.err.println("Workflow agent handler config error!");
			e.printStackTrace();
		} catch(IllegalAccessException e) {
			System.err.println("Workflow agent handler config error!");
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			System.err.println("Workflow agent handler config error!");
			e.printStackTrace();
		}
	}
	
	
	/** 
	 * 取得AgentHandlerProvider的实例.<br> 
	 * @return WFAgentHandlerProvider.<code>WFAgentHandlerProvider</code>
	 */
	public static WFAgentHandlerProvider getInstance() {
		// Only the first call constructs the provider and loads the handler; later calls return
		// the same object.
		if (agentHandlerProvider == null) {
			agentHandlerProvider = new WFAgentHandlerProvider();
		}
		return agentHandlerProvider;
	}
	/** 
	 * 対AgentHandlerのメソッドを呼び出す.<br> 
	 * @param method 在Agent操作前或者后进行操作
	 */
	public void invoke(IWFAgentHandler.method method) {

		if (agentHandler == null) {
			return;   //未配置AgentHandler
		}
		
		// A constant with no matching case, or a null handler, produces no call.
		switch (method) {
			case beforeCreateAgent:agentHandler.beforeCreateAgent();
				break;
			case afterCreateAgent:agentHandler.afterCreateAgent();
				break;
			case beforeModifyAgent:agentHandler.beforeModifyAgent();
				break;
			case afterModifyAgent:agentHandler.afterModifyAgent();
				break;
			case beforeDeleteAgent:agentHandler.beforeDeleteAgent();
				break;
			case afterDeleteAgent:agentHandler.afterDeleteAgent();
				break;
		}
		
	}
		
}
