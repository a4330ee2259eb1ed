/* Stand-in for the hosting application platform: makes the tasks of the scheduler as quartz jobs: a given job class, or a call of a static Java method. This host runs no SCA services and no logic flows, so tasks of those kinds fail when they fire. */
package com.peldelia.ext.common.schedule;

import java.lang.reflect.Method;
import java.util.Map;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.StatefulJob;

public class TaskFactory {

	static final String TARGET = "targetQName";

	static final String OPERATION = "targetOperation";

	static final String PARAMS = "params";

	static final String KIND = "taskKind";

	/** A task that runs the job's class (made anew by quartz each time it fires). */
	public static ITaskDetail getQuartzJobTask(String taskName, Job job) {
		return new QuartzTask(new JobDetail(taskName, Scheduler.DEFAULT_GROUP, job.getClass()));
	}

	/** A task that calls the static method targetOperation of the class targetQName with params. */
	public static ITaskDetail getMethodTask(String taskName, String targetQName, String targetOperation, Object[] params,
			boolean isStateful) {
		return targetTask(taskName, "method", targetQName, targetOperation, params, isStateful);
	}

	public static ITaskDetail getSCAServiceTask(String taskName, String targetQName, String targetOperation, Object[] params,
			boolean isStateful) {
		return targetTask(taskName, "sca", targetQName, targetOperation, params, isStateful);
	}

	public static ITaskDetail getLogicflowTask(String taskName, String targetQName, String targetOperation, Object[] params,
			boolean isStateful) {
		return targetTask(taskName, "logicflow", targetQName, targetOperation, params, isStateful);
	}

	private static ITaskDetail targetTask(String taskName, String kind, String targetQName, String targetOperation,
			Object[] params, boolean isStateful) {
		JobDetail detail = new JobDetail(taskName, Scheduler.DEFAULT_GROUP,
				isStateful ? StatefulTargetJob.class : TargetJob.class);
		JobDataMap data = detail.getJobDataMap();
		data.put(KIND, kind);
		data.put(TARGET, targetQName);
		data.put(OPERATION, targetOperation);
		data.put(PARAMS, params == null ? new Object[0] : params);
		return new QuartzTask(detail);
	}

	private static class QuartzTask implements ITaskDetail {

		private final JobDetail detail;

		QuartzTask(JobDetail detail) {
			this.detail = detail;
		}

		public void putQuartzJobDataMap(Map map) {
			detail.getJobDataMap().putAll(map);
		}

		public JobDetail getJobDetail() {
			return detail;
		}
	}

	/** Runs a method task; sca and logicflow tasks fail, as this host has neither runtime. */
	public static class TargetJob implements Job {

		public void execute(JobExecutionContext context) throws JobExecutionException {
			JobDataMap data = context.getJobDetail().getJobDataMap();
			String kind = data.getString(KIND);
			String target = data.getString(TARGET);
			String operation = data.getString(OPERATION);
			if (!"method".equals(kind)) {
				throw new JobExecutionException("this host runs no " + kind + " tasks: " + target + "#" + operation);
			}
			Object[] params = (Object[]) data.get(PARAMS);
			try {
				Method method = findMethod(Class.forName(target, true, Thread.currentThread().getContextClassLoader()),
						operation, params.length);
				method.invoke(null, params);
			} catch (Exception e) {
				throw new JobExecutionException(e);
			}
		}

		private static Method findMethod(Class<?> clazz, String name, int paramCount) throws NoSuchMethodException {
			for (Method m : clazz.getMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == paramCount) {
					return m;
				}
			}
			throw new NoSuchMethodException(clazz.getName() + "." + name + " with " + paramCount + " parameters");
		}
	}

	/** A method task whose runs never overlap. */
	public static class StatefulTargetJob extends TargetJob implements StatefulJob {
	}
}
