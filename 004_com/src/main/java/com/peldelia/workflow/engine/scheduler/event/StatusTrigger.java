/*
 * Package-private holder pairing a process instance ID with a state code; toString prints both.
 */
package com.peldelia.workflow.engine.scheduler.event;

class StatusTrigger {
	
	long processInstID;
	
	int currentState;

	public String toString() {
		return "processInstID:[" + processInstID + "], currentState:" +currentState;
	}
}
