package com.peldelia.workflow.api;

/**
 * 引擎组成员，旧包名下的名字；即 {@link com.peldelia.workflow.engine.group.WFEngineMember}。
 */
public class WFEngineMember extends com.peldelia.workflow.engine.group.WFEngineMember {
}
