/* Stand-in for the hosting application platform: the named task schedulers of the application, each a quartz scheduler kept in memory. */
package com.peldelia.common.schedule.impl;

import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

public class SchedulerCache {

	private static final Map<String, Scheduler> SCHEDULERS = new TreeMap<String, Scheduler>();

	/** The names of the schedulers made so far. */
	public static synchronized String[] keys() {
		return SCHEDULERS.keySet().toArray(new String[SCHEDULERS.size()]);
	}

	/** The scheduler of that name, made and started on first use. */
	public static synchronized Scheduler get(String name) {
		Scheduler scheduler = SCHEDULERS.get(name);
		if (scheduler == null) {
			Properties props = new Properties();
			props.setProperty("org.quartz.scheduler.instanceName", name);
			props.setProperty("org.quartz.scheduler.instanceId", "AUTO");
			props.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
			props.setProperty("org.quartz.scheduler.makeSchedulerThreadDaemon", "true");
			props.setProperty("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
			props.setProperty("org.quartz.threadPool.threadCount", "5");
			props.setProperty("org.quartz.threadPool.makeThreadsDaemons", "true");
			props.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
			try {
				scheduler = new StdSchedulerFactory(props).getScheduler();
				scheduler.start();
			} catch (SchedulerException e) {
				throw new IllegalStateException("cannot start the scheduler " + name, e);
			}
			SCHEDULERS.put(name, scheduler);
		}
		return scheduler;
	}
}
