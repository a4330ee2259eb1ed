package com.peldelia.workflow.example;

import com.allavan.runtime.core.ApplicationContext;
import com.allavan.runtime.core.IRuntimeListener;
import com.allavan.runtime.core.RuntimeEvent;
import com.allavan.runtime.resource.ContributionEvent;
import com.allavan.runtime.resource.ContributionMetaData;
import com.allavan.runtime.resource.IContributionEvent;
import com.allavan.runtime.resource.IContributionListener;
import com.peldelia.bps.statistics.olap.OLAPEngineListener;
import com.peldelia.governor.listener.BPSConfContributionListener;
import com.peldelia.report.client.api.loader.ReportContributionListener;
import com.peldelia.web.startup.WebUIStartUpListener;
import com.peldelia.workflow.api.listener.WFAppConfigStartupRuntimeListener;
import com.peldelia.workflow.api.listener.WFStartUpListener;
import com.peldelia.workflow.api.webservice.security.SecurityServiceRegistry;
import com.peldelia.workflow.commons.lock.LockUnit;
import com.peldelia.workflow.message.startup.WFStartUpListenerMessage;
import com.peldelia.workflow.notification.impl.NotificationTaskListener;

/**
 * The host's part of the start, as the application platform does it: it points the platform at
 * the application's settings folder, loads the contributions (their listeners' load, then
 * loadFinished, the engine's first), starts the runtime listeners, then stops and unloads them in
 * reverse order. Like the platform, it reports a listener that fails and goes on with
 * the others.
 * <p>
 * Argument: the settings folder (default: the one shipped in 004_com/src/main/resources/config).
 */
public class StartEngine {

	public static void main(String[] args) {
		String settings = args.length > 0 ? args[0] : "004_com/src/main/resources/config";
		ApplicationContext.getInstance().init("workflow", settings, "target/work");

		IContributionEvent engine = new ContributionEvent(new ContributionMetaData("com.peldelia.workflow.core"));
		IContributionEvent governor = new ContributionEvent(new ContributionMetaData("com.peldelia.governor"));
		IContributionEvent report = new ContributionEvent(new ContributionMetaData("com.peldelia.report.client"));
		IContributionListener[] listeners = { new WFStartUpListener(), new WFStartUpListenerMessage(),
				new BPSConfContributionListener(), new ReportContributionListener() };
		IContributionEvent[] events = { engine, engine, governor, report };
		IRuntimeListener[] runtime = { new WFAppConfigStartupRuntimeListener(), new WebUIStartUpListener(),
				new SecurityServiceRegistry(), new OLAPEngineListener() };

		for (int i = 0; i < listeners.length; i++) {
			try {
				listeners[i].load(events[i]);
			} catch (RuntimeException e) {
				failed(listeners[i], "load", e);
			}
		}
		for (int i = 0; i < listeners.length; i++) {
			try {
				listeners[i].loadFinished(events[i]);
			} catch (RuntimeException e) {
				failed(listeners[i], "loadFinished", e);
			}
		}
		for (int i = 0; i < runtime.length; i++) {
			try {
				runtime[i].start(new RuntimeEvent());
			} catch (RuntimeException e) {
				failed(runtime[i], "start", e);
			}
		}
		System.out.println(WFStartUpListener.isStarted ? "Workflow engine started." : "Workflow engine not started.");

		// Stop and unload in the main thread: a shutdown hook would run after exec:java has closed
		// the class loader.
		for (int i = runtime.length - 1; i >= 0; i--) {
			try {
				runtime[i].stop(new RuntimeEvent());
			} catch (Throwable e) {
				failed(runtime[i], "stop", e);
			}
		}
		for (int i = listeners.length - 1; i >= 0; i--) {
			try {
				listeners[i].unLoad(events[i]);
			} catch (Throwable e) {
				failed(listeners[i], "unLoad", e);
				if (listeners[i] instanceof WFStartUpListener) {
					// The engine's chain stops at the failed link: its own last steps run here.
					NotificationTaskListener.getInstance().stop(new RuntimeEvent());
					LockUnit.stopLockUnitTimer();
				}
			}
		}
	}

	private static void failed(Object listener, String call, Throwable e) {
		System.err.println(listener.getClass().getName() + "." + call + " failed: " + e);
	}
}
