/*
 * Runs one background thread that, every checkInterval milliseconds (120000, that is two minutes),
 * asks the notification service to rebuild its cluster member list. The thread is shared through a
 * single static instance. start launches the loop and stop ends it.
 */
package com.peldelia.workflow.service.notifaction.impl;

import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.notifaction.INotificationService;

/**
 * @Description: <Member 存活检测线程，每2分钟检测一次>
 */
public class MemberCheckThread {
	public long checkInterval = 120000L;
	private boolean running = false;
	private Thread checker = null;
	private static MemberCheckThread INSTANCE = new MemberCheckThread();

	public static MemberCheckThread getInstance() {
		return INSTANCE;
	}

	public void start() {
		running = true;
		Runnable target = new Runnable() {
			public void run() {
				while (running) {
					try {
						// The sleep comes before the refresh, so the first refresh runs one
						// interval after start. stop interrupts this sleep, the interrupt is
						// caught below, and the loop then re-checks running.
						Thread.sleep(checkInterval);						
						// The cast relies on the service registered for INotificationService being
						// a MessageChannelManager.
						MessageChannelManager service = (MessageChannelManager) WFServiceFactory.getService(INotificationService.class);
						service.refreshMemberManagerList();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		};
		this.checker = new Thread(target, "BPS-cluster-member-checker");
		this.checker.start();
	}

	public void stop() {
		this.running = false;
		if (this.checker != null)
			this.checker.interrupt();
	}
}
