/*
 * Fills in definition IDs that an event lacks by reading them from its process and activity
 * instances.
 */
package com.peldelia.workflow.event;

import com.peldelia.workflow.api.event.WFEvent;

/**
 * 主要处理事件构造方法中要从定义中得到的定义ID的值
 */
class WFEventFactoryHelp {

	public static void fillEventFields(WFEvent event) {

		if (event.getProcInstID() > 0 && event.getProcessDefID() <= 0) {

			event.setProcessDefID(event.getProcessInstance().getProcessDefID());

			// The activity definition ID is filled only when the process definition ID was also
			// missing and the event has a positive activity instance ID.
			if (event.getActInstID() > 0) {
				String adefid = event.getActDefID();
				if (adefid == null || adefid.equals("")) {
					event.setActDefID(event.getActivityInstance().getActivityDefID());
				}
			}

		}

	}
}
