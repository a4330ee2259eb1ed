/*
 * Splits one class's change logs by entity key, so that all logs for the same entity share one
 * EntityLogList in arrival order. addObjectLog creates that list on first use. getEntityLogList
 * returns null for a key that has no logs yet.
 */
package com.peldelia.workflow.instpool.smp.log;

import com.peldelia.workflow.service.das.model.notify.ObjectLog;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Entities extends HashMap<Object, EntityLogList> {

	private static final long serialVersionUID = -5017511342333597495L;

	public void addObjectLog(ObjectLog log) {

		// The cast requires every logged object to be a PersistentObject. Two logs belong to the
		// same list only when their getKeyValue results are equal under HashMap rules.
		EntityLogList list = findOrCreateEntityLogList(((PersistentObject) log.getObject()).getKeyValue());
		list.addLog(log);

	}

	public EntityLogList getEntityLogList(Object key) {
		return get(key);
	}

	private EntityLogList findOrCreateEntityLogList(Object entityKey) {
		EntityLogList list = get(entityKey);
		if (list == null) {
			list = new EntityLogList();
			put(entityKey, list);
		}
		return list;
	}

	/**
	 * Prints a KEY= line for each entity, then its logs. The log lines get a fixed two-tab prefix
	 * as well as the caller's prefix.
	 */
	public String toString(String prefix) {
		StringBuffer sb = new StringBuffer();

		Set<Entry<Object, EntityLogList>> entities = entrySet();
		for (Iterator<Entry<Object, EntityLogList>> it = entities.iterator(); it.hasNext();) {
			Map.Entry<Object, EntityLogList> entry = it.next();
			Object key = entry.getKey();
			EntityLogList loglist = entry.getValue();
			sb.append("\n").append(prefix).append("KEY=" + key);
			sb.append("\n").append(prefix).append(loglist.toString("\t\t"));
		}
		return sb.toString();
	}

}
