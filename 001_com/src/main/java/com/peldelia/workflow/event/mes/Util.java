/*
 * Receives each dispatched event, with a success flag, from the dispatchers in this package.
 */
package com.peldelia.workflow.event.mes;

import com.peldelia.workflow.api.event.WFEvent;

abstract class Util {
	public static void logEvent(WFEvent e, boolean isSuccess) {
	}
}
