/*
 * Joins the activity-instance query and operate interfaces into one service type that adds no
 * methods.
 */
package com.peldelia.workflow.api.engine;

import com.peldelia.workflow.engine.scheduler.engine.IWFActivityInstOperate;
import com.peldelia.workflow.engine.scheduler.engine.IWFActivityInstQuery;

/**
 * WEB服务：活动实例管理接口。
 */
public interface ActivityInstManager extends IWFActivityInstQuery, IWFActivityInstOperate {
    ;
}
