package com.peldelia.workflow.api;

/**
 * 工作代理人的服务接口类，对于被界定在编程模型中的职责角色分配将为每一个角色指定一个编程模型的类
 * 
 *
 * @see com.allavan.workflow.omservice.WFOMHRService
 */
public interface WFAgentService {
}
