/*
 * Joins the participant-appointment query and operate interfaces into one service type that adds
 * no methods.
 */
package com.peldelia.workflow.api.engine;

import com.peldelia.workflow.engine.scheduler.engine.IWFAppointParticipantOperate;
import com.peldelia.workflow.engine.scheduler.engine.IWFAppointParticipantQuery;

/**
 * WEB服务：委托参与者操作管理接口。
 */
public interface WFAppointParticipantManager extends IWFAppointParticipantQuery, IWFAppointParticipantOperate {
    ;
}
