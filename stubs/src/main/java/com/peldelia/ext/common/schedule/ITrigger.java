/* Stand-in for the hosting application platform: when a scheduled task fires, as a quartz trigger. */
package com.peldelia.ext.common.schedule;

import org.quartz.Trigger;

public interface ITrigger {

	Trigger getTrigger();
}
