/*
 * Groups ObjectLog entries first by the runtime class of the logged object and then, inside each
 * class's Entities, by the object's key value. addObjectLog finds or lazily creates the per-class
 * bucket and passes the log on to it. toString walks every class and renders its Entities one
 * indentation level deeper.
 */
package com.peldelia.workflow.instpool.smp.log;

import com.peldelia.workflow.model.rt.das.base.ObjectLog;

import java.util.HashMap;
import java.util.Iterator;

public class ClassEntitiesMap extends HashMap<Class, Entities> {
	private static final long serialVersionUID = 7642309409175374798L;

	/**
	 * 
	 * @param log ObjectLog
	 */
	public void addObjectLog(ObjectLog log) {
		Entities entities = findOrCreateEntities(log.getObject().getClass());
		entities.addObjectLog(log);
	}
	
	/**
	 * 
	 * @param cls Class
	 * @return Entities
	 */
	public Entities getEntities(Class cls){
		return get(cls);
	}

	/**
	 * 
	 * @param cls Class
	 * @return Entities
	 */
	private Entities findOrCreateEntities(Class cls) {
		Entities entities = (Entities) get(cls);
		if (entities == null) {
			entities = new Entities();
			put(cls, entities);
		}
		return entities;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("\nBegin of Log Struture");
		// Iteration follows HashMap order, so classes appear in no fixed order in the dump.
		for (Iterator<Entry<Class, Entities>> it = entrySet().iterator(); it.hasNext();) {
			Entry<Class, Entities> entry = it.next();
			sb.append("\n\t");
			sb.append(entry.getKey().toString());
			sb.append("\n");
			Entities val = (Entities) entry.getValue();
			sb.append(val.toString("\t\t"));
		}
		sb.append("\nEnd of Log Struture");
		return sb.toString();
	}
}
