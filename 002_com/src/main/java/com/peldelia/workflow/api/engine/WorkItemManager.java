/*
 * Joins the work-item query and operate interfaces into one service type without extra methods.
 */
package com.peldelia.workflow.api.engine;

import com.peldelia.workflow.task.engine.IWFWorkItemOperate;
import com.peldelia.workflow.task.engine.IWFWorkItemQuery;

/**
 * WS：工作项实例管理接口。
 */
public interface WorkItemManager extends IWFWorkItemQuery, IWFWorkItemOperate {
    ;
}
