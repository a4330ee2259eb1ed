/*
 * Loads one IWFAgentHandler implementation named by the engine configuration and passes agent
 * lifecycle callbacks to it. The first getInstance call builds the provider, and its constructor
 * fills the static handler by reflection. invoke then maps each IWFAgentHandler.method constant to
 * the matching handler call. When no class is configured or loading fails, the handler stays null
 * and every invoke returns without doing anything.
 */
package com.peldelia.workflow.engtask.agent;

import com.peldelia.workflow.commons.config.IWFConfiguration;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.util.StringUtil;

/**
 * <p>描述：代理处理器单例类，从引擎配置文件中读取IWFAgentHandler接口实现类，在委托的 新建、修改、删除 过程中进行回调 </p>
 * <p>文件名称：WFAgentHandlerProvider.java</p >
 */
public class WFAgentHandlerProvider {
    /**
     * Shared by all callers of invoke; null means no callbacks are made.
     */
    private static IWFAgentHandler agentHandler = null;
    private static WFAgentHandlerProvider agentHandlerProvider = null;

    private WFAgentHandlerProvider() {
        IWFConfiguration conf = WFConfigurationHelper.retrieveWFConfiguration();
        String className = conf.getClassName4AgentHandler();
        // An empty class name means no handler is wanted, so the handler stays null.
        if (StringUtil.isEmpty(className)) {
            return;
        }
        try {
            // The configured class needs a no-argument constructor that can be reached; the
            // failures caught below are printed and leave the handler null instead of failing the
            // caller.
            agentHandler = (IWFAgentHandler) (Class.forName(className).newInstance());
        } catch (InstantiationException e) {
            System.err.println("Workflow agent handler config error!");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            System.err.println("Workflow agent handler config error!");
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            System.err.println("Workflow agent handler config error!");
            e.printStackTrace();
        }
    }

	/**
	 * 获取代理处理器单例
	 * @return
	 */
    public static WFAgentHandlerProvider getInstance() {
        // The constructor runs only when no instance exists yet, so the configuration is read on
        // first use.
        if (agentHandlerProvider == null) {
            agentHandlerProvider = new WFAgentHandlerProvider();
        }
        return agentHandlerProvider;
    }

	/**
	 * IWFAgentHandler接口方法回调
	 * @param agentMethod
	 */
    public void invoke(IWFAgentHandler.method agentMethod) {
        if (agentHandler == null) {
            return;
        }
        switch (agentMethod) {
            case beforeCreateAgent:
                agentHandler.beforeCreateAgent();
                break;
            case afterCreateAgent:
                agentHandler.afterCreateAgent();
                break;
            case beforeModifyAgent:
                agentHandler.beforeModifyAgent();
                break;
            case afterModifyAgent:
                agentHandler.afterModifyAgent();
                break;
            case beforeDeleteAgent:
                agentHandler.beforeDeleteAgent();
                break;
            case afterDeleteAgent:
                agentHandler.afterDeleteAgent();
                break;
        }
    }
}
