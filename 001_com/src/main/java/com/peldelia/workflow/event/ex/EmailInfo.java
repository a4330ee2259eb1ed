package com.peldelia.workflow.event.ex;

/**
 * 待发的邮件，旧包名下的名字；即 {@link com.peldelia.workflow.service.notifaction.email.EmailInfo}。
 */
public class EmailInfo extends com.peldelia.workflow.service.notifaction.email.EmailInfo {
}
