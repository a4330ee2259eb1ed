/* Stand-in for the hosting application platform: makes the triggers of scheduled tasks (quartz simple and cron triggers). */
package com.peldelia.ext.common.schedule;

import java.text.ParseException;
import java.util.Date;

import org.quartz.CronTrigger;
import org.quartz.Scheduler;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

public class TriggerFactory {

	/** Fires now and then every interval milliseconds, times times in all (-1: without end). */
	public static ITrigger getImmediateTrigger(long interval, int times) {
		return getImmediateTrigger(interval, times, new Date(), null);
	}

	/** Fires at start and then every interval milliseconds, times times in all (-1: without end), not after end (null: no end). */
	public static ITrigger getImmediateTrigger(long interval, int times, Date start, Date end) {
		int repeatCount = times < 0 ? SimpleTrigger.REPEAT_INDEFINITELY : Math.max(times - 1, 0);
		SimpleTrigger trigger = new SimpleTrigger("trigger", Scheduler.DEFAULT_GROUP,
				start == null ? new Date() : start, end, repeatCount, interval);
		trigger.setMisfireInstruction(SimpleTrigger.MISFIRE_INSTRUCTION_FIRE_NOW);
		return new QuartzTrigger(trigger);
	}

	/** Fires by the cron expression, from start (null: now) until end (null: no end). */
	public static ITrigger getCommonTrigger(String cronExpression, Date start, Date end) {
		try {
			CronTrigger trigger = new CronTrigger("trigger", Scheduler.DEFAULT_GROUP, cronExpression);
			trigger.setStartTime(start == null ? new Date() : start);
			trigger.setEndTime(end);
			return new QuartzTrigger(trigger);
		} catch (ParseException e) {
			throw new IllegalArgumentException("invalid cron expression: " + cronExpression, e);
		}
	}

	private static class QuartzTrigger implements ITrigger {

		private final Trigger trigger;

		QuartzTrigger(Trigger trigger) {
			this.trigger = trigger;
		}

		public Trigger getTrigger() {
			return trigger;
		}
	}
}
