/*
 * Builds a graph connection from a workflow transition. The constructor resolves both endpoint
 * activities through the transition's process, wraps each in a new StateImpl, and takes the
 * transition name as the description. Extended attributes are kept in hm, minus any "extend-nodes"
 * entry. Callers such as GraphicsImpl set the progress type and the causing activity instance
 * afterwards.
 */
package com.peldelia.workflow.web.taglib.image;

import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 连接线
 */
public class ConnectionImpl implements Connection {

	StateImpl fromState;

	StateImpl toState;

	/**
	 * Starts at 0, which equals TP_UNSTART, until setType is called.
	 */
	int type;

	/**
	 * Stays -1 until setCauseActInsID is called.
	 */
	private int causeActInsID = -1;

	private String description = "";

	public List midPoints = new ArrayList();

	private HashMap hm = new HashMap();

	/**
	 * Expects both endpoint activities to exist in the transition's process; GraphicsImpl skips
	 * any transition where either lookup returns null before calling this.
	 */
	public ConnectionImpl(Transition transition) {
		Activity fromState = transition.getProcess()
				.findActivity(transition.getFrom());
		Activity toState = transition.getProcess()
				.findActivity(transition.getTo());
		this.setFromState(new StateImpl(fromState));
		this.setToState(new StateImpl(toState));
		this.description = transition.getName();
		// With "extend-nodes" present, every other entry is copied into the empty map; without it,
		// hm is replaced by the map object the transition returns.
		if (transition.getExtendAttribute().get("extend-nodes") != null) {
			for (Iterator keys = transition.getExtendAttribute().keySet()
					.iterator(); keys.hasNext();) {
				Object key = keys.next();
				if (!key.equals("extend-nodes"))
					hm.put(key, transition.getExtendAttribute().get(key));
			}
		} else {
			hm = transition.getExtendAttribute();
		}
	}

	public String getFromStateID() {
		return this.getFromState().getID();
	}

	public String getToStateID() {
		return this.getToState().getID();
	}

	public Point getMidPoints() {
		return null;
	}

	public int getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public String toString() {
		String ret = "";
		ret += " fromStateID= " + this.getFromStateID();
		ret += " toStateID = " + this.getToStateID();
		ret += " type = " + String.valueOf(type);
		ret += " description = " + description;
		return ret;
	}

	public int getCauseActInstID() {
		return causeActInsID;
	}

	public void setCauseActInsID(int ActivityID) {
		this.causeActInsID = ActivityID;
	}

	public void setType(int type) {
		this.type = type;
	}

	public HashMap getHm() {
		return hm;
	}

	public StateImpl getFromState() {
		return fromState;
	}

	public void setFromState(StateImpl fromState) {
		this.fromState = fromState;
	}

	public StateImpl getToState() {
		return toState;
	}

	public void setToState(StateImpl toState) {
		this.toState = toState;
	}
}// end of ConnectionImpl
