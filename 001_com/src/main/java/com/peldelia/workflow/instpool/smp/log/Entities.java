/*
 * Maps an entity's key value to the ordered list of logs recorded for that entity, so all changes
 * to one persistent object end up together. addObjectLog keys by getKeyValue on the logged object,
 * which must be a PersistentObject or the cast throws ClassCastException.
 */
package com.peldelia.workflow.instpool.smp.log;

import com.peldelia.workflow.model.rt.das.base.ObjectLog;
import com.peldelia.workflow.model.rt.das.base.PersistentObject;

import java.util.HashMap;
import java.util.Iterator;

public class Entities extends HashMap<Object,EntityLogList> {
	private static final long serialVersionUID = -5017511342333597495L;
	
	public void addObjectLog(ObjectLog log) {
		EntityLogList list = findOrCreateEntityLogList((Object) ((PersistentObject) log.getObject())
				.getKeyValue());
		list.addLog(log);
	}

	public EntityLogList getEntityLogList(Object key){
		return get(key);
	}
	
	/**
	 * 
	 * @param entityKey Object
	 * @return EntityLogList
	 */
	private EntityLogList findOrCreateEntityLogList(Object entityKey) {
		EntityLogList list = (EntityLogList) get(entityKey);
		if (list == null) {
			list = new EntityLogList();
			put(entityKey, list);
		}
		return list;
	}

	public String toString(String prefix) {
		StringBuffer sb = new StringBuffer();
		for (Iterator<Entry<Object,EntityLogList>> it = entrySet().iterator(); it.hasNext();) {
			Entry<Object,EntityLogList> entry = (Entry) it.next();
			Object key = entry.getKey();
			EntityLogList loglist = (EntityLogList) entry.getValue();
			sb.append("\n").append(prefix).append("KEY=" + key);
			// The nested list gets a fixed two-tab prefix on top of the one appended here,
			// whatever prefix the caller passed.
			sb.append("\n").append(prefix).append(loglist.toString("\t\t"));
		}
		return sb.toString();
	}
}
