/*
 * Keeps one entity's logs in arrival order. That order matters because the save helper merges only
 * consecutive update logs, so reordering would change how many updates are issued.
 */
package com.peldelia.workflow.instpool.smp.log;

import com.peldelia.workflow.model.rt.das.base.ObjectLog;

import java.util.Iterator;
import java.util.LinkedList;

public class EntityLogList extends LinkedList<ObjectLog> {

	private static final long serialVersionUID = 7461098148439336027L;

	public void addLog(ObjectLog element) {
		add(element);
	}

	public String toString(String prefix) {
		StringBuffer sb = new StringBuffer();
		for (Iterator<ObjectLog> it = this.iterator(); it.hasNext();) {
			ObjectLog ol = (ObjectLog) it.next();
			sb.append("\n").append(prefix).append(ol);
		}
		return sb.toString();
	}
}
