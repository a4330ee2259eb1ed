/*
 * Holds one row of table WFTimer in its own fields: the timer's id, name, type and kind, the id of
 * its object, its state, the first and next trigger times, the cycle interval and count, a
 * parameter string, the registration time and the tenant. The key is timerID boxed as a Long, and
 * the class has no user-object or data-object form. getCriteriaObject returns a template in which
 * a caller sets only the fields to match on.
 */
package com.peldelia.workflow.model.rt.das;

import com.allavan.workflow.data.WFUserObject;
import com.peldelia.workflow.model.rt.das.base.PersistentObject;

import commonj.sdo.DataObject;

/**
 * Row of table WFTimer. While cached, every setter logs the old and new value.
 */
public class WFTimer extends PersistentObject {

	long timerID;
	String timerName;
	String timerType;
	String timerKind;
	String objectID;
	String currentState;
	long firstTriggeTime;
	long nextTriggeTime;
	long cycleInterval;
	int cycleTimes;
	String parameter;
	long registeTime;
	String tenantID;

	/**
	 * Template for queries by example: numbers hold -2147483647 and strings null, which mark
	 * a field as no condition.
	 */
	public static WFTimer getCriteriaObject() {
		WFTimer o = new WFTimer();
		// The marker goes into the long fields as well as into the int cycleTimes. A real value
		// equal to the marker therefore cannot be used as a match condition.
		o.timerID = -2147483647;
		o.timerName = null;
		o.timerType = null;
		o.timerKind = null;
		o.objectID = null;
		// In this row currentState is a string, whereas the process-instance and work-item
		// wrappers hold it as an int.
		o.currentState = null;
		o.firstTriggeTime = -2147483647;
		o.nextTriggeTime = -2147483647;
		o.cycleInterval = -2147483647;
		o.cycleTimes = -2147483647;
		o.parameter = null;
		o.registeTime = -2147483647;
		o.tenantID = null;
		return o;
	}

	public String getTableName() {
		return "WFTimer";
	}

	public Object getKeyValue() {
		// Each call boxes a fresh Long, so keys from two calls are equal by equals but not by ==.
		return new Long(timerID);
	}

	public WFUserObject getUserObject() {
		return null;
	}

	public DataObject convert2DataObject() {
		return null;
	}

	public long getTimerID() {
		return this.timerID;
	}

	public void setTimerID(long timerID) {
		// Every setter here follows this pattern: the old value is captured before the field is
		// overwritten, so logUpdate gets both. For example, changing timerID from 7 to 9 while
		// cached logs ("timerID", 7, 9), and getKeyValue then returns 9.
		if (inCache) {
			Long oldValue = new Long(this.timerID);
			this.timerID = timerID;
			super.logUpdate("timerID", oldValue, new Long(timerID));
		} else {
			this.timerID = timerID;
		}
	}

	public String getTimerName() {
		return this.timerName;
	}

	public void setTimerName(String timerName) {
		if (inCache) {
			String oldValue = this.timerName;
			this.timerName = timerName;
			super.logUpdate("timerName", oldValue, timerName);
		} else {
			this.timerName = timerName;
		}
	}

	public String getTimerType() {
		return this.timerType;
	}

	public void setTimerType(String timerType) {
		if (inCache) {
			String oldValue = this.timerType;
			this.timerType = timerType;
			super.logUpdate("timerType", oldValue, timerType);
		} else {
			this.timerType = timerType;
		}
	}

	public String getTimerKind() {
		return this.timerKind;
	}

	public void setTimerKind(String timerKind) {
		if (inCache) {
			String oldValue = this.timerKind;
			this.timerKind = timerKind;
			super.logUpdate("timerKind", oldValue, timerKind);
		} else {
			this.timerKind = timerKind;
		}
	}

	public String getObjectID() {
		return this.objectID;
	}

	public void setObjectID(String objectID) {
		if (inCache) {
			String oldValue = this.objectID;
			this.objectID = objectID;
			super.logUpdate("objectID", oldValue, objectID);
		} else {
			this.objectID = objectID;
		}
	}

	public String getCurrentState() {
		return this.currentState;
	}

	public void setCurrentState(String currentState) {
		if (inCache) {
			String oldValue = this.currentState;
			this.currentState = currentState;
			super.logUpdate("currentState", oldValue, currentState);
		} else {
			this.currentState = currentState;
		}
	}

	public long getFirstTriggeTime() {
		return this.firstTriggeTime;
	}

	public void setFirstTriggeTime(long firstTriggeTime) {
		if (inCache) {
			Long oldValue = new Long(this.firstTriggeTime);
			this.firstTriggeTime = firstTriggeTime;
			super.logUpdate("firstTriggeTime", oldValue, new Long(firstTriggeTime));
		} else {
			this.firstTriggeTime = firstTriggeTime;
		}
	}

	public long getNextTriggeTime() {
		return this.nextTriggeTime;
	}

	public void setNextTriggeTime(long nextTriggeTime) {
		if (inCache) {
			Long oldValue = new Long(this.nextTriggeTime);
			this.nextTriggeTime = nextTriggeTime;
			super.logUpdate("nextTriggeTime", oldValue, new Long(nextTriggeTime));
		} else {
			this.nextTriggeTime = nextTriggeTime;
		}
	}

	public long getCycleInterval() {
		return this.cycleInterval;
	}

	public void setCycleInterval(long cycleInterval) {
		if (inCache) {
			Long oldValue = new Long(this.cycleInterval);
			this.cycleInterval = cycleInterval;
			super.logUpdate("cycleInterval", oldValue, new Long(cycleInterval));
		} else {
			this.cycleInterval = cycleInterval;
		}
	}

	public int getCycleTimes() {
		return this.cycleTimes;
	}

	/**
	 * cycleTimes is the only int field, so its values are boxed as Integer rather than Long for
	 * the log.
	 */
	public void setCycleTimes(int cycleTimes) {
		if (inCache) {
			Integer oldValue = new Integer(this.cycleTimes);
			this.cycleTimes = cycleTimes;
			super.logUpdate("cycleTimes", oldValue, new Integer(cycleTimes));
		} else {
			this.cycleTimes = cycleTimes;
		}
	}

	public String getParameter() {
		return this.parameter;
	}

	/**
	 * The parameter is stored as given, with no parsing. Unlike the wrapper classes, getters here
	 * return fields unchanged, so a null parameter reads back as null.
	 */
	public void setParameter(String parameter) {
		if (inCache) {
			String oldValue = this.parameter;
			this.parameter = parameter;
			super.logUpdate("parameter", oldValue, parameter);
		} else {
			this.parameter = parameter;
		}
	}

	public long getRegisteTime() {
		return this.registeTime;
	}

	public void setRegisteTime(long registeTime) {
		if (inCache) {
			Long oldValue = new Long(this.registeTime);
			this.registeTime = registeTime;
			super.logUpdate("registeTime", oldValue, new Long(registeTime));
		} else {
			this.registeTime = registeTime;
		}
	}

	public String getTenantID() {
		return this.tenantID;
	}

	public void setTenantID(String tenantID) {
		if (inCache) {
			String oldValue = this.tenantID;
			this.tenantID = tenantID;
			super.logUpdate("tenantID", oldValue, tenantID);
		} else {
			this.tenantID = tenantID;
		}
	}

}
