/*
 * Decides when status emails go out. A single static Timer fires MyTimerTask every 60 seconds, and
 * the task stays silent until more than five minutes have passed since startReportTimer. The first
 * check after that sends the start report. Later checks send one email of the type last passed to
 * sendEmailReport, but only if a request arrived since the previous send. Requests made before the
 * first check only store the type, and several requests within one period collapse into one email.
 */
package com.peldelia.workflow.service.notifaction.impl.helper;

import java.util.Timer;
import java.util.TimerTask;

public class EmailNotifyManager {
    private static WFMessageLog messageLogger = WFMessageLog.getWFMessageLogger(EmailNotifyManager.class);

    // 工作流启动时间
    private long startTime;

    // 初始标志是否需要发送email,
    // true 为需要发送，false为不需要
    private boolean needSendStartReport = true;
    private boolean firstCheck = true;
    /**
     * Set by sendEmailReport and cleared by the timer task just before it sends, so each request
     * triggers at most one email.
     */
    private boolean needSend = false;

    // 毫秒为单位
    private static long period = 60 * 1000;

    // 计时器
    private static Timer click;

    // 实例
    private static EmailNotifyManager emailNotifier = null;

    private int emailType = -1;

    private EmailNotifyManager() {

    }

    /**
     * create EmailNotifyManager object only once
     * 
     * @return EmailNotifyManager object
     */
    public static EmailNotifyManager getInstance() {
        if (emailNotifier == null) {
            emailNotifier = new EmailNotifyManager();
        }
        return emailNotifier;
    }

    public void sendEmailReport(int emailType) {
        this.emailType = emailType;
        // Before the first check has run the request is not flagged, so it cannot trigger an email
        // by itself.
        if (!firstCheck) {
            needSend = true;
        }
    }

    /**
     * start to create report.
     */
    public void startReportTimer() {
        // 计时器未创建时才启动
        if (click == null) {
            // startTime is taken only when the timer is first created. Because click is static,
            // later calls change nothing.
            startTime = System.currentTimeMillis();
            click = new Timer();
            // A delay of 0 makes the first run immediate; that run falls inside the five-minute
            // wait and does nothing.
            click.schedule(new MyTimerTask(), 0, period);
        }
    }

    /**
     * 
     * build a mailReport.
     * 
     * 
     */
    class MyTimerTask extends TimerTask {
        public void run() {
            long dural = System.currentTimeMillis() - startTime;
            // 启动5分钟后才开始检查
            if (dural > 5 * 60 * 1000) {
                if (firstCheck) {
                    firstCheck = false;
                    // 需要发送工作流启动报告
                    if (needSendStartReport) {
                        send(EmailNotifier.key_start_ok);
                    }
                } else {
                    if (needSend) {
                        needSend = false;
                        send(emailType);
                    }
                }
            }
        }

        private void send(int type) {
            try {
                EmailNotifier.sendEmail(type);
            } catch (Throwable e) {
                messageLogger.log(40000, "Email send failed ! ", e);
            }
        }
    }
}
