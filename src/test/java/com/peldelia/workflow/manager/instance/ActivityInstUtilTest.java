package com.peldelia.workflow.manager.instance;

import static org.junit.Assert.assertSame;

import commonj.sdo.DataObject;
import commonj.sdo.helper.DataFactory;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The instance monitor's choice of the activity to show: the one of the chosen ID, or the first
 * one of the list when the ID is not among them.
 */
public class ActivityInstUtilTest {

	@Test
	public void theChosenActivityOrElseTheFirst() {
		List<DataObject> activities = Arrays.asList(activity("11"), activity("12"));

		// Matching is by the activityInstID string, and the list's own object is returned.
		assertSame(activities.get(1), ActivityInstUtil.getFirstActivityInst(activities, "12"));
		// No activity has "99", so the first of the list comes back.
		assertSame(activities.get(0), ActivityInstUtil.getFirstActivityInst(activities, "99"));
	}

	private static DataObject activity(String id) {
		// The open SDO type lets any property be set on it.
		DataObject activity = DataFactory.INSTANCE.create("commonj.sdo", "DataObject");
		activity.setString("activityInstID", id);
		return activity;
	}
}
