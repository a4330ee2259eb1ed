/*
 * Ordered change logs for one entity. The insertion order kept by the LinkedList is what
 * disposeLogList walks when it applies inserts, updates and deletes in sequence. toString prints
 * each log on its own prefixed line.
 */
package com.peldelia.workflow.instpool.smp.log;

import com.peldelia.workflow.service.das.model.notify.ObjectLog;

import java.util.Iterator;
import java.util.LinkedList;

public class EntityLogList extends LinkedList<ObjectLog> {
	private static final long serialVersionUID = 7461098148439336027L;


	public void addLog(ObjectLog element) {
		add(element);
	}

	public String toString(String prefix){
		StringBuffer sb = new StringBuffer();
		Iterator<ObjectLog> it = iterator();
		while(it.hasNext()){
			ObjectLog ol = it.next();
			sb.append("\n").append(prefix).append(ol);
		}
		return sb.toString();
	}

}
