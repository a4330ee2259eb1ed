package com.peldelia.workflow.model.definition;

/**
 * Makes the activity object for an activity type of a process definition: "manual" a
 * {@link ManualActivity}, "toolapp" and "webservice" an {@link AutoActivity}, "subflow" a
 * {@link SubProcessActivity}, any other type (start, finish, route) a plain {@link Activity}.
 */
public class ActivityFactory {

	private ActivityFactory() {
	}

	public static Activity createActivity(String activityType) {
		Activity act;
		if ("manual".equals(activityType)) {
			act = new ManualActivity();
		} else if ("toolapp".equals(activityType) || "webservice".equals(activityType)) {
			act = new AutoActivity();
		} else if ("subflow".equals(activityType)) {
			act = new SubProcessActivity();
		} else {
			// Null and unknown types fall through to a plain Activity, with that type set.
			act = new Activity();
		}
		// Set after construction, so it replaces the subclass default: "webservice" stays
		// "webservice" and does not become "toolapp".
		act.setType(activityType);
		return act;
	}
}
