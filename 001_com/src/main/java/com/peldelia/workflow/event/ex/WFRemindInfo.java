package com.peldelia.workflow.event.ex;

/**
 * 提醒、超时事件的上下文，旧包名下的名字；即 {@link com.peldelia.workflow.engine.scheduler.event.ex.WFRemindInfo}。
 */
public class WFRemindInfo extends com.peldelia.workflow.engine.scheduler.event.ex.WFRemindInfo {
}
