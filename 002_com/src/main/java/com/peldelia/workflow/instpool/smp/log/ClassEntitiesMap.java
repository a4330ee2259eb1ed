/*
 * Groups object change logs by the runtime class of each logged object and hands each class's logs
 * to an Entities map, which splits them further by entity key. addObjectLog creates the per-class
 * bucket on first use. getEntities returns null for a class that was never logged. toString nests
 * each class's dump under its class name.
 */
package com.peldelia.workflow.instpool.smp.log;

import com.peldelia.workflow.service.das.model.notify.ObjectLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ClassEntitiesMap extends HashMap<Class, Entities> {

	private static final long serialVersionUID = 7642309409175374798L;

	public void addObjectLog(ObjectLog log) {

		// The key is getClass() of the logged object, so subclasses of one entity type land in
		// separate buckets.
		Entities entities = findOrCreateEntities(log.getObject().getClass());
		entities.addObjectLog(log);

	}

	public Entities getEntities(Class cls) {
		return get(cls);
	}

	private Entities findOrCreateEntities(Class cls){
		Entities entities = get(cls);
		if(entities == null){
			entities = new Entities();
			put(cls, entities);
		}
		return entities;
	}

	/**
	 * Each class line is followed by its Entities dump, indented with two tabs.
	 */
	public String toString(){
	    StringBuffer sb = new StringBuffer("\nBegin of Log Struture");
		Set<Entry<Class, Entities>> entitiesSet = entrySet();
		for (Iterator<Entry<Class, Entities>> it = entitiesSet.iterator(); it.hasNext();) {
			Map.Entry<Class, Entities> entry = it.next();
			sb.append("\n\t").append(entry.getKey().toString()).append("\n");

			Entities val = entry.getValue();
			sb.append(val.toString("\t\t"));
		}
		sb.append("\nEnd of Log Struture");
		return sb.toString();
	}

}
