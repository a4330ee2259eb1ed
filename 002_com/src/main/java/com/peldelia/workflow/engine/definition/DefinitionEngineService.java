/*
 * Builds one proxy for each of the two definition service interfaces when the class initializes,
 * then hands the same two proxies to every caller through static getters. Each proxy comes from
 * EngineInterceptor, which is given the interface, a fresh implementation and its own
 * EngineInvocationHandlerImpl.
 */
package com.peldelia.workflow.engine.definition;

import com.peldelia.workflow.api.proxy.EngineInterceptor;
import com.peldelia.workflow.api.proxy.EngineInvocationHandlerImpl;
import com.peldelia.workflow.engine.definition.engproc.DefinitionManagerImpl;
import com.peldelia.workflow.engine.definition.engproc.procdefpub.ProcPubishManagerImpl;

/**
 *  流程定义服务类
 */
public class DefinitionEngineService {
  private static ProcPublishManager procPublishManager = null;
  private static DefinitionManager definitionManager = null;
  
  /**
   * 静态初始化，创建代理实例
   */
  static {
    // Both fields are set here before any static getter can run, so the getters never return the
    // initial nulls. If this block throws, class initialization fails and later uses of the class
    // fail too.
    definitionManager = (DefinitionManager) EngineInterceptor.getProxyInstance(
        DefinitionManager.class, 
        new DefinitionManagerImpl(), 
        new EngineInvocationHandlerImpl());
    procPublishManager = (ProcPublishManager) EngineInterceptor.getProxyInstance(
        ProcPublishManager.class, 
        new ProcPubishManagerImpl(), 
        new EngineInvocationHandlerImpl());
  }
  
  public static ProcPublishManager getProcPublishManager() {
    return procPublishManager;
  }
  
  public static DefinitionManager getDefinitionManager() {
    return definitionManager;
  }
  
}
