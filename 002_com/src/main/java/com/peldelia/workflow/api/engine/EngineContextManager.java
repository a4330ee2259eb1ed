/*
 * Keeps one context map per thread, created lazily by current(), and carries the session handle
 * for work running on that thread. getWFSessionHandle returns null until a handle has been set.
 */
package com.peldelia.workflow.api.engine;

/**
 * 引擎内部上下文环境。
 */
public class EngineContextManager extends java.util.HashMap {
    protected static ThreadLocal<EngineContextManager> _currentContext = new ThreadLocal<EngineContextManager>();

    private WFSessionHandle sessHandle = null;

    public EngineContextManager() {
        super();

    }

    /**
     * 获取当前线程的上下文，不存在时创建。
     * 
     * @return 当前线程的上下文。
     */
    public static EngineContextManager current() {
        EngineContextManager context = _currentContext.get();
        // A thread's first call creates and stores the context, so later calls on that thread get
        // the same instance.
        if (context == null) {
            context = new EngineContextManager();
            _currentContext.set(context);
        }
        return context;
    }

    public WFSessionHandle getWFSessionHandle() {
        return this.sessHandle;
    }

    public void setWFSessionHandle(WFSessionHandle sessHandle) {
        this.sessHandle = sessHandle;
    }

}
