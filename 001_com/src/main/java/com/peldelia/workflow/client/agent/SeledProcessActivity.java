package com.peldelia.workflow.client.agent;

/**
 * 代理页面上选中的一项：所选流程或活动的 ID 及其代理项类型；即
 * {@link com.peldelia.workflow.manager.agent.SeledProcessActivityMgr}，以客户端的名字。
 */
public class SeledProcessActivity extends com.peldelia.workflow.manager.agent.SeledProcessActivityMgr {
}
