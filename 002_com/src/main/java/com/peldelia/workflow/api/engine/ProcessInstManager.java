/*
 * Joins the process-instance query and operate interfaces into one service type without extra
 * methods.
 */
package com.peldelia.workflow.api.engine;

import com.peldelia.workflow.engine.scheduler.engine.IWFProcessInstOperate;
import com.peldelia.workflow.engine.scheduler.engine.IWFProcessInstQuery;

/**
 * WEB服务：流程实例管理接口。
 */
public interface ProcessInstManager extends IWFProcessInstQuery, IWFProcessInstOperate {
    ;
}
