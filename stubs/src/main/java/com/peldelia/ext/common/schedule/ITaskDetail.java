/* Stand-in for the hosting application platform: a task to schedule, as a quartz job with its data. */
package com.peldelia.ext.common.schedule;

import java.util.Map;

import org.quartz.JobDetail;

public interface ITaskDetail {

	/** Puts every entry of map into the job data handed to the job when it runs. */
	void putQuartzJobDataMap(Map map);

	JobDetail getJobDetail();
}
