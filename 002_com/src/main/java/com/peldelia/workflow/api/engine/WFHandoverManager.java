package com.peldelia.workflow.api.engine;

import com.peldelia.workflow.api.engtask.handover.WFHandoverManagerImpl;
import com.peldelia.workflow.task.engine.IWFHandoverOperate;
import com.peldelia.workflow.task.engine.IWFHandoverQuery;

/**
 * WEB服务：工作项交接。
 */
public interface WFHandoverManager extends IWFHandoverQuery, IWFHandoverOperate {
    /**
     * 工作项交接管理实例。
     */
    IWFHandoverQuery INSTANCE = new WFHandoverManagerImpl();

}
